/*
 * Downloads an installer file over HTTP and hands it to the system package installer. downLoadFile
 * starts an asynchronous GET, the callback streams the body into a file named after the version,
 * and install then runs on the main thread through a Handler. Failures produce only a debug log.
 */
package ldq.gzmusicguitartunerdome.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ldq.gzmusicguitartunerdome.base.okhttp.HttpUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 版本更新：下载新版本安装包到应用的外部文件目录，完成后交给系统安装器
 */
public class Version {
    private Context context;
    private String versionName;
    private String url;

    public Version(Context context, String versionName, String url) {
        // Keeps the application context so install can still start the installer after the calling
        // screen is gone; this is why install adds FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        this.versionName = versionName;
        this.url = url;
    }

    /**
     * 下载安装包
     */
    public void downLoadFile() {
        HttpUtil.api().asyncGet(url, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Version", "download failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is closed and dropped without writing a file.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                File dir = context.getExternalFilesDir(null);
                // getExternalFilesDir returns null when shared storage is unavailable, so the file
                // falls back to internal storage.
                if (dir == null) {
                    dir = context.getFilesDir();
                }
                // For example, versionName 2.1 gives gztuner_2.1.apk; an existing file with that
                // name is overwritten.
                final File apk = new File(dir, "gztuner_" + versionName + ".apk");
                InputStream is = response.body().byteStream();
                FileOutputStream fos = new FileOutputStream(apk);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                is.close();
                // Posted to the main looper so startActivity runs on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        install(apk);
                    }
                });
            }
        });
    }

    /**
     * 打开安装界面
     */
    private void install(File apk) {
        // ACTION_VIEW with the package-archive MIME type asks the system to open the file in its
        // installer.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
