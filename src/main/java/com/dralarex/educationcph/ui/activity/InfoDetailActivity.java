/*
 * Shows one notice, system or class, whose type, id and grade arrive as intent extras from
 * InfoCenterActivity. initData reads the extras, and only when all three are valid does getdata
 * check the network and ask HomeController for the detail. The callback stores the reply by its
 * runtime type, fills the four text views through refresh and sets RESULT_OK, which the list
 * screen takes to mean the notice was read.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.ClaInfoDetailEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.SysInfoDetailEntity;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.DateUtil;
import com.dralarex.educationcph.util.ToastUtil;

public class InfoDetailActivity extends BaseActivity {

    /**
     * Each starts at -1, so a missing extra leaves a value that fails the check in initData.
     */
    private int noticeType = -1;
    private long noticeId = -1;
    private int gradeId = -1;
    private TextView tv_title;
    private TextView tv_type;
    private TextView tv_time;
    private TextView tv_content;
    private SysInfoDetailEntity mSysInfoDetailEntity;
    private ClaInfoDetailEntity mClaInfoDetailEntity;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_detail);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        initLoadingDialog(null, null);
        initTitleBar("消息详情", -1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    void initData() {
        Intent intent = getIntent();
        if (intent!=null) {
            noticeType = intent.getIntExtra("noticeType", -1);
            noticeId = intent.getLongExtra("noticeId", -1);
            gradeId = intent.getIntExtra("gradeId", -1);
        }
        // Type and id must be positive, while gradeId may be 0, the value the list screen sends
        // for system notices. If any extra is missing, nothing is requested and the views stay
        // empty.
        if (noticeType>0 && noticeId>0 && gradeId>=0) {
            getdata(noticeType, noticeId, gradeId);
        }
    }
    
    private void getdata(int noticeType, long noticeId, int gradeId) {
        showLoadingDialog();
        // With no network the controller isn't called; the dialog is closed and the error toast is
        // shown at once.
        if (AppUtils.netState(mContext)) {
            HomeController.getInstance().getInfoDetail(noticeType, noticeId, gradeId, new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    dismissLoadingDialog();
                    if (data != null) {
                        if (data instanceof JsonResultEntity) {
                            JsonResultEntity res = (JsonResultEntity)data;
                            ToastUtil.showLongToast(mContext, res.getMessage().toString());
                        } else if (data instanceof SysInfoDetailEntity){
                            mSysInfoDetailEntity = (SysInfoDetailEntity) data;
                            refresh(mSysInfoDetailEntity);
                            // RESULT_OK is set only after a detail has loaded, so leaving after an
                            // error or without network returns no OK result.
                            setResult(RESULT_OK);
                        } else if (data instanceof ClaInfoDetailEntity){
                            mClaInfoDetailEntity = (ClaInfoDetailEntity) data;
                            refresh(mClaInfoDetailEntity);
                            setResult(RESULT_OK);
                        }
                    } else {
                        ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                    }
                }            
            });
        } else {
            dismissLoadingDialog();
            ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
        }
    }

    /**
     * Reads the stored field rather than obj, so the matching field must be set before the call,
     * as the callback does; obj only selects the branch, and anything that isn't a system detail
     * is shown as a class detail.
     */
    public void refresh(Object obj) {
        if (obj!=null) {
            if (obj instanceof SysInfoDetailEntity) {
                tv_title.setText(mSysInfoDetailEntity.getCmsArticle().getTitle());
                // System details show the article's column name in the type line, while class
                // details show the grade name there.
                tv_type.setText(mSysInfoDetailEntity.getCmsArticle().getCmsColumnName());
                tv_time.setText(DateUtil.formatDateHMSMsg(mSysInfoDetailEntity.getCmsArticle().getCreateDate()));
                tv_content.setText(mSysInfoDetailEntity.getContent());
            } else {
                tv_title.setText(mClaInfoDetailEntity.getTitle());
                tv_type.setText(mClaInfoDetailEntity.getGradeName());
                tv_time.setText(DateUtil.formatDateHMSMsg(mClaInfoDetailEntity.getCreateDate()));
                tv_content.setText(mClaInfoDetailEntity.getContent());
            }
        }
    }

    @Override
    public void onClick(View v) {
        
    }

}
