/*
 * Wraps one shared OkHttpClient with three asynchronous calls: a JSON POST, a GET with query
 * parameters and a multipart upload. The POST and the upload add the saved login token as a header
 * through withToken. withToken reads the token through the Context last handed to asyncJSONPost,
 * and GET requests carry no token. Uploads made before any JSON post have no Context and go
 * without a token.
 */
package ldq.gzmusicguitartunerdome.base.okhttp;

import android.content.Context;

import java.io.File;
import java.util.Map;

import ldq.gzmusicguitartunerdome.util.SPUtils;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求（单例）。回调在 OkHttp 的线程上执行；JSON 请求与上传带上本地保存的登录 token（请求头 token）。
 */
public class HttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");
    /**
     * Created lazily by api(); synchronized keeps concurrent first calls from creating two.
     */
    private static HttpUtil instance;
    /**
     * One client serves every call, so all calls share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * 取 token 用；由 asyncJSONPost 记下，上传没有 Context 参数
     */
    private Context appContext;

    public static synchronized HttpUtil api() {
        if (instance == null) {
            instance = new HttpUtil();
        }
        return instance;
    }

    /**
     * POST json
     */
    public void asyncJSONPost(Context context, String url, String json, Callback callback) {
        // The application context is kept rather than the caller, so the singleton does not hold
        // an activity.
        appContext = context.getApplicationContext();
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        client.newCall(withToken(builder).build()).enqueue(callback);
    }

    /**
     * GET，params 为查询参数，可为 null
     */
    public void asyncGet(String url, Map<String, ?> params, Callback callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, before anything is
        // enqueued.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Values go through String.valueOf, so a null becomes "null". E.g. {page=1,
                // row=10} gives ?page=1&row=10, in the map's iteration order.
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        client.newCall(new Request.Builder().url(urlBuilder.build()).build()).enqueue(callback);
    }

    /**
     * multipart 上传：文件为 "file" 部分，params 中的其他值为表单字段
     */
    public void asyncUpload(String url, Map<String, ?> params, File file, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // 文件本身只作为 "file" 部分发送一次
                if (!(entry.getValue() instanceof File)) {
                    body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // The part is named after the file and sent as octet-stream whatever its type.
        body.addFormDataPart("file", file.getName(), RequestBody.create(FILE, file));
        Request.Builder builder = new Request.Builder().url(url).post(body.build());
        client.newCall(withToken(builder).build()).enqueue(callback);
    }

    private Request.Builder withToken(Request.Builder builder) {
        String token = appContext == null ? "" : (String) new SPUtils(appContext, 0).get("token", "");
        // An empty or missing token sends no header at all rather than an empty one.
        if (token != null && !token.isEmpty()) {
            builder.header("token", token);
        }
        return builder;
    }
}
