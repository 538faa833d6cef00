/*
 * Shows one training class, identified by the gradeId extra, as four tabs: details, required
 * courses, elective courses and class messages. Each tab has a second copy in a floating bar
 * (top_tab), and the two are kept in step. initData first asks TrainingController for the header
 * and the details. Each course list and the message list is fetched only when its tab or filter is
 * first opened. Every SimpleCallback gets either a JsonResultEntity carrying a server message, the
 * expected entity, or null for a network or service failure. Paging runs through loadMoreType, the
 * canLoadMore flags and each adapter's item count. A finger lift at the bottom of
 * training_scrollview requests the next page, and onScroll shows the floating tab bar once the
 * scroll passes layoutTop.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.ClassMessageListEntity;
import com.dralarex.educationcph.entity.DetailClassEntity;
import com.dralarex.educationcph.entity.DetailClassListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.TrainingDetailEntity;
import com.dralarex.educationcph.entity.TrainingTitleEntity;
import com.dralarex.educationcph.ui.adapter.ClassListNoGroupAdapter;
import com.dralarex.educationcph.ui.adapter.ClassMessageListAdapter;
import com.dralarex.educationcph.ui.adapter.TeacherListAdapter;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.ui.custom.ListViewInScroll;
import com.dralarex.educationcph.ui.custom.RoundProgressBar;
import com.dralarex.educationcph.ui.custom.ScrollViewForSuspend;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;

import java.util.List;

public class TrainingDetailActivityTest extends BaseActivity implements ScrollViewForSuspend.OnScrollListener{

	/**
	 * One-time load guards, one for each tab. The class tab flags are cleared before their request
	 * is sent, so a request that fails is not repeated when the tab is picked again. The message
	 * flag is cleared only when a message page arrives, so opening the message tab again retries
	 * until a load succeeds.
	 */
	private boolean detail_first_load = true;
	private boolean class_first_load = true;
	private boolean class_may_first_load = true;
	private boolean message_first_load = true;
	
	/**
	 * Guards for the four required-course filters. The All flag starts no request of its own,
	 * because opening the required tab already loads that list. The other three fetch their first
	 * page on their first click and are cleared at that point.
	 */
	private boolean all_first_load = true;
	private boolean no_start_first_load = true;
	private boolean no_done_first_load = true;
	private boolean done_first_load = true;
	
	/**
	 * Elective counterparts of the required-filter guards, with the same rules: All relies on the
	 * elective tab's own first load, and the others fetch once on their first click.
	 */
	private boolean all_first_load_may = true;
	private boolean no_start_first_load_may = true;
	private boolean no_done_first_load_may = true;
	private boolean done_first_load_may = true;
	
	/**
	 * Page size for every course-list request. When a page comes back with fewer items than this,
	 * that list's canLoadMore flag is cleared. The message list uses its own page size of 30
	 * instead.
	 */
	private static final int COUNT = 10;
	/**
	 * Filter codes sent to the server as the studyed argument. The list callback also switches on
	 * them to pick which adapter and label to update, so any new code needs a matching case there.
	 */
	private static final int STUDYED_ALL = 1;
	private static final int STUDYED_NO_START = 2;
	private static final int STUDYED_NO_DONE = 5;
	private static final int STUDYED_DONE = 6;
	/**
	 * Course status sent with each list request. The callback checks only for STATUS_MUST with
	 * equals; any other status falls through to the elective branch.
	 */
	private static final String STATUS_MUST = "500";
	private static final String STATUS_MAY = "501";

	private int classType = 0;

	private RoundProgressBar my_schedule;

	private TextView credit, finishTime;

	/**
	 * One progress dialog shared by the header, detail, course-list and message requests. Each
	 * request shows it and its callback dismisses it, whatever the outcome.
	 */
	private Dialog dialog;
	/**
	 * Holds the most recent course-list response. Every list callback overwrites it before copying
	 * its items into the adapter for that list.
	 */
	private DetailClassListEntity mDetailClassListEntity;
	private TrainingTitleEntity mTrainingTitleEntity;
	/**
	 * Set by the detail callback and read by initDetailWithData.
	 */
	private TrainingDetailEntity mTrainingDetailEntity;
	private ClassMessageListAdapter mClassMessageListAdapter;
	private List<DetailClassEntity> cacheList;

	/**
	 * Tab labels inside the scrolling content. A disabled label marks the selected tab, and the
	 * matching focus image beside it is shown.
	 */
	private TextView textDetails, textClass,textClassMay, textMessage;
	/**
	 * Underline images for the in-content tabs. Exactly one is visible after each tab change in
	 * onClick.
	 */
	private ImageView focus_textDetails, focus_textClass,focus_textClass_may, focus_textMessage;
	private ScrollView sl_detail_body;
	private RelativeLayout rl_class,rl_class_may;
	private XListView message_list;

	private TextView message_unread_count;// 未读消息数量
	
	private TextView title_text;// 班级标题栏
	private TextView study_time, class_intro, study_condition, class_target;
	private ListView teacher_list;
	/**
	 * One list view per status and filter pair. onClick keeps only one list of each status group
	 * visible, and that visibility later decides which list load-more pages.
	 */
	private ListViewInScroll class_list_all, class_list_no_start,
	class_list_no_done, class_list_done,class_list_all_may, class_list_no_start_may,
	class_list_no_done_may, class_list_done_may;
	private TextView class_menber_count;
	/**
	 * Filter bars for the required and elective lists. Each is shown only while its own course tab
	 * is selected.
	 */
	private LinearLayout class_bottom,class_bottom_may;
	private TextView tv_all, tv_no_start, tv_no_done, tv_done,tv_all_may, tv_no_start_may, tv_no_done_may, tv_done_may;
	/**
	 * Copies of the tab labels, focus images, badge and title placed in the floating bar. Every
	 * tab change writes both copies, so the floating bar and the inline bar always show the same
	 * selection.
	 */
	private TextView textDetails_top, textClass_top, textClassMay_top,textMessage_top;
	private ImageView focus_textDetails_top, focus_textClass_top, focus_textClass_may_top,focus_textMessage_top;
	private TextView message_unread_count_top;// 未读消息数量
	private TextView title_text_top;// 班级标题栏
	/**
	 * Adapters for the required lists, numbered like loadMoreType 1 to 4. Each stays null until
	 * its first page arrives, so load-more paths check for null before reading getCount.
	 */
	private ClassListNoGroupAdapter adapter1;
	private ClassListNoGroupAdapter adapter2;
	private ClassListNoGroupAdapter adapter3;
	private ClassListNoGroupAdapter adapter4;
	
	/**
	 * Adapters for the elective lists, numbered like loadMoreType 5 to 8, null until their first
	 * page arrives.
	 */
	private ClassListNoGroupAdapter adapter5;
	private ClassListNoGroupAdapter adapter6;
	private ClassListNoGroupAdapter adapter7;
	private ClassListNoGroupAdapter adapter8;
	
	/**
	 * Total record counts from each list's first page, numbered like the adapters. They stay 0
	 * until a first page reports a nonzero total, and setClassCount and setMayClassCount read them
	 * to put the count back on a label.
	 */
	private int count1 = 0;
	private int count2 = 0;
	private int count3 = 0;
	private int count4 = 0;
	private int count5 = 0;
	private int count6 = 0;
	private int count7 = 0;
	private int count8 = 0;
	
	
	// 标记能否继续加载更多（在回调中更新）
	private boolean[] canLoadMore = new boolean[] { true, true, true, true,true, true, true, true, true };

	// 当前滑到底部时要加载更多的列表类型
	private int loadMoreType;

	/**
	 * The tab bar's top minus the title bar's height gives layoutTop in onWindowFocusChanged.
	 */
	private RelativeLayout title_bar;
	private LinearLayout tab_bar;

	private TextView blanks;

	/**
	 * Its measured height is the header height that setNeedAddHeight adds to the content's minimum
	 * height.
	 */
	private LinearLayout ll_top_bg;
	private int title_height;

	/**
	 * Outer scroll view. It carries both the touch listener that detects the bottom for paging and
	 * the scroll listener that toggles the floating tab bar.
	 */
	private ScrollViewForSuspend training_scrollview;

	private int scroll_height;
	private LinearLayout in_scroll_layout;
	// 布局的初始位置值存放（基于父容器）
	private int layoutTop;
	// top_tab 在 training_scrollview中的位置
	private LinearLayout top_tab;
	/**
	 * Class id read from the launching intent, -1 when the extra is absent. It is passed to every
	 * controller request and to the message detail screen.
	 */
	private long gradeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initUi, because initUi looks up every view by id. initUi
		// must also finish before initData, because the request callbacks use the dialog and views
		// it sets.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_detail_test);
		initUi();
		initData();
	}

	/**
	 * Keeps exactly one of two groups open: expanding one collapses the other, and opening group 1
	 * also scrolls back to position 0. Returning true consumes the click, so the list does not run
	 * its default toggle afterwards.
	 */
	private ExpandableListView.OnGroupClickListener onGroupClickListener = new ExpandableListView.OnGroupClickListener() {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			if (groupPosition == 0) {
				parent.expandGroup(0);
				parent.collapseGroup(1);
			} else {
				parent.expandGroup(1);
				parent.collapseGroup(0);
				parent.setSelection(0);
			}
			return true;
		}
	};

	/**
	 * Binds every view, points the click handlers at this activity, and sets the starting state.
	 * At start the details tab is selected, only the detail body is shown, and the message list
	 * and both course bodies are hidden.
	 */
	@Override
	void initUi() {
		dialog = CustomDialog.getProgressDialog(TrainingDetailActivityTest.this,
				null, null);

		findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
		findViewById(R.id.iv_title_bar_left_top).setOnClickListener(this);

		credit = (TextView) findViewById(R.id.credit);
		finishTime = (TextView) findViewById(R.id.finish_date);

		my_schedule = (RoundProgressBar) findViewById(R.id.my_schedule);

		textDetails = (TextView) findViewById(R.id.tv_detail);
		textDetails.setOnClickListener(this);
		textClass = (TextView) findViewById(R.id.tv_class);
		textClass.setOnClickListener(this);
		textClassMay = (TextView) findViewById(R.id.tv_class_may);
		textClassMay.setOnClickListener(this);
		textMessage = (TextView) findViewById(R.id.tv_message);
		textMessage.setOnClickListener(this);

		focus_textDetails = (ImageView) findViewById(R.id.iv_detail_focus);
		focus_textClass = (ImageView) findViewById(R.id.iv_class_focus);
		focus_textClass_may = (ImageView) findViewById(R.id.iv_class_focus_may);
		focus_textMessage = (ImageView) findViewById(R.id.iv_message_focus);

		// A disabled tab label marks the selected tab. Details starts selected, with its underline
		// shown and the others hidden.
		textDetails.setEnabled(false);
		focus_textDetails.setVisibility(View.VISIBLE);
		textClass.setEnabled(true);
		focus_textClass.setVisibility(View.GONE);
		textMessage.setEnabled(true);
		focus_textClass_may.setVisibility(View.GONE);
		textClassMay.setEnabled(true);
		focus_textMessage.setVisibility(View.GONE);
		
		// The floating bar's tabs start in the same state as the inline tabs, so both show the
		// same selection from the start.
		textDetails_top = (TextView) findViewById(R.id.tv_detail_top);
		textDetails_top.setOnClickListener(this);
		textClass_top = (TextView) findViewById(R.id.tv_class_top);
		textClass_top.setOnClickListener(this);
		textClassMay_top = (TextView) findViewById(R.id.tv_class_may_top);
		textClassMay_top.setOnClickListener(this);
		textMessage_top = (TextView) findViewById(R.id.tv_message_top);
		textMessage_top.setOnClickListener(this);

		focus_textDetails_top = (ImageView) findViewById(R.id.iv_detail_focus_top);
		focus_textClass_top = (ImageView) findViewById(R.id.iv_class_focus_top);
		focus_textClass_may_top = (ImageView) findViewById(R.id.iv_class_focus_may_top);
		focus_textMessage_top = (ImageView) findViewById(R.id.iv_message_focus_top);

		textDetails_top.setEnabled(false);
		focus_textDetails_top.setVisibility(View.VISIBLE);
		textClass_top.setEnabled(true);
		focus_textClass_top.setVisibility(View.GONE);
		textMessage_top.setEnabled(true);
		focus_textClass_may_top.setVisibility(View.GONE);
		textClassMay_top.setEnabled(true);
		focus_textMessage_top.setVisibility(View.GONE);
		
		findViewById(R.id.rl_message).setOnClickListener(this);
		findViewById(R.id.rl_message_top).setOnClickListener(this);

		// Exactly one body is visible at a time. The detail body starts visible, and the tab
		// handlers in onClick switch between the bodies.
		sl_detail_body = (ScrollView) findViewById(R.id.sl_detail_body);
		sl_detail_body.setVisibility(View.VISIBLE);
		rl_class = (RelativeLayout) findViewById(R.id.rl_class_body);
		rl_class.setVisibility(View.GONE);
		rl_class_may = (RelativeLayout) findViewById(R.id.rl_class_body_may);
		rl_class_may.setVisibility(View.GONE);
		

		message_unread_count = (TextView) findViewById(R.id.message_unread_count);
		message_unread_count_top = (TextView) findViewById(R.id.message_unread_count_top);

		title_text = (TextView) findViewById(R.id.title_text);
		title_text_top = (TextView) findViewById(R.id.title_text_top);

		class_menber_count = (TextView) findViewById(R.id.class_menber_count);
		study_time = (TextView) findViewById(R.id.study_time);
		class_intro = (TextView) findViewById(R.id.class_intro);
		study_condition = (TextView) findViewById(R.id.study_condition);
		class_target = (TextView) findViewById(R.id.class_target);
		teacher_list = (ListView) findViewById(R.id.teacher_list);
		class_list_all = (ListViewInScroll) findViewById(R.id.class_list_all);
		class_list_no_start = (ListViewInScroll) findViewById(R.id.class_list_no_start);
		class_list_no_done = (ListViewInScroll) findViewById(R.id.class_list_no_done);
		class_list_done = (ListViewInScroll) findViewById(R.id.class_list_done);
		
		class_list_all_may = (ListViewInScroll) findViewById(R.id.class_list_all_may);
		class_list_no_start_may = (ListViewInScroll) findViewById(R.id.class_list_no_start_may);
		class_list_no_done_may = (ListViewInScroll) findViewById(R.id.class_list_no_done_may);
		class_list_done_may = (ListViewInScroll) findViewById(R.id.class_list_done_may);

		class_bottom = (LinearLayout) findViewById(R.id.class_bottom);
		class_bottom_may = (LinearLayout) findViewById(R.id.class_bottom_may);
		
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_all.setOnClickListener(this);
		tv_no_start = (TextView) findViewById(R.id.tv_no_start);
		tv_no_start.setOnClickListener(this);
		tv_no_done = (TextView) findViewById(R.id.tv_no_done);
		tv_no_done.setOnClickListener(this);
		tv_done = (TextView) findViewById(R.id.tv_done);
		tv_done.setOnClickListener(this);
		
		
		tv_all_may = (TextView) findViewById(R.id.tv_all_may);
		tv_all_may.setOnClickListener(this);
		tv_no_start_may = (TextView) findViewById(R.id.tv_no_start_may);
		tv_no_start_may.setOnClickListener(this);
		tv_no_done_may = (TextView) findViewById(R.id.tv_no_done_may);
		tv_no_done_may.setOnClickListener(this);
		tv_done_may = (TextView) findViewById(R.id.tv_done_may);
		tv_done_may.setOnClickListener(this);

		// The message list stays hidden until the message tab is chosen. Its item clicks open a
		// message, and its pull-to-refresh and load-more go to iXListViewListener.
		message_list = (XListView) findViewById(R.id.message_list);
		//设置内嵌
		message_list.setIsInScroll(true);
		message_list.setVisibility(View.GONE);
		message_list.setOnItemClickListener(onItemClickListener);
		message_list.setXListViewListener(iXListViewListener);

		// Shown and hidden by onScroll according to layoutTop.
		top_tab = (LinearLayout) findViewById(R.id.top_tab);
		training_scrollview = (ScrollViewForSuspend) findViewById(R.id.training_scrollview);
		// The touch listener detects the bottom when the finger lifts. The scroll listener reports
		// every scroll position to onScroll.
		training_scrollview.setOnTouchListener(new TouchListenerImpl());
		training_scrollview.setOnScrollListener(this);
		
		title_bar = (RelativeLayout)findViewById(R.id.title_bar);
		tab_bar = (LinearLayout)findViewById(R.id.tab_bar);
		
		ll_top_bg = (LinearLayout)findViewById(R.id.ll_top_bg);
		blanks = (TextView) findViewById(R.id.blanks);

		in_scroll_layout = (LinearLayout) findViewById(R.id.in_scroll_layout);

	}

	private void changeBlankHeight() {
	}

	/**
	 * Checks the scroll position only when the finger lifts. It returns false so the scroll view
	 * still handles the touch itself.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// view.getScrollY() : 在滚动时可以得到所有的高度
				int scrollY = v.getScrollY();
				// Bottom test example: scrollY 1200, view height 800 and content height 2000 give
				// 1200 + 800 = 2000, which requests the next page. The sum must match exactly, so
				// a position even one pixel short does nothing.
				int height = v.getHeight();
				// 得到ScrollView中的唯一子控件的高度
				int scrollViewMeasuredHeight = training_scrollview.getChildAt(0)
						.getMeasuredHeight();

				// 当scrollview滑动到了顶端
				if (scrollY == 0) {
					// Reaching the top only logs the position; it starts no request.
					System.out.println("滑动到了顶端 view.getScrollY()=" + scrollY);
				}

				// 当滚动的距离等于 scrollViewMeasuredHeight - view.getHeight()
				// 时 （也就是滑动到底部时）
				if (scrollY + height == scrollViewMeasuredHeight) {
					onScrollLoadMore();
					break;
				}

				break;
			}
			return false;
		}
	}

	@Override
	void initData() {
		// gradeId must be read before either request, because both send it to the server.
		gradeId = getIntent().getLongExtra("gradeId", -1);

		// 课程title
		getTrainingDataTitle();
		// 课程详情
		getTrainingDetail();

	}
	/**
	 * The four tab cases each update both bar copies, pick the visible body and filter bar, set
	 * loadMoreType and run a first load if one is pending. The filter cases swap which list in
	 * their group is shown, restore that filter's count label and fetch its first page once.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
		case R.id.iv_title_bar_left_top:
			finish();
			break;
		// Tapping the message label or the area around it, in either bar, opens the messages.
		case R.id.rl_message:
		case R.id.tv_message:
		case R.id.rl_message_top:
		case R.id.tv_message_top:
			textDetails.setEnabled(true);
			focus_textDetails.setVisibility(View.GONE);
			textClass.setEnabled(true);
			focus_textClass.setVisibility(View.GONE);
			textMessage.setEnabled(false);
			focus_textMessage.setVisibility(View.VISIBLE);
			focus_textClass_may.setVisibility(View.GONE);
			textClassMay.setEnabled(true);
			
			textDetails_top.setEnabled(true);
			focus_textDetails_top.setVisibility(View.GONE);
			textClass_top.setEnabled(true);
			focus_textClass_top.setVisibility(View.GONE);
			textMessage_top.setEnabled(false);
			focus_textMessage_top.setVisibility(View.VISIBLE);
			focus_textClass_may_top.setVisibility(View.GONE);
			textClassMay_top.setEnabled(true);
			
			rl_class_may.setVisibility(View.GONE);

			sl_detail_body.setVisibility(View.GONE);
			rl_class.setVisibility(View.GONE);
			message_list.setVisibility(View.VISIBLE);
			
			class_bottom.setVisibility(View.GONE);
			class_bottom_may.setVisibility(View.GONE);
			
			// 加载消息
			loadMoreType = 9;
			if (message_first_load) {
				getTrainingClassMessage(0);
			}
			break;
		case R.id.tv_class:
		case R.id.tv_class_top:
			textDetails.setEnabled(true);
			focus_textDetails.setVisibility(View.GONE);
			textClass.setEnabled(false);
			focus_textClass.setVisibility(View.VISIBLE);
			textMessage.setEnabled(true);
			focus_textMessage.setVisibility(View.GONE);
			focus_textClass_may.setVisibility(View.GONE);
			textClassMay.setEnabled(true);

			textDetails_top.setEnabled(true);
			focus_textDetails_top.setVisibility(View.GONE);
			textClass_top.setEnabled(false);
			focus_textClass_top.setVisibility(View.VISIBLE);
			textMessage_top.setEnabled(true);
			focus_textMessage_top.setVisibility(View.GONE);
			focus_textClass_may_top.setVisibility(View.GONE);
			textClassMay_top.setEnabled(true);
			
			sl_detail_body.setVisibility(View.GONE);
			rl_class.setVisibility(View.VISIBLE);
			message_list.setVisibility(View.GONE);
			
			rl_class_may.setVisibility(View.GONE);
			
			class_bottom.setVisibility(View.VISIBLE);
			class_bottom_may.setVisibility(View.GONE);
			// 加载班级必修

			if (class_first_load) {
				class_first_load = false;
				getTrainingClassList(STUDYED_ALL, STATUS_MUST, 0, COUNT);
			}
			// Load-more follows the required list now shown, whichever filter was picked last.
			loadMoreType = class_list_no_start.getVisibility() == View.VISIBLE ? 2
					: class_list_no_done.getVisibility() == View.VISIBLE ? 3
					: class_list_done.getVisibility() == View.VISIBLE ? 4 : 1;
			break;
		case R.id.tv_detail:
		case R.id.tv_detail_top:
			textDetails.setEnabled(false);
			focus_textDetails.setVisibility(View.VISIBLE);
			textClass.setEnabled(true);
			focus_textClass.setVisibility(View.GONE);
			textMessage.setEnabled(true);
			focus_textMessage.setVisibility(View.GONE);
			focus_textClass_may.setVisibility(View.GONE);
			textClassMay.setEnabled(true);

			textDetails_top.setEnabled(false);
			focus_textDetails_top.setVisibility(View.VISIBLE);
			textClass_top.setEnabled(true);
			focus_textClass_top.setVisibility(View.GONE);
			textMessage_top.setEnabled(true);
			focus_textMessage_top.setVisibility(View.GONE);
			focus_textClass_may_top.setVisibility(View.GONE);
			textClassMay_top.setEnabled(true);
			
			rl_class.setVisibility(View.GONE);
			rl_class_may.setVisibility(View.GONE);
			
			sl_detail_body.setVisibility(View.VISIBLE);

			message_list.setVisibility(View.GONE);
			
			// 回到顶部
			sl_detail_body.smoothScrollTo(0, 0);

			class_bottom.setVisibility(View.GONE);
			class_bottom_may.setVisibility(View.GONE);
			// No request is made here, because the details are fetched in initData.
			if (detail_first_load) {
			}
			break;
		case R.id.tv_class_may:
		case R.id.tv_class_may_top:
			textDetails.setEnabled(true);
			focus_textDetails.setVisibility(View.GONE);
			textClass.setEnabled(true);
			focus_textClass.setVisibility(View.GONE);
			textMessage.setEnabled(true);
			focus_textMessage.setVisibility(View.GONE);
			textClassMay.setEnabled(false);
			focus_textClass_may.setVisibility(View.VISIBLE);
			
			textDetails_top.setEnabled(true);
			focus_textDetails_top.setVisibility(View.GONE);
			textClass_top.setEnabled(true);
			focus_textClass_top.setVisibility(View.GONE);
			textMessage_top.setEnabled(true);
			focus_textMessage_top.setVisibility(View.GONE);
			textClassMay_top.setEnabled(false);
			focus_textClass_may_top.setVisibility(View.VISIBLE);
			
			sl_detail_body.setVisibility(View.GONE);
			rl_class.setVisibility(View.GONE);
			message_list.setVisibility(View.GONE);
			
			rl_class_may.setVisibility(View.VISIBLE);
			
			class_bottom.setVisibility(View.GONE);
			class_bottom_may.setVisibility(View.VISIBLE);
			// 加载班级选修
			if (class_may_first_load) {
				class_may_first_load = false;
				getTrainingClassList(STUDYED_ALL,STATUS_MAY, 0, COUNT);
			}
			// When the elective tab is reopened, load-more goes to the elective list on screen,
			// with 5 as the default for All.
			loadMoreType = class_list_no_start_may.getVisibility() == View.VISIBLE ? 6
					: class_list_no_done_may.getVisibility() == View.VISIBLE ? 7
					: class_list_done_may.getVisibility() == View.VISIBLE ? 8 : 5;
			break;
		// Filters switch lists without re-selecting the tab. setClassCount clears the other
		// labels' counts so only the chosen filter shows one.
		case R.id.tv_all:
			tv_all.setEnabled(false);
			tv_no_start.setEnabled(true);
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(true);
			class_list_all.setVisibility(View.VISIBLE);
			class_list_no_start.setVisibility(View.GONE);
			class_list_no_done.setVisibility(View.GONE);
			class_list_done.setVisibility(View.GONE);
			setClassCount(1);
			loadMoreType = 1;
			// The All list was already requested when the required tab was opened, so this guard
			// only clears its flag.
			if (all_first_load) {
				all_first_load = false;
			}
			break;
		case R.id.tv_no_start:
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(false);
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(true);
			class_list_all.setVisibility(View.GONE);
			class_list_no_start.setVisibility(View.VISIBLE);
			class_list_no_done.setVisibility(View.GONE);
			class_list_done.setVisibility(View.GONE);
			setClassCount(2);
			loadMoreType = 2;
			if (no_start_first_load) {
				no_start_first_load = false;
				// The first page is fetched only on the first click; later clicks show the list
				// already loaded.
				getTrainingClassList(STUDYED_NO_START,STATUS_MUST, 0, COUNT);
			}
			break;
		// The statements run in a different order from the other filters, but the end state is the
		// same: this list is visible and its label disabled.
		case R.id.tv_no_done:
			tv_no_done.setEnabled(false);
			tv_done.setEnabled(true);
			class_list_no_done.setVisibility(View.VISIBLE);
			class_list_done.setVisibility(View.GONE);
			class_list_all.setVisibility(View.GONE);
			class_list_no_start.setVisibility(View.GONE);
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(true);
			setClassCount(3);
			loadMoreType = 3;
			if (no_done_first_load) {
				no_done_first_load = false;
				getTrainingClassList(STUDYED_NO_DONE,STATUS_MUST, 0, COUNT);
			}
			break;
		case R.id.tv_done:
			tv_no_done.setEnabled(true);
			tv_done.setEnabled(false);
			class_list_no_done.setVisibility(View.GONE);
			class_list_done.setVisibility(View.VISIBLE);
			class_list_all.setVisibility(View.GONE);
			class_list_no_start.setVisibility(View.GONE);
			tv_all.setEnabled(true);
			tv_no_start.setEnabled(true);
			setClassCount(4);
			loadMoreType = 4;
			if (done_first_load) {
				// The request is sent before the flag is cleared, which works the same here
				// because the callback comes later.
				getTrainingClassList(STUDYED_DONE,STATUS_MUST, 0, COUNT);
				done_first_load = false;
			}
			break;
			
		case R.id.tv_all_may:
			tv_all_may.setEnabled(false);
			tv_no_start_may.setEnabled(true);
			tv_no_done_may.setEnabled(true);
			tv_done_may.setEnabled(true);
			class_list_all_may.setVisibility(View.VISIBLE);
			class_list_no_start_may.setVisibility(View.GONE);
			class_list_no_done_may.setVisibility(View.GONE);
			class_list_done_may.setVisibility(View.GONE);
			// The elective filters follow the same pattern, using setMayClassCount and
			// loadMoreType values 5 to 8.
			setMayClassCount(5);
			loadMoreType = 5;
			// As with the required All filter, the elective tab has already loaded this list.
			if (all_first_load_may) {
				all_first_load_may = false;
			}
			break;
		case R.id.tv_no_start_may:
			tv_all_may.setEnabled(true);
			tv_no_start_may.setEnabled(false);
			tv_no_done_may.setEnabled(true);
			tv_done_may.setEnabled(true);
			class_list_all_may.setVisibility(View.GONE);
			class_list_no_start_may.setVisibility(View.VISIBLE);
			class_list_no_done_may.setVisibility(View.GONE);
			class_list_done_may.setVisibility(View.GONE);
			setMayClassCount(6);
			loadMoreType = 6;
			if (no_start_first_load_may) {
				no_start_first_load_may = false;
				getTrainingClassList(STUDYED_NO_START,STATUS_MAY, 0, COUNT);
			}
			break;
		case R.id.tv_no_done_may:
			tv_no_done_may.setEnabled(false);
			tv_done_may.setEnabled(true);
			tv_all_may.setEnabled(true);
			tv_no_start_may.setEnabled(true);
			class_list_all_may.setVisibility(View.GONE);
			class_list_no_start_may.setVisibility(View.GONE);
			class_list_no_done_may.setVisibility(View.VISIBLE);
			class_list_done_may.setVisibility(View.GONE);
			setMayClassCount(7);
			loadMoreType = 7;
			if (no_done_first_load_may) {
				no_done_first_load_may = false;
				getTrainingClassList(STUDYED_NO_DONE,STATUS_MAY, 0, COUNT);
			}
			break;
		case R.id.tv_done_may:
			tv_no_done_may.setEnabled(true);
			tv_done_may.setEnabled(false);
			class_list_all_may.setVisibility(View.GONE);
			class_list_no_start_may.setVisibility(View.GONE);
			class_list_no_done_may.setVisibility(View.GONE);
			class_list_done_may.setVisibility(View.VISIBLE);
			tv_all_may.setEnabled(true);
			tv_no_start_may.setEnabled(true);
			setMayClassCount(8);
			loadMoreType = 8;
			if (done_first_load_may) {
				getTrainingClassList(STUDYED_DONE,STATUS_MAY, 0, COUNT);
				done_first_load_may = false;
			}
			break;

		default:
			break;	
	}
		
	}

	/**
	 * 获取课程头部信息
	 */
	private void getTrainingDataTitle() {
		// With no network, a message is shown and the activity closes, because the screen is
		// unusable without its header.
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().getTrainingTitle(gradeId, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					
					// Runs on every response, before the data is checked. By the time the response
					// arrives the header has a height to measure.
					setNeedAddHeight();
					
					dialog.dismiss();
					if (null != data) {
						// A server message also closes the activity, like a failed request.
						if (data instanceof JsonResultEntity) {
							ToastUtil.showShortToast(mContext,
									((JsonResultEntity) data).getMessage()
											.toString());
							finish();
						} else if (data instanceof TrainingTitleEntity) {
							mTrainingTitleEntity = (TrainingTitleEntity) data;
							refreshTitleWithData();
						}
					} else {
						ToastUtil.showShortToast(mContext,
								R.string.tip_network_or_service_error);
						finish();
					}
				}
			});
		} else {
			ToastUtil.showShortToast(mContext,
					R.string.tip_network_or_service_error);
			finish();
		}
	}

	/**
	 * 获取课程详情数据
	 */
	private void getTrainingDetail() {
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			// Failures here only show a message: the activity stays open and the detail views keep
			// their layout defaults.
			TrainingController.getInstance().getTrainingDetail(gradeId, new SimpleCallback() {
				@Override
				public void onCallback(Object data) {
					dialog.dismiss();
					if (null != data) {
						if (data instanceof JsonResultEntity) {
							ToastUtil.showShortToast(mContext,
									((JsonResultEntity) data).getMessage()
											.toString());
						} else if (data instanceof TrainingDetailEntity) {
							mTrainingDetailEntity = (TrainingDetailEntity) data;
							initDetailWithData();
						}
					} else {
						ToastUtil.showShortToast(mContext,
								R.string.tip_network_or_service_error);
					}
				}
			});
		} else {
			ToastUtil.showShortToast(mContext,
					R.string.tip_network_or_service_error);
		}
	}

	// 课程列表
	private void getTrainingClassList(final int studyed, final String status,
			final int startIndex, final int pageSize) {
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			// gradeId and all four arguments are passed through as given. The callback uses the
			// captured status, studyed and startIndex to decide where the page goes.
			TrainingController.getInstance().getTrainingClassList(gradeId,
					studyed, status, startIndex, pageSize, new SimpleCallback() {
						@Override
						public void onCallback(Object data) {
							dialog.dismiss();
							if (null != data) {
								if (data instanceof JsonResultEntity) {
									ToastUtil
											.showShortToast(mContext,
													((JsonResultEntity) data)
															.getMessage()
															.toString());
								} else if (data instanceof DetailClassListEntity) {
									// Every branch below reads the page from this field.
									mDetailClassListEntity = (DetailClassListEntity) data;
									if (status.equals(STATUS_MUST)) {
											switch (studyed) {
												case STUDYED_ALL:
													// 根据page判断是否是第一次加载
													if (startIndex == 0) {
														// 第一次加载设置adapter
														adapter1 = new ClassListNoGroupAdapter(
																mContext,
																mDetailClassListEntity.getList());
														class_list_all
																.setAdapter(adapter1);
													} else {
														// 非第一次加载时刷新数据
														adapter1.getList().addAll(
																mDetailClassListEntity
																		.getList());
														adapter1.notifyDataSetChanged();
													}
													// End of data example: a 10-item page keeps
													// canLoadMore[1] true, and a 7-item page clears it.
													// A null list leaves the flag unchanged.
													if (mDetailClassListEntity
															.getList() != null
															&& mDetailClassListEntity
																	.getList().size() < COUNT) {
														canLoadMore[1] = false;
													} else {
														if (mDetailClassListEntity.getList() != null) {
															canLoadMore[1] = true;
														}
													}
													// The label and count1 change only on the first page
													// and only for a nonzero total. This sets the label
													// even when another filter is on screen, until
													// setClassCount resets it.
													if (mDetailClassListEntity
															.getTotalRecords() != 0 && startIndex == 0) {
														tv_all.setText("全部("
																+ mDetailClassListEntity
																		.getTotalRecords()
																+ ")");
														count1 = mDetailClassListEntity.getTotalRecords();
													}
													break;
												case STUDYED_NO_START:
													// 根据page判断是否是第一次加载
													if (startIndex == 0) {
														// The other required filters repeat this pattern,
														// with adapters and flags 2, 3 and 4.
														adapter2 = new ClassListNoGroupAdapter(
																mContext,
																mDetailClassListEntity.getList());
														class_list_no_start
																.setAdapter(adapter2);
													} else {
														adapter2.getList().addAll(
																mDetailClassListEntity
																		.getList());
														adapter2.notifyDataSetChanged();
													}
													if (mDetailClassListEntity
															.getList() != null
															&& mDetailClassListEntity
																	.getList().size() < COUNT) {
														canLoadMore[2] = false;
													} else {
														if (mDetailClassListEntity.getList() != null) {
															canLoadMore[2] = true;
														}
													}
													if (mDetailClassListEntity
															.getTotalRecords() != 0 && startIndex == 0) {
														tv_no_start.setText("未开始("
																+ mDetailClassListEntity
																		.getTotalRecords()
																+ ")");
														count2 = mDetailClassListEntity.getTotalRecords();
													}
	
													break;
												case STUDYED_NO_DONE:
													// 根据page判断是否是第一次加载
													if (startIndex == 0) {
														adapter3 = new ClassListNoGroupAdapter(
																mContext,
																mDetailClassListEntity.getList());
														class_list_no_done
																.setAdapter(adapter3);
													} else {
														adapter3.getList().addAll(
																mDetailClassListEntity
																		.getList());
														adapter3.notifyDataSetChanged();
													}
													if (mDetailClassListEntity
															.getList() != null
															&& mDetailClassListEntity
																	.getList().size() < COUNT) {
														canLoadMore[3] = false;
													} else {
														if (mDetailClassListEntity.getList() != null) {
															canLoadMore[3] = true;
														}
													}
													if (mDetailClassListEntity
															.getTotalRecords() != 0 && startIndex == 0) {
														tv_no_done.setText("正在学("
																+ mDetailClassListEntity
																		.getTotalRecords()
																+ ")");
														count3 = mDetailClassListEntity.getTotalRecords();
													}
													break;
												case STUDYED_DONE:
													// 根据page判断是否是第一次加载
													if (startIndex == 0) {
														adapter4 = new ClassListNoGroupAdapter(
																mContext,
																mDetailClassListEntity.getList());
														class_list_done
																.setAdapter(adapter4);
													} else {
														adapter4.getList().addAll(
																mDetailClassListEntity
																		.getList());
														adapter4.notifyDataSetChanged();
													}
	
													if (mDetailClassListEntity
															.getList() != null
															&& mDetailClassListEntity
																	.getList().size() < COUNT) {
														canLoadMore[4] = false;
													} else {
														if (mDetailClassListEntity.getList() != null) {
															canLoadMore[4] = true;
														}
													}
	
													if (mDetailClassListEntity
															.getTotalRecords() != 0 && startIndex == 0) {
														tv_done.setText("已学完("
																+ mDetailClassListEntity
																		.getTotalRecords()
																+ ")");
														count4 = mDetailClassListEntity.getTotalRecords();
													}
													break;
											}
									} else {//选修课的adapter不同
										// The elective branch repeats the required one, using
										// adapters, flags and counts 5 to 8 and the elective
										// labels.
										switch (studyed) {
											case STUDYED_ALL:
												// 根据page判断是否是第一次加载
												if (startIndex == 0) {
													// 第一次加载设置adapter
													adapter5 = new ClassListNoGroupAdapter(
															mContext,
															mDetailClassListEntity.getList());
													class_list_all_may
															.setAdapter(adapter5);
												} else {
													// 非第一次加载时刷新数据
													adapter5.getList().addAll(
															mDetailClassListEntity
																	.getList());
													adapter5.notifyDataSetChanged();
												}
												if (mDetailClassListEntity
														.getList() != null
														&& mDetailClassListEntity
																.getList().size() < COUNT) {
													canLoadMore[5] = false;
												} else {
													if (mDetailClassListEntity.getList() != null) {
														canLoadMore[5] = true;
													}
												}
												if (mDetailClassListEntity
														.getTotalRecords() != 0 && startIndex == 0) {
													tv_all_may.setText("全部("
															+ mDetailClassListEntity
																	.getTotalRecords()
															+ ")");
													count5 = mDetailClassListEntity.getTotalRecords();
												}
												break;
											case STUDYED_NO_START:
												// 根据page判断是否是第一次加载
												if (startIndex == 0) {
													adapter6 = new ClassListNoGroupAdapter(
															mContext,
															mDetailClassListEntity.getList());
													class_list_no_start_may
															.setAdapter(adapter6);
												} else {
													adapter6.getList().addAll(
															mDetailClassListEntity
																	.getList());
													adapter6.notifyDataSetChanged();
												}
												if (mDetailClassListEntity
														.getList() != null
														&& mDetailClassListEntity
																.getList().size() < COUNT) {
													canLoadMore[6] = false;
												} else {
													if (mDetailClassListEntity.getList() != null) {
														canLoadMore[6] = true;
													}
												}
												if (mDetailClassListEntity
														.getTotalRecords() != 0 && startIndex == 0) {
													tv_no_start_may.setText("未开始("
															+ mDetailClassListEntity
																	.getTotalRecords()
															+ ")");
													count6 = mDetailClassListEntity.getTotalRecords();
												}

												break;
											case STUDYED_NO_DONE:
												// 根据page判断是否是第一次加载
												if (startIndex == 0) {
													adapter7 = new ClassListNoGroupAdapter(
															mContext,
															mDetailClassListEntity.getList());
													class_list_no_done_may
															.setAdapter(adapter7);
												} else {
													adapter7.getList().addAll(
															mDetailClassListEntity
																	.getList());
													adapter7.notifyDataSetChanged();
												}
												if (mDetailClassListEntity
														.getList() != null
														&& mDetailClassListEntity
																.getList().size() < COUNT) {
													canLoadMore[7] = false;
												} else {
													if (mDetailClassListEntity.getList() != null) {
														canLoadMore[7] = true;
													}
												}
												if (mDetailClassListEntity
														.getTotalRecords() != 0 && startIndex == 0) {
													tv_no_done_may.setText("正在学("
															+ mDetailClassListEntity
																	.getTotalRecords()
															+ ")");
													count7 = mDetailClassListEntity.getTotalRecords();
												}
												break;
											case STUDYED_DONE:
												// 根据page判断是否是第一次加载
												if (startIndex == 0) {
													adapter8 = new ClassListNoGroupAdapter(
															mContext,
															mDetailClassListEntity.getList());
													class_list_done_may
															.setAdapter(adapter8);
												} else {
													adapter8.getList().addAll(
															mDetailClassListEntity
																	.getList());
													adapter8.notifyDataSetChanged();
												}

												if (mDetailClassListEntity
														.getList() != null
														&& mDetailClassListEntity
																.getList().size() < COUNT) {
													canLoadMore[8] = false;
												} else {
													if (mDetailClassListEntity.getList() != null) {
														canLoadMore[8] = true;
													}
												}

												if (mDetailClassListEntity
														.getTotalRecords() != 0 && startIndex == 0) {
													tv_done_may.setText("已学完("
															+ mDetailClassListEntity
																	.getTotalRecords()
															+ ")");
													count8 = mDetailClassListEntity.getTotalRecords();
												}
												break;
										}
									}
								}
	
							} else {
								ToastUtil
										.showShortToast(mContext,
												R.string.tip_network_or_service_error);
							}
						}
					});
		} else {
			ToastUtil.showShortToast(mContext,
					R.string.tip_network_or_service_error);
		}
	}

	// 班级消息
	private void getTrainingClassMessage(final int startIndex) {
		// Loads a page of 30 class messages. A startIndex of 0 replaces the adapter; any other
		// value appends to it.
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().getTrainingClassMessageList(gradeId,
					startIndex, 30, new SimpleCallback() {
						@Override
						public void onCallback(Object data) {
							dialog.dismiss();
							// Both refresh and load-more indicators are stopped first, so neither
							// keeps spinning after an error or a null response.
							message_list.stopRefresh();
							message_list.stopLoadMore();
							if (null != data) {
								if (data instanceof JsonResultEntity) {
									ToastUtil.showShortToast(mContext,
											((JsonResultEntity) data)
													.getMessage().toString());
								} else if (data instanceof ClassMessageListEntity) {
									// Cleared only when a page arrives, so a failed first load is
									// tried again when the message tab is reopened.
									message_first_load = false;
									ClassMessageListEntity mClassMessageListEntity = (ClassMessageListEntity) data;
	
									if (startIndex == 0) {
										mClassMessageListAdapter = new ClassMessageListAdapter(
												mContext,
												mClassMessageListEntity.getList());
										message_list.setAdapter(mClassMessageListAdapter);
										message_list.stopRefresh();
									} else {
										mClassMessageListAdapter.getList().addAll(
												mClassMessageListEntity.getList());
										mClassMessageListAdapter.notifyDataSetChanged();
										message_list.stopLoadMore();
									}
	
									// A full page of 30 or more turns pull-to-load on and keeps
									// canLoadMore[0] true. For example, a page of 12 turns both
									// off until a refresh starts again from 0.
									if (mClassMessageListEntity.getList() != null
											&& mClassMessageListEntity.getList()
													.size() >= 30) {
										if (mClassMessageListEntity.getList() != null
												&& mClassMessageListEntity.getList()
														.size() >= 30) {
											message_list.setPullLoadEnable(true);
											canLoadMore[0] = true;
										}
									} else {
										message_list.setPullLoadEnable(false);
										canLoadMore[0] = false;
									}
	
								}
	
							} else {
								ToastUtil
										.showShortToast(mContext,
												R.string.tip_network_or_service_error);
							}
						}
					});
		} else {
			ToastUtil.showShortToast(mContext,
					R.string.tip_network_or_service_error);
		}
	}
	/**
	 * 显示详细信息
	 */
	private void refreshTitleWithData() {
		// Fills the header and both badges, and runs only after the header request succeeds.
		if (mTrainingTitleEntity != null) {
			title_text.setText(mTrainingTitleEntity.getGradeName());
			title_text_top.setText(mTrainingTitleEntity.getGradeName());
			credit.setText(mTrainingTitleEntity.getMyCredit());
			finishTime.getPaint().setFakeBoldText(true);
			finishTime.setText(mTrainingTitleEntity.getGraduateDays() + "天");
			// The percent text must be a number, with or without a trailing percent sign: "45%"
			// becomes 45.0 for the progress ring. Any other text makes Float.valueOf throw.
			float percent = Float.valueOf(mTrainingTitleEntity.getPercent()
					.replace("%", ""));
			my_schedule.setProgress(percent);
			message_unread_count.setText(mTrainingTitleEntity.getUnReadCount()
					+ "");
			// Both unread badges show the same count and are hidden when it is zero.
			// onItemClickListener lowers this count later.
			message_unread_count
					.setVisibility(mTrainingTitleEntity.getUnReadCount() == 0 ? View.GONE
							: View.VISIBLE);
			message_unread_count_top.setText(mTrainingTitleEntity.getUnReadCount()
					+ "");
			message_unread_count_top
					.setVisibility(mTrainingTitleEntity.getUnReadCount() == 0 ? View.GONE
							: View.VISIBLE);
			
		}
	}

	/**
	 * 显示课程详情信息
	 */
	private void initDetailWithData() {
		// Every field comes from the grade inside the detail entity, so getGrade must not be null
		// when the entity exists.
		if (mTrainingDetailEntity != null) {
			class_menber_count.setText(mTrainingDetailEntity.getGrade()
					.getUserNum()
					+ "人");
			// The study period is shown as the start and end dates, each formatted by DateUtil,
			// joined with a hyphen.
			study_time
					.setText(DateUtil.calendarToPostTimePoint(mTrainingDetailEntity.getGrade()
									.getStartDate())
							+ "-"
							+ 
							DateUtil.calendarToPostTimePoint(mTrainingDetailEntity.getGrade()
									.getEndDate()));
			class_intro
					.setText(mTrainingDetailEntity.getGrade().getDescription());
			class_target.setText(mTrainingDetailEntity.getGrade().getTarget());
			study_condition.setText(mTrainingDetailEntity.getGrade()
					.getTrainingRequired());
			TeacherListAdapter mTeacherListAdapter = new TeacherListAdapter(
					mContext, mTrainingDetailEntity.getTeacherList());
			teacher_list.setAdapter(mTeacherListAdapter);

			// Scrolls back to the top after the new text may have changed the body's height.
			sl_detail_body.smoothScrollTo(0, 0);

		}
	}

	/**
	 * 获取url
	 * 
	 * @param courseId
	 */
	public void getTrainingURL(long courseId, String course) {
		// Asks for a course's playback URL and opens it in WebViewActivity. It uses the loading
		// dialog from showLoadingDialog, not the shared dialog field.
		if (AppUtils.currentNetState(mContext)) {
			showLoadingDialog();
			System.out.println("-----------------------   " + courseId + ","
					+ gradeId);
			TrainingController.getInstance().getTrainingURL(courseId, gradeId,
					new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							dismissLoadingDialog();
							if (null != data) {
								if (data instanceof JsonResultEntity) {
									ToastUtil
											.showShortToast(mContext,
													((JsonResultEntity) data)
															.getMessage()
															.toString());
								} else {// 打开webview 展示课程
									// Any response that is not a JsonResultEntity is cast to
									// String and used as the URL. The course name goes into the
									// same intent.
									String url = (String) data;
									Intent intent = new Intent(mContext,
											WebViewActivity.class);
									intent.putExtra("url", url);
									Log.d("", "courseName ==> " + course);
									intent.putExtra("courseName", course);
									startActivity(intent);
								}
							} else {
								ToastUtil
										.showShortToast(mContext,
												R.string.tip_network_or_service_error);
							}
						}
					});

		} else {
			ToastUtil.showShortToast(mContext,
					R.string.tip_network_or_service_error);
		}

	}

	/**
	 * Resets all four required-course tab labels to bare text, then adds a count only to the
	 * selected tab, and only when its stored total is nonzero. Values 1 to 4 match loadMoreType.
	 */
	private void setClassCount(int showNumber) {

		tv_all.setText("全部");
		tv_no_start.setText("未开始");
		tv_no_done.setText("正在学");
		tv_done.setText("已学完");

		switch (showNumber) {
		case 1:
			if (count1 != 0) {
				tv_all.setText("全部(" + count1 + ")");
			}
			break;
		case 2:
			if (count2 != 0) {
				tv_no_start.setText("未开始(" + count2 + ")");
			}
			break;
		case 3:
			if (count3 != 0) {
				tv_no_done.setText("正在学(" + count3 + ")");
			}
			break;
		case 4:
			if (count4 != 0) {
				tv_done.setText("已学完(" + count4 + ")");
			}
			break;

		default:
			break;
		}

	}
	/**
	 * Works like setClassCount for the four elective labels: all four are reset, then only the
	 * label for 5 to 8 gets its count, and only when that count is nonzero.
	 */
	private void setMayClassCount(int showNumber) {

		tv_all_may.setText("全部");
		tv_no_start_may.setText("未开始");
		tv_no_done_may.setText("正在学");
		tv_done_may.setText("已学完");

		switch (showNumber) {
		case 5:
			if (count5 != 0) {
				tv_all_may.setText("全部(" + count5 + ")");
			}
			break;
		case 6:
			if (count6 != 0) {
				tv_no_start_may.setText("未开始(" + count6 + ")");
			}
			break;
		case 7:
			if (count7 != 0) {
				tv_no_done_may.setText("正在学(" + count7 + ")");
			}
			break;
		case 8:
			if (count8 != 0) {
				tv_done_may.setText("已学完(" + count8 + ")");
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	  /**
     * 需要监听屏幕焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// 测量完成后 获取头部的高度计算后的高度
    	super.onWindowFocusChanged(hasFocus);
        // The layout is measured by the time the window gains focus. Example: tab_bar top 600 and
        // title_bar height 120 give layoutTop 480, the scroll offset at which the tab bar reaches
        // the bottom of the title bar. It is recomputed each time focus returns. Until then
        // layoutTop is 0, so any scroll callback would show the floating bar.
        if(hasFocus){
	    	//前景头部的高度 : 正好顶住最上方的头部
	    	layoutTop = tab_bar.getTop() - title_bar.getHeight();
        }
    }
    
    /**
     * Sets the content's minimum height to the header height plus the screen height plus 10. For
     * example, 300 + 1920 + 10 = 2230, so even a short tab can scroll far enough to hide the
     * header and bring in the floating tab bar.
     */
    private void setNeedAddHeight(){
    	title_height = ll_top_bg.getHeight();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;

		in_scroll_layout.setMinimumHeight(title_height + height + 10);
    }

	// 监听的回调
	@Override
	public void onScroll(int scrollY) {
		// 需要吧scrollY当scrollY大于overTop 出现top_tab,小于的时候隐藏top_tab
		
		if (scrollY >= layoutTop) {
			top_tab.setVisibility(View.VISIBLE);
		} else {
			top_tab.setVisibility(View.GONE);
		}

	}
	
	

	/**
	 * Dispatches a bottom-of-scroll load to the list selected by loadMoreType. Types 1 to 4 are
	 * the required-course filters, 5 to 8 the elective filters, and 9 the message list. Each page
	 * starts at the adapter's current item count. For example, with 10 items loaded, the next
	 * request asks for items starting at index 10. Nothing is fetched until the first page has
	 * created the adapter, or after a short page has cleared the matching canLoadMore flag.
	 */
	private void onScrollLoadMore() {
		// 加载更多

		switch (loadMoreType) {

		case 1:
			if (canLoadMore[1] && adapter1 != null) {
				getTrainingClassList(STUDYED_ALL, STATUS_MUST, adapter1.getCount(), COUNT);
			}
			break;
		case 2:
			if (canLoadMore[2] && adapter2 != null) {
				getTrainingClassList(STUDYED_NO_START, STATUS_MUST, adapter2.getCount(), COUNT);
			}
			break;
		case 3:
			if (canLoadMore[3] && adapter3 != null) {
				getTrainingClassList(STUDYED_NO_DONE,STATUS_MUST,adapter3.getCount(), COUNT);
			}
			break;
			
		case 4:
			if (canLoadMore[4] && adapter4 != null) {
				getTrainingClassList(STUDYED_DONE, STATUS_MUST, adapter4.getCount(), COUNT);
			}
			break;
			
		case 5:
			if (canLoadMore[5] && adapter5 != null) {
				getTrainingClassList(STUDYED_ALL,STATUS_MAY, adapter5.getCount(), COUNT);
			}
			break;
		case 6:
			if (canLoadMore[6] && adapter6 != null) {
				getTrainingClassList(STUDYED_NO_START,STATUS_MAY, adapter6.getCount(), COUNT);
			}
			break;
		case 7:
			if (canLoadMore[7] && adapter7 != null) {
				getTrainingClassList(STUDYED_NO_DONE,STATUS_MAY,adapter7.getCount(), COUNT);
			}
			break;
			
		case 8:
			if (canLoadMore[8] && adapter8 != null) {
				getTrainingClassList(STUDYED_DONE, STATUS_MAY, adapter8.getCount(), COUNT);
			}
			break;

		case 9:
		
			// Messages use slot 0 of canLoadMore; course lists use slots 1 to 8, matching
			// loadMoreType.
			if (canLoadMore[0] && mClassMessageListAdapter != null) {
				getTrainingClassMessage(mClassMessageListAdapter.getCount());
			}
			break;

		default:
			break;
		}
	}
	
	// 上拉加载更多
	private XListView.IXListViewListener iXListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassMessage(0);
		}

		@Override
		public void onLoadMore() {
			// Reads mClassMessageListAdapter with no null check, so it relies on pull-to-load
			// being enabled only after a full first page has arrived.
			getTrainingClassMessage(mClassMessageListAdapter.getCount());
		}
	};
	
	/**
	 * These per-list listeners page by COUNT. onLoadMore dereferences the adapter, so it
	 * needs a first page to have loaded.
	 */
	private XListView.IXListViewListener iXListViewListener1 = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_ALL,STATUS_MUST,0, COUNT);
		}

		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_ALL,STATUS_MUST,adapter1.getCount(), COUNT);
		}
	};
	/**
	 * Same refresh and load-more pattern for the required not-started list.
	 */
	private XListView.IXListViewListener iXListViewListener2 = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_NO_START,STATUS_MUST,0, COUNT);
		}

		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_NO_START,STATUS_MUST,adapter2.getCount(), COUNT);
		}
	};
	private XListView.IXListViewListener iXListViewListener3 = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_NO_DONE,STATUS_MUST,0, COUNT);
		}

		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_NO_DONE,STATUS_MUST,adapter3.getCount(), COUNT);
		}
	};
	private XListView.IXListViewListener iXListViewListener4 = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_DONE,STATUS_MUST,0, COUNT);
		}

		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_DONE,STATUS_MUST,adapter4.getCount(), COUNT);
		}
	};
	/**
	 * Elective counterparts, matching adapters 5 to 8.
	 */
	private XListView.IXListViewListener iXListViewListener5 = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_ALL,STATUS_MAY, 0, COUNT);
		}

		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_ALL,STATUS_MAY, adapter5.getCount(), COUNT);
		}
	};
	private XListView.IXListViewListener iXListViewListener6 = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_NO_START,STATUS_MAY,0, COUNT);
		}

		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_NO_START,STATUS_MAY,adapter6.getCount(), COUNT);
		}
	};
	private XListView.IXListViewListener iXListViewListener7 = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_NO_DONE, STATUS_MAY , 0 , COUNT);
		}

		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_NO_DONE, STATUS_MAY,  adapter7.getCount(), COUNT);
		}
	};
	private XListView.IXListViewListener iXListViewListener8 = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			getTrainingClassList(STUDYED_DONE,STATUS_MAY, 0, COUNT);
		}

		@Override
		public void onLoadMore() {
			getTrainingClassList(STUDYED_DONE,STATUS_MAY, adapter8.getCount(), COUNT);
		}
	};

	// 点击消息打开详情，未读消息标为已读并更新未读数量
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent messageIntent = new Intent(mContext,
					InfoDetailActivity.class);
			messageIntent.putExtra("noticeType", 2);
			// The adapter index is position minus one. For example, tapping position 1 opens item
			// 0.
			messageIntent.putExtra("noticeId",
					mClassMessageListAdapter.getItem(position - 1).getId());
			// The detail screen gets gradeId as an int extra, not the long kept here.
			messageIntent.putExtra("gradeId", (int) gradeId);
			startActivity(messageIntent);

			// An item whose isRead is 2 is switched to 1. The unread count drops by one but never
			// below zero, and the title entity must already be loaded.
			if (mClassMessageListAdapter.getItem(position - 1).getIsRead() == 2) {
				mClassMessageListAdapter.getItem(position - 1).setIsRead(1);
				if (mTrainingTitleEntity.getUnReadCount() > 0) {
					mTrainingTitleEntity.setUnReadCount(mTrainingTitleEntity
							.getUnReadCount() - 1);
					message_unread_count.setText(mTrainingTitleEntity
							.getUnReadCount() + "");
					
					message_unread_count_top.setText(mTrainingTitleEntity
							.getUnReadCount() + "");
					
				}
				
				// Visibility is recomputed even when the count was already zero, so both badges
				// stay hidden in that case.
				message_unread_count
				.setVisibility(mTrainingTitleEntity.getUnReadCount() == 0 ? View.GONE
						: View.VISIBLE);
				
				message_unread_count_top.setVisibility(mTrainingTitleEntity
						.getUnReadCount() == 0 ? View.GONE
						: View.VISIBLE);
				
				// Redraws the list so the item shows its new read state.
				mClassMessageListAdapter.notifyDataSetChanged();
			}
		}
	};
}
