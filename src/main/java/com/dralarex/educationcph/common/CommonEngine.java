/*
 * Builds every network request the app sends, through one shared instance. Each API method appends
 * an ActionConstants action to the test base URL to form the endpoint. It pairs that endpoint with
 * parameters from CommonDataHandler, wraps both with the caller's success and error listeners in a
 * CustomRequest, and hands the request to the shared EducationRequestQueue. Replies never come
 * back through this class; they reach the listeners the caller supplied. Profile updates differ:
 * they go out as a multipart body through an UploadTask instead of the queue.
 */
package com.dralarex.educationcph.common;

import com.dralarex.educationcph.core.task.UploadTask;
import com.dralarex.educationcph.core.volley.CustomRequest;
import com.dralarex.educationcph.core.volley.Request;
import com.dralarex.educationcph.core.volley.Response;
import com.dralarex.educationcph.entity.UserDataEntity;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONObject;

public class CommonEngine {

    /**
     * Both base URLs are read once, when the single instance is built, so later changes in
     * AppAssembly are not seen by this object.
     */
    private final String mBaseUrl = AppAssembly.getBaseUrl();
    private final String mTestUrl = AppAssembly.getTestUrl();

    /**
     * One data handler builds the parameters or multipart body for every call made through this
     * engine.
     */
    private CommonDataHandler mDHandler;
    /**
     * Every sender checks this queue for null first, so if it is absent a request is dropped and
     * neither listener is called.
     */
    private EducationRequestQueue mRequestQueue;

    /**
     * Private, so the only instance is the one EngineHolder creates.
     */
    private CommonEngine() {
        mDHandler = new CommonDataHandler();
        mRequestQueue = EducationRequestQueue.getInstance();
    }

    /**
     * Static Internal Class
     */
    private static class EngineHolder {
        /**
         * Initialization-on-demand holder: the JVM creates sEngine when EngineHolder is first
         * loaded, on the first getInstance call, and class loading runs that creation once even
         * with concurrent callers.
         */
        private static CommonEngine sEngine = new CommonEngine();
    }

    /**
     * Returns the same engine every time; the first call triggers construction, which also fetches
     * the EducationRequestQueue instance.
     */
    public static CommonEngine getInstance() {
        return EngineHolder.sEngine;
    }

    /**
     * Generic over the response type, so any Request subclass can be queued, not only
     * CustomRequest; a null queue makes this a no-op.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue != null) {
            mRequestQueue.addToRequestQueue(req);
        }
    }

    /**
     * Plain concatenation with no separator added: a base B and an action A give exactly BA, so
     * the action constants must carry any slash the base lacks.
     */
    public String getUrl(String action) {
        return mBaseUrl + action;
    }

    /**
     * Same concatenation as getUrl but on the test base; every request method below, including the
     * multipart upload, builds its endpoint here.
     */
    private String getTestUrl(String action) {
        return mTestUrl + action;
    }

    /**
     * Forwards the cache clear to the queue; when the queue is null the callback is never run.
     */
    public void clearCache(Runnable callback) {
        if (mRequestQueue != null) {
            mRequestQueue.clearCache(callback);
        }
    }

    /**
     * 登录
     *
     * @param userName
     * @param passWord
     * @param response
     * @param error
     */
    public void login(String userName, String passWord, Response.Listener<JSONObject> response,
                      Response.ErrorListener error) {
        // The credentials only pass through the data handler into the request parameters; the
        // reply JSON goes straight to the given listeners.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_LOGIN_USER),
                mDHandler.getLoginParams(userName, passWord), response, error);
        addToRequestQueue(req);
    }


    /**
     * 获取我的培训列表
     *
     * @param gradeType
     * @param response
     * @param error
     */
    public void getMyTraining(int gradeType, int startIndex, int pageSize, Response.Listener<JSONObject> response,
                              Response.ErrorListener error) {
        // startIndex and pageSize are passed through unchanged, so the paging arithmetic is the
        // caller's job.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_MY_TRAINING),
                mDHandler.getMyTraining(gradeType, startIndex, pageSize), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取历史培训
     *
     * @param gradeId
     * @param response
     * @param error
     */
    public void getMyTrainingHistory(long gradeId, Response.Listener<JSONObject> response,
                                     Response.ErrorListener error) {
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_MY_HISTORY_TRAINING),
                mDHandler.getMyHistoryTraining(gradeId), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取某一培训标题
     *
     * @param gradeId
     * @param response
     * @param error
     */
    public void getTrainingTitle(long gradeId, Response.Listener<JSONObject> response,
                                 Response.ErrorListener error) {
        // Uses the same parameter builder as getMyTrainingHistory, so both send the grade id the
        // same way and differ only in the endpoint.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_TRAINING_TITLE),
                mDHandler.getMyHistoryTraining(gradeId), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取某一培训详情
     *
     * @param gradeId
     * @param response
     * @param error
     */
    public void getTrainingDetail(long gradeId, Response.Listener<JSONObject> response,
                                  Response.ErrorListener error) {
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_TRAINING_DETAIL),
                mDHandler.getTrainingDetail(gradeId), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取培训课件列表
     *
     * @param gradeId
     * @param response
     * @param error
     */
    public void getTrainingClassList(long gradeId, int studyed, String status, int startIndex,
                                     int pageSize, Response.Listener<JSONObject> response, Response.ErrorListener error) {
        // All five filter and paging values go to the data handler as given; none is checked or
        // defaulted here.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_TRAINING_CLASS_LIST),
                mDHandler.getTrainingClassList(gradeId, studyed, status, startIndex, pageSize),
                response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取培训班级通知列表
     *
     * @param gradeId
     */
    public void getTrainingClassMessageList(long gradeId, int startIndex, int pageSize,
                                            Response.Listener<JSONObject> response, Response.ErrorListener error) {
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_TRAINING_CLASS_MESSAGE_LIST),
                mDHandler.getTrainingClassMessageList(gradeId, startIndex, pageSize),
                response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取讲师信息
     *
     * @param authorId 讲师ID
     */
    public void getTeacherDetails(long authorId, Response.Listener<JSONObject> response,
                                  Response.ErrorListener error) {
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_TEACHER_DETAILS),
                mDHandler.getTeacherDetails(authorId), response, error);
        addToRequestQueue(req);
    }

    /************************** Mine ****************************/

    /**
     * 获取我的信息
     *
     * @param response
     * @param error
     */
    public void getMineData(Response.Listener<JSONObject> response, Response.ErrorListener error) {
        // getDataWithUserId takes no arguments, so the user id is not supplied by the caller;
        // getInfoUnReadCount sends these same parameters.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_MINE),
                mDHandler.getDataWithUserId(), response, error);
        addToRequestQueue(req);
    }

    /**
     * Skips the request queue: the data handler turns the entity into a multipart body, and an
     * UploadTask sends it and reports through UploadCallback instead of the listener pair. The
     * entity is converted before the task exists, so that conversion runs on the caller's thread.
     */
    public void updateMineData(UserDataEntity data, UploadTask.UploadCallback callBack) {
        MultipartEntity entity = mDHandler.updateMineData(data);
        UploadTask task = new UploadTask(entity, callBack);
        task.execute(getTestUrl(ActionConstants.ACTION_UPDATE_MINE));
    }

    /**
     * 获取培训课件URL
     *
     * @param courseId
     * @param response
     * @param error
     */
    public void getTrainingURL(long courseId, long gradeId, Response.Listener<JSONObject> response,
                               Response.ErrorListener error) {
        // Needs both the course id and the grade id, handed to the data handler in that order.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_TRAINING_URL),
                mDHandler.getTrainingURL(courseId, gradeId), response, error);
        addToRequestQueue(req);
    }

    /**
     * 绑定别名
     */
    public void bind(long uid, String clientId, String channelId, int deviceType, int versionCode,
                     Response.Listener<JSONObject> response, Response.ErrorListener error) {
        // The user id, client id, channel id, device type and version code all go to the data
        // handler unchanged.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.URL_BIND_CLIENT),
                mDHandler.getBindParams(uid, clientId, channelId, deviceType, versionCode), response, error);
        addToRequestQueue(req);
    }

    /********************** Home *********************************/
    /**
     * 首页初始化
     */
    public void home(Response.Listener<JSONObject> response, Response.ErrorListener error) {
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_HOME),
                mDHandler.getHomeParams(), response, error);
        addToRequestQueue(req);
    }


    /**
     * 获取课程分类
     */

    public void getCourseCls(Response.Listener<JSONObject> response, Response.ErrorListener error) {
        // Uses the same argument-free builder as logout; only the endpoint tells the two requests
        // apart.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_COURSE_CLA),
                mDHandler.getCommonNoParams(), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取课程列表
     *
     * @param courseId
     * @param courseType
     */

    public void getCourseList(long courseId, int courseType, int currentPage, Response.Listener<JSONObject> response, Response.ErrorListener error) {
        // HomeController passes a catalog id as the first argument; the value is forwarded
        // unchanged whatever its name here.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_COURSE_LIST),
                mDHandler.getCourseListParams(courseId, courseType, currentPage), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取快速发现
     *
     * @param cwType
     * @param response
     * @param error
     */
    public void getCourseListCw(int cwType, int startIndex, Response.Listener<JSONObject> response, Response.ErrorListener error) {
        // Paged by startIndex alone; no page size comes from the caller here, unlike
        // getMyTraining.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_COURSE_LIST_CW),
                mDHandler.getCourseListCwParams(cwType, startIndex), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取子节点课程
     */

    public void getCourseChildCls(long courseCatalogId, Response.Listener<JSONObject> response, Response.ErrorListener error) {
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_COURSE_CHILD_CLA),
                mDHandler.getCourseChildClaParams(courseCatalogId), response, error);
        addToRequestQueue(req);
    }

    /**
     * 搜索课程
     */
    public void getSearchCourseList(String key, long courseCatalogId, int startIndex, Response.Listener<JSONObject> response, Response.ErrorListener error) {
        // The search key, catalog id and start index go to the data handler unchanged; an empty
        // key is not rejected here.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_COURSE_SEARCH_LIST),
                mDHandler.getSearchCourseListParams(key, courseCatalogId, startIndex), response, error);
        addToRequestQueue(req);
    }

    /**
     * App check update
     *
     * @param versionCode
     * @param response
     * @param error
     */
    public void checkUpdate(int versionCode, Response.Listener<JSONObject> response,
                            Response.ErrorListener error) {
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_CHECK_UPDATE),
                mDHandler.getVersionCodeParams(versionCode), response, error);
        addToRequestQueue(req);
    }

    /**
     * 退出
     *
     * @param response
     * @param error
     */

    public void logout(Response.Listener<JSONObject> response,
                       Response.ErrorListener error) {
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_LOGOUT_USER),
                mDHandler.getCommonNoParams(), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取我的收藏
     */
    public void getcollectList(int startIndex, Response.Listener<JSONObject> response,
                               Response.ErrorListener error) {
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_COLLECT),
                mDHandler.getCollectListParams(startIndex), response, error);
        addToRequestQueue(req);
    }

    /**
     * 删除收藏
     */
    public void getDelcollectList(String id, String courseId, Response.Listener<JSONObject> response,
                                  Response.ErrorListener error) {
        // Both ids are strings here, while goCollect takes the course id as a long.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_DEL_COLLECT),
                mDHandler.getDelCollectListParams(id, courseId), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取信息列表
     */
    public void getInfoList(int noticeType, int startIndex, Response.Listener<JSONObject> response,
                            Response.ErrorListener error) {
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_INFO_LIST),
                mDHandler.getInfoListParams(noticeType, startIndex), response, error);
        addToRequestQueue(req);
    }

    /**
     * 获取消息详情
     */

    public void getInfoDetail(int type, long noticeId, int gradeId, Response.Listener<JSONObject> response,
                              Response.ErrorListener error) {
        // HomeController reuses the same type value to choose which entity the reply is parsed
        // into.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_INFO_DETAIL),
                mDHandler.getInfoDetailParams(type, noticeId, gradeId), response, error);
        addToRequestQueue(req);
    }

    public void goCollect(long courseId, Response.Listener<JSONObject> response,
                          Response.ErrorListener error) {
        // HomeController hands the raw JsonResultEntity of this reply to its caller.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_REQ_GO_COLLECT),
                mDHandler.goCollectParams(courseId), response, error);
        addToRequestQueue(req);
    }

    public void getInfoUnReadCount(Response.Listener<JSONObject> response,
                                   Response.ErrorListener error) {
        // Sends the same user-id-only parameters as getMineData.
        CustomRequest req = new CustomRequest(getTestUrl(ActionConstants.ACTION_INFO_UNREADCOUNT),
                mDHandler.getDataWithUserId(), response, error);
        addToRequestQueue(req);
    }
}
