/*
 * Tests the home screen against a freshly restarted server: its banner, menu grid, title bar,
 * update check, logout action and back key. Each test logs in as user 1 and grants the listed
 * permissions first. open() returns only after the banner reply has given the pager its adapter.
 * setVersionCode changes the installed versionCode the app reads, which decides whether the update
 * check shows an optional dialog, a forced one or none. Robolectric's clock is advanced by hand to
 * drive the banner's timed paging.
 */
package com.dralarex.educationcph.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarex.educationcph.Backend;
import com.dralarex.educationcph.R;
import com.dralarex.educationcph.controller.UpdateController;
import com.dralarex.educationcph.dao.ConfigDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeForChangDeActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        ConfigDao.getInstance().setUserId(1);
        // Granting the permissions up front lets the screen run as if the user had allowed each
        // one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
    }

    /**
     * Writes into Robolectric's package record, so later version lookups by the app see this code.
     * Code 1 gets the forced update and 3 gets none, while the default gets the optional one.
     */
    static void setVersionCode(int code) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = code;
    }

    private static HomeForChangDeActivity open() throws Exception {
        return open(Robolectric.buildActivity(HomeForChangDeActivity.class).setup());
    }

    private static HomeForChangDeActivity open(ActivityController<HomeForChangDeActivity> home) throws Exception {
        ViewPager pager = (ViewPager) home.get().findViewById(R.id.guide_pager_cd);
        Backend.await(() -> pager.getAdapter() != null);
        return home.get();
    }

    /**
     * Returns null when nothing was started. getNextStartedActivity also removes the Intent, so
     * each call sees the next start.
     */
    private static String next(HomeForChangDeActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static boolean checked(View dot) {
        // A dot counts as checked when its background was made from the e_image_check drawable.
        return shadowOf(dot.getBackground()).getCreatedFromResId() == R.drawable.e_image_check;
    }

    @Test
    public void bannerShowsAPagePerEntryAndAdvancesByItselfUntilClosed() throws Exception {
        ActivityController<HomeForChangDeActivity> home = Robolectric.buildActivity(HomeForChangDeActivity.class).setup();
        HomeForChangDeActivity activity = open(home);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_pager_cd);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.image_index_layout);
        // Three banner entries give three pages and three dots, with only the first dot checked.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(checked(dots.getChildAt(0)) && !checked(dots.getChildAt(1)));
        // pages are added at index 0, so the first page stays the last child
        ImageView page = (ImageView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.iv_guide);
        // Waits until the page's image has been replaced by a loaded one, instead of the
        // default_banner placeholder.
        Backend.await(() -> shadowOf(page.getDrawable()).getCreatedFromResId() != R.drawable.default_banner);

        // Moving the clock forward 6 s runs the banner's timer once: the pager moves to item 1 and
        // the checked dot follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(checked(dots.getChildAt(1)) && !checked(dots.getChildAt(0)));

        // Clicking a banner page opens a search for that entry's title, 党史.
        page.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("党史", search.getStringExtra("title"));

        // After the activity is destroyed, another 6 s leaves the pager on item 1, so timed paging
        // stops with the screen.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void refusalAndNoReplyAreTold() throws Exception {
        // With user id -1, the home screen's requests end in the 请先登录 toast.
        ConfigDao.getInstance().setUserId(-1);
        Robolectric.buildActivity(HomeForChangDeActivity.class).setup();
        Backend.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped, the request fails and the generic network-or-service error
        // string is shown as a toast.
        Backend.stop();
        ConfigDao.getInstance().setUserId(1);
        HomeForChangDeActivity activity = Robolectric.buildActivity(HomeForChangDeActivity.class).setup().get();
        String error = activity.getString(R.string.tip_network_or_service_error);
        Backend.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void gridAndTitleBarOpenTheirScreens() throws Exception {
        HomeForChangDeActivity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.home_gridview);
        // The grid must list exactly these seven names in this order, each opening the screen at
        // the same index.
        String[] names = {"我的培训", "精品推荐", "设置", "消息中心", "我的收藏", "常见问题", "学习流程"};
        Class<?>[] screens = {MyTrainingActivity.class, CourseClaSecondActivity.class, SettingActivity.class,
                InfoCenterActivity.class, MyCollectActivity.class, FAQActivity.class, LearningActivity.class};
        assertEquals(names.length, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(names[i], ((TextView) cell.findViewById(R.id.home_text)).getText().toString());
            grid.performItemClick(cell, i, i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The 精品推荐 cell passes cwType 170, which makes the course screen list courses
            // directly.
            if (i == 1) {
                assertEquals(170, intent.getIntExtra("cwType", 0));
            }
        }
        // The left, middle and right title-bar areas open the profile, search and catalogue
        // screens.
        activity.findViewById(R.id.rl_title_left).performClick();
        assertEquals(MineActivity.class.getName(), next(activity));
        activity.findViewById(R.id.rl_title_mid).performClick();
        assertEquals(SearchActivity.class.getName(), next(activity));
        activity.findViewById(R.id.rl_title_right).performClick();
        assertEquals(CourseClaFirstActivity.class.getName(), next(activity));
    }

    @Test
    public void newerVersionOffersItsDownload() throws Exception {
        HomeForChangDeActivity activity = open();
        // With the default version code the dialog carries the optional-update message and keeps
        // its negative button.
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.me_tips_confirm_update_nor),
                shadowOf(dialog).getMessage().toString());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // The positive button opens a VIEW Intent for the server's download URL, the base URL plus
        // /download/app-3.0.apk.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(System.getProperty("educationcph.url") + "/download/app-3.0.apk", view.getDataString());
    }

    @Test
    public void skippedForcedVersionHasNoLaterButtonAndNewestHasNoDialog() throws Exception {
        // At version 1 the update is forced: the negative button is gone, and accepting also
        // finishes the home screen.
        setVersionCode(1);
        HomeForChangDeActivity asked = open();
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.me_tips_confirm_update_for),
                shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asked.isFinishing());

        // Clearing the remembered dialog keeps the later null check from seeing the dialog above.
        ShadowAlertDialog.reset();
        setVersionCode(3);
        HomeForChangDeActivity activity = open();
        // At version 3 the check started here ends in the me_update_null toast, and no dialog is
        // shown.
        new UpdateController(activity).checkUpdate(true);
        String none = activity.getString(R.string.me_update_null);
        Backend.await(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutActionGoesToLoginAndBackTwiceLeaves() throws Exception {
        // The logout action makes the home screen finish and pass the action and message on to the
        // login screen.
        Intent logout = new Intent(RuntimeEnvironment.getApplication(), HomeForChangDeActivity.class)
                .setAction("logout").putExtra("message", "登录已失效");
        HomeForChangDeActivity activity = Robolectric.buildActivity(HomeForChangDeActivity.class, logout).setup().get();
        assertTrue(activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("logout", login.getAction());
        assertEquals("登录已失效", login.getStringExtra("message"));

        HomeForChangDeActivity home = open();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit warning; the second returns true and starts a
        // HOME-category Intent, which leaves for the launcher.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(home.getString(R.string.warn_msg_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
