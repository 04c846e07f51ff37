/*
 * Robolectric tests for the login, registration, password-reset and code-sending screens against
 * an in-process AppServer. Helpers seed users on the server, type into fields, tap, and let
 * replies arrive through Screens.run. Flows move between activities through their real intents via
 * Screens.next. Assertions check the server's user records and codes, and the app's toasts,
 * broadcasts and stored values. Each test uses its own phone numbers, and the server comes from
 * AppServer.shared.
 */
package ldq.gzmusicguitartunerdome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ldq.gzmusicguitartunerdome.R;
import ldq.gzmusicguitartunerdome.Screens;
import ldq.gzmusicguitartunerdome.base.Url;
import ldq.gzmusicguitartunerdome.util.MD5;
import ldq.gzmusicguitartunerdome.util.SPUtils;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppServer server;

    @Before
    public void host() throws Exception {
        server = Screens.host();
    }

    /** A user the server knows, as if registered earlier */
    static AppServer.User user(AppServer server, String phone, String password) {
        // Ids are the list size plus one, so the first seeded user gets id 1; the lock keeps the
        // users list unchanged while the user is added. The password is kept as its MD5, the form
        // the registration test finds after the app registers.
        synchronized (server) {
            AppServer.User user = new AppServer.User();
            user.id = server.users.size() + 1;
            user.phone = phone;
            user.password = MD5.md5(password);
            server.users.add(user);
            return user;
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view, then lets the server answer */
    static void tap(Activity activity, int id) throws Exception {
        // Screens.run(600) lets 600 ms of looper time pass, then waits for open HTTP calls and
        // their handlers, so the next assertion sees the server's reply.
        activity.findViewById(id).performClick();
        Screens.run(600);
    }

    /**
     * Returns the login activity itself; it is finishing only when the server accepted the
     * credentials.
     */
    static Activity login(String phone, String password) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        return login;
    }

    /** The app's stored user */
    static Object stored(String key, Object defaultValue) {
        // Reads through a new SPUtils on the application context, where the tests look for the
        // user saved after login or registration.
        return new SPUtils(RuntimeEnvironment.getApplication(), 0).get(key, defaultValue);
    }

    private Activity sendCode(Activity code, String phone) throws Exception {
        type(code, R.id.et_phone, phone);
        tap(code, R.id.btn_code);
        return code;
    }

    @Test
    public void loginStoresTheUserAndBroadcastsTheLogin() throws Exception {
        AppServer.User user = user(server, "13800000001", "secret1");
        Activity login = login("13800000001", "secret1");
        assertTrue(login.isFinishing());
        // The stored token and id must match the seeded server record.
        assertEquals(user.token, stored("token", ""));
        assertEquals(user.id, stored("id", 0));
        // The app's most recent broadcast must be the login action with type 1.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals(Url.ACTION_LOGIN, broadcast.getAction());
        assertEquals(1, broadcast.getIntExtra("type", 0));
    }

    @Test
    public void registerLeadsHomeWhereTheRecommendCodeIsSetOnce() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_reg).performClick();
        // tv_reg opens the code screen. The server keeps this code under the phone plus "/1", the
        // key read below; the reset flow uses "/2".
        Activity code = sendCode(Screens.next(login, 500), "13800000002");
        TextView send = code.findViewById(R.id.btn_code);
        // After a successful send, the button shows its resend text and stops taking taps.
        assertTrue(send.getText().toString().startsWith("重新发送"));
        assertFalse(send.isClickable());
        type(code, R.id.et_code, server.codes.get("13800000002/1"));
        code.findViewById(R.id.btn_next).performClick();
        Activity reg = Screens.next(code, 2000);
        assertTrue(reg instanceof RegActivity);
        type(reg, R.id.et_name, "琴友");
        type(reg, R.id.et_pass1, "secret2");
        type(reg, R.id.et_pass2, "secret2");
        reg.findViewById(R.id.iv_reg).performClick();
        Activity home = Screens.next(reg, 2000);
        assertTrue(home.getIntent().getBooleanExtra("success", false));
        // Gives home 1200 ms to show its recommend-code dialog; the loop keeps the last shown
        // dialog that has an et_code field.
        Screens.run(1200);
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.et_code) != null) dialog = shown;
        }
        ((EditText) dialog.findViewById(R.id.et_code)).setText("1234");
        dialog.findViewById(R.id.iv_confirm).performClick();
        Screens.run(600);
        assertFalse(dialog.isShowing());
        // The newest server user is the one just registered, saved with the MD5 password and the
        // recommend code from the dialog.
        AppServer.User user = server.users.get(server.users.size() - 1);
        assertEquals("13800000002", user.phone);
        assertEquals("琴友", user.nick_name);
        assertEquals(MD5.md5("secret2"), user.password);
        assertEquals("1234", user.from_code);
        assertEquals("琴友", stored("nick_name", ""));

        // flag 3 opens NameActivity to enter a recommend code; a second code is refused with a
        // toast, and the server's from_code stays 1234.
        Activity again = Robolectric.buildActivity(NameActivity.class, new Intent().putExtra("flag", 3)).setup().get();
        type(again, R.id.et_input, "5678");
        tap(again, R.id.iv_confirm);
        assertEquals("推荐码已设置", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", user.from_code);
    }

    @Test
    public void forgottenPasswordIsResetThenLoginTakesTheNewOne() throws Exception {
        AppServer.User user = user(server, "13800000003", "oldpass");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        Activity code = sendCode(Screens.next(login, 500), "13800000003");
        type(code, R.id.et_code, server.codes.get("13800000003/2"));
        code.findViewById(R.id.btn_next).performClick();
        Activity reset = Screens.next(code, 500);
        type(reset, R.id.et_pass1, "newpass");
        type(reset, R.id.et_pass2, "newpass");
        reset.findViewById(R.id.btn_reset).performClick();
        assertTrue(Screens.next(reset, 2000) instanceof LoginActivity);
        assertEquals(MD5.md5("newpass"), user.password);

        // The old password is refused: the login screen stays open and shows the wrong-credentials
        // toast. The new one finishes it and stores the user's token.
        assertFalse(login("13800000003", "oldpass").isFinishing());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(login("13800000003", "newpass").isFinishing());
        assertEquals(user.token, stored("token", ""));
    }

    @Test
    public void codeScreenRefusesBadInputAndReenablesOnlyAFailedSend() throws Exception {
        user(server, "13800000004", "secret4");
        Activity code = Robolectric.buildActivity(CodeActivity.class, new Intent().putExtra("flag", 1)).setup().get();
        // A 10-digit number fails the app's phone format check.
        sendCode(code, "1380000000");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        sendCode(code, "13800000004");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // A send the server refuses leaves the button clickable.
        assertTrue(code.findViewById(R.id.btn_code).isClickable());

        sendCode(code, "13800000005");
        type(code, R.id.et_code, "12345");
        tap(code, R.id.btn_next);
        assertEquals("验证码格式错误", ShadowToast.getTextOfLatestToast());
        String right = server.codes.get("13800000005/1");
        // Sends "000001" only when the right code is "000000", so the entry always differs from
        // the server's six-digit code.
        type(code, R.id.et_code, right.equals("000000") ? "000001" : "000000");
        tap(code, R.id.btn_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After a wrong code the button stays unclickable, because the earlier send succeeded, and
        // no next screen starts.
        assertFalse(code.findViewById(R.id.btn_code).isClickable());
        assertNull(shadowOf(code).getNextStartedActivity());

        Activity again = Robolectric.buildActivity(CodeActivity.class, new Intent().putExtra("flag", 1)).setup().get();
        // Only requests whose path ends in api/sendcode get a 502 HTML reply; closing the block
        // restores the original client.
        try (AutoCloseable gateway = Screens.intercept("api/sendcode", chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html>502 Bad Gateway</html>")).build())) {
            sendCode(again, "13800000007");
        }
        // A send that fails with a server error re-enables the button, unlike the wrong-code case
        // above.
        assertTrue(again.findViewById(R.id.btn_code).isClickable());
    }

    @Test
    public void passwordRulesStopTheRequest() throws Exception {
        // A 5-character password is refused by the login screen's length check.
        login("13800000006", "12345");
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        Activity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        type(reg, R.id.et_name, "琴友");
        type(reg, R.id.et_pass1, "secret6");
        type(reg, R.id.et_pass2, "secret7");
        tap(reg, R.id.iv_reg);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        Activity reset = Robolectric.buildActivity(ResetPasswordActivity.class, new Intent().putExtra("phone", "13800000006")).setup().get();
        type(reset, R.id.et_pass1, "short");
        type(reset, R.id.et_pass2, "short");
        tap(reset, R.id.btn_reset);
        assertEquals("密码长度6～16位", ShadowToast.getTextOfLatestToast());
        // Neither form screen finishes after its refused input.
        assertFalse(reg.isFinishing() || reset.isFinishing());
    }
}
