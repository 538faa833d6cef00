/*
 * Tests the login screen and the request path under it against a freshly restarted server.
 * launch() starts the screen the way the launcher does, and login() fills both fields and presses
 * the button. The tests check refusals shown as toasts, the stored user id, the Intent that opens
 * the home screen and the push binding recorded in the server log. Some tests stop the server to
 * see how a failed connection is reported, and one builds a request by hand through CommonEngine
 * and catches its reply with Backend.Reply.
 */
package com.dralarex.educationcph.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralarex.educationcph.Backend;
import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.CommonEngine;
import com.dralarex.educationcph.core.volley.CustomRequest;
import com.dralarex.educationcph.dao.ConfigDao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
    }

    /**
     * The MAIN/LAUNCHER Intent gives the screen the same start a real launch does.
     */
    static LoginActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LoginActivity.class.getName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void login(LoginActivity activity, String user, String pass) {
        ((EditText) activity.findViewById(R.id.et_user)).setText(user);
        ((EditText) activity.findViewById(R.id.et_pass)).setText(pass);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity activity = launch();
        // Both empty-field checks happen before any request, so the toast appears at once without
        // Backend.await and the screen stays open.
        login(activity, "", "x");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        login(activity, "zhangsan", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() throws Exception {
        LoginActivity activity = launch();
        // A wrong password shows the server's message as the toast, and the stored user id stays
        // -1.
        login(activity, "zhangsan", "wrong");
        Backend.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, ConfigDao.getInstance().getUserId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginOpensHomeStoresTheUserAndBindsPush() throws Exception {
        LoginActivity activity = launch();
        // A successful login finishes the screen, opens home and stores user id 1.
        login(activity, "zhangsan", "123456");
        Backend.await(activity::isFinishing);
        assertEquals(HomeForChangDeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ConfigDao.getInstance().getUserId());
        // The push binding is seen only in the server log: a bind line for uid=1 and one with
        // channelId=20001 and deviceType=3.
        Backend.await(() -> Backend.log().contains("bind uid=1 clientId="));
        assertTrue(Backend.log().contains("channelId=20001 deviceType=3"));
    }

    @Test
    public void startWhileLoggedInOpensHomeAtOnce() {
        // An id already stored skips the form: the screen finishes during setup and opens home.
        ConfigDao.getInstance().setUserId(2);
        LoginActivity activity = launch();
        assertTrue(activity.isFinishing());
        assertEquals(HomeForChangDeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutActionShowsItsMessage() {
        // A logout Intent shows its message extra as a toast as soon as the screen is created.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .setAction("logout").putExtra("message", "您的账号已在其他设备登录");
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertEquals("您的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgetPasswordOpensTheResetHelp() {
        LoginActivity activity = launch();
        // The forgot-password link opens a screen that shows the forget_p text, and its title-bar
        // back button closes it.
        activity.findViewById(R.id.rl_forget).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), next.getComponent().getClassName());
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, next).setup().get();
        assertEquals("忘记密码", ((TextView) forget.findViewById(R.id.tv_main_title)).getText().toString());
        assertEquals(forget.getString(R.string.forget_p), ((TextView) forget.findViewById(R.id.tv_content)).getText().toString());
        forget.findViewById(R.id.rl_title_bar_left).performClick();
        assertTrue(forget.isFinishing());
    }

    @Test
    public void wrongSignatureIsRefusedAndNoServerIsANetworkError() throws Exception {
        // A login request built by hand with these fixed t and s values is refused: result is
        // false and the message is 签名错误.
        Map<String, String> params = new HashMap<>();
        params.put("data", "{\"userName\":\"zhangsan\",\"passWord\":\"123456\"}");
        params.put("t", "1");
        params.put("s", "0123456789abcdef0123456789abcdef");
        Backend.Reply reply = new Backend.Reply();
        CommonEngine.getInstance().addToRequestQueue(new CustomRequest(
                System.getProperty("educationcph.url") + "/api/user/login.do", params, reply, reply));
        assertFalse(reply.await().getBoolean("result"));
        assertEquals("签名错误", reply.json.getString("message"));

        // With the server stopped, a normal login shows the network-or-service error toast, and
        // the screen stays open.
        Backend.stop();
        LoginActivity activity = launch();
        login(activity, "zhangsan", "123456");
        String error = activity.getString(R.string.tip_network_or_service_error);
        Backend.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
