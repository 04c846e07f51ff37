/*
 * Robolectric tests for the screens opened from the home screen's tuner tab. They feed a fake
 * microphone with sine tones and check each screen's readouts, check mark, reward dialog, ad,
 * login and permission handling. Tones go into one shared blocking queue, and each microphone read
 * takes one tone or silence. open() taps a home button and builds the screen it starts. play()
 * queues tones and runs the main loop until they are read. Screens.host() starts the AppServer
 * whose users, ads and actions the reward tests read and edit, and the screens' pitch targets are
 * read from their private standardValues array.
 */
package ldq.gzmusicguitartunerdome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.itheima.wheelpicker.WheelPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.Screens;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.util.SPUtils;
import ldq.gzmusicguitartunerdome.util.XianDatas;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TunerTest {
    /** Tones the microphone plays, one 4096-sample window each; silence when empty */
    private final BlockingQueue<Double> tones = new LinkedBlockingQueue<>();
    private AppServer server;
    private ActivityController<? extends Activity> screen;

    @Before
    public void host() throws Exception {
        server = Screens.host();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each read polls the queue for one frequency and fills the whole request with it. The
        // shadow recorder therefore always gets a full buffer, and each dequeued tone becomes
        // exactly one window.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Double hz = null;
                try {
                    // The timeout keeps a read from blocking when the queue is empty; the read
                    // then returns silence. An interrupt also leaves hz null and gives silence.
                    hz = tones.poll(20, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ignored) {
                }
                for (int i = 0; i < size; i++) {
                    // The buffer is treated as sampled at 44100 Hz, so 110 Hz gives one period
                    // every 401 samples. The amplitude of 8000 stays inside the short range, so
                    // the cast never wraps. The phase restarts at i = 0 on every read.
                    data[offset + i] = hz == null ? 0 : (short) (8000 * Math.sin(2 * Math.PI * hz * i / 44100));
                }
                return size;
            }
        });
    }

    @After
    public void close() {
        // Only a pause: a finished test leaves its screen without stopping its timers. Tests that
        // destroy the screen themselves set it to null first.
        if (screen != null) screen.pause();
        screen = null;
    }

    /** Taps a view of the tuner tab and starts the screen it opens, as the host would */
    private Activity open(int button) throws Exception {
        // A new home screen is built for each open, and 300 ms of main-loop time lets it settle
        // before the tap.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.run(300);
        home.findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The screen already open is paused before the next one starts, so only one screen at a
        // time takes microphone readings.
        close();
        // The class comes from the started intent, so the same helper opens a tuner, the setting
        // screen or any other screen a button starts.
        screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        Screens.run(300);
        return screen.get();
    }

    /** The microphone plays each string's target of the screen for that many windows */
    private void play(Activity tuner, int windows, int... strings) throws Exception {
        for (int string : strings) {
            // Targets are reread on every call, so a tuning switched on the screen is honoured.
            // Strings are queued in the order given, each for its number of windows.
            for (int i = 0; i < windows; i++) tones.add(targets(tuner)[string]);
        }
        play();
    }

    private void play(double hz) throws Exception {
        tones.add(hz);
        play();
    }

    /** Waits until the microphone has played every tone and the screen took the readings */
    private void play() throws Exception {
        while (!tones.isEmpty()) Screens.run(50);
        Screens.run(300);
    }

    /** The screen's own targets, index 0 the highest string */
    private static double[] targets(Activity tuner) throws Exception {
        // getDeclaredField looks only at the runtime class, so each tuner screen must declare
        // standardValues itself rather than inherit it.
        Field field = tuner.getClass().getDeclaredField("standardValues");
        field.setAccessible(true);
        return (double[]) field.get(tuner);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean marked(Activity tuner) {
        return tuner.findViewById(R.id.check_circle).getVisibility() == View.VISIBLE;
    }

    private AppServer.User user(String phone) {
        AppServer.User user = AccountTest.user(server, phone, "secret1");
        user.token = "token" + phone;
        return user;
    }

    private static int[] allStrings() {
        // Index 20 comes first and index 0 last, so the strings are played from the lowest to the
        // highest.
        int[] strings = new int[21];
        for (int i = 0; i < 21; i++) strings[i] = 20 - i;
        return strings;
    }

    @Test
    public void dTuningMarksAStringAfterTenInTuneReadings() throws Exception {
        Activity main = open(R.id.btn1);
        assertEquals("D调", text(main, R.id.tv_title_header));
        // Index 17 is the eighteenth string, with a 110 Hz target. Nine in-tune windows show 标准
        // but leave the check mark hidden.
        play(main, 9, 17);
        assertEquals("十八弦  标准", text(main, R.id.tv_tips));
        assertEquals("110.00 Hz", text(main, R.id.tv_current_hz));
        assertEquals("110.0 Hz", text(main, R.id.tv_standard_value));
        assertFalse(marked(main));
        // The tenth in-tune window is the one that shows the mark.
        play(main, 1, 17);
        assertTrue(marked(main));
        // 110 Hz × 1.03 = 113.3 Hz, which the tips report as sharp.
        play(targets(main)[17] * 1.03);
        assertEquals("十八弦  偏高", text(main, R.id.tv_tips));
    }

    @Test
    public void answerToTheFirstTapsPermissionRequestOpensTheTunerOrToastsTheRefusal() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home makes a request of its own when it is created; it must be answered before the tuner
        // button's request becomes the last one.
        answer(home, PackageManager.PERMISSION_GRANTED);//Home's own location request
        Screens.run(300);
        home.findViewById(R.id.btn1).performClick();
        answer(home, PackageManager.PERMISSION_DENIED);
        assertEquals("权限打开失败！", ShadowToast.getTextOfLatestToast());
        // A refusal starts no screen at all.
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.btn1).performClick();
        answer(home, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), lastStarted(home).getComponent().getClassName());
    }

    /** The user answers the activity's last permission request, which the system hands back as a result */
    private static void answer(Activity activity, int result) {
        // Robolectric records a permission request as a started activity. Answering it means
        // handing back the result the system would deliver, with every requested permission given
        // the same outcome.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(lastStarted(activity), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The last screen the activity started; the permission requests are started too */
    private static Intent lastStarted(Activity activity) {
        Intent last = null;
        // Drains every started intent and keeps the last one, so a later getNextStartedActivity
        // sees only newer starts.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) last = next;
        return last;
    }

    @Test
    public void allStringsInTuneBringTheRewardFromTheServerOnceADay() throws Exception {
        AppServer.User user = user("13700000001");
        loggedIn(user);
        Activity main = open(R.id.btn1);
        play(main, 10, allStrings());
        // A full tuning of all 21 strings, ten windows each, makes the server record one tuning
        // and 20 points for this user.
        assertEquals(1, user.count);
        assertEquals(20, user.integral);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("恭喜您完成第1次调音", ((TextView) dialog.findViewById(R.id.tv_times)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_login_btn).getVisibility());
        // the ad of the reward dialog is reported and opens its detail
        int ad = server.actions.get(server.actions.size() - 1).get("id").getAsInt();
        assertTrue(ad == 103 || ad == 104);
        dialog.findViewById(R.id.iv_adver).performClick();
        // Tapping the ad opens its detail screen with flag 5 and the reported id.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonDetailaActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("flag", 0));
        assertEquals(ad, detail.getIntExtra("id", 0));
        // the same day, tuning all strings again asks for no second reward
        Activity again = open(R.id.btn2);
        assertEquals("G调", text(again, R.id.tv_title_header));
        play(again, 10, allStrings());
        assertTrue(marked(again));
        assertEquals(1, user.count);
    }

    @Test
    public void loggedOutRewardComesWithTheLoginBroadcast() throws Exception {
        AppServer.User user = user("13700000002");
        Activity main = open(R.id.btn1);
        play(main, 10, allStrings());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_login_btn).getVisibility());
        dialog.findViewById(R.id.iv_login_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Without a login nothing reaches the server, so the count stays at zero.
        assertEquals(0, user.count);
        // Robolectric does not start the login screen itself; it is built from the captured
        // intent.
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13700000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // 1500 ms gives the login and the reward request it triggers time to finish. A new reward
        // dialog then opens on the tuner still in the background.
        Screens.run(1500);
        assertEquals(1, user.count);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("恭喜您完成第1次调音", ((TextView) dialog.findViewById(R.id.tv_times)).getText().toString());
    }

    /** Stores user's login as the app does, so the screens' requests carry the token */
    private static void loggedIn(AppServer.User user) {
        // The values must be stored before a screen is opened, so that the screen's requests carry
        // this token.
        SPUtils store = new SPUtils(RuntimeEnvironment.getApplication(), 0);
        store.put("token", user.token);
        store.put("id", user.id);
        store.commit();
    }

    private static void loginBroadcast() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Url.ACTION_LOGIN).putExtra("type", 1));
        // Idling the main looper delivers the broadcast to the registered receivers before the
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginBeforeTuningWithNoTuningAdBringsTheRewardDialogWithoutAnAd() throws Exception {
        loggedIn(user("13700000003"));
        // Every type 2 ad is switched to type 0 while the server's lock is held. The dialog then
        // finds no tuning ad.
        JsonArray ads = server.data.getAsJsonArray("ads");
        synchronized (server) {
            for (JsonElement ad : ads) if (ad.getAsJsonObject().get("type").getAsInt() == 2) ad.getAsJsonObject().addProperty("type", 0);
        }
        try {
            for (int button : new int[]{R.id.btn1, R.id.btn4}) {
                open(button);
                loginBroadcast();
                Screens.run(300);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                // An ad image with no click listener means no ad was bound to the dialog.
                assertFalse(dialog.findViewById(R.id.iv_adver).hasOnClickListeners());
                dialog.dismiss();
            }
        } finally {
            // The finally block puts type 2 back even when an assertion fails. It changes every ad
            // that is type 0 at that point.
            synchronized (server) {
                for (JsonElement ad : ads) if (ad.getAsJsonObject().get("type").getAsInt() == 0) ad.getAsJsonObject().addProperty("type", 2);
            }
        }
    }

    @Test
    public void aRewardAnsweredAfterTheTunerClosedShowsNoDialog() throws Exception {
        AppServer.User user = user("13700000004");
        loggedIn(user);
        for (int button : new int[]{R.id.btn1, R.id.btn4}) {
            open(button);
            // Every user action request is held for 300 ms before it goes on, so the answer
            // arrives after the screen is gone. Closing the resource removes the interceptor.
            try (AutoCloseable slow = Screens.intercept("user/useraction", chain -> {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return chain.proceed(chain.request());
            })) {
                loginBroadcast();
                // The screen is destroyed while its reward request is still in flight.
                screen.pause().stop().destroy();
                screen = null;
                Screens.run(100);
            }
        }
        // Both requests still reach the server: one for the D tuning and one for the regular
        // screen.
        assertEquals(2, user.count);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The D调 sample of a string, 1 the highest */
    private static DataSource sample(int string) {
        Context app = RuntimeEnvironment.getApplication();
        // The URI is built in the same form the screen uses for its media player, so the
        // registered media info and the player's data source compare equal.
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + app.getResources().getIdentifier("d" + string, "raw", app.getPackageName()));
    }

    @Test
    public void manualPickSelectsTheStringAndPlaysItsSample() throws Exception {
        // Each sample is registered with a 5000 ms duration and no preparation delay, so the
        // shadow player can prepare and start it.
        for (int i = 1; i <= 21; i++) ShadowMediaPlayer.addMediaInfo(sample(i), new ShadowMediaPlayer.MediaInfo(5000, 0));
        final ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        // The shadow of the most recently created player is kept, so a fresh player can be
        // detected after each selection.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
        Activity main = open(R.id.btn1);
        WheelPicker wheel = main.findViewById(R.id.wv_xian);
        long now = SystemClock.uptimeMillis();
        // A drag from y 300 to y 200, released after one second, scrolls the wheel forward by at
        // least one item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 280, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 10, 200, 0));
        Screens.run(1000);
        int position = wheel.getCurrentItemPosition();
        assertTrue(position > 0);
        assertEquals("手动", text(main, R.id.tv_is_auto));
        assertEquals(new XianDatas().XianDatas().get(position) + "  偏低", text(main, R.id.tv_tips));
        // Wheel position p stands for string index 20 − p and sample number 21 − p. For example, p
        // = 3 gives index 17 and sample d18.
        assertEquals(targets(main)[20 - position] + " Hz", text(main, R.id.tv_standard_value));
        assertEquals(sample(21 - position), played[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
        // Clearing the slot shows that the play button creates a new player rather than reusing
        // the old one.
        played[0] = null;
        main.findViewById(R.id.bofangqi).performClick();
        assertEquals(sample(21 - position), played[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, played[0].getState());
    }

    @Test
    public void regularTuningMarksAStringOfAnotherTuning() throws Exception {
        Activity regular = open(R.id.btn4);
        double[] before = targets(regular).clone();
        // The tuning tags are the children of the horizontal scroll view's only child.
        ViewGroup tags = (ViewGroup) ((ViewGroup) regular.findViewById(R.id.hs_horizontal_view)).getChildAt(0);
        tags.getChildAt(3).performClick();
        // Tapping the fourth tag must change the fourteenth string's target by more than 0.01 Hz.
        assertNotEquals(before[13], targets(regular)[13], 0.01);
        play(regular, 10, 13);
        assertTrue(marked(regular));
        assertEquals("十四弦  标准", text(regular, R.id.tv_tips));
        assertEquals(targets(regular)[13] + " Hz", text(regular, R.id.tv_standard_value));
    }

    @Test
    public void equalTemperamentShowsTheNearestNote() throws Exception {
        Activity equal = open(R.id.btn3);
        play(440);
        assertEquals("A4", text(equal, R.id.tv_note));
        assertEquals("440.00 Hz", text(equal, R.id.tv_current_hz));
        assertEquals("标准", text(equal, R.id.tv_tips));
        // 452 Hz is about 47 cents above A4, which the screen reports as sharp.
        play(452);
        assertEquals("偏高", text(equal, R.id.tv_tips));
    }

    @Test
    public void settingMovesTheReferencePitchOfTheNextTuner() throws Exception {
        Activity setting = open(R.id.iv_setting);
        View bar = setting.findViewById(R.id.sb_pitch);
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Two right-arrow presses on the seek bar take the reference to 442 Hz.
        assertEquals("442 Hz", text(setting, R.id.tv_pitch));
        Activity main = open(R.id.btn1);
        // With the 442 Hz reference, the lowest string's target is shown as 73.75 Hz.
        assertEquals("73.75 Hz", text(main, R.id.tv_standard_value));
        play(73.75);
        assertEquals("二十一弦  标准", text(main, R.id.tv_tips));
    }

    @Test
    public void readingBeyondTheOutermostTargetSelectsTheOutermostString() throws Exception {
        Activity main = open(R.id.btn1);
        play(main, 1, 19);
        assertEquals("二十弦  标准", text(main, R.id.tv_tips));
        // Five hertz below the lowest target is still matched to that string and reported as flat.
        play(targets(main)[20] - 5);
        assertEquals("二十一弦  偏低", text(main, R.id.tv_tips));
        assertEquals(targets(main)[20] + " Hz", text(main, R.id.tv_standard_value));
        Activity regular = open(R.id.btn4);
        play(regular, 1, 1);
        // Five hertz above the highest target is still matched to the first string, and reads as
        // in tune.
        play(targets(regular)[0] + 5);
        assertEquals("一弦  标准", text(regular, R.id.tv_tips));
        assertEquals(targets(regular)[0] + " Hz", text(regular, R.id.tv_standard_value));
    }

    @Test
    public void changeOfStringRestartsTheCountAndHidesTheCheckMark() throws Exception {
        for (int button : new int[]{R.id.btn1, R.id.btn4}) {
            Activity tuner = open(button);
            play(tuner, 10, 20);
            assertTrue(marked(tuner));
            // Switching strings restarts the in-tune count, so five windows on a new string hide
            // the mark.
            play(tuner, 5, 19);
            assertFalse(marked(tuner));
            play(tuner, 5, 18);
            assertFalse(marked(tuner));
            // Five more windows on the same string make ten in a row, and the mark shows again.
            play(tuner, 5, 18);
            assertTrue(marked(tuner));
        }
    }
}
