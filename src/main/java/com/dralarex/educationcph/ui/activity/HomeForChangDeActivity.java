/*
 * Builds and runs the home screen. On creation it wires up the title bar and a grid of shortcuts,
 * requests runtime permissions, and asks HomeController for home data; the picture list in that
 * data fills a ViewPager banner with a row of dot indicators that advances every 5 seconds. A
 * "logout" action, whether it arrives at creation or through onNewIntent, closes this screen and
 * opens LoginActivity with the same action and message extra. Clicks on title areas, grid cells
 * and banner pages each start another activity. The Handler, the page listener and inflaterView
 * share mViewList, tips and guide_pager, and the first delayed message is posted only after
 * inflaterView has set the pager adapter.
 */
package com.dralarex.educationcph.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.educationcph.R;
import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.controller.HomeController;
import com.dralarex.educationcph.controller.TrainingController;
import com.dralarex.educationcph.controller.UpdateController;
import com.dralarex.educationcph.entity.HomeEntity;
import com.dralarex.educationcph.entity.HomeNewCourseEntity;
import com.dralarex.educationcph.entity.HomeTopPicEntity;
import com.dralarex.educationcph.entity.HomeUserCourseEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.ui.adapter.ChangDeHomeAdapter;
import com.dralarex.educationcph.ui.custom.InScrollGridView;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.AsyncImageLoaderImpl;
import com.dralarex.educationcph.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeForChangDeActivity extends BaseActivity{
    private LinearLayout ll_bg;
    private RelativeLayout rl_title_left,rl_title_right,rl_title_mid;
    private TextView tv_title;
    private RelativeLayout rl_title;
    private InScrollGridView inScrollGridView;
    private String url="";

    private LinearLayout ll_train,ll_process,ll_problem;

    private HomeController controller;

    private HomeEntity mHomeEntity;
    private List<HomeTopPicEntity> topList;
    private List<HomeNewCourseEntity> newCourseList;
    private List<HomeUserCourseEntity> usercourseList;
    private List<String> cmsTypeNames;
    private String cmsTypeName="";
    private UpdateController mUpdateController;

    private LayoutInflater mLayoutInflater;
    private ImageView[] tips;
    private ViewPager guide_pager;
    private MyPagerAdapter myPagerAdapter;
    private List<View> mViewList=new ArrayList<View>();
    private LinearLayout imgIndexLayout;

    /**
     * Request code sent with the batched permission request in checkPermission.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_for_changde_new);
        // initUi must run before initData, because the home-data callback builds the banner into
        // the pager and indicator layout that initUi looks up through initHeader.
        initUi();
        initData();
        // The logout check runs after initData, so the home request has already been sent by the
        // time this screen finishes and LoginActivity starts.
        String action = this.getIntent().getAction();
        if ("logout".equals(action)) {
            this.finish();
            Intent intent1 = new Intent(this, LoginActivity.class);
            intent1.setAction(action);
            intent1.putExtra("message", getIntent().getStringExtra("message"));
            this.startActivity(intent1);
        }

        checkPermission();
    }

    /**
     * Collects every listed permission that is not yet granted and asks for all of them in one
     * requestPermissions call. Below API 23 it does nothing, because those platforms grant
     * permissions at install time.
     */
    void checkPermission() {
        List<String> permissionsList = new ArrayList<String>();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    // 如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CALL_PHONE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if(checkSelfPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)!=PackageManager.PERMISSION_GRANTED){
                permissionsList.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
            }

            // An empty list means every permission is already held, so no request is made and no
            // dialog appears.
            if (permissionsList.size() != 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),REQUEST_PHONE_PERMISSIONS);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending auto-advance message so the handler cannot move the pager after the
        // activity is gone. The handler only ever posts what=0, so this clears its whole loop.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a logout intent delivered to an existing instance the same way onCreate does. It
        // reads the message from the new intent rather than from getIntent(), which would still
        // hold the old one.
        super.onNewIntent(intent);
        String action = intent.getAction();
        if ("logout".equals(action)) {
            this.finish();
            Intent intent1 = new Intent(this, LoginActivity.class);
            intent1.setAction(action);
            intent1.putExtra("message", intent.getStringExtra("message"));
            this.startActivity(intent1);
        }

    }

    @Override
     void initUi() {
        // The title areas register this activity as their click listener, so their taps arrive in
        // onClick and are routed by view id.
        initLoadingDialog(null, null);
        ll_bg=(LinearLayout) findViewById(R.id.ll_bg);

        rl_title=(RelativeLayout) findViewById(R.id.rl_title);
        rl_title_left=(RelativeLayout) findViewById(R.id.rl_title_left);
        rl_title_left.setOnClickListener(this);
        rl_title_right=(RelativeLayout) findViewById(R.id.rl_title_right);
        rl_title_right.setOnClickListener(this);

        tv_title=(TextView) findViewById(R.id.tv_title);
        rl_title_mid=(RelativeLayout) findViewById(R.id.rl_title_mid);
        rl_title_mid.setOnClickListener(this);

        inScrollGridView = (InScrollGridView) findViewById(R.id.home_gridview);
        // Grid cells are handled by position in onItemClickListener, not by view id in onClick.
        ChangDeHomeAdapter changDeHomeAdapter = new ChangDeHomeAdapter(mContext);
        inScrollGridView.setAdapter(changDeHomeAdapter);

        inScrollGridView.setOnItemClickListener(onItemClickListener);
        // Only caches the pager and the indicator container here; the banner adapter is set later,
        // once data arrives.
        initHeader();

    }

    @Override
      void initData() {
        // The lists start out empty rather than null, so they are usable before the response fills
        // them.
        controller = HomeController.getInstance();
        topList=new ArrayList<HomeTopPicEntity>();
        newCourseList=new ArrayList<HomeNewCourseEntity>();
        usercourseList=new ArrayList<HomeUserCourseEntity>();
        cmsTypeNames=new ArrayList<String>();
        getData();

    }

    /**
     * With a network connection, it shows the loading dialog and calls controller.home. The
     * callback handles three cases: a JsonResultEntity is a server-side error whose message is
     * toasted; any other non-null value is cast to HomeEntity and its banner list is rendered;
     * null means a network or service failure. When offline, no request is sent, and neither the
     * banner nor the update check runs.
     */
    public  void  getData(){
        if (AppUtils.netState(mContext)) {
            showLoadingDialog();

            controller.home( new SimpleCallback() {
                @Override
                public void onCallback(Object data) {
                    dismissLoadingDialog();

                    if (data!=null) {
                        if (data instanceof JsonResultEntity) {
                            JsonResultEntity res = (JsonResultEntity) data;
                            ToastUtil.showLongToast(mContext, res.getMessage().toString());
                        } else {
                            mHomeEntity=(HomeEntity) data;
                            if (mHomeEntity != null) {
                                //获取轮播图
                                topList=mHomeEntity.getTpxwList();
                                // With a null or empty list no pager adapter is set, so the
                                // auto-advance handler is never started.
                                if(topList!=null&&topList.size()>0){
                                    inflaterView(topList);
                                }
                            }
                        }
                    }else{
                        ToastUtil.showLongToast(mContext,R.string.tip_network_or_service_error);
                    }
                    // The update check runs after every response, whether it succeeded or failed,
                    // but only once the callback fires.
                    mUpdateController=new UpdateController(HomeForChangDeActivity.this);
                    mUpdateController.checkUpdate(false);


                }

            });
        } else {
            ToastUtil.showLongToast(mContext, "请检查网络连接");
            return;
        }
    }

    @SuppressLint("NewApi")
    @Override
     public void onClick(View v) {
        // Routes clicks by view id; any id not listed falls through to default and does nothing.
        switch (v.getId()){
            case R.id.rl_title_left:
                Intent intent=new Intent(this, MineActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_title_mid:
                Intent intent2=new Intent(this, SearchActivity.class);
                // Request code 1000 gets no special handling, because onActivityResult only calls
                // super.
                startActivityForResult(intent2, 1000);
                break;
            case R.id.rl_title_right:
               Intent intent1=new Intent(this, CourseClaFirstActivity.class);
               startActivity(intent1);
                break;
            case R.id.cd_rl_1:
                Intent classIntent = new Intent(mContext, MyTrainingActivity.class);
                startActivity(classIntent);
                break;

            case R.id.cd_rl_2:
                Intent intentWeike = new Intent(mContext, CourseClaSecondActivity.class);
                // The id is passed as a long, because of the l suffix, together with a fixed
                // display name; the receiving activity has to read it as a long.
                intentWeike.putExtra("id", 379928l);
                intentWeike.putExtra("name", "微课");
                startActivity(intentWeike);
                break;
            case R.id.cd_rl_3:
                Intent intentCd = new Intent(mContext, CourseClaSecondActivity.class);
                intentCd.putExtra("id", 379929l);
                intentCd.putExtra("name", "学习常德");
                startActivity(intentCd);
                break;

            case R.id.cd_rl_4:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.cd_rl_5:
                Intent i = new Intent(mContext, InfoCenterActivity.class);
                startActivity(i);
                break;
            case R.id.cd_rl_6:
                startActivity(new Intent(mContext, MyCollectActivity.class));
                break;
            case R.id.cd_rl_7:
                startActivity(new Intent(mContext, LearningActivity.class));
                break;
            case R.id.cd_rl_8:
                startActivity(new Intent(mContext, FAQActivity.class));
                break;

            case R.id.ll_train:
                startActivity(new Intent(mContext, MyTrainingActivity.class));
                break;
            case R.id.ll_process:
                startActivity(new Intent(mContext,LearningActivity.class));
                break;
            case R.id.ll_problem:
                startActivity(new Intent(mContext,FAQActivity.class));
                break;
            default:
                break;
        }
    }
    /**
     * Maps grid positions 0 to 6 to screens, and any other position does nothing. The mapping
     * depends only on position, so reordering the adapter's cells changes which screen each cell
     * opens.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intentCd;
            switch (position) {
                case 0:
                    Intent classIntent = new Intent(mContext, MyTrainingActivity.class);
                    startActivity(classIntent);
                    break;

                case 1:
                    intentCd = new Intent(mContext, CourseClaSecondActivity.class);
                    intentCd.putExtra("id", 379929l);
                    intentCd.putExtra("name", "精品推荐");
                    // Only this cell adds the int extra cwType alongside id and name.
                    intentCd.putExtra("cwType", 170);
                    startActivity(intentCd);
                    break;

                case 2:
                    startActivity(new Intent(mContext, SettingActivity.class));
                    break;
                case 3:
                    Intent i = new Intent(mContext, InfoCenterActivity.class);
                    startActivity(i);
                    break;
                case 4:
                    startActivity(new Intent(mContext, MyCollectActivity.class));
                    break;

                case 5:
                    startActivity(new Intent(mContext, FAQActivity.class));
                    break;

                case 6:
                    startActivity(new Intent(mContext, LearningActivity.class));
                    break;

                default:
                    break;

            }
        }

    };





    private void initHeader() {
        mLayoutInflater = getLayoutInflater();
        guide_pager = (ViewPager)findViewById(R.id.guide_pager_cd);
        imgIndexLayout = (LinearLayout)findViewById(R.id.image_index_layout);
    }
    /**
     * Marks one dot as checked and the rest as unchecked. For example, with 3 tips and selectItems
     * 1, tips[1] is checked and tips[0] and tips[2] are not; an index outside 0..length-1 leaves
     * every dot unchecked.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems){
                tips[i].setBackgroundResource(R.drawable.e_image_check);
            }else{
                tips[i].setBackgroundResource(R.drawable.e_image_uncheck);
            }
        }
    }

    /**
     * Rebuilds the banner from scratch. For each entity it inflates an item_page view, adds one
     * indicator dot, loads the picture with default_banner as the fallback, and makes a tap open
     * SearchActivity with that entity's link URL as the "title" extra. It then installs a new
     * adapter and page listener and starts the 5-second timer.
     */
    private void inflaterView(final List<HomeTopPicEntity> list) {
        tips = new ImageView[list.size()];
        View view;

        // A fresh list replaces the old one, and the dot container is cleared, so a repeated call
        // does not stack old pages or dots onto the new ones.
        mViewList=new ArrayList<View>();
        imgIndexLayout.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            view = mLayoutInflater.inflate(
                    R.layout.item_page, null);

            ImageView imageView = new ImageView(view.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10,10));
            tips[i] = imageView;
            // The first dot starts checked to match the pager, which opens on page 0.
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.e_image_check);
            } else {
                tips[i].setBackgroundResource(R.drawable.e_image_uncheck);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            imgIndexLayout.addView(imageView, layoutParams);

            final ImageView iv_guide= (ImageView) view.findViewById(R.id.iv_guide);
            Log.e("info","------"+ list.get(i).getTitlePicture());
            AsyncImageLoaderImpl.loadImage(iv_guide, list.get(i).getTitlePicture(),R.drawable.default_banner);
            // A final copy of i is needed so that each click listener captures its own position
            // for list.get(index).
            final int index = i;
            iv_guide.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext,SearchActivity.class);
                    intent.putExtra("title", list.get(index).getLinkUrl());
                    startActivity(intent);
                }
            });
            mViewList.add(view);
        }
        myPagerAdapter = new MyPagerAdapter();
        guide_pager.setAdapter(myPagerAdapter);
        // Scrolling or any change in scroll state restarts the 5-second countdown, so a user drag
        // delays the next auto-advance. onPageSelected only clears the pending message and updates
        // the dots, and the scroll-state callback that follows posts the message again.
        guide_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 5000);
            }

            @Override
            public void onPageSelected(int position) {
                handler.removeMessages(0);
                setImageBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 5000);
            }
        });
        // Posts the first auto-advance; after this, the handler keeps the loop going itself.
        handler.sendEmptyMessageDelayed(0, 5000);
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(guide_pager.getCurrentItem() == guide_pager.getAdapter().getCount()-1){
                guide_pager.setCurrentItem(0, true);
            }else {
                guide_pager.setCurrentItem(guide_pager.getCurrentItem()+1, true);
            }
            // Reposting here keeps the loop going until the removeMessages call in onDestroy.
            handler.sendEmptyMessageDelayed(0, 5000);
        }
    };
    /**
     * Serves the prebuilt banner views from mViewList. It reads the field on every call, so it
     * reflects whatever list inflaterView assigned last.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 将其移除出container中
            ((ViewPager) container).removeView(mViewList.get(position));
        }
        @Override
        public Object instantiateItem(View container, int position) {
            // 将其添加到container中
            ((ViewPager) container).addView(mViewList.get(position), 0);

            return mViewList.get(position);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
    public interface StartCourse{
        public void startCourse(long courseId,long gradeId);
    }
    public interface Collect{
        public void goCollect(int collectId,int type);
    }

    public void checkUpdate(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Time of the last back press in milliseconds. Starting at 0 makes the first press always show
     * the exit hint, because now minus 0 is far above 3000.
     */
    private long backtime=0;
    /**
     * Sends the user to the launcher's home screen in a new task, leaving this activity in the
     * background instead of finishing it, and returns true to consume the key.
     */
    private boolean backToBg(){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            long now = System.currentTimeMillis();
            if (now - backtime < 3000) {
                return backToBg();
            } else {
                ToastUtil.showShortToast(this, R.string.warn_msg_exit);
                backtime = now;
                return false;
            }

        }
        return false;
    }
    /**
     * Asks TrainingController for a URL for the given course and grade. A String result opens
     * WebViewActivity with it as the "url" extra, a JsonResultEntity toasts its message, and null
     * toasts the network or service error. The connectivity check here uses currentNetState rather
     * than the netState used by getData.
     */
    private void getTrainingURL(long courseId,long gradeId) {

        if (AppUtils.currentNetState(mContext)) {
            showLoadingDialog();

            TrainingController.getInstance().getTrainingURL(courseId,gradeId,new SimpleCallback() {

                @Override
                public void onCallback(Object data) {
                    dismissLoadingDialog();


                    if (data != null) {
                        if (data instanceof JsonResultEntity) {
                            ToastUtil.showShortToast(mContext,((JsonResultEntity) data).getMessage().toString());
                        } else {
                            String url = (String) data;
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.showShortToast(mContext, R.string.tip_network_or_service_error);
                    }

                }
            });
        } else {
            ToastUtil.showShortToast(mContext,R.string.tip_network_or_service_error);

        }

    }
}
