package com.dralarex.educationcph.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.dralarex.educationcph.Backend;
import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.CommonEngine;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.SysInfoEntity;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test restarts the test backend and signs in as user 1, whose inbox holds 10 unread system
 * notices and 5 unread class notices.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoCenterActivityTest {

    private InfoCenterActivity mActivity;
    private XListView mList;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        ConfigDao.getInstance().setUserId(1);
    }

    private void open() throws Exception {
        // The test waits for the first page of 10 notices before asserting anything.
        mActivity = Robolectric.buildActivity(InfoCenterActivity.class).setup().get();
        mList = (XListView) mActivity.findViewById(R.id.info_list);
        Backend.await(() -> rows() == 10);
    }

    /**
     * The XListView wraps the adapter with a header and a footer, so 10 notices give a count of
     * 12. Returns 0 before any adapter is set.
     */
    private int rows() {
        return mList.getAdapter() == null ? 0 : mList.getAdapter().getCount() - 2;
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    /**
     * The footer is always the last position of the wrapped adapter.
     */
    private View footer() {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) mList.getAdapter();
        return adapter.getView(adapter.getCount() - 1, null, mList);
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        mList.onTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    /**
     * This is a 500-pixel downward drag spread over two moves, then a release at the same point,
     * so the list sees a pull and then lets go.
     */
    private void pullDown() {
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 300);
        touch(MotionEvent.ACTION_MOVE, 600);
        touch(MotionEvent.ACTION_UP, 600);
    }

    @Test
    public void opensOnSystemMessagesAndSwitchesToClassMessages() throws Exception {
        open();
        assertEquals("系统消息(10)", text(R.id.tv_sys));
        assertEquals("班级消息(5)", text(R.id.tv_cla));
        assertFalse(mActivity.findViewById(R.id.tv_sys).isEnabled());
        assertTrue(mActivity.findViewById(R.id.tv_cla).isEnabled());
        assertEquals("系统通知1：平台使用说明", ((SysInfoEntity) mList.getItemAtPosition(1)).getTitle());

        mActivity.findViewById(R.id.tv_cla).performClick();
        Backend.await(() -> rows() == 6);
        View row = mList.getAdapter().getView(1, null, mList);
        assertEquals("班级通知1", ((TextView) row.findViewById(R.id.info_title)).getText().toString());
        assertEquals("2026年度干部在线培训班", ((TextView) row.findViewById(R.id.info_type)).getText().toString());
    }

    @Test
    public void pullRefreshesAndLoadingMoreStopsAtAShortPage() throws Exception {
        open();
        pullDown();
        // Split gives one more piece than there are requests, so 3 means the first load plus the
        // refresh.
        Backend.await(() -> Backend.log().split("listNotice.do").length == 3);
        Backend.await(() -> rows() == 10);

        View footer = footer();
        assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
        footer.performClick();
        // Loading more adds only 2 notices. A page shorter than 10 ends paging and hides the
        // footer content.
        Backend.await(() -> rows() == 12);
        // Position 12 is the twelfth notice, because position 0 is the header.
        assertEquals("系统通知12：平台使用说明", ((SysInfoEntity) mList.getItemAtPosition(12)).getTitle());
        assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
        footer.performClick();
        // Clicking the footer after a short page must not ask again, so the count stays 4: first
        // load, refresh and one page.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(4, Backend.log().split("listNotice.do").length);
    }

    @Test
    public void aFailedRefreshStopsItsSpinner() throws Exception {
        open();
        // With the backend stopped, the refresh fails and must still end with the error toast and
        // a hidden header spinner.
        Backend.stop();
        pullDown();
        String error = mActivity.getString(R.string.tip_network_or_service_error);
        Backend.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        View header = mList.getAdapter().getView(0, null, mList);
        assertEquals(View.INVISIBLE, header.findViewById(R.id.xlistview_header_progressbar).getVisibility());
    }

    @Test
    public void openingAMessageMarksItReadAndLowersTheCount() throws Exception {
        open();
        // Position 3 is the third notice after the header, which has id 503. System notices carry
        // gradeId 0.
        mList.performItemClick(null, 3, 3);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("noticeType", -1));
        assertEquals(503L, intent.getLongExtra("noticeId", -1));
        assertEquals(0, intent.getIntExtra("gradeId", -1));

        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
        TextView content = (TextView) detail.findViewById(R.id.tv_content);
        Backend.await(() -> content.getText().length() > 0);
        assertEquals("第3号通知正文。", content.getText().toString());
        assertEquals("系统通知3：平台使用说明", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("通知公告", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_time)).getText().toString().startsWith("2026-11-04"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Only the RESULT_OK return lowers the local count from 10 to 9 and marks the row read.
        // The server counts must agree.
        shadowOf(mActivity).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("系统消息(9)", text(R.id.tv_sys));
        assertEquals(1, ((SysInfoEntity) mList.getItemAtPosition(3)).getIsRead());

        Backend.Reply counts = new Backend.Reply();
        CommonEngine.getInstance().getInfoUnReadCount(counts, counts);
        JSONObject message = counts.await().getJSONObject("message");
        assertEquals(9, message.getInt("systemUnReadCount"));
        assertEquals(5, message.getInt("gradeUnReadCount"));
    }

    @Test
    public void detailWithoutExtrasAsksNothingAndARefusalIsShown() throws Exception {
        // With no extras the detail screen must not ask the server for anything.
        Robolectric.buildActivity(InfoDetailActivity.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(Backend.log().contains("detailNotice.do"));

        Intent missing = new Intent().putExtra("noticeType", 1).putExtra("noticeId", 999L).putExtra("gradeId", 0);
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, missing).setup().get();
        Backend.await(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((TextView) detail.findViewById(R.id.tv_title)).getText().length());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the error toast is expected at once, without waiting, and no progress
        // dialog is left showing.
        shadowOf(network).setActiveNetworkInfo(null);
        Intent offline = new Intent().putExtra("noticeType", 1).putExtra("noticeId", 503L).putExtra("gradeId", 0);
        Robolectric.buildActivity(InfoDetailActivity.class, offline).setup();
        assertEquals(detail.getString(R.string.tip_network_or_service_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
