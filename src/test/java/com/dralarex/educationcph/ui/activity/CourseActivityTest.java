/*
 * Drives the catalogue, course list, search and collection screens against a freshly restarted
 * server, logged in as user 1. The helpers hide an XListView's extra header and footer positions,
 * so rows() and name() count courses from 0. Each test waits for replies with Backend.await, then
 * checks the rows, the Intents started by clicks and the toasts, and some check the server log to
 * prove that a request was or was not sent.
 */
package com.dralarex.educationcph.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarex.educationcph.Backend;
import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.CommonDataHandler;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.DetailClassEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        // Stores user 1 as the logged-in user before any screen opens, so the screens' requests
        // are made on that user's behalf.
        ConfigDao.getInstance().setUserId(1);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** Course rows of an XListView, without its header and footer. */
    private static int rows(ListView list) {
        // Subtracts the header and footer positions: an adapter count of 12 means 10 course rows.
        // No adapter yet counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    /** The view of course row i (from 0), as the list makes it. */
    private static View row(ListView list, int i) {
        // Position i + 1 skips the header; the view is made new from the adapter, not taken from
        // the screen.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static String name(ListView list, int i) {
        return ((DetailClassEntity) list.getItemAtPosition(i + 1)).getName();
    }

    private static void await(String toast) throws InterruptedException {
        // Passes once the latest toast's text equals the given text, and fails after
        // Backend.await's 10 s limit.
        Backend.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void catalogueOpensACatalogueWhoseTabsAndPagesListItsCourses() throws Exception {
        CourseClaFirstActivity first = open(CourseClaFirstActivity.class, new Intent());
        ListView catalogs = list(first, R.id.list);
        // Waits for three catalogue entries, then clicks position 2, whose Intent carries id 100
        // to the second screen.
        Backend.await(() -> catalogs.getAdapter() != null && catalogs.getAdapter().getCount() == 3);
        catalogs.performItemClick(null, 2, 2);
        Intent intent = shadowOf(first).getNextStartedActivity();
        assertEquals(CourseClaSecondActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes the check fail if the id extra is missing.
        assertEquals(100L, intent.getLongExtra("id", -1));

        CourseClaSecondActivity second = open(CourseClaSecondActivity.class, intent);
        assertEquals("政治理论", ((TextView) second.findViewById(R.id.tv_main_title)).getText().toString());
        ListView courses = list(second, R.id.course_list);
        LinearLayout tabs = (LinearLayout) second.findViewById(R.id.tab_bar);
        // The first page holds 10 courses, and the tab bar gets one tab for each of the 3 child
        // catalogues.
        Backend.await(() -> rows(courses) == 10 && tabs.getChildCount() == 3);
        // Clicking the footer loads the next page: the list grows from 10 to 16 rows, and
        // afterwards the footer's content is hidden.
        View footer = courses.getAdapter().getView(courses.getAdapter().getCount() - 1, null, courses);
        footer.performClick();
        Backend.await(() -> rows(courses) == 16);
        assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());

        assertEquals("法律法规", ((TextView) tabs.getChildAt(2)).getText().toString());
        // Clicking tab 2 swaps the list to that catalogue's 8 courses and disables the tab just
        // chosen.
        tabs.getChildAt(2).performClick();
        Backend.await(() -> rows(courses) == 8);
        assertEquals("依法行政实务", name(courses, 0));
        assertFalse(tabs.getChildAt(2).isEnabled());
    }

    @Test
    public void cwTypeListsItsCoursesWithoutChildCatalogues() throws Exception {
        // With cwType 170 the screen lists courses directly: no tabs are built, and the log shows
        // the child-catalogue request was never sent.
        CourseClaSecondActivity second = open(CourseClaSecondActivity.class, new Intent()
                .putExtra("id", 379929L).putExtra("name", "精品推荐").putExtra("cwType", 170));
        ListView courses = list(second, R.id.course_list);
        Backend.await(() -> rows(courses) == 8);
        assertEquals("党史概论", name(courses, 0));
        assertEquals(0, ((LinearLayout) second.findViewById(R.id.tab_bar)).getChildCount());
        assertFalse(Backend.log().contains("getCourseChildCatalog.do"));
    }

    @Test
    public void aCourseTypeGoesIntoTheCourseListRequest() throws Exception {
        CommonDataHandler handler = new CommonDataHandler();
        // The course type goes into the JSON held in the data parameter as a string, "3" for 3; -1
        // gives an empty string.
        assertEquals("3", new JSONObject(handler.getCourseListParams(102L, 3, 0).get("data")).getString("courseType"));
        assertEquals("", new JSONObject(handler.getCourseListParams(102L, -1, 0).get("data")).getString("courseType"));
    }

    @Test
    public void aCourseRowPlaysItsCourseAndCollectsItOnce() throws Exception {
        CourseClaSecondActivity second = open(CourseClaSecondActivity.class, new Intent()
                .putExtra("id", 102L).putExtra("name", "法律法规"));
        ListView courses = list(second, R.id.course_list);
        Backend.await(() -> rows(courses) == 8);
        // Clicking a row starts WebViewActivity with a play URL for that course's id (1003 here)
        // and the course name.
        row(courses, 0).performClick();
        Backend.await(() -> shadowOf(second).peekNextStartedActivity() != null);
        Intent play = shadowOf(second).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("url").endsWith("/play/1003.html"));
        assertEquals("依法行政实务", play.getStringExtra("courseName"));

        // The same course is collected twice: the first click succeeds, and the second gets the
        // server's already-collected reply as a toast.
        row(courses, 0).findViewById(R.id.icon_collect).performClick();
        await("收藏成功");
        row(courses, 0).findViewById(R.id.icon_collect).performClick();
        await("已收藏过该课程");
    }

    @Test
    public void searchByTypedKeyOrTitleExtraAndAnEmptyKeyAsksNothing() throws Exception {
        SearchActivity search = open(SearchActivity.class, new Intent());
        ListView courses = list(search, R.id.course_list);
        EditText key = (EditText) search.findViewById(R.id.et_search);
        // A key of only spaces is refused with a toast before any request, so the server log has
        // no search call.
        key.setText("  ");
        search.findViewById(R.id.tv_search).performClick();
        await("请输入搜索关键字");
        assertFalse(Backend.log().contains("getIndexQueryCoursesList.do"));

        key.setText("建设");
        search.findViewById(R.id.tv_search).performClick();
        Backend.await(() -> rows(courses) == 4);
        assertEquals("新时代党的建设", name(courses, 0));
        assertEquals(View.GONE, search.findViewById(R.id.ll_empty).getVisibility());

        // A search with no hits shows the empty view and leaves no course rows.
        key.setText("没有这门课");
        search.findViewById(R.id.tv_search).performClick();
        Backend.await(() -> search.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(courses));

        // A title extra starts a search as soon as the screen opens, with no typing, so 党史 lists
        // one course.
        SearchActivity banner = open(SearchActivity.class, new Intent().putExtra("title", "党史"));
        ListView found = list(banner, R.id.course_list);
        Backend.await(() -> rows(found) == 1);
        assertEquals("党史概论", name(found, 0));
    }

    @Test
    public void myCollectionPlaysARowAndADeletedRowIsGone() throws Exception {
        MyCollectActivity collect = open(MyCollectActivity.class, new Intent());
        ListView courses = list(collect, R.id.collect_list);
        Backend.await(() -> rows(courses) == 2);
        assertEquals("基层治理创新", name(courses, 0));
        // A collected row plays its own course, here id 1004.
        row(courses, 0).performClick();
        Backend.await(() -> shadowOf(collect).peekNextStartedActivity() != null);
        assertTrue(shadowOf(collect).getNextStartedActivity().getStringExtra("url").endsWith("/play/1004.html"));

        // Deleting the first row removes it from the list right away, leaving 乡村振兴战略 first.
        row(courses, 0).findViewById(R.id.btn_del).performClick();
        await("删除成功");
        assertEquals(1, rows(courses));
        assertEquals("乡村振兴战略", name(courses, 0));

        // A second screen, opened fresh, loads one row from the server, which shows that the
        // delete was stored there and not only in the list.
        ListView again = list(open(MyCollectActivity.class, new Intent()), R.id.collect_list);
        Backend.await(() -> rows(again) == 1);
        assertEquals("乡村振兴战略", name(again, 0));
    }
}
