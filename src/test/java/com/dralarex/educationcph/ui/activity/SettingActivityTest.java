/*
 * Exercises the profile editing screen for user 2: it checks the loaded profile, the input checks,
 * saving, the head picture flow and leaving the screen. The open helper builds SettingActivity and
 * waits for the user's name to arrive, and text and type read and write its fields through the
 * shared mActivity field. A save that succeeds finishes the screen, and a test then calls open
 * again to start a new instance and see what the backend stored. The head picture tests follow the
 * request codes from the picture menu through the camera or gallery result to the crop result.
 */
package com.dralarex.educationcph.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralarex.educationcph.Backend;
import com.dralarex.educationcph.R;
import com.dralarex.educationcph.dao.ConfigDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Restarting the backend before every test undoes the profile edits that earlier tests
        // saved. User 2 is a different user from the one in the other screen tests.
        Backend.restart();
        ConfigDao.getInstance().setUserId(2);
    }

    private void open() throws Exception {
        mActivity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The profile loads asynchronously, and the name header is used as the signal that every
        // field has been filled.
        Backend.await(() -> text(R.id.tv_userName).length() > 0);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /**
     * Writes into an EditText without a key event; that is enough for the screen to see the change
     * when it saves or when back is pressed.
     */
    private void type(int id, String value) {
        ((EditText) mActivity.findViewById(id)).setText(value);
    }

    @Test
    public void showsTheUsersProfile() throws Exception {
        open();
        assertEquals("李四", text(R.id.tv_userName));
        assertEquals("李四", text(R.id.et_userName));
        assertEquals("市教育局", text(R.id.tv_userCom));
        assertEquals("lisi", text(R.id.user_account));
        assertEquals("13900000002", text(R.id.et_userPhone));
        assertEquals("lisi@example.com", text(R.id.et_userMail));
        // The sex stored for this user must come back as the lady radio button being checked.
        assertEquals(R.id.sex_lady, ((RadioGroup) mActivity.findViewById(R.id.sex_group)).getCheckedRadioButtonId());
    }

    @Test
    public void inputIsCheckedBeforeSaving() throws Exception {
        open();
        type(R.id.et_userName, "");
        // The empty name is refused before any request is sent, which is why the toast can be read
        // at once with no waiting.
        mActivity.findViewById(R.id.btn_summit).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.et_userName, "李四");
        // Five digits is not a valid mobile number, so this save is refused on the screen and the
        // activity stays open.
        type(R.id.et_userPhone, "12345");
        mActivity.findViewById(R.id.btn_summit).performClick();
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
    }

    @Test
    public void savingSendsTheChangesAndTheRefusalIsShown() throws Exception {
        open();
        type(R.id.et_userName, "李思");
        type(R.id.et_userPhone, "13712345678");
        ((RadioGroup) mActivity.findViewById(R.id.sex_group)).check(R.id.sex_man);
        mActivity.findViewById(R.id.btn_summit).performClick();
        // The save goes to the backend, so the test waits for the screen to finish. It must leave
        // RESULT_OK for the screen that opened it.
        Backend.await(mActivity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());

        // A fresh instance loads the profile again, which shows that the name, phone and sex were
        // stored and not only shown.
        open();
        assertEquals("李思", text(R.id.et_userName));
        assertEquals("13712345678", text(R.id.et_userPhone));
        assertEquals(R.id.sex_man, ((RadioGroup) mActivity.findViewById(R.id.sex_group)).getCheckedRadioButtonId());

        type(R.id.et_userMail, "not-a-mail");
        mActivity.findViewById(R.id.btn_summit).performClick();
        // The mail address passes the checks made on the screen. The error toast comes from the
        // backend's reply, so the test waits for it instead of reading it straight away.
        Backend.await(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void headPictureFromTheCameraIsCroppedShownAndUploaded() throws Exception {
        open();
        mActivity.findViewById(R.id.iv_userHead).performClick();
        // Clicking the head shows a popup menu built from a list adapter. Its first entry starts
        // the camera and its second opens the gallery.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = (ListView) menu.getContentView().findViewById(R.id.lv_dialog);
        assertEquals("拍照", ((TextView) items.getAdapter().getView(0, null, items)
                .findViewById(R.id.menu_name)).getText().toString());
        assertEquals("相册", ((TextView) items.getAdapter().getView(1, null, items)
                .findViewById(R.id.menu_name)).getText().toString());
        // Choosing an entry must close the menu before the next activity starts.
        items.performItemClick(null, 0, 0);
        assertFalse(menu.isShowing());

        ShadowActivity.IntentForResult camera = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1001, camera.requestCode);
        // The camera returns no data here. The screen must still go on to start a crop request,
        // with code 1004.
        shadowOf(mActivity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(1004, crop.requestCode);
        Bitmap head = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // The cropped image arrives as the "data" extra, and the head view must show that same
        // Bitmap instance.
        shadowOf(mActivity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", head));
        assertEquals(head, ((BitmapDrawable) ((android.widget.ImageView) mActivity.findViewById(R.id.iv_userHead))
                .getDrawable()).getBitmap());

        // Saving with a new head uploads it. After the screen is reopened, the log shows the
        // uploaded image being fetched.
        mActivity.findViewById(R.id.btn_summit).performClick();
        Backend.await(mActivity::isFinishing);
        open();
        Backend.await(() -> Backend.log().contains("GET /upload/head_2_0.png"));
    }

    @Test
    public void galleryPickIsCroppedToo() throws Exception {
        open();
        mActivity.findViewById(R.id.iv_userHead).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView().findViewById(R.id.lv_dialog)).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(1002, gallery.requestCode);
        // The content URI picked from the gallery becomes the data of the crop intent, so the crop
        // acts on the chosen image.
        shadowOf(mActivity).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/1")));
        ShadowActivity.IntentForResult crop = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(1004, crop.requestCode);
        assertEquals("content://media/external/images/1", crop.intent.getDataString());
    }

    @Test
    public void backAsksOnlyWhenSomethingChanged() throws Exception {
        open();
        // With nothing edited, back finishes the screen at once and shows no dialog.
        mActivity.findViewById(R.id.rl_title_bar_left).performClick();
        assertTrue(mActivity.isFinishing());

        open();
        type(R.id.et_userMail, "new@example.com");
        mActivity.findViewById(R.id.rl_title_bar_left).performClick();
        assertFalse(mActivity.isFinishing());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        assertEquals("退出", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The AlertDialog posts its button click to the main looper, so the looper must be idled
        // before the screen can finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mActivity.isFinishing());
    }
}
