package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.LoginController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.MineEntity;
import com.dralarex.educationcph.entity.UnReadCountEntity;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.ToastUtil;

/**
 * 个人中心: the user, the unread message count and the rows to the user's own screens.
 */
public class MineActivity extends BaseActivity {

    /**
     * These tell onActivityResult which screen returned, so that only the matching data is
     * reloaded.
     */
    private static final int REQUEST_INFO = 2001;
    private static final int REQUEST_SETTING = 2002;

    private ImageView mUserHead;
    private TextView mUserName;
    private TextView mUserTitle;
    private TextView mCount;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        initLoadingDialog(null, null);
        initTitleBar("个人中心", -1);
        mUserHead = (ImageView) findViewById(R.id.user_head);
        mUserName = (TextView) findViewById(R.id.user_name);
        mUserTitle = (TextView) findViewById(R.id.user_title);
        mCount = (TextView) findViewById(R.id.tv_count);
        findViewById(R.id.rl_training_class).setOnClickListener(this);
        findViewById(R.id.rl_message).setOnClickListener(this);
        findViewById(R.id.rl_collect).setOnClickListener(this);
        findViewById(R.id.rl_setting).setOnClickListener(this);
        findViewById(R.id.rl_faq).setOnClickListener(this);
        findViewById(R.id.rl_out).setOnClickListener(this);
    }

    @Override
    void initData() {
        // Two independent requests without the loading dialog; either reply can arrive first.
        getMineData();
        getUnReadCount();
    }

    private void getMineData() {
        TrainingController.getInstance().getMineData(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof MineEntity) {
                    MineEntity entity = (MineEntity) data;
                    mUserName.setText(entity.getUser().getRealname());
                    mUserTitle.setText(entity.getUser().getOrgName());
                    AsyncImageLoaderImpl.loadImage(mUserHead, entity.getUser().getHeadPicpath(),
                            R.drawable.zone_head_default);
                } else if (data instanceof JsonResultEntity) {
                    ToastUtil.showShortToast(mContext, ((JsonResultEntity) data).getMessage().toString());
                } else {
                    ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
                }
            }
        });
    }

    /**
     * The badge shows system and class messages together and hides when nothing is unread.
     */
    private void getUnReadCount() {
        HomeController.getInstance().getInfoUnReadCount(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                if (data instanceof UnReadCountEntity) {
                    UnReadCountEntity entity = (UnReadCountEntity) data;
                    // For example, 2 system messages and 3 class messages show 5. A total of 0
                    // hides the badge.
                    int count = entity.getSystemUnReadCount() + entity.getGradeUnReadCount();
                    mCount.setText(String.valueOf(count));
                    mCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private void logout() {
        showLoadingDialog();
        // Goes back to login whatever the reply, a failure included.
        LoginController.getInstance().logout(new SimpleCallback() {
            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                Intent intent = new Intent(mContext, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every screen in the task, so Back cannot
                // return to a logged-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_training_class:
            startActivity(new Intent(mContext, MyTrainingActivity.class));
            break;
        case R.id.rl_message:
            // Messages read there change the unread count, which is fetched again when this screen
            // returns RESULT_OK.
            startActivityForResult(new Intent(mContext, InfoCenterActivity.class), REQUEST_INFO);
            break;
        case R.id.rl_collect:
            startActivity(new Intent(mContext, MyCollectActivity.class));
            break;
        case R.id.rl_setting:
            // Settings can change the user's details, so the user data is fetched again when this
            // screen returns RESULT_OK.
            startActivityForResult(new Intent(mContext, SettingActivity.class), REQUEST_SETTING);
            break;
        case R.id.rl_faq:
            startActivity(new Intent(mContext, FAQActivity.class));
            break;
        case R.id.rl_out:
            logout();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return without RESULT_OK, such as pressing Back, reloads nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_INFO) {
                getUnReadCount();
            } else if (requestCode == REQUEST_SETTING) {
                getMineData();
            }
        }
    }
}
