package ldq.gzmusicguitartunerdome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import ldq.gzmusicguitartunerdome.base.okhttp.HttpUtil;
import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import server.AppServer;

/** Follows the app from screen to screen as the host would, and shows what a screen holds. */
public class Screens {

    /**
     * Does what the host does before the app's first screen: starts the manifest's Picasso
     * provider (Robolectric starts none) and points the app at the server replacement.
     */
    public static AppServer host() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "ldq.gzmusicguitartunerdome.com.squareup.picasso");
        return AppServer.shared();
    }

    /**
     * Lets the main looper and the app's own timer threads run for about ms milliseconds, then
     * waits until the app's requests, and those their replies start, are answered and handled,
     * however slow the machine is.
     */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Dispatcher calls = ((OkHttpClient) ReflectionHelpers.getField(HttpUtil.api(), "client")).dispatcher();
        for (long t = 0; t < 30000; t += 5) {
            if (calls.runningCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (calls.runningCallsCount() == 0) return;
            }
            Thread.sleep(5);
        }
    }

    /**
     * Until closed, the app's requests to a path ending in path go through interceptor, as a
     * failing network or a broken server would answer them.
     */
    public static AutoCloseable intercept(String path, Interceptor interceptor) {
        HttpUtil api = HttpUtil.api();
        OkHttpClient client = ReflectionHelpers.getField(api, "client");
        ReflectionHelpers.setField(api, "client", client.newBuilder().addInterceptor(chain ->
                chain.request().url().encodedPath().endsWith(path) ? interceptor.intercept(chain) : chain.proceed(chain.request())).build());
        return () -> ReflectionHelpers.setField(api, "client", client);
    }

    /** Waits until from starts an activity, then creates, starts and resumes that one. */
    public static Activity next(Activity from, long timeoutMs) throws Exception {
        Intent intent = null;
        for (long t = 0; intent == null && t < timeoutMs; t += 50) {
            run(50);
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        run(200);
        return activity;
    }

    /** Prints the screen's name and visible texts, and writes a PNG of it under target/screens. */
    public static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
