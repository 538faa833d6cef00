/*
 * Drives the personal-centre screen in Robolectric against the local Backend and checks what it
 * shows and which screens it opens. The open helper starts MineActivity and waits for its
 * asynchronous fields, and every test reads the screen through text and click. The mActivity field
 * is shared by those helpers, so open must run before either is used. Results from the message and
 * settings screens are fed back through receiveResult to show when the screen reloads. The last
 * test checks FAQActivity and LearningActivity on their own.
 */
package com.dralarex.educationcph.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.educationcph.Backend;
import com.dralarex.educationcph.R;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.dao.ConfigDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    /**
     * Set by open and read by text and click; it is null until open has run in the current test.
     */
    private MineActivity mActivity;

    /**
     * Runs before every test: the backend restarts so that data changed by an earlier test is
     * gone, and user 1 is stored as the signed-in user that every request here is made for.
     */
    @Before
    public void setUp() throws Exception {
        Backend.restart();
        ConfigDao.getInstance().setUserId(1);
    }

    private void open() throws Exception {
        mActivity = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The user's name and the unread count fill in after their replies arrive, so the test
        // waits for both to be non-empty before any assertion reads them.
        Backend.await(() -> text(R.id.user_name).length() > 0 && text(R.id.tv_count).length() > 0);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row and pops the activity it started for a result, so the intent cannot be picked
     * up by a later click; the target class is checked, and the intent is returned so a test can
     * later send a result back to the screen.
     */
    private ShadowActivity.IntentForResult click(int id, Class<?> screen) {
        mActivity.findViewById(id).performClick();
        ShadowActivity.IntentForResult next = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    @Test
    public void showsTheUserAndUnreadCountAndOpensEachRow() throws Exception {
        open();
        assertEquals("个人中心", text(R.id.tv_main_title));
        assertEquals("张三", text(R.id.user_name));
        assertEquals("市委组织部", text(R.id.user_title));
        assertEquals("15", text(R.id.tv_count));
        ImageView head = (ImageView) mActivity.findViewById(R.id.user_head);
        // The avatar starts as the default drawable and is replaced only once the user's picture
        // has loaded, so the test waits for the resource id to change.
        Backend.await(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.zone_head_default);

        click(R.id.rl_training_class, MyTrainingActivity.class);
        click(R.id.rl_collect, MyCollectActivity.class);
        click(R.id.rl_faq, FAQActivity.class);
        click(R.id.rl_message, InfoCenterActivity.class);
        click(R.id.rl_setting, SettingActivity.class);
    }

    @Test
    public void reloadsCountAndUserWhenMessagesOrSettingsReturnOk() throws Exception {
        open();
        ShadowActivity.IntentForResult info = click(R.id.rl_message, InfoCenterActivity.class);
        AtomicBoolean read = new AtomicBoolean();
        // Reads notice 503 through the controller so that the backend has one fewer unread
        // message; the reply only sets a flag that the next line waits on.
        HomeController.getInstance().getInfoDetail(1, 503L, 0, data -> read.set(true));
        Backend.await(read::get);
        // A cancelled result must leave the count as it was, at 15. Only RESULT_OK makes the
        // screen reload it, and the reload then returns 14.
        shadowOf(mActivity).receiveResult(info.intent, Activity.RESULT_CANCELED, null);
        assertEquals("15", text(R.id.tv_count));
        shadowOf(mActivity).receiveResult(info.intent, Activity.RESULT_OK, null);
        Backend.await(() -> "14".equals(text(R.id.tv_count)));

        ShadowActivity.IntentForResult setting = click(R.id.rl_setting, SettingActivity.class);
        // The settings screen is built from the very intent that MineActivity started, so the
        // result it sets is the one for that request.
        SettingActivity edit = Robolectric.buildActivity(SettingActivity.class, setting.intent).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.et_userName);
        Backend.await(() -> name.length() > 0);
        name.setText("张珊");
        edit.findViewById(R.id.btn_summit).performClick();
        Backend.await(edit::isFinishing);
        // The result code that SettingActivity set when it finished is passed back, and the screen
        // must then reload the user and show the new name.
        shadowOf(mActivity).receiveResult(setting.intent, shadowOf(edit).getResultCode(), null);
        Backend.await(() -> "张珊".equals(text(R.id.user_name)));
    }

    @Test
    public void logoutOpensLoginAndLoginAsksAgain() throws Exception {
        open();
        // Logging out finishes this screen, starts the login screen, sends the logout request and
        // sets the stored user id to -1.
        mActivity.findViewById(R.id.rl_out).performClick();
        Backend.await(mActivity::isFinishing);
        Intent login = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(Backend.log().contains("loginOut.do"));
        assertEquals(-1, ConfigDao.getInstance().getUserId());

        // With the stored id now -1, a fresh login screen stays open and starts nothing else.
        LoginActivity again = LoginActivityTest.launch();
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void faqAndLearningGuideShowTheirContent() throws Exception {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        assertEquals("常见问题", ((TextView) faq.findViewById(R.id.tv_main_title)).getText().toString());
        // The layout has no ids to find, so the list is reached by position: the first child of
        // the content view, then the first child of that view's second child, which holds the 10
        // entries.
        ViewGroup list = (ViewGroup) ((ViewGroup) faq.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup items = (ViewGroup) ((ViewGroup) list.getChildAt(1)).getChildAt(0);
        assertEquals(10, items.getChildCount());
        // Entry 2 is the second question and entry 3 is its answer, both taken from string
        // resources.
        assertEquals(faq.getString(R.string.faq_q_2), ((TextView) items.getChildAt(2)).getText().toString());
        assertEquals(faq.getString(R.string.faq_a_2), ((TextView) items.getChildAt(3)).getText().toString());

        LearningActivity learning = Robolectric.buildActivity(LearningActivity.class).setup().get();
        assertEquals("学习流程", ((TextView) learning.findViewById(R.id.tv_main_title)).getText().toString());
        // The guide image is the second child of the layout root, and it is checked by the
        // drawable resource it was made from.
        ViewGroup root = (ViewGroup) ((ViewGroup) learning.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.learning_bg,
                shadowOf(((ImageView) root.getChildAt(1)).getDrawable()).getCreatedFromResId());
    }
}
