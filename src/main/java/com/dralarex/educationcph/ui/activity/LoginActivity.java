/*
 * Signs the user in, or skips sign-in when a user id is already stored. onCreate first drops a
 * duplicate instance, then forwards a stored user to HomeForChangDeActivity, and shows the message
 * that comes with a logout launch. login checks both fields and sends them to LoginController. A
 * successful reply opens the home screen, starts PushController and finishes this screen, the same
 * steps as the stored-user path. Pressing back twice within three seconds sends the app to the
 * home screen instead of closing it.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.LoginController;
import com.dralarex.educationcph.controller.PushController;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.util.ToastUtil;

public class LoginActivity extends BaseActivity {

    private RelativeLayout rl_user;
    private RelativeLayout rl_pass;
    private EditText et_user;
    private EditText et_pass;
    private Button btn_login;
    private RelativeLayout rl_forget;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set when the launch brought an existing task forward,
        // so this new instance finishes at once and sets nothing up.
        if ((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // A stored user id of -1 or 0 means no one is signed in; any other id is taken as a
        // signed-in user.
        if (ConfigDao.getInstance().getUserId()!=-1
                &&ConfigDao.getInstance().getUserId()!=0) {
            Intent intent = new Intent(mContext, HomeForChangDeActivity.class);
            startActivity(intent);
            PushController.getInstance().startWork();
            finish();
        }
        initUi();
        initData();
        Intent intent=getIntent();
        String action=intent.getAction();
        // A launch with the action "logout" carries a message extra, which is shown as a toast.
        if ("logout".equals(action)) {
            String message=intent.getStringExtra("message");
            ToastUtil.showLongToast(mContext, message);
        }
    }

    @Override
    void initUi() {
        rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        rl_pass = (RelativeLayout) findViewById(R.id.rl_pass);
        et_user = (EditText) findViewById(R.id.et_user);
        et_pass = (EditText) findViewById(R.id.et_pass);
        // The row behind each field turns white while the field has focus and transparent
        // otherwise.
        et_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rl_user.setBackgroundColor(getResources().getColor(android.R.color.white));
                } else {
                    rl_user.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            }
        });
        et_pass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rl_pass.setBackgroundColor(getResources().getColor(android.R.color.white));
                } else {
                    rl_pass.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }
            }
        });
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        rl_forget = (RelativeLayout) findViewById(R.id.rl_forget);
        rl_forget.setOnClickListener(this);
    }

    @Override
    void initData() {
        // The loading dialog is created here, before login can show it.
        initLoadingDialog(null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_forget:
            startActivity(new Intent(mContext, ForgetPasswordActivity.class));
            break;
        case R.id.btn_login:
            login();
            break;
        default:
            break;
        }
    }

    /**
     * 
     * @Description 登录
     */
    public void login() {
        // An empty user name is checked before the password, so only the first empty field is
        // reported.
        if (TextUtils.isEmpty(et_user.getText().toString())) {
            ToastUtil.showLongToast(mContext, "用户名不能为空");
        } else if (TextUtils.isEmpty(et_pass.getText().toString())) {
            ToastUtil.showLongToast(mContext, "密码不能为空");
        } else {
            showLoadingDialog();
            LoginController.getInstance().login(et_user.getText().toString(), et_pass.getText().toString(),
                new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                        dismissLoadingDialog();
                        // A null reply is a network or service failure. A JsonResultEntity is the
                        // login outcome, and its result flag chooses between opening the home
                        // screen and showing the server's message. Any other type gets the generic
                        // error.
                        if (data == null) {
                            ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                        } else if (data instanceof JsonResultEntity) {
                            JsonResultEntity res = (JsonResultEntity) data;
                            if (res.isResult()) {
                                Intent intent = new Intent(mContext, HomeForChangDeActivity.class);
                                startActivity(intent);
                                PushController.getInstance().startWork();
                                finish();
                            } else {
                                ToastUtil.showLongToast(mContext, res.getMessage().toString());
                            }
                        } else {
                            ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                        }
                    }
                });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private long backtime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses less than 3000 ms apart send the app home. Presses at 10000 ms and then
        // 12500 ms (2500 apart) leave, while 10000 and then 14000 (4000 apart) warn again and
        // restart the window. backtime starts at 0, so the first press always warns.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - backtime < 3000) {
                return backToBg();
            }
            ToastUtil.showShortToast(LoginActivity.this,
                    R.string.warn_msg_exit);
            backtime = currentTime;
            return true;
        }
        // Other keys are left to the system.
        return false;
    }
    
    /**
     * Launches the home screen in a new task, leaving this activity in place, and returns true so
     * the back key counts as handled.
     */
    private boolean backToBg() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        return true;
    }
}
