/*
 * Covers the training screens opened from MyTrainingActivity: the list of trainings, the detail
 * screen with its course, message and teacher tabs, the teacher screen, the course player and one
 * backend call. The openTraining helper starts the detail screen (here the class named
 * TrainingDetailActivityTest) for a grade id and waits for the title and teacher list. The other
 * helpers read views on the shared mActivity field, count the requests in Backend.log(), and fake
 * the scroll that asks for the next page of courses. Course lists arrive in pages, and each test
 * waits on a row count before it asserts anything.
 */
package com.dralarex.educationcph.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralarex.educationcph.Backend;
import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.CommonEngine;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.ui.custom.RoundProgressBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrainingScreensTest {

    /**
     * The detail screen started by openTraining; text, list, rows and scrollToBottom all read it,
     * so they are valid only after openTraining.
     */
    private TrainingDetailActivityTest mActivity;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        // Every test starts from a fresh backend with user 1 signed in.
        // aRefusedTitleClosesTheScreen switches to user 2 itself.
        ConfigDao.getInstance().setUserId(1);
    }

    private void openTraining(long gradeId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingDetailActivityTest.class)
                .putExtra("gradeId", gradeId);
        mActivity = Robolectric.buildActivity(TrainingDetailActivityTest.class, intent).setup().get();
        // The title and the teacher adapter are filled from separate replies, and waiting for both
        // keeps the assertions from running before the screen is filled.
        Backend.await(() -> text(R.id.title_text).length() > 0 && list(R.id.teacher_list).getAdapter() != null);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private ListView list(int id) {
        return (ListView) mActivity.findViewById(id);
    }

    private int rows(int id) {
        // Returns -1 while the list has no adapter, so a wait for 0 rows is met only once a reply
        // has arrived and set an empty adapter.
        return list(id).getAdapter() == null ? -1 : list(id).getAdapter().getCount();
    }

    private int requests(String path) {
        // Splitting the log on the path gives one more piece than there are matches: with two
        // requests in "a X b X c", there are three pieces and the count is 2.
        return Backend.log().split(path).length - 1;
    }

    private void scrollToBottom() {
        // Idling first lets pending layout and replies finish, so the scroll view has its full
        // height before it is scrolled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ScrollView scroll = (ScrollView) mActivity.findViewById(R.id.training_scrollview);
        // ScrollView.scrollTo clamps the offset to the furthest position it can reach, so this
        // large value simply lands at the bottom.
        scroll.scrollTo(0, Integer.MAX_VALUE / 2);
        long now = SystemClock.uptimeMillis();
        // The tests rely on the screen asking for the next page when a touch ends while the view
        // is at the bottom. A bare ACTION_UP event stands for that lift of the finger.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void myTrainingsListsBothTabsAndOpensOne() throws Exception {
        MyTrainingActivity activity = Robolectric.buildActivity(MyTrainingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The list shows three rows on the first tab. Clicking tv_before reloads the same ListView
        // with the other tab's rows.
        Backend.await(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2026年度干部在线培训班", ((TextView) row.findViewById(R.id.name)).getText().toString());
        activity.findViewById(R.id.tv_before).performClick();
        Backend.await(() -> "2025年度法治专题班".equals(((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.name)).getText().toString()));
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainingDetailActivityTest.class.getName(), intent.getComponent().getClassName());
        // Row 1 of the second tab must open the detail screen with grade id 2.
        assertEquals(2L, intent.getLongExtra("gradeId", -1));
    }

    @Test
    public void detailShowsTheHeaderAndTheTraining() throws Exception {
        openTraining(1);
        assertEquals("2026年度干部在线培训班", text(R.id.title_text));
        assertEquals("3.5", text(R.id.credit));
        assertTrue(text(R.id.finish_date).endsWith("天"));
        // The progress ring is a float, and it is compared with a tolerance of 0.01.
        assertEquals(22.2f, ((RoundProgressBar) mActivity.findViewById(R.id.my_schedule)).getProgress(), 0.01f);
        assertEquals("3", text(R.id.message_unread_count));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.message_unread_count).getVisibility());
        // Both the member count and the remaining days carry a unit suffix, which is why the days
        // are checked only by how the text ends.
        assertEquals("2人", text(R.id.class_menber_count));
        assertEquals("2026.03.01-2030.06.30", text(R.id.study_time));
        assertEquals("必修学时不少于40学时。", text(R.id.study_condition));
        assertEquals(2, rows(R.id.teacher_list));
    }

    @Test
    public void courseTabsFilterAndPageUntilAShortPage() throws Exception {
        openTraining(1);
        mActivity.findViewById(R.id.tv_class).performClick();
        // The first page holds 10 of the 12 required courses, and the tab label shows the total of
        // 12.
        Backend.await(() -> rows(R.id.class_list_all) == 10);
        assertEquals("全部(12)", text(R.id.tv_all));
        scrollToBottom();
        // The second page brings only 2 rows, so the list is full at 10 + 2 = 12.
        Backend.await(() -> rows(R.id.class_list_all) == 12);
        scrollToBottom();
        shadowOf(Looper.getMainLooper()).idle();
        // Because the last page was short, the scroll after it sends no request, and exactly two
        // course-list requests are logged.
        assertEquals(2, requests("listGradeCourse.do"));

        mActivity.findViewById(R.id.tv_no_start).performClick();
        Backend.await(() -> rows(R.id.class_list_no_start) == 8);
        assertEquals("未开始(8)", text(R.id.tv_no_start));
        // Only the selected tab shows its count; the label of the tab just left goes back to its
        // plain text.
        assertEquals("全部", text(R.id.tv_all));
        mActivity.findViewById(R.id.tv_no_done).performClick();
        Backend.await(() -> rows(R.id.class_list_no_done) == 1);
        mActivity.findViewById(R.id.tv_done).performClick();
        Backend.await(() -> rows(R.id.class_list_done) == 3);

        mActivity.findViewById(R.id.tv_class_may).performClick();
        Backend.await(() -> rows(R.id.class_list_all_may) == 6);
        assertEquals("全部(6)", text(R.id.tv_all_may));
        mActivity.findViewById(R.id.tv_done_may).performClick();
        // The done tab of the electives is empty (0 rows, not -1), and its label shows no count.
        Backend.await(() -> rows(R.id.class_list_done_may) == 0);
        assertEquals("已学完", text(R.id.tv_done_may));
    }

    @Test
    public void aCourseTabOpenedAgainPagesTheListItShows() throws Exception {
        openTraining(1);
        mActivity.findViewById(R.id.tv_class_may).performClick();
        Backend.await(() -> rows(R.id.class_list_all_may) == 6);
        mActivity.findViewById(R.id.tv_class).performClick();
        Backend.await(() -> rows(R.id.class_list_all) == 10);
        mActivity.findViewById(R.id.tv_class_may).performClick();
        // The electives tab is opened again after the required list loaded one page. The scroll
        // must act on the visible list, not on the hidden one.
        scrollToBottom();
        // no page is asked for: the electives shown are all there, the hidden required list waits
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        mActivity.findViewById(R.id.tv_class).performClick();
        // Back on the required tab, the same scroll now loads its second page.
        scrollToBottom();
        Backend.await(() -> rows(R.id.class_list_all) == 12);
    }

    @Test
    public void aCourseRowPlaysTheCourse() throws Exception {
        openTraining(1);
        mActivity.findViewById(R.id.tv_class).performClick();
        Backend.await(() -> rows(R.id.class_list_all) == 10);
        ListView courses = list(R.id.class_list_all);
        // The play button sits inside the row view from the adapter, so it is clicked on a view
        // built by getView rather than through an item click.
        courses.getAdapter().getView(0, null, courses).findViewById(R.id.rl_play).performClick();
        Backend.await(() -> shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent play = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("党史概论", play.getStringExtra("courseName"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, play).setup().get();
        assertEquals("党史概论", ((TextView) web.findViewById(R.id.tv_main_title)).getText().toString());
        // The player loads a page under the base URL from the educationcph.url system property,
        // and its path comes from the course.
        assertEquals(System.getProperty("educationcph.url") + "/play/1000.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void anUnreadClassMessageOpensAndLowersTheBadge() throws Exception {
        openTraining(1);
        mActivity.findViewById(R.id.tv_message).performClick();
        // The message list must reach 4 + 2 rows before a row is clicked.
        Backend.await(() -> rows(R.id.message_list) == 4 + 2);
        list(R.id.message_list).performItemClick(null, 2, 2);
        Intent detail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("noticeType", -1));
        assertEquals(802L, detail.getLongExtra("noticeId", -1));
        assertEquals(1, detail.getIntExtra("gradeId", -1));
        // Opening an unread message lowers the badge on the detail screen from 3 to 2 straight
        // away, with no wait.
        assertEquals("2", text(R.id.message_unread_count));
    }

    @Test
    public void aTeacherRowOpensTheTeacherWhoseCoursesPlay() throws Exception {
        openTraining(1);
        ListView teachers = list(R.id.teacher_list);
        // The teacher row handles its own click, so the view from getView is clicked rather than
        // the ListView item.
        teachers.getAdapter().getView(0, null, teachers).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(92039L, intent.getLongExtra("authorId", -1));
        TeacherActivity teacher = Robolectric.buildActivity(TeacherActivity.class, intent).setup().get();
        TextView name = (TextView) teacher.findViewById(R.id.teacher_name);
        Backend.await(() -> name.getText().length() > 0);
        assertEquals("王老师", name.getText().toString());
        assertEquals("教授", ((TextView) teacher.findViewById(R.id.rank)).getText().toString());
        assertEquals("市委党校", ((TextView) teacher.findViewById(R.id.school)).getText().toString());
        assertEquals("长期从事党史党建教学与研究。", ((TextView) teacher.findViewById(R.id.intro)).getText().toString());
        // The teacher's course list becomes visible only after its tab is clicked. Its three
        // courses are already loaded by then.
        teacher.findViewById(R.id.tv_class).performClick();
        ListView courses = (ListView) teacher.findViewById(R.id.teacher_class_list);
        assertEquals(View.VISIBLE, courses.getVisibility());
        assertEquals(3, courses.getAdapter().getCount());
        courses.performItemClick(null, 2, 2);
        // Clicking a course starts the player only after a reply arrives, and the URL it is given
        // is built on the same base URL as above.
        Backend.await(() -> shadowOf(teacher).peekNextStartedActivity() != null);
        assertEquals(System.getProperty("educationcph.url") + "/play/1012.html",
                shadowOf(teacher).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aRefusedTitleClosesTheScreen() throws Exception {
        // User 2 asking for grade 2 is refused: the screen shows the refusal as a toast and
        // finishes itself.
        ConfigDao.getInstance().setUserId(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingDetailActivityTest.class)
                .putExtra("gradeId", 2L);
        TrainingDetailActivityTest activity = Robolectric.buildActivity(TrainingDetailActivityTest.class, intent)
                .setup().get();
        Backend.await(activity::isFinishing);
        assertEquals("您未参加该培训", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyAnswersTheUsersRecordInATraining() throws Exception {
        Backend.Reply reply = new Backend.Reply();
        // The same Reply object is passed as both the success and the failure callback, and await
        // returns the JSON that reached either one.
        CommonEngine.getInstance().getMyTrainingHistory(1, reply, reply);
        JSONObject record = reply.await().getJSONObject("message");
        assertEquals(3, record.getInt("finishedCourses"));
        assertEquals(18, record.getInt("totalCourses"));
        assertEquals("3.5", record.getString("myCredit"));
    }
}
