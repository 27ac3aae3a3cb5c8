/*
 * Holds app-wide values in static fields: fixed question-type codes, refresh keys and app
 * identifiers, plus mutable session, device and screen state that other code fills in at run time.
 * The storage paths are built once, when the class loads. SD_PATH comes from external storage, and
 * the folders below it are joined to it by plain string concatenation. Since every mutable field
 * is a plain static field with no locking, each reader sees whatever the last writer stored.
 */
package com.solrodor.ilip.student.constants;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 存放一些常量，应用程序各种标识，值等等
 */
public class Constants {

	/**
	 * Twelve question-type codes numbered 1 to 12 with no gaps, so a code can be checked against
	 * that range.
	 */
	public static final int QuestionType_Read_out = 1;
	public static final int QuestionType_Roly_Play = 2;
	public static final int QuestionType_Learn_the_Words = 3;
	public static final int QuestionType_Listen_and_Imitate = 4;
	public static final int QuestionType_Listen_and_Choose = 5;
	public static final int QuestionType_Listen_and_Answer = 6;
	public static final int QuestionType_Learn_to_say = 7;
	public static final int QuestionType_Learn_it = 8;
	public static final int QuestionType_Try_it = 9;
	public static final int QuestionType_Read_it = 10;
	public static final int QuestionType_Complete_it = 11;
	public static final int QuestionType_Spell_it = 12;
	
	/**
	 * String keys for refresh events; they are kept here so that sender and receiver use one
	 * value.
	 */
	public static final String RefreshAllCommUsed = "Refresh_AllCommUsed";
	public static final String RefreshHomeInfo = "Refresh_HomeInfo";
	
	public static final String appId = "com.solrodor.ilip.student";
	public static final String key = "0000000000000000";
	
	/**
	 * Session values start empty and are overwritten in place, so any reader that comes before
	 * login sees empty strings.
	 */
	public static String token = "";
	public static String cookie = "";
	// 用户id
	public static String userId = "";
	public static String userPhone = "";
	public static String userFullName = "";

	public static String appCode = "com.solrodor.ilip.student";
	public static String appType = "2";
	public static String deviceCode = "";
	public static String deviceName = "";
	public static String mobileBrand = "";
	public static String systemVersion = "";
	public static String appVersion = "";

	/**
	 * Screen size and density default to 0 until some code assigns them.
	 */
	public static int screenWidth;
	
	public static int screenHeight;
	
	public static boolean isOpenGestureVerify = false;
	public static boolean isOpenFingerprintVerify = false;
	
	public static boolean isDeveloperMode = false;
	
	/**
	 * Starts at -1 and keeps that value until some code assigns a minute count.
	 */
	public static int recallMinMinutes = -1; 

	public static String wxKey = "";

    public static int densityDpi;

    // -------------------------- 文件保存位置设置 -----------------------------//
	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator;
	
	public static String SD_ILIP_PATH = SD_PATH + "Ilip/Student";
	
	/**
	 * Fixed from SD_ILIP_PATH when the class initialises; reassigning SD_ILIP_PATH later does not
	 * change this or the other derived paths.
	 */
	public static String CACHE_PATH = SD_ILIP_PATH+"/Cache";

	public static String IMAGE_PATH = SD_ILIP_PATH + "/Image";

	/**
	 * This and the following paths begin with a slash and have no root, so they only make sense
	 * joined to some base directory.
	 */
	public static String BOOK_PATH = "/Book.nomedia";

	public static String CRASH_PATH = SD_ILIP_PATH + "/Crash";

	public static String TMP_PATH = "/Tmp";

	public static String VIDEO_PATH = "/video";
	public static String AUDIO_PATH = "/audio";
	public static String IMG_PATH = "/img";
	
	
	public static String ResultState = "0";

	/**
	 * A shared, unsynchronised HashMap that starts empty; concurrent writers must coordinate
	 * themselves.
	 */
	public static Map<String,Integer> all_questionMap = new HashMap<String,Integer>();
	
}
