/*
 * Lets the user view and edit the profile that getMineData fetches. onCreate builds the views and
 * a camera/gallery pop-up menu, then fetches the profile through TrainingController and fills the
 * form from the returned MineEntity. A camera or gallery result goes to the system cropper, and
 * onActivityResult shows the cropped bitmap and saves it, keeping the saved path in imgPath.
 * Submitting validates name and phone, then posts a UserDataEntity built from the form, userSex
 * and imgPath, and closes with RESULT_OK on success. The back button compares the form with the
 * fetched MineEntity and asks before discarding edits.
 */
package com.dralarex.educationcph.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.MineEntity;
import com.dralarex.educationcph.entity.UserDataEntity;
import com.dralarex.educationcph.ui.adapter.PopMenuAdapter;
import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.ui.custom.MenuPopWindows;
import com.dralarex.educationcph.ui.custom.PopMenuItem;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.PictureTools;
import com.dralarex.educationcph.util.StringUtils;
import com.dralarex.educationcph.util.ToastUtil;

import java.io.InputStream;

public class SettingActivity extends BaseActivity {
	/**
	 * Profile from the fetch, set only when a MineEntity arrives; it fills the form and is the
	 * baseline that dataHasChange compares against.
	 */
	private MineEntity mMineEntity;
	private Dialog dialog;
	private ImageView iv_userHead;
	private TextView tv_userName;
	private TextView tv_userCom;
	private EditText et_userName;
	private EditText et_userPhone;
	private EditText et_userMail;
	private EditText user_account;
	private RadioGroup mRGSex;
	private Button btn_summit;
	private MenuPopWindows mMenuWindows;
	private PopMenuAdapter popAdapter;
	/**
	 * Path of the saved cropped head image; null until a crop succeeds, and any non-empty value
	 * counts as a change and is sent on submit.
	 */
	private String imgPath;
	private Bitmap headBitmap;
	/**
	 * Image URI carried between steps: the camera target from taskCameraPhoto2, or the picked
	 * gallery image, which is then handed to the cropper.
	 */
	private Uri mUri;
	/**
	 * Sex code sent on submit; it starts from the fetched profile and the radio listener
	 * overwrites it with 11 or 13.
	 */
	private int userSex;

	/**
	 * Maps the checked radio button to its numeric sex code; any other id leaves userSex
	 * unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.sex_man:
					userSex = 11;
				break;
			case R.id.sex_lady:
					userSex=13;
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initUi();
		initData();
	}

	@SuppressLint("InflateParams")
	@Override
	void initUi() {
		initTitleBar(1, R.string.common_set, -1);
		// One progress dialog serves both the fetch and the update: it is shown before each
		// request and dismissed first in each callback.
		dialog = CustomDialog.getProgressDialog(SettingActivity.this, null,
				null);
		findViewById(R.id.rl_title_bar_left).setOnClickListener(this);

		iv_userHead = (ImageView) findViewById(R.id.iv_userHead);
		iv_userHead.setOnClickListener(this);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_userCom = (TextView) findViewById(R.id.tv_userCom);
		et_userName = (EditText) findViewById(R.id.et_userName);
		et_userPhone = (EditText) findViewById(R.id.et_userPhone);
		et_userMail = (EditText) findViewById(R.id.et_userMail);
		user_account = (EditText) findViewById(R.id.user_account);
		mRGSex = (RadioGroup) findViewById(R.id.sex_group);
		mRGSex.setOnCheckedChangeListener(onCheckedChangeListener);
		btn_summit = (Button) findViewById(R.id.btn_summit);
		btn_summit.setOnClickListener(this);

		// 弹出窗
		popAdapter = new PopMenuAdapter(this);
		// The click handler switches on each item's string resource id, not on its row position,
		// so these rows can be reordered freely.
		popAdapter.add(new PopMenuItem(R.string.from_photo));
		popAdapter.add(new PopMenuItem(R.string.from_gallery));
		RelativeLayout layout = (RelativeLayout) View.inflate(this,
				R.layout.custom_menu_right, null);
		ListView menuList = (ListView) layout.findViewById(R.id.lv_dialog);
		LinearLayout mCancel = (LinearLayout) layout
				.findViewById(R.id.cancel_for_popmenu);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mMenuWindows.dismiss();
			}
		});

		menuList.setAdapter(popAdapter);
		// Gallery starts a pick with request code 12; camera starts a capture with 13 and keeps
		// the returned URI in mUri so the result handler can crop it.
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PopMenuItem mEntity = (PopMenuItem) parent
						.getItemAtPosition(position);
				mEntity.change();
				switch (mEntity.getResId()) {
				case R.string.from_gallery:

					PictureTools.pickGallery(SettingActivity.this, 12);
					break;

				case R.string.from_photo:
					mUri = PictureTools
							.taskCameraPhoto2(SettingActivity.this, 13);

					break;
				}
				mMenuWindows.dismiss();
			}
		});
		// The cancel and item listeners above read mMenuWindows only when clicked, so it must be
		// assigned here before the menu is ever shown.
		mMenuWindows = new MenuPopWindows(this, layout);

		
	}

	@Override
	void initData() {
		getMineData();
	}

	private void openMenuWindow() {
		// Anchors the menu to the title view at the top-right, 12 pixels down.
		mMenuWindows.showAtLocation((View) findViewById(R.id.tv_main_title),
				Gravity.TOP | Gravity.RIGHT, 0, 12);
	}

	/**
	 * 获取个人信息
	 */
	private void getMineData() {
		// Without a network the screen closes at once. A JsonResultEntity reply shows its message
		// and closes, a null reply shows the generic error and closes, and only a MineEntity fills
		// the form.
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().getMineData(new SimpleCallback() {

				@Override
				public void onCallback(Object data) {
					dialog.dismiss();
					if (data != null) {
						if (data instanceof JsonResultEntity) {
							ToastUtil.showShortToast(mContext,
									((JsonResultEntity) data).getMessage()
											.toString());
							finish();
						} else if (data instanceof MineEntity) {
							mMineEntity = (MineEntity) data;
							initUiWithData();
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

	private void submit() {
		String name = et_userName.getText().toString();
		String phone = et_userPhone.getText().toString();
		String mail = et_userMail.getText().toString();
		// Name must be non-empty and phone must pass isAvailablePhoneNumber; mail is sent as
		// typed, and imgPath stays null when no new image was cropped.
		if (name != null && !"".equals(name)) {
			if (!StringUtils.isAvailablePhoneNumber(phone)) {
				ToastUtil.showShortToast(this,"请输入有效的手机号码");
			} else {
				UserDataEntity data = new UserDataEntity();
				data.setRealname(name);
				data.setSex(userSex);
				data.setCellphone(phone);
				data.setMail(mail);
				data.setHeadPicpath(imgPath);
				updateMineData(data);
			}
		} else {
			ToastUtil.showShortToast(mContext, "姓名不能为空");
		}
	}

	/**
	 * 修改个人信息
	 * 
	 * @param data
	 */
	private void updateMineData(UserDataEntity data) {
		// Unlike the fetch, a failed network check or a null reply only shows a toast and leaves
		// the screen and its edits in place. Any other non-null reply that is not a
		// JsonResultEntity counts as success.
		if (AppUtils.currentNetState(mContext)) {
			dialog.show();
			TrainingController.getInstance().updateMineData(data,
					new SimpleCallback() {

						@Override
						public void onCallback(Object data) {
							dialog.dismiss();
							if (data != null) {
								if (data instanceof JsonResultEntity) {
									ToastUtil.showShortToast(mContext,
											((JsonResultEntity) data)
													.getMessage().toString());
									finish();
								} else {
									ToastUtil.showShortToast(mContext, "修改成功");
									// Reports success to the launching activity before closing.
									setResult(RESULT_OK);
									finish();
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

	/**
	 * Fills both the header labels and the editable fields; the account field shows getName while
	 * the name field shows getRealname.
	 */
	private void initUiWithData() {
		tv_userName.setText(mMineEntity.getUser().getRealname());
		et_userName.setText(mMineEntity.getUser().getRealname());
		tv_userCom.setText(mMineEntity.getUser().getOrgName());
		et_userMail.setText(mMineEntity.getUser().getMail());
		et_userPhone.setText(mMineEntity.getUser().getCellphone());
		user_account.setText(mMineEntity.getUser().getName());
		AsyncImageLoaderImpl.loadImage(iv_userHead, mMineEntity.getUser()
				.getHeadPicpath());
		// Taking the fetched code here means dataHasChange sees no sex change until a radio is
		// picked; only code 13 checks sex_lady, and any other value leaves the group as the layout
		// set it.
		userSex=mMineEntity.getUser().getSex();
		if(mMineEntity.getUser().getSex()==13){
			mRGSex.check(R.id.sex_lady);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_userHead:
			openMenuWindow();
			break;
		case R.id.btn_summit:
			submit();
			break;
		case R.id.rl_title_bar_left:
			// Confirmation is asked only when dataHasChange finds an edit; the negative button
			// just closes the dialog and stays on this screen.
			if (dataHasChange()) {
				new AlertDialog.Builder(this)
						.setTitle("退出")
						.setMessage("您修改了个人信息，退出将取消修改。")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								}).setNegativeButton("取消", null).show();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True if the sex code, name, mail or phone differs from the fetched profile, or a cropped
	 * image was saved. For example, retyping the original phone exactly counts as unchanged.
	 */
	private boolean dataHasChange() {
		return userSex!=mMineEntity.getUser().getSex()||!et_userName.getText()
				.toString().equals(mMineEntity.getUser().getRealname())
				|| !et_userMail.getText().toString()
						.equals(mMineEntity.getUser().getMail())
				|| !et_userPhone.getText().toString()
						.equals(mMineEntity.getUser().getCellphone())
				|| (imgPath != null && !"".equals(imgPath));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; a cancelled pick or crop falls straight through to
		// the superclass call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PictureTools.REQUEST_CAMERA:
				try {
					Bundle bundle = new Bundle();
					// Camera and gallery both crop through generateBundle(1, …) at 300x300 and
					// 1:1; the gallery case first replaces mUri with the picked image's URI.
					generateBundle(1, bundle);
					PictureTools.doCropPhotoSystem(mUri, this, bundle);
				} catch (Exception e) {
					return;
				}
				break;
			case PictureTools.REQUEST_GALLERY:
				try {
					Bundle pickBundle = new Bundle();
					generateBundle(1, pickBundle);
					mUri = data.getData();
					PictureTools.doCropPhotoSystem(mUri, this, pickBundle);
				} catch (Exception e) {
					return;
				}
				break;
			// Result code 1003 closes this screen.
			case 1003:
				try {
					finish();
				} catch (Exception e) {
					return;
				}
				break;
			case PictureTools.REQUEST_CROP:
				try {

					// The cropper may return the bitmap inline as the data extra; when it does
					// not, the image is read from the result URI through the ContentResolver.
					headBitmap = data.getParcelableExtra("data");

					if (headBitmap == null) {
						ContentResolver cr = getContentResolver();
						Uri originalUri = data.getData();
						InputStream inputStream = cr
								.openInputStream(Uri.parse(originalUri
										.toString()));
						headBitmap = PictureTools
								.bytesToBitmap(PictureTools
										.streamToByteArray(inputStream));
					}
					iv_userHead.setImageBitmap(headBitmap);
					// Saving sets imgPath, which marks the form as changed and is sent on the next
					// submit; any exception in this block shows the read-failure toast instead.
					imgPath = PictureTools.saveBitmap(headBitmap, "head");

				} catch (Exception e) {
					ToastUtil.showShortToast(mContext, "头像读取失败");
				}

			}
		}
		try {
			// Any exception from the superclass handler is caught and ignored.
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}

	/**
	 * Type 1 requests a square 300x300 crop at 1:1; any other type requests 360x217 at 45:27.
	 * crop_type records which type was chosen.
	 */
	private void generateBundle(int type, Bundle bundle) {
		if (type == 1) {
			bundle.putInt("outputX", 300);
			bundle.putInt("outputY", 300);
			bundle.putInt("aspectX", 1);
			bundle.putInt("aspectY", 1);
		} else {
			bundle.putInt("outputX", 360);
			bundle.putInt("outputY", 217);
			bundle.putInt("aspectX", 45);
			bundle.putInt("aspectY", 27);
		}
		bundle.putInt("crop_type", type);
	}

}
