/*
 * Robolectric tests for the personal area: the MineActivity page, profile editing in
 * PersonalActivity and its child screens, and how each screen reacts when the stored login token
 * has gone stale. They reuse AccountTest's helpers to create server users, log in, tap, type and
 * read stored preferences. They check both the AppServer.User fields and what the screens show.
 * Native graphics mode makes bitmaps real, so the generated photo is truly encoded and the
 * uploaded avatar can be decoded and measured. Bottom menus are driven through pick, and comeBack
 * stands in for returning from a child screen.
 */
package ldq.gzmusicguitartunerdome.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static ldq.gzmusicguitartunerdome.activity.AccountTest.login;
import static ldq.gzmusicguitartunerdome.activity.AccountTest.stored;
import static ldq.gzmusicguitartunerdome.activity.AccountTest.tap;
import static ldq.gzmusicguitartunerdome.activity.AccountTest.type;
import static ldq.gzmusicguitartunerdome.activity.AccountTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import javax.imageio.ImageIO;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.Screens;
import ldq.gzmusicguitartunerdome.util.MD5;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    private AppServer server;

    @Before
    public void host() throws Exception {
        server = Screens.host();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the button of that label in the latest bottom menu */
    private static void pick(String label) throws Exception {
        // The menu is the latest popup window's content view, and each child is cast to Button.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Clicks each button whose text equals label, then waits for the result to reach the
            // server and the screen.
            if (((Button) menu.getChildAt(i)).getText().equals(label)) menu.getChildAt(i).performClick();
        }
        Screens.run(800);
    }

    /** Leaves the screen and comes back to it */
    private static void comeBack(ActivityController<?> screen) throws Exception {
        // Pausing and resuming runs the screen's resume path again, as coming back from a child
        // activity would.
        screen.pause().resume();
        Screens.run(300);
    }

    private void loginElsewhere(String phone, String password) throws Exception {
        // Logs the same account in outside the app through the mobile-login API, sending the
        // password MD5-hashed.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "api/mobilelogin").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("{\"phone\":\"" + phone + "\",\"password\":\"" + MD5.md5(password) + "\"}").getBytes(UTF_8));
        // Opening the input stream sends the request; the reply itself is discarded.
        connection.getInputStream().close();
    }

    /** A noisy photo, far over PersonalActivity's 800 px and 400 KB */
    private static void photo(File file) throws Exception {
        // The fixed seed gives the same pixels on every run.
        Random random = new Random(1);
        int[] pixels = new int[1000 * 750];
        // Random noise barely compresses, so the 1000 x 750 PNG stays far above 400 KB; OR-ing in
        // Color.BLACK sets every alpha byte, so each pixel is opaque.
        for (int i = 0; i < pixels.length; i++) pixels[i] = random.nextInt() | Color.BLACK;
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 1000, 750, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The avatar is compressed to the screen's limits, uploaded, saved to the profile and shown */
    private void assertAvatar(AppServer.User user, ImageView head) throws Exception {
        // The profile saved in preferences must hold the same image URL as the server.
        assertEquals(user.image, stored("image", ""));
        byte[] uploaded;
        try (InputStream in = new URL(user.image).openStream()) {
            uploaded = in.readAllBytes();
        }
        // 409600 bytes is 400 KB.
        assertTrue(uploaded.length <= 409600);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(uploaded));
        // Scaling 1000 x 750 down to a width of 800 keeps the 4:3 ratio, giving 800 x 600.
        assertEquals(800, image.getWidth());
        assertEquals(600, image.getHeight());
        // The screen shows the compressed bitmap, not the original.
        assertEquals(800, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void myPageShowsRefreshesSignsInOnceAndLogsOut() throws Exception {
        AppServer.User user = user(server, "13800000011", "secret11");
        // The nick name is set before login so the login reply carries it; the integral is set
        // after, so 150 can only come from MineActivity's own refresh.
        user.nick_name = "琴友";
        login("13800000011", "secret11");
        user.integral = 150;
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        Screens.run(600);
        assertEquals("琴友", text(mine, R.id.tv_name));
        assertEquals("150", text(mine, R.id.tv_integral));
        assertEquals(150, stored("integral", 0));

        tap(mine, R.id.iv_sign_in);
        // Signing in adds 10 points (150 to 160), shows 1 gold and disables the button, so a
        // second tap changes nothing.
        assertEquals(160, user.integral);
        assertEquals("1", text(mine, R.id.tv_gold));
        assertFalse(mine.findViewById(R.id.iv_sign_in).isEnabled());
        tap(mine, R.id.iv_sign_in);
        assertEquals(160, user.integral);

        int[] rows = {R.id.ll_integral, R.id.ll_glod, R.id.ll_collect, R.id.ll_setting, R.id.ll_about};
        String[] opened = {"RuleActivity 2", "RuleActivity 5", "CommonActivity 3", "SettingActivity 0", "RuleActivity 1"};
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(mine).getNextStartedActivity();
            // Strips the package part of the started class name and appends the flag, e.g.
            // "RuleActivity 2", to compare with opened[i].
            assertEquals(opened[i], intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getIntExtra("flag", 0));
        }

        mine.findViewById(R.id.ll_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the exit dialog clears the token, finishes the page and opens LoginActivity.
        dialog.findViewById(R.id.btn_comfirm).performClick();
        assertEquals("", stored("token", ""));
        assertTrue(mine.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileEditsReachTheServerAndTheScreen() throws Exception {
        AppServer.User user = user(server, "13800000012", "secret12");
        login("13800000012", "secret12");
        ActivityController<PersonalActivity> screen = Robolectric.buildActivity(PersonalActivity.class).setup();
        PersonalActivity personal = screen.get();
        Screens.run(300);

        personal.findViewById(R.id.ll_head).performClick();
        pick("相册");
        File gallery = new File(personal.getCacheDir(), "gallery.png");
        photo(gallery);
        // Fakes the gallery's answer to the activity the menu choice started, pointing at the
        // generated file.
        shadowOf(personal).receiveResult(shadowOf(personal).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
        // Compression and upload take longer, hence the longer wait.
        Screens.run(1500);
        assertAvatar(user, personal.findViewById(R.id.iv_head));
        // Kept to prove that the camera upload replaces it.
        String first = user.image;

        personal.findViewById(R.id.ll_head).performClick();
        pick("相机");
        Intent camera = shadowOf(personal).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to EXTRA_OUTPUT, so the photo goes into the external cache under that
        // URI's last path segment, and the result comes back with no data.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(personal.getExternalCacheDir(), output.getLastPathSegment()));
        shadowOf(personal).receiveResult(camera, Activity.RESULT_OK, null);
        Screens.run(1500);
        assertFalse(first.equals(user.image));
        assertAvatar(user, personal.findViewById(R.id.iv_head));

        personal.findViewById(R.id.ll_sex).performClick();
        pick("女");
        personal.findViewById(R.id.ll_age).performClick();
        pick("1年以内");
        // The choices store gender 2 and qinage 12, and the screen shows the chosen sex and 12
        // months.
        assertEquals(2, user.gender);
        assertEquals(12, user.qinage);
        assertEquals("女", text(personal, R.id.tv_sex));
        assertEquals("12月", text(personal, R.id.tv_age));

        // ll_code appears twice: the three-digit "123" is rejected with a toast and its screen
        // stays open, then "4321" is accepted.
        int[] rows = {R.id.ll_name, R.id.ll_city, R.id.ll_code, R.id.ll_code};
        String[] inputs = {"新名字", "杭州", "123", "4321"};
        for (int i = 0; i < rows.length; i++) {
            personal.findViewById(rows[i]).performClick();
            Activity name = Screens.next(personal, 500);
            type(name, R.id.et_input, inputs[i]);
            tap(name, R.id.iv_confirm);
            // Every input except index 2 finishes its screen.
            assertEquals(i != 2, name.isFinishing());
            if (i == 2) assertEquals("请输入4位推荐码", ShadowToast.getTextOfLatestToast());
            // Brings PersonalActivity back so it reloads before the next row.
            comeBack(screen);
        }
        assertEquals("新名字 杭州 4321", user.nick_name + " " + user.city + " " + user.from_code);
        assertEquals("新名字 杭州 4321", text(personal, R.id.tv_name) + " " + text(personal, R.id.tv_city) + " " + text(personal, R.id.tv_code));
        personal.findViewById(R.id.ll_code).performClick();
        // Once a recommendation code is set, its row only shows a toast that it cannot be edited.
        assertEquals("推荐码不可编辑", ShadowToast.getTextOfLatestToast());

        personal.findViewById(R.id.ll_phone).performClick();
        Activity phone = Screens.next(personal, 500);
        type(phone, R.id.et_phone, "13800000013");
        tap(phone, R.id.btn_code);
        // The change-phone code is type 3, stored under "13800000013/3".
        String right = server.codes.get("13800000013/3");
        // Picks a six-digit code that is sure to differ from the real one.
        type(phone, R.id.et_code, right.equals("000000") ? "000001" : "000000");
        tap(phone, R.id.btn_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the stored phone unchanged and opens nothing.
        assertEquals("13800000012", stored("phone", ""));
        assertNull(shadowOf(phone).getNextStartedActivity());
        type(phone, R.id.et_code, right);
        phone.findViewById(R.id.btn_next).performClick();
        // The right code saves the new phone on the server and locally, then returns to
        // PersonalActivity.
        assertTrue(Screens.next(phone, 2000) instanceof PersonalActivity);
        assertEquals("13800000013", user.phone);
        assertEquals("13800000013", stored("phone", ""));

        comeBack(screen);
        personal.findViewById(R.id.ll_pass).performClick();
        Activity reset = Screens.next(personal, 500);
        type(reset, R.id.et_pass1, "changed12");
        type(reset, R.id.et_pass2, "changed12");
        reset.findViewById(R.id.btn_reset).performClick();
        assertTrue(Screens.next(reset, 2000) instanceof LoginActivity);
        // The reset stores the new password's MD5, clears the token and opens LoginActivity.
        assertEquals(MD5.md5("changed12"), user.password);
        assertEquals("", stored("token", ""));
    }

    @Test
    public void aStaleTokenLogsTheUserOutAsEachScreenSays() throws Exception {
        user(server, "13800000014", "secret14");
        login("13800000014", "secret14");
        // A second login of the same account leaves the app's stored token stale.
        loginElsewhere("13800000014", "secret14");
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        Screens.run(600);
        // MineActivity finds this while loading: it shows the overdue toast, clears the token and
        // shows its logged-out layout without opening LoginActivity.
        assertEquals(mine.getString(R.string.login_overdue), ShadowToast.getTextOfLatestToast());
        assertEquals("", stored("token", ""));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_login_out).getVisibility());
        assertNull(shadowOf(mine).getNextStartedActivity());

        login("13800000014", "secret14");
        mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        Screens.run(600);
        loginElsewhere("13800000014", "secret14");
        // Here the token goes stale after the page has loaded, and the failing sign-in clears it
        // and opens LoginActivity.
        tap(mine, R.id.iv_sign_in);
        assertEquals("", stored("token", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        login("13800000014", "secret14");
        Activity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        Screens.run(600);
        loginElsewhere("13800000014", "secret14");
        personal.findViewById(R.id.ll_sex).performClick();
        // A profile edit in PersonalActivity reacts in the same way.
        pick("女");
        assertEquals("", stored("token", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
    }
}
