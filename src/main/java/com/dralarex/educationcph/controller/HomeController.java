/*
 * Turns the shared engine's raw JSON replies into typed entities for the home, course, collection
 * and message screens. Each method forwards its arguments to the matching CommonEngine call with a
 * success listener and an error listener. Most methods give one of three outcomes: null for a
 * transport error or a null reply; the raw JsonResultEntity when the result flag is false; or an
 * entity built from the envelope's message. The delete and add collection calls hand back the
 * envelope in every non-error case. Callers must check the type they receive before casting.
 */
package com.dralarex.educationcph.controller;

import android.util.Log;

import com.dralarex.educationcph.common.SimpleCallback;
import com.dralarex.educationcph.core.volley.Response;
import com.dralarex.educationcph.core.volley.VolleyError;
import com.dralarex.educationcph.entity.ClaInfoDetailEntity;
import com.dralarex.educationcph.entity.ClaInfoListEntity;
import com.dralarex.educationcph.entity.CollectListEntity;
import com.dralarex.educationcph.entity.CourseClaChildEntity;
import com.dralarex.educationcph.entity.CourseClaListEntity;
import com.dralarex.educationcph.entity.CoursePageEntity;
import com.dralarex.educationcph.entity.HomeEntity;
import com.dralarex.educationcph.entity.JsonResultEntity;
import com.dralarex.educationcph.entity.SysInfoDetailEntity;
import com.dralarex.educationcph.entity.SysInfoListEntity;
import com.dralarex.educationcph.entity.UnReadCountEntity;
import com.dralarex.educationcph.util.JsonUtils;

import org.json.JSONObject;

public class HomeController extends BaseController {

    protected static final String TAG = "HomeController";


    /**
     * Created on the first getInstance call and kept afterwards; it reuses the Handler and engine
     * set up by BaseController.
     */
    private static HomeController controller;

    /**
     * Returns the one shared controller, creating it only when the field is still null.
     */
    public static HomeController getInstance() {
        if (controller == null) {
            controller = new HomeController();
        }
        return controller;
    }

    /**
     * 首页初始化
     */
    public void home(final SimpleCallback callback) {
        mEngine.home(
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply is treated like a transport error, so the screen receives
                        // null in both cases.
                        if (response == null) {
                            onCallback(callback, null);
                            return;
                        }
                        // The whole reply becomes a JsonResultEntity, and its result flag chooses
                        // between the typed entity and the raw envelope.
                        JsonResultEntity res = getJsonResult(response);
                        if (res.isResult()) {
                            // The message value is already a generic parsed object, so it is
                            // written back to JSON text and parsed again into HomeEntity.
                            HomeEntity entity = (HomeEntity) JsonUtils
                                    .jsonToBean(JsonUtils.toJson(res.getMessage()),
                                            HomeEntity.class);
                            // Logs the raw message at error level with tag info on every
                            // successful home load.
                            Log.e("info", "======" + res.getMessage());
                            onCallback(callback, entity);
                        } else {
                            // On a false result the envelope itself is passed on, so the caller
                            // can read the server's code and message.
                            onCallback(callback, res);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The VolleyError carries no detail to the caller; only null is delivered.
                onCallback(callback, null);
            }
        });
    }

    /**
     * 获取课程分类
     */
    public void getCourseCls(final SimpleCallback callback) {
        // Same flow as home; success yields a CourseClaListEntity.
        mEngine.getCourseCls(
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            onCallback(callback, null);
                            return;
                        }
                        // A null reply has already returned above, so parsing here always starts
                        // from a JSONObject.
                        JsonResultEntity res = getJsonResult(response);

                        if (res.isResult()) {
                            CourseClaListEntity entity = (CourseClaListEntity) JsonUtils
                                    .jsonToBean(JsonUtils.toJson(res.getMessage()),
                                            CourseClaListEntity.class);
                            onCallback(callback, entity);
                        } else {
                            onCallback(callback, res);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 获取课程列表
     *
     * @param courseType
     */
    public void getCourseList(long courseCatalogId, int courseType, int currentPage, final SimpleCallback callback) {
        // The catalog id, course type and page value are forwarded to the engine unchanged.
        mEngine.getCourseList(courseCatalogId,
                courseType,
                currentPage,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            onCallback(callback, null);
                            return;
                        }
                        JsonResultEntity res = getJsonResult(response);

                        if (res.isResult()) {
                            CoursePageEntity entity = (CoursePageEntity) JsonUtils
                                    .jsonToBean(JsonUtils.toJson(res.getMessage()),
                                            CoursePageEntity.class);
                            onCallback(callback, entity);
                        } else {
                            onCallback(callback, res);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 获取课程列表
     *
     * @param cwType
     */
    public void getCourseListCw(int cwType, int currentPage, final SimpleCallback callback) {
        // Both values go straight to the engine; the parsed page uses the same CoursePageEntity as
        // the course list and search.
        mEngine.getCourseListCw(cwType, currentPage,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            onCallback(callback, null);
                            return;
                        }
                        JsonResultEntity res = getJsonResult(response);

                        if (res.isResult()) {
                            // Debug log of the message JSON with an empty tag; it serializes the
                            // message once more in addition to the parse below.
                            Log.d("", "====" + JsonUtils.toJson(res.getMessage()));
                            CoursePageEntity entity = (CoursePageEntity) JsonUtils
                                    .jsonToBean(JsonUtils.toJson(res.getMessage()),
                                            CoursePageEntity.class);
                            onCallback(callback, entity);
                        } else {
                            onCallback(callback, res);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 获取课程子节点
     */
    public void getCourseChildCls(long parentId, final SimpleCallback callback) {
        // parentId is sent as the engine's catalog id for the child request; success yields a
        // CourseClaChildEntity.
        mEngine.getCourseChildCls(parentId,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            onCallback(callback, null);
                            return;
                        }
                        JsonResultEntity res = getJsonResult(response);

                        if (res.isResult()) {
                            CourseClaChildEntity entity = (CourseClaChildEntity) JsonUtils
                                    .jsonToBean(JsonUtils.toJson(res.getMessage()),
                                            CourseClaChildEntity.class);
                            onCallback(callback, entity);
                        } else {
                            onCallback(callback, res);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 搜索
     */
    public void getSearchCourseList(String key, long courseCatalogId, int startIndex, final SimpleCallback callback) {
        // Search results share CoursePageEntity with the course lists, so one page type covers
        // both.
        mEngine.getSearchCourseList(key, courseCatalogId, startIndex, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response == null) {
                    onCallback(callback, null);
                    return;
                }
                JsonResultEntity res = getJsonResult(response);

                if (res.isResult()) {
                    CoursePageEntity entity = (CoursePageEntity) JsonUtils
                            .jsonToBean(JsonUtils.toJson(res.getMessage()),
                                    CoursePageEntity.class);
                    onCallback(callback, entity);
                } else {
                    onCallback(callback, res);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 获取我的收藏列表
     */
    public void getCollectList(int startIndex, final SimpleCallback callback) {
        // Success yields a CollectListEntity for the page starting at startIndex.
        mEngine.getcollectList(startIndex,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            onCallback(callback, null);
                            return;
                        }
                        JsonResultEntity res = getJsonResult(response);

                        if (res.isResult()) {
                            CollectListEntity entity = (CollectListEntity) JsonUtils
                                    .jsonToBean(JsonUtils.toJson(res.getMessage()),
                                            CollectListEntity.class);
                            onCallback(callback, entity);
                        } else {
                            onCallback(callback, res);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 删除我的收藏
     */
    public void getDelCollectList(String id, String delCourseId, final SimpleCallback callback) {
        // No success branch: the envelope is delivered whether result is true or false, so the
        // caller must read isResult to confirm the delete.
        mEngine.getDelcollectList(id, delCourseId,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            onCallback(callback, null);
                            return;
                        }
                        JsonResultEntity res = getJsonResult(response);
                        // The raw envelope goes out even on success; the caller inspects its
                        // result flag and message.
                        onCallback(callback, res);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }


    /**
     * noticeType also selects the parser: 1 gives a SysInfoListEntity and any other value a
     * ClaInfoListEntity. The listener reads it after the reply arrives, so it must stay
     * effectively final.
     */
    public void getInfoList(int noticeType, int startIndex, final SimpleCallback callback) {
        mEngine.getInfoList(noticeType,
                startIndex,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            onCallback(callback, null);
                            return;
                        }
                        JsonResultEntity res = getJsonResult(response);

                        // Only a true result reaches the noticeType split; a false one skips both
                        // parsers.
                        if (res.isResult()) {

                            //系统消息
                            if (noticeType == 1) {
                                SysInfoListEntity entity = (SysInfoListEntity) JsonUtils
                                        .jsonToBean(JsonUtils.toJson(res.getMessage()),
                                                SysInfoListEntity.class);
                                onCallback(callback, entity);
                            } else {
                                ClaInfoListEntity entity = (ClaInfoListEntity) JsonUtils
                                        .jsonToBean(JsonUtils.toJson(res.getMessage()),
                                                ClaInfoListEntity.class);
                                onCallback(callback, entity);
                            }

                        } else {
                            // On failure the raw envelope is delivered, not a list entity.
                            onCallback(callback, res);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * noticeType is declared final because the listener's switch reads it after the reply arrives.
     */
    public void getInfoDetail(final int noticeType, long noticeId, int gradeId, final SimpleCallback callback) {
        mEngine.getInfoDetail(noticeType,
                noticeId,
                gradeId,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            onCallback(callback, null);
                            return;
                        }
                        JsonResultEntity res = getJsonResult(response);

                        if (res.isResult()) {
                            // Type 1 parses a SysInfoDetailEntity and type 2 a
                            // ClaInfoDetailEntity, matching the system and class split in
                            // getInfoList.
                            switch (noticeType) {
                                case 1:
                                    SysInfoDetailEntity entity = (SysInfoDetailEntity) JsonUtils
                                            .jsonToBean(JsonUtils.toJson(res.getMessage()),
                                                    SysInfoDetailEntity.class);
                                    onCallback(callback, entity);
                                    break;
                                case 2:
                                    ClaInfoDetailEntity entity1 = (ClaInfoDetailEntity) JsonUtils
                                            .jsonToBean(JsonUtils.toJson(res.getMessage()),
                                                    ClaInfoDetailEntity.class);
                                    onCallback(callback, entity1);
                                    break;
                            }

                        } else {
                            onCallback(callback, res);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * Like the delete call, this passes the envelope itself, so success is read from its result
     * flag.
     */
    public void goCollect(long courseId, final SimpleCallback callback) {
        mEngine.goCollect(courseId,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            onCallback(callback, null);
                            return;
                        }
                        JsonResultEntity res = getJsonResult(response);
                        onCallback(callback, res);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                onCallback(callback, null);
            }
        });
    }

    /**
     * 获取未读消息数. A success gives an UnReadCountEntity.
     */
    public void getInfoUnReadCount(final SimpleCallback callback) {
        // No user id is passed in; the engine sends the data handler's user-id parameters.
        mEngine.getInfoUnReadCount(
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            onCallback(callback, null);
                            return;
                        }
                        JsonResultEntity res = getJsonResult(response);

                        if (res.isResult()) {
                            UnReadCountEntity entity = (UnReadCountEntity) JsonUtils
                                    .jsonToBean(JsonUtils.toJson(res.getMessage()),
                                            UnReadCountEntity.class);
                            // The callback receives an UnReadCountEntity here; a false result
                            // gives the envelope and an error gives null, as in the other methods.
                            onCallback(callback, entity);
                        } else {
                            onCallback(callback, res);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // As in every error listener here, the VolleyError is dropped and the callback
                // gets null.
                onCallback(callback, null);
            }
        });
    }
}
