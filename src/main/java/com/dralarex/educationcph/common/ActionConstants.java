/*
 * Collects the request paths the app calls as string constants, grouped by area: user login and
 * profile, course catalogue and lists, collections, grades and training, notices, update checks
 * and push binding. Each value is a path only, with no host or scheme, so a caller has to join it
 * to a base address before sending.
 */
package com.dralarex.educationcph.common;

public interface ActionConstants {
	/**
	 * Login and logout share the /api/user prefix with the profile paths further down, and every
	 * path here ends in .do.
	 */
	String ACTION_REQ_LOGIN_USER = "/api/user/login.do";
	String ACTION_REQ_LOGOUT_USER = "/api/user/loginOut.do";
	String ACTION_REQ_HOME = "/api/course/index.do";
	String ACTION_REQ_COURSE_CLA = "/api/course/getCourseCatalog.do";
	String ACTION_REQ_COURSE_CHILD_CLA = "/api/course/getCourseChildCatalog.do";
	String ACTION_REQ_COURSE_LIST = "/api/course/getCoursesList.do";
	String ACTION_REQ_COURSE_SEARCH_LIST = "/api/course/getIndexQueryCoursesList.do";

	String ACTION_REQ_COURSE_LIST_CW = "/api/course/getCourseListByCwType.do";
	String ACTION_REQ_CHECK_UPDATE = "/api/update/updateAppVersion.do";
	String ACTION_REQ_COLLECT = "/api/collection/listCollection.do";
	String ACTION_REQ_DEL_COLLECT = "/api/collection/deleteCollection.do";
	String ACTION_REQ_GO_COLLECT = "/api/collection/addCollection.do";

	String ACTION_MINE = "/api/user/userCenter.do";
	String ACTION_UPDATE_MINE = "/api/user/userConfigSave.do";
	String ACTION_MY_TRAINING = "/api/grade/listMyGrade.do";
	String ACTION_MY_HISTORY_TRAINING = "/api/grade/gradeRecord.do";
	String ACTION_TRAINING_DETAIL = "/api/grade/gradeInfo.do";
	String ACTION_TRAINING_CLASS_LIST = "/api/grade/listGradeCourse.do";
	String ACTION_TRAINING_CLASS_MESSAGE_LIST = "/api/notice/listGradeNotice.do";
	String ACTION_TEACHER_DETAILS = "/api/course/getAuthorIntroductionAndCourse.do";
	String ACTION_TRAINING_URL = "/api/play/getView.do";
	String ACTION_INFO_UNREADCOUNT = "/api/notice/noticeCount.do";
	String ACTION_REQ_INFO_LIST = "/api/notice/listNotice.do";
	String ACTION_REQ_INFO_DETAIL = "/api/notice/detailNotice.do";
	String ACTION_TRAINING_TITLE = "/api/grade/gradeIndex.do";

	/**
	 * The only constant named with a URL_ prefix rather than ACTION_; it follows the same
	 * path-only form.
	 */
	String URL_BIND_CLIENT ="/api/push/bind.do";
}
