/*
 * Builds every backend address as Config.baseUrl + "/api/" + path. baseUrl is read again on each
 * call, so a value changed at runtime applies to later URLs. Query values pass through enc, and
 * the shared report and page helpers build the repeated bookid/unitid/partid/type and page/size
 * parameter groups. Every method is static and stateless: it only produces a string and makes no
 * request.
 */
package com.solrodor.ilip.student.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The backend's URLs, built on Config.baseUrl at each call; every argument is URL-encoded.
 */
public class UrlManager {

	public static final String TAG = "UrlManager";

	/**
	 * For example, path "device/list" gives baseUrl followed by "/api/device/list". The path
	 * already carries any query string, so nothing is appended here.
	 */
	private static String url(String path) {
		return Config.baseUrl + "/api/" + path;
	}

	/**
	 * Encodes as application/x-www-form-urlencoded in UTF-8, so "a b&c" becomes "a+b%26c" and a
	 * value cannot break out of its parameter. String.valueOf turns a null argument into the
	 * literal text "null".
	 */
	private static String enc(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this rethrow is not expected to run; it
			// is needed only because the checked exception must be handled.
			throw new RuntimeException(e);
		}
	}

	// 激活、登录、验证码、手机号
	public static String getStudentInfoByInviteCodeURL(String cdk) { return url("student/invite?code=" + enc(cdk)); }
	public static String getVerificationCodeUrl(String phone) { return url("sms/code?phone=" + enc(phone)); }
	public static String getCheckVerificationCodeUrl(String code) { return url("sms/check?code=" + enc(code)); }
	public static String getCaptchaLoginUrl() { return url("login/captcha"); }
	public static String getActivateStudentURL() { return url("student/activate"); }
	public static String getChangePhoneURL() { return url("user/phone"); }
	public static String getUserInfoUrl(String userId) { return url("user/info?id=" + enc(userId)); }
	public static String getUploadHeaderPhotoUrl() { return url("user/avatar"); }

	// 设备、升级
	public static String getUploadDeviceInfoUrl() { return url("device/upload"); }
	public static String getDevicesUrl() { return url("device/list"); }
	public static String getDeleteDeviceUrl(String deviceId) { return url("device/delete?id=" + enc(deviceId)); }
	public static String getAppUpdateUrl() { return url("app/update"); }

	// 课本
	public static String getProductsUrl() { return url("books/products"); }
	public static String getLastVisitedPage() { return url("books/last"); }
	/**
	 * currentVersion is an int and is appended without encoding, since decimal digits need no
	 * escaping; bookId is encoded.
	 */
	public static String getBookUpdateURL(String bookId, int currentVersion) { return url("books/update?bookid=" + enc(bookId) + "&version=" + currentVersion); }
	public static String getBucketNameURL() { return url("books/bucket"); }
	public static String getCommonUseUrl() { return url("books/commonuse/add"); }
	public static String delCommonUseUrl(String bookId, String unitId) { return url("books/commonuse/delete?bookid=" + enc(bookId) + "&unitid=" + enc(unitId)); }
	public static String getAllCommonUseUrl() { return url("books/commonuse/list"); }
	public static String getSpreadFiveAndSixUrl(String bookId, String unit) { return url("books/spread?bookid=" + enc(bookId) + "&unit=" + enc(unit)); }
	public static String getQuestionDescrUrl(String questionType) { return url("books/descr?type=" + enc(questionType)); }
	public static String getPostStudyLogUrl() { return url("books/studylog"); }
	/**
	 * The report and last-report URLs share the same four parameters through report and differ
	 * only in path.
	 */
	public static String getStudyReportUrl(String bookId, String unitId, String partId, String questionType) { return url("books/report?" + report(bookId, unitId, partId, questionType)); }
	public static String getStudyLastReportUrl(String bookId, String unitId, String partId, String questionType) { return url("books/lastreport?" + report(bookId, unitId, partId, questionType)); }
	public static String getGradeLevelUrl(String score, String questionType) { return url("books/grade?score=" + enc(score) + "&type=" + enc(questionType)); }

	/**
	 * Parameter order is fixed: bookid, unitid, partid, type. For example, ("b1", "u 2", "p3",
	 * "read") gives "bookid=b1&unitid=u+2&partid=p3&type=read".
	 */
	private static String report(String bookId, String unitId, String partId, String questionType) {
		return "bookid=" + enc(bookId) + "&unitid=" + enc(unitId) + "&partid=" + enc(partId) + "&type=" + enc(questionType);
	}

	// 作业、报告
	public static String getInprogressStudentPracticeURL(String page, String size) { return url("homework/inprogress?" + page(page, size)); }
	public static String getStudentPracticeURL(String page, String size) { return url("homework/uncompleted?" + page(page, size)); }
	public static String getCompletedStudentPracticeURL(String page, String size) { return url("homework/completed?" + page(page, size)); }
	public static String getStudentReportDetailsURL(String homeworkId, String homeworkRecordId) { return url("homework/details?homeworkid=" + enc(homeworkId) + "&recordid=" + enc(homeworkRecordId)); }
	public static String getPostStudyLogUrlForPractice() { return url("homework/log"); }
	public static String getRecallHomeworkURL(String id) { return url("homework/recall?id=" + enc(id)); }
	public static String getRecallMinMinutesURL() { return url("homework/recallminutes"); }
	public static String getPracticeBookURL() { return url("homework/books"); }
	public static String getPostHomeworkURL() { return url("homework/publish"); }

	/**
	 * Both values stay strings and are encoded, so page "1" and size "20" give "page=1&size=20".
	 * Callers that need more parameters join this with "&", as the extension URLs do.
	 */
	private static String page(String page, String size) {
		return "page=" + enc(page) + "&size=" + enc(size);
	}

	// 班级
	public static String getClassesURL() { return url("classes/list"); }
	/**
	 * Gives the same address as getClassesURL; both names resolve to classes/list.
	 */
	public static String getClassessURL() { return getClassesURL(); }
	public static String getStudentsURL(String classId) { return url("classes/students?classid=" + enc(classId)); }

	// 扩展
	public static String getFunTimeURL(String bookId, String page, String size) { return url("extension/funtime?bookid=" + enc(bookId) + "&" + page(page, size)); }
	public static String getCulturesURL(String bookId, String page, String size) { return url("extension/cultures?bookid=" + enc(bookId) + "&" + page(page, size)); }

	// 新闻
	public static String getNewsURL(String page, String size) { return url("news/list?" + page(page, size)); }
	public static String getNewsFavoriteURL() { return url("news/favorites"); }
	public static String getAddNewsFavoriteURL() { return url("news/favorite/add"); }
	public static String getDeleteNewsFavoriteURL(String newsItemId) { return url("news/favorite/delete?newsitemid=" + enc(newsItemId)); }

	// 购买
	public static String getAddCartURL() { return url("order/cart"); }
	public static String getCheckDiscountURL() { return url("order/coupon"); }
	public static String getAddOrderURL() { return url("order/add"); }
	public static String getCancelOrderURL(String orderNo) { return url("order/cancel?orderno=" + enc(orderNo)); }
	public static String getAliPayQRCodeURL() { return url("order/qrcode/alipay"); }
	public static String getWXQRCodeURL() { return url("order/qrcode/wx"); }
	/**
	 * Paid status is checked per order number and per payment channel. The Alipay and WeChat
	 * checks differ only in path.
	 */
	public static String getCheckAliPayPaidStatusURL(String orderNo) { return url("order/paid/alipay?orderno=" + enc(orderNo)); }
	public static String getCheckWXPayPaidStatusURL(String orderNo) { return url("order/paid/wx?orderno=" + enc(orderNo)); }
}
