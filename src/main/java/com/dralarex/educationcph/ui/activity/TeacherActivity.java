/*
 * Shows one teacher's profile and course list. initData reads authorId from the launching intent
 * and fetches a TeacherActivityEntity through TrainingController, and setDataToView then fills the
 * header, the intro text and a SimpleAdapter of course names. Two tab labels switch between the
 * intro scroll view and the course list. Tapping a course takes its id from the same fetched
 * entity and requests a training URL, which opens in WebViewActivity.
 */
package com.dralarex.educationcph.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.TeacherActivityEntity;
import com.dralarex.educationcph.entity.TeacherClassEntity;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeacherActivity extends BaseActivity {

	/**
	 * The fetched entity. The course click handler indexes getAuthorCourseList by row position,
	 * which lines up because the adapter rows are built from that list in the same order.
	 */
	private TeacherActivityEntity mTeacherActivityEntity;

	private ImageView teacher_head_pic;
	private TextView teacher_name;
	private TextView tv_intro;
	private ImageView iv_intro_focus;
	private TextView tv_class;
	private ImageView iv_class_focus;
	private TextView school;
	private TextView rank;
	private TextView intro;
	private Dialog dialog;
	private ScrollView sl_intro_body;
	private ListView teacher_class_list;
	
	private long authorId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher);
		initUi();
		initData();
	}

	@Override
	void initUi() {
		dialog = CustomDialog.getProgressDialog(TeacherActivity.this, null,
				null);

		teacher_head_pic = (ImageView) findViewById(R.id.teacher_head_pic);
		teacher_name = (TextView) findViewById(R.id.teacher_name);
		findViewById(R.id.iv_title_bar_left).setOnClickListener(this);
		tv_intro = (TextView) findViewById(R.id.tv_intro);
		// The intro tab starts selected: its label is disabled, and the course list and its
		// underline are hidden. A disabled view ignores clicks, so the current tab cannot be
		// re-selected.
		tv_intro.setEnabled(false);
		tv_intro.setOnClickListener(this);
		iv_intro_focus = (ImageView) findViewById(R.id.iv_intro_focus);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_class.setOnClickListener(this);
		iv_class_focus = (ImageView) findViewById(R.id.iv_class_focus);
		iv_class_focus.setVisibility(View.GONE);
		school = (TextView) findViewById(R.id.school);
		rank = (TextView) findViewById(R.id.rank);
		intro = (TextView) findViewById(R.id.intro);
		sl_intro_body = (ScrollView) findViewById(R.id.sl_intro_body);
		teacher_class_list = (ListView) findViewById(R.id.teacher_class_list);
		teacher_class_list.setVisibility(View.GONE);
		teacher_class_list.setOnItemClickListener(onItemClickListener);
	}

	@Override
	void initData() {
		// Falls back to 92039 when the intent carries no authorId extra.
		authorId=getIntent().getLongExtra("authorId", 92039L);
		getTeacherDetails();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_left:
			finish();
			break;
		// Each tab disables its own label and enables the other, then swaps which underline and
		// which body is visible.
		case R.id.tv_intro:
			tv_intro.setEnabled(false);
			tv_class.setEnabled(true);
			iv_intro_focus.setVisibility(View.VISIBLE);
			iv_class_focus.setVisibility(View.GONE);
			sl_intro_body.setVisibility(View.VISIBLE);
			teacher_class_list.setVisibility(View.GONE);
			break;
		case R.id.tv_class:
			tv_intro.setEnabled(true);
			tv_class.setEnabled(false);
			iv_intro_focus.setVisibility(View.GONE);
			iv_class_focus.setVisibility(View.VISIBLE);
			sl_intro_body.setVisibility(View.GONE);
			teacher_class_list.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	private void getTeacherDetails(){
		// No network closes the screen. A JsonResultEntity reply shows its message and closes, a
		// null reply shows the generic error and closes, and only a TeacherActivityEntity fills
		// the views.
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().getTeacherDetails(authorId, new SimpleCallback() {
				
				@Override
				public void onCallback(Object data) {
					dialog.dismiss();
					if (data != null) {
						if (data instanceof JsonResultEntity) {
							ToastUtil.showShortToast(mContext,
									((JsonResultEntity) data).getMessage()
											.toString());
							finish();
						} else if (data instanceof TeacherActivityEntity) {
							mTeacherActivityEntity = (TeacherActivityEntity) data;
							setDataToView(mTeacherActivityEntity);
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
	
	private void setDataToView(TeacherActivityEntity mTeacherActivityEntity){
		// When getAuthor is null nothing is filled, and the course list gets no adapter.
		if(mTeacherActivityEntity.getAuthor()!=null){
			rank.setText(mTeacherActivityEntity.getAuthor().getZc());
			intro.setText(mTeacherActivityEntity.getAuthor().getResume());
			teacher_name.setText(mTeacherActivityEntity.getAuthor().getName());
			school.setText(mTeacherActivityEntity.getAuthor().getSzxx());
			AsyncImageLoaderImpl.loadImage(teacher_head_pic, mTeacherActivityEntity.getAuthor().getPicPath());
			// Each course becomes a one-key map, so SimpleAdapter binds its name to
			// R.id.class_name in item_teacher_class; row i shows course i.
			List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			for (TeacherClassEntity mTeacherClassEntity : mTeacherActivityEntity.getAuthorCourseList()) {
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("class_name", mTeacherClassEntity.getName());
				data.add(hashMap);
			}
			SimpleAdapter adapter = new SimpleAdapter(TeacherActivity.this, data,
					R.layout.item_teacher_class, new String[] { "class_name" },
					new int[] { R.id.class_name });
			
			teacher_class_list.setAdapter(adapter);
		}
	}
	private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes the tapped course's id with a gradeId of -1.
			long courseId=mTeacherActivityEntity.getAuthorCourseList().get(position).getId();
			getTrainingURL(courseId, -1l);
		}
	};
	/**
	 * 获取实训课程地址
	 * 
	 * @param courseId
	 * @param gradeId
	 */
	private void getTrainingURL(long courseId, long gradeId) {
		// Failures only show a toast and keep the page open. A non-null reply that is not a
		// JsonResultEntity is cast to String and passed to WebViewActivity as the url extra.
		if (AppUtils.currentNetState(mContext)) {
			showLoadingDialog();
			TrainingController.getInstance().getTrainingURL(courseId, gradeId,
					new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							dismissLoadingDialog();
							if (data != null) {
								if (data instanceof JsonResultEntity) {
									ToastUtil.showShortToast(mContext,
											((JsonResultEntity) data)
													.getMessage().toString());
								} else {
									String url = (String) data;
									Intent intent = new Intent(mContext,
											WebViewActivity.class);
									intent.putExtra("url", url);
									startActivity(intent);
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the superclass, since this screen starts its one activity without
		// asking for a result.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
