/*
 * Builds signed request bodies for the server API. Most builder methods fill a HashMap with their
 * own fields and pass it to getCommonParams, which adds user, device, version and time fields,
 * serializes the map to JSON and signs it through getSign and MD5Util, returning a map of data,
 * time and signature. The profile update goes through getMultiPartParams instead, which signs the
 * same way but returns a multipart entity so a picture file can be attached. The user id is read
 * from ConfigDao on every call, so each body carries the user stored at that moment.
 */
package com.dralarex.educationcph.common;

import android.text.TextUtils;
import android.util.Log;

import com.dralarex.educationcph.MainApp;
import com.dralarex.educationcph.controller.BaseController.UserFrom;
import com.dralarex.educationcph.dao.ConfigDao;
import com.dralarex.educationcph.entity.UserDataEntity;
import com.dralarex.educationcph.util.AppUtils;
import com.dralarex.educationcph.util.JsonUtils;
import com.dralarex.educationcph.util.MD5Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class CommonDataHandler {
    /**
     * Computed once when the class loads, so MainApp's context must already be available on first
     * use of this class.
     */
    private static final String VERSION = AppUtils.getVersion(MainApp.getContext());
    /**
     * Sent as field l only in multipart bodies; getCommonParams does not add it.
     */
    private static final int CHANNELID = 20001;
    private static final int DEVICE_ID = 3;
    /**
     * Sent as field c, and likewise only in multipart bodies.
     */
    private static final int PORT = 1;

    private static final int LISE_ADD = 3;
    private static final int LISE_DOCTOR = 1;
    private static final int LISE_AV = 2;
    private static final int LISE_PEIZHEN = 4;

    public String map2JsonString(Map<String, Object> map) {
        return JsonUtils.toJson(map);
    }

    /**
     * Mutates the caller's map: u, d, v and t are put after the caller's fields, so they replace
     * any caller entries with those keys. One timestamp is read and used three times, as t inside
     * the JSON, as the outer t and inside the signed text, so all three agree. Example with a
     * timestamp of 1000: t is "1000" and s is encrypt_string of data=<json>&key=<api
     * key>&timestamp=1000.
     */
    public Map<String, String> getCommonParams(HashMap<String, Object> _params) {
        _params.put("u", ConfigDao.getInstance().getUserId());

        _params.put("d", DEVICE_ID);
        _params.put("v", VERSION);
        long timestamp = System.currentTimeMillis();
        _params.put("t", timestamp + "");
        String data = map2JsonString(_params);

        String sign = MD5Util.encrypt_string(getSign(data, timestamp));

        Map<String, String> params = new HashMap<String, String>();
        params.put("data", data);
        params.put("t", timestamp + "");
        params.put("s", sign);
        return params;
    }

    /**
     * Differs from getCommonParams: it also adds l and c, reads the timestamp only after
     * serializing so the JSON carries no time field, and names the outer parts timestamp and sign
     * instead of t and s. The caller's map is mutated here too.
     */
    public MultipartEntity getMultiPartParams(Map<String, Object> _params) {
        _params.put("u", ConfigDao.getInstance().getUserId());
        _params.put("l", CHANNELID);
        _params.put("d", DEVICE_ID);
        _params.put("v", VERSION);
        _params.put("c", PORT);
        MultipartEntity multipartEntity = new MultipartEntity();

        try {
            String data = map2JsonString(_params);
            long timestamp = System.currentTimeMillis();

            String sign = MD5Util.encrypt_string(getSign(data, timestamp));
            StringBody sbody = new StringBody(data, Charset.forName("UTF-8"));
            System.out.println(sbody);
            multipartEntity.addPart("data", sbody);
            multipartEntity.addPart("timestamp", new StringBody(String.valueOf(timestamp), Charset.forName("UTF-8")));
            multipartEntity.addPart("sign", new StringBody(sign, Charset.forName("UTF-8")));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return multipartEntity;
    }

    /**
     * Builds the plain text that gets signed from the JSON, the API key from resources and the
     * timestamp, in this fixed order; changing the order or the separators changes every
     * signature.
     */
    public String getSign(String data, long timestamp) {
        return "data=" + data + "&key=" + AppAssembly.getApiKey() + "&timestamp=" + timestamp;
    }

    /**
     * userName and passWord are added as given and then signed together with the common fields.
     */
    public Map<String, String> getLoginParams(String userName, String passWord) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userName", userName);
        params.put("passWord", passWord);
        return getCommonParams(params);
    }

    /**
     * The numbers are turned into strings before signing, so they enter the map as text rather
     * than as numbers.
     */
    public Map<String, String> getMyTraining(int gradeType, int startIndex, int pageSize) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // userId repeats the value that getCommonParams later puts under u; both come from the
        // same ConfigDao call result.
        params.put("userId", ConfigDao.getInstance().getUserId());
        params.put("gradeType", "" + gradeType);
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        return getCommonParams(params);
    }

    public Map<String, String> getMyHistoryTraining(long gradeId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", "" + ConfigDao.getInstance().getUserId());
        params.put("gradeId", gradeId + "");

        return getCommonParams(params);
    }

    public Map<String, String> getTrainingDetail(long gradeId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("gradeId", gradeId + "");

        return getCommonParams(params);
    }

    public Map<String, String> getTrainingClassList(long gradeId, int studyed, String status, int startIndex,
                                                    int pageSize) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("gradeId", gradeId + "");
        params.put("studyed", studyed + "");
        // String concatenation turns a null status into the text "null" instead of leaving the
        // field out.
        params.put("status", status + "");
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("userId", ConfigDao.getInstance().getUserId() + "");

        return getCommonParams(params);
    }


    public Map<String, String> getTrainingClassMessageList(long gradeId, int startIndex, int pageSize) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("gradeId", "" + gradeId);
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("userId", ConfigDao.getInstance().getUserId() + "");

        return getCommonParams(params);
    }


    public Map<String, String> getDataWithUserId() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", "" + ConfigDao.getInstance().getUserId());

        return getCommonParams(params);
    }

    /**
     * Only set fields are sent: null strings and a sex of 0 are skipped, so those keys are absent
     * from the body.
     */
    public MultipartEntity updateMineData(UserDataEntity data) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", "" + ConfigDao.getInstance().getUserId());

        if (data.getRealname() != null) {
            params.put("realName", "" + data.getRealname());
        }

        if (data.getSex() != 0) {
            params.put("sex", "" + data.getSex());
        }

        if (data.getCellphone() != null) {
            params.put("cellPhone", "" + data.getCellphone());
        }
        if (data.getMail() != null) {
            params.put("mail", "" + data.getMail());
        }

        // Signing happens here, before the picture is attached, so the JSON and its signature
        // cover only the text fields.
        MultipartEntity multipartEntity = getMultiPartParams(params);

        // The picture part is added only for a non-empty path that exists on disk, and it is
        // always labelled image/png whatever the file holds.
        if (!TextUtils.isEmpty(data.getHeadPicpath())) {
            File file = new File(data.getHeadPicpath());

            if (file.exists()) {
                ContentBody cbFile = new FileBody(file, "image/png");
                multipartEntity.addPart("headPicpath", cbFile);
            }
        }

        return multipartEntity;
    }

    public Map<String, String> getTeacherDetails(long authorId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("authorId", "" + authorId);

        return getCommonParams(params);
    }

    public Map<String, String> getTrainingURL(long courseId, long gradeId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", ConfigDao.getInstance().getUserId());
        // Both -1 and 0 mean no grade and send an empty string; any other value is put as a boxed
        // long. Example: gradeId 0 gives "", gradeId 57 gives 57.
        if (gradeId != -1 && gradeId != 0) {
            params.put("gradeId", gradeId);
        } else {
            params.put("gradeId", "");
        }
        params.put("courseId", courseId);

        return getCommonParams(params);
    }

    /**
     * uid is put as the Long object itself, unlike the other arguments, which are turned into
     * strings.
     */
    public Map<String, String> getBindParams(Long uid, String clientId, String channelId, int deviceType, int versionCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", uid);
        params.put("clientId", clientId + "");
        params.put("channelId", channelId + "");
        params.put("deviceType", deviceType + "");
        params.put("versionCode", versionCode + "");

        return getCommonParams(params);
    }

    /**
     * Sends only the fields that getCommonParams adds.
     */
    public Map<String, String> getCommonNoParams() {
        HashMap<String, Object> params = new HashMap<>();
        return getCommonParams(params);
    }

    public Map<String, String> getHomeParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", ConfigDao.getInstance().getUserId() + "");
        Log.e("info", "userid===" + ConfigDao.getInstance().getUserId());
        return getCommonParams(params);
    }

    /**
     * A courseType of -1 means no filter and becomes an empty string, while 3 becomes "3". The
     * startIndex field receives currentPage as given, and pageSize is fixed at 10 as an Integer.
     */
    public Map<String, String> getCourseListParams(long courseCatalogId, int courseType, int currentPage) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", ConfigDao.getInstance().getUserId());
        params.put("courseCatalogId", courseCatalogId + "");
        params.put("courseType", courseType != -1 ? courseType + "" : "");
        params.put("startIndex", currentPage + "");
        params.put("pageSize", 10);

        return getCommonParams(params);
    }

    /**
     * cwType and pageSize go in as Integers, and startIndex as a string.
     */
    public Map<String, String> getCourseListCwParams(int cwType, int currentPage) {
        HashMap<String, Object> params = new HashMap<>();
        Log.d("", "userId====>" + ConfigDao.getInstance().getUserId());
        Log.d("", "cwType====" + cwType);
        Log.d("", "startIndex====" + currentPage);
        params.put("userId", ConfigDao.getInstance().getUserId());
        params.put("cwType", cwType);
        params.put("startIndex", currentPage + "");
        params.put("pageSize", 10);

        return getCommonParams(params);
    }

    public Map<String, String> getCourseChildClaParams(long parentId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("parentId", "" + parentId);

        return getCommonParams(params);
    }

    /**
     * An id of -1 sends an empty courseId; any other id is sent as its digits.
     */
    public Map<String, String> getSearchCourseListParams(String text, long id, int startIndex) {
        HashMap<String, Object> params = new HashMap<>();
        if (id == -1) {
            params.put("courseId", "");
        } else {
            params.put("courseId", id + "");
        }

        params.put("userId", ConfigDao.getInstance().getUserId());
        params.put("searchKeyValue", text);
        params.put("startIndex", startIndex + "");
        params.put("pageSize", 10);

        return getCommonParams(params);
    }

    /**
     * deviceType takes the ANDROID constant from BaseController.UserFrom.
     */
    public Map<String, String> getVersionCodeParams(int code) {
        HashMap<String, Object> params = new HashMap<>();

        params.put("versionCode", code);
        params.put("deviceType", UserFrom.ANDROID);

        return getCommonParams(params);
    }

    public Map<String, String> getCollectListParams(int startIndex) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", ConfigDao.getInstance().getUserId() + "");
        params.put("startIndex", startIndex + "");
        params.put("pageSize", 10);

        return getCommonParams(params);
    }

    /**
     * id and courseId are sent as strings, and a null argument becomes the text "null".
     */
    public Map<String, String> getDelCollectListParams(String id, String courseId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", ConfigDao.getInstance().getUserId());
        params.put("id", id + "");
        params.put("courseId", courseId + "");
        return getCommonParams(params);
    }

    /**
     * Unlike most builders here, startIndex goes in as an Integer rather than a string.
     */
    public Map<String, String> getInfoListParams(int noticeType, int startIndex) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", ConfigDao.getInstance().getUserId());
        params.put("noticeType", noticeType);
        params.put("startIndex", startIndex);
        params.put("pageSize", 10);

        return getCommonParams(params);
    }

    /**
     * All three ids are put as boxed numbers, not strings.
     */
    public Map<String, String> getInfoDetailParams(int noticeType, long noticeId, int gradeId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", ConfigDao.getInstance().getUserId());
        params.put("noticeType", noticeType);
        params.put("noticeId", noticeId);
        params.put("gradeId", gradeId);

        return getCommonParams(params);
    }

    /**
     * courseId is put as a boxed long, with no string conversion.
     */
    public Map<String, String> goCollectParams(long courseId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("userId", ConfigDao.getInstance().getUserId());
        return getCommonParams(params);
    }
}
