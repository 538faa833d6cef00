/*
 * Shows two paged lists of notices, system and class, in one pull-to-refresh list, and switches
 * between them with two tab labels. getList asks HomeController for a page, and its callback
 * decides from the runtime type of the reply which list to fill. Both lists are held as fields,
 * and one InfoAdapter shows whichever type setStatus last named. currentType routes refresh,
 * load-more and row taps to the matching list. Tapping a row opens InfoDetailActivity for a
 * result; a RESULT_OK reply marks that row read, lowers the tab's unread count and passes
 * RESULT_OK on to this activity's own caller.
 */
package com.dralarex.educationcph.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.entity.ClaInfoEntity;
import com.dralarex.educationcph.entity.ClaInfoListEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.SysInfoEntity;
import com.dralarex.educationcph.entity.SysInfoListEntity;
import com.dralarex.educationcph.ui.adapter.InfoAdapter;
import com.dralarex.educationcph.ui.custom.barcode.xlistview.XListView;
import com.dralarex.educationcph.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoCenterActivity extends BaseActivity {

    private TextView tv_sys;
    private TextView tv_cla;
    private XListView info_list;
    
    private InfoAdapter adapter;
    
    private SysInfoListEntity mSysInfoListEntity;
    private ClaInfoListEntity mClaInfoListEntity;
    
    private List<SysInfoEntity> sysData;
    private List<ClaInfoEntity> claData;
    
    /**
     * Notice type codes; the same values go to the controller, to the adapter's setStatus and to
     * InfoDetailActivity as the noticeType extra.
     */
    private final static int SYS_TYPE = 1;
    private final static int CLA_TYPE = 2;
    
    /**
     * Which list is on screen; only onClick changes it, and refresh, load-more and row taps all
     * read it.
     */
    private int currentType = SYS_TYPE;
    
    /**
     * Unread counts from the latest list reply, shown in the tab labels and lowered by
     * onActivityResult as notices are read.
     */
    private int sysUnReadCount;
    private int claUnReadCount;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_center);
        initUi();
        initData();
    }

    @Override
    void initUi() {
        initLoadingDialog(null, null);
        initTitleBar(R.string.common_back, R.string.my_info, -1);
        
        tv_sys = (TextView) findViewById(R.id.tv_sys);
        tv_sys.setOnClickListener(this);
        
        tv_cla = (TextView) findViewById(R.id.tv_cla);
        tv_cla.setOnClickListener(this);
        
        info_list = (XListView) findViewById(R.id.info_list);
        
    }

    @Override
    void initData() {
        sysData = new ArrayList<SysInfoEntity>();
        claData = new ArrayList<ClaInfoEntity>();
        // Asks for the system list from index 0 before the adapter exists; this works only because
        // the callback arrives after the lines below have attached it.
        getList(SYS_TYPE, 0);
        adapter = new InfoAdapter(mContext);
        info_list.setAdapter(adapter);
        info_list.setXListViewListener(ixListener);
        info_list.setOnItemClickListener(itemListener);
    }
    
    private XListView.IXListViewListener ixListener = new XListView.IXListViewListener(){
        @Override
        public void onRefresh() {
            // Pulling down reloads the current type from index 0, which replaces its held rows in
            // getList's callback.
            switch (currentType) {
            case SYS_TYPE:
                getList(SYS_TYPE, 0);
                break;
            case CLA_TYPE:
                getList(CLA_TYPE, 0);
                break;
            }
        }

        @Override
        public void onLoadMore() {
            switch (currentType) {
            case SYS_TYPE:
                // The adapter's row count is the next start index: after two full pages of 10 rows
                // it is 20, so the next request starts at 20 and the callback appends the reply.
                if (adapter!=null) {
                    getList(SYS_TYPE, adapter.getCount());
                } else {
                    getList(SYS_TYPE, 0);
                }
                break;
            case CLA_TYPE:
                if (adapter!=null) {
                    getList(CLA_TYPE, adapter.getCount());
                } else {
                    getList(CLA_TYPE, 0);
                }
                break;
            }
        }
    };
    
    /**
     * Data index of the last tapped row for each type, kept so onActivityResult can find the
     * notice that the detail screen just showed.
     */
    private int sysClickPoi;
    private int claClickPoi;
    
    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            Intent intent;
            switch (currentType) {
            case SYS_TYPE:
                // List positions are offset by one from data indexes, so position 1 picks sysData
                // index 0.
                sysClickPoi = position - 1;
                intent = new Intent(InfoCenterActivity.this, InfoDetailActivity.class);
                // System notices send gradeId 0, which still passes InfoDetailActivity's gradeId
                // >= 0 check; request code 10001 ties the reply to the system list in
                // onActivityResult.
                intent.putExtra("noticeType", SYS_TYPE);
                intent.putExtra("noticeId", sysData.get(position-1).getId());
                intent.putExtra("gradeId", 0);
                startActivityForResult(intent, 10001);
                break;
            case CLA_TYPE:
                claClickPoi = position - 1;
                intent = new Intent(InfoCenterActivity.this, InfoDetailActivity.class);
                intent.putExtra("noticeType", CLA_TYPE);
                intent.putExtra("noticeId", claData.get(position-1).getId());
                // Class notices send their grade, and request code 10002 routes the result to the
                // class list.
                intent.putExtra("gradeId", claData.get(position-1).getGrade());
                startActivityForResult(intent, 10002);
                break;

            default:
                break;
            }
            
        }
    };
    
    /**
     * Loads one page of the given type from startIndex; 0 means a fresh first page and any other
     * value means an appended page. At the start of every callback, whatever it returns, the
     * loading dialog shown here is dismissed and both list indicators are stopped.
     */
    public void getList(final int type, final int startIndex) {
        showLoadingDialog();
        HomeController.getInstance().getInfoList(type, startIndex, new SimpleCallback() {
            @SuppressWarnings("rawtypes")
            @Override
            public void onCallback(Object data) {
                dismissLoadingDialog();
                info_list.stopRefresh();
                info_list.stopLoadMore();
                // A null reply ends in the generic network or service error toast; a
                // JsonResultEntity carries a server message that is shown instead of data.
                if (data != null) {
                    if (data instanceof JsonResultEntity) {
                        JsonResultEntity res = (JsonResultEntity) data;
                        ToastUtil.showLongToast(mContext, res.getMessage().toString());
                    } else if (data instanceof SysInfoListEntity) {
                        mSysInfoListEntity = (SysInfoListEntity) data;
                        // Each tab label shows its unread count in brackets; either kind of list
                        // reply carries both counts, so both labels update whichever tab is
                        // loading.
                        tv_sys.setText("系统消息("+mSysInfoListEntity.getMap().getSystemUnReadCount()+")");
                        tv_cla.setText("班级消息("+mSysInfoListEntity.getMap().getGradeUnReadCount()+")");
                        sysUnReadCount = mSysInfoListEntity.getMap().getSystemUnReadCount();
                        claUnReadCount = mSysInfoListEntity.getMap().getGradeUnReadCount();
                        // A page shorter than 10 rows, or no list at all, is taken as the last
                        // page and turns off pull-to-load-more; for example, 7 rows disable it and
                        // exactly 10 keep it on.
                        if (mSysInfoListEntity.getList() == null || mSysInfoListEntity.getList().size()<10) {
                            info_list.setPullLoadEnable(false);
                        } else {
                            info_list.setPullLoadEnable(true);
                        }
                        // An empty first page clears the old rows; an empty later page keeps them.
                        if (mSysInfoListEntity.getList() != null
                                && mSysInfoListEntity.getList().size() > 0) {
                            // A first page replaces the held rows and a later page is appended, so
                            // the adapter is always handed the same sysData field.
                            if (startIndex == 0) {
                                info_list.stopRefresh();
                                sysData.clear();
                                sysData.addAll(mSysInfoListEntity.getList());
                                info_list.setAdapter(adapter);
                                adapter.setStatus(type);
                                adapter.setSys(sysData);
                            } else {
                                info_list.stopLoadMore();
                                sysData.addAll(mSysInfoListEntity.getList());
                                adapter.setStatus(type);
                                adapter.setSys(sysData);
                            }
                        } else if (startIndex == 0) {
                            sysData.clear();
                            adapter.setStatus(type);
                            adapter.setSys(sysData);
                        }
                    } else if (data instanceof ClaInfoListEntity){
                        // Same handling as the system branch, applied to claData through setCla.
                        mClaInfoListEntity = (ClaInfoListEntity) data;
                        tv_sys.setText("系统消息("+mClaInfoListEntity.getMap().getSystemUnReadCount()+")");
                        tv_cla.setText("班级消息("+mClaInfoListEntity.getMap().getGradeUnReadCount()+")");
                        sysUnReadCount = mClaInfoListEntity.getMap().getSystemUnReadCount();
                        claUnReadCount = mClaInfoListEntity.getMap().getGradeUnReadCount();
                        if (mClaInfoListEntity.getList() == null || mClaInfoListEntity.getList().size()<10) {
                            info_list.setPullLoadEnable(false);
                        } else {
                            info_list.setPullLoadEnable(true);
                        }
                        if (mClaInfoListEntity.getList() != null
                                && mClaInfoListEntity.getList().size() > 0) {
                            if (startIndex == 0) {
                                info_list.stopRefresh();
                                claData.clear();
                                claData.addAll(mClaInfoListEntity.getList());
                                info_list.setAdapter(adapter);
                                adapter.setStatus(type);
                                adapter.setCla(claData);
                            } else {
                                info_list.stopLoadMore();
                                claData.addAll(mClaInfoListEntity.getList());
                                adapter.setStatus(type);
                                adapter.setCla(claData);
                            }
                        } else if (startIndex == 0) {
                            claData.clear();
                            adapter.setStatus(type);
                            adapter.setCla(claData);
                        }
                    }
                } else {
                    ToastUtil.showLongToast(mContext, R.string.tip_network_or_service_error);
                }
            }
        });
    }
    
    /**
     * Tapping a tab makes it current and disables its own label while it is selected. The list
     * that was showing is cleared and redrawn empty, then the first page of the new type is
     * requested.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_sys:
            currentType = SYS_TYPE;
            tv_sys.setEnabled(false);
            tv_cla.setEnabled(true);
            claData.clear();
            adapter.notifyDataSetChanged();
            getList(SYS_TYPE, 0);
            break;
        case R.id.tv_cla:
            currentType = CLA_TYPE;
            tv_sys.setEnabled(true);
            tv_cla.setEnabled(false);
            sysData.clear();
            adapter.notifyDataSetChanged();
            getList(CLA_TYPE, 0);
            break;

        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply acts here; InfoDetailActivity sets it once a detail has loaded.
        if (resultCode==RESULT_OK) {
            switch (requestCode) {
            case 10001:
                // A notice already marked read (isRead 1) changes nothing, so opening it again
                // never lowers the count twice. Otherwise the row is marked read, and if the count
                // is above 0 it drops by one, for example from 3 to 2, and this activity returns
                // RESULT_OK to its own caller.
                if (sysData.get(sysClickPoi).getIsRead()!=1) {
                    sysData.get(sysClickPoi).setIsRead(1);
                    adapter.notifyDataSetChanged();
                    if (sysUnReadCount>0) {
                        sysUnReadCount--;
                        tv_sys.setText("系统消息(" + sysUnReadCount + ")");
                        setResult(RESULT_OK);
                    }
                }
                break;
            case 10002:
                // Same steps for a class notice, using claClickPoi and the class unread count.
                if (claData.get(claClickPoi).getIsRead()!=1) {
                    claData.get(claClickPoi).setIsRead(1);
                    adapter.notifyDataSetChanged();
                    if (claUnReadCount>0) {
                        claUnReadCount--;
                        tv_cla.setText("班级消息(" + claUnReadCount + ")");
                        setResult(RESULT_OK);
                    }
                }
                break;

            default:
                break;
            }
        }
    }
}
