/*
 * Sets up shared state when the application process starts: the static instance and context, an
 * OSS client, a Volley request queue, the screen size, the database helper, and the token, cookie
 * and user id saved in the "config" preferences. It then creates the app folders, records device
 * details and prepares the speech evaluation engine. The provision file is extracted synchronously
 * and the vad archive on a background thread. initAIEngine then fills AIConfig with keys and file
 * paths before asking CoreService to create the core. The engine arrives only later through the
 * onCompletion callback, so engine is null until then.
 */
package com.solrodor.ilip.student;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnCreateProcessListener;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.solrodor.ilip.student.activity.MainActivity;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.db.DbHelper;
import com.solrodor.ilip.student.request.Config;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.ValueTypesUtils;
import com.pgyersdk.crash.PgyCrashManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MobileApplication extends Application{

	public static Context mContext;
	/**
	 * Holds the activities that clearActivity finishes.
	 */
	public Stack<Activity> activityStack = new Stack<Activity>();
	public String device_token = "";//设备唯一标识符
	private static MobileApplication application=null;
	public static RequestQueue mRequestQueues;
	public static OSSClient ossClient; // oss客户端
	public static boolean isUpdateShowing = false; // 存在升级dialog
	
	//cov 相关
	protected boolean isOnline = true;
	/**
	 * Passed to CoreCreateParam in both the online and offline branches; it is false as declared.
	 */
	protected boolean isVadLoad = false;
	protected boolean isRecording = false;
	protected boolean isReplaying = false;
	protected boolean isReplaying_bz = false;
	protected RecordFile lastRecordFile;
	protected CoreType coretype;
	public CoreService service = CoreService.getInstance();
	public Engine engine;
	
	protected String apiLog = "";

	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	
    @Override
    public void onCreate() {
    	
    	super.onCreate();
    	PgyCrashManager.register();
    	// Set before any other setup so that code run later in onCreate can reach this object
    	// through getInstance; before onCreate runs, getInstance returns null.
    	application = this;
		mContext = getApplicationContext();
		ossClient = initOSS();
		mRequestQueues = Volley.newRequestQueue(getApplicationContext());
		new FileUtils(mContext);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Pixel sizes of the default display, read once at startup.
        Constants.screenWidth = wm.getDefaultDisplay().getWidth();
        Constants.screenHeight = wm.getDefaultDisplay().getHeight();
        
        new DbHelper(getApplicationContext());
        
        //读取用户信息
        SharedPreferences sharedPre=getSharedPreferences("config",MODE_PRIVATE);
        // Missing keys give empty strings rather than null.
        Constants.token = sharedPre.getString("token", "");
        Constants.cookie = sharedPre.getString("cookie", "");
        Constants.userId = sharedPre.getString("userId", "");
        
		initIlipFileFolder();
		initDeviceInfo();
		
		//移动评测相关
		loadProvisionFile();
		// Runs on a single-thread executor, so extraction may still be in progress when
		// initAIEngine runs on the next line.
		unZipNativeRes();
		initAIEngine();
    }
    

	public static MobileApplication getInstance() {
		return application;
	}
	
	// 获取HttpQueue对象
	public static RequestQueue getHttpQueues() {
		return mRequestQueues;
	}
	
	// 获取OSSClient对象
	public static OSSClient getOSSClient() {
		return ossClient;
	}
	
	private void loadProvisionFile() {
		// Extracted synchronously so the file is in the files directory before initConfig points
		// AIConfig at it.
		File provisionFile = FileHelper.extractProvisionOnce(getApplicationContext(), Config.provisionFilename);
		Log.d("loadProvisionFile :", "provisionFile :" + provisionFile.getAbsolutePath());
	}
	
	
	private void unZipNativeRes() {
		ExecutorService es = Executors.newSingleThreadExecutor();
		es.submit(new Runnable() {
			
			@Override
			public void run() {
				File vadFile = FileHelper.extractResourceOnce(getApplicationContext(), "vad.zip");
				Log.d("vadFile :", "vadFile :" + vadFile.getAbsolutePath());
			}
		}, true);
	}
    
    public void clearActivity(boolean isShowMainActivity) {
    	// 需要时保留MainActivity，其余全部关闭
		for (Activity activity : activityStack) {
			// With isShowMainActivity true, only instances of MainActivity are left running;
			// finished activities stay in the stack.
			if (isShowMainActivity) {
				if (!(activity instanceof MainActivity)) {
					activity.finish();
				}
			} else {
				activity.finish();
			}

		}
	}
	
	public OSSClient initOSS() {
		OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
		
		ClientConfiguration conf = new ClientConfiguration();
		// 60*1000 is 60000 ms, which is one minute.
		conf.setConnectionTimeout(60*1000); // 连接超时
		conf.setSocketTimeout(60*1000); // socket超时
		conf.setMaxConcurrentRequest(10); // 最大并发请求数
		conf.setMaxErrorRetry(5); // 失败后最大重试次数
		
		OSSLog.enableLog();
		return new OSSClient(getApplicationContext(), Config.ossEndpoint, credentialProvider);
	}
	
	protected void initConfig() {
		AIConfig config = AIConfig.getInstance();
		config.setAppKey(Config.appKey);
		config.setSecretKey(Config.secertKey);
		config.setUserId(Config.userId);
		// Each path is built under the app files directory, where the provision file and the vad
		// archive are extracted.
		config.setProvisionFile(FileHelper.getFilesDir(getApplicationContext()).getAbsolutePath() + "/" + Config.provisionFilename);
		config.setVadRes(FileHelper.getFilesDir(getApplicationContext()).getAbsolutePath() + "/vad/bin/vad.0.9/vad.0.9.bin");
		config.setRecordFilePath(FileHelper.getFilesDir(getApplicationContext()).getAbsolutePath() + "/Records");
		config.setResdirectory(FileHelper.getFilesDir(getApplicationContext()).getAbsolutePath() + "/Resources");
	}
	
	protected void initAIEngine() {
		// The config is filled first so the keys and paths are already in place when initCore is
		// called below.
		initConfig();
		CoreCreateParam ccparam;
		// Online mode passes the server URL with 20 and 60 as the connect and server timeouts and
		// sets the same values again on the parameter object; offline mode lists local resources
		// for the sentence, word and pred scoring core types.
		if(isOnline) {
			ccparam = new CoreCreateParam(Config.serverUrl, 20, 60, isVadLoad);
			ccparam.setCloudConnectTimeout(20);
			ccparam.setCloudServerTimeout(60);
		}else {
			FileHelper.getFilesDir(getApplicationContext()).getAbsolutePath();
			
			List<NativeResource> resList = new ArrayList<NativeResource>();
			resList.add(new NativeResource(CoreType.en_sent_score));
			resList.add(new NativeResource(CoreType.en_word_score));
			resList.add(new NativeResource(CoreType.en_pred_score));
			
			ccparam = new CoreCreateParam(resList, isVadLoad);
			
		}
		// Applied in both modes because it follows the branch.
		ccparam.setVadSpeechLowSeek(500);
		service.initCore(getApplicationContext(), ccparam, new OnCreateProcessListener() {
			
			@Override
			public void onError(int errorId, ErrorCode.ErrorMsg errorMsg) {
				Log.d("inside initCore", errorMsg.getReason());
			}
			
			@Override
			public void onCompletion(int status, Engine aiEngine) {
				// Runs later, when the service reports completion, so any reader of engine must
				// handle null until then.
				engine = aiEngine;
			}
		});
	}
	
	/**
	 * 初始化设备信息
	 * 
	 */
	private void initDeviceInfo() {
		// The build fingerprint serves as the device code, and brand and model joined by a hyphen
		// fill both the brand and the device name.
		Constants.deviceCode = android.os.Build.FINGERPRINT;
		Constants.systemVersion = "Android " + android.os.Build.VERSION.RELEASE;
		Constants.mobileBrand = android.os.Build.BRAND + "-"
				+ android.os.Build.MODEL;
		Constants.deviceName = android.os.Build.BRAND + "-" + android.os.Build.MODEL;
		Constants.appVersion = ValueTypesUtils.getVersion(this);
	}

	private void initIlipFileFolder() {
		// 如果ilip文件不存在，则创建这个文件夹
		File ilipFile = new File(Constants.SD_ILIP_PATH);
		// Each of the four folders is created, together with its parents, only when it does not
		// yet exist.
		if (!ilipFile.exists()) {
			ilipFile.mkdirs();
		}
		// 如果ilip/cache文件不存在，则创建这个文件夹
		File cacheFile = new File(Constants.CACHE_PATH);
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
		// 如果ilip/image文件不存在，则创建这个文件夹
		File imageFile = new File(Constants.IMAGE_PATH);
		if (!imageFile.exists()) {
			imageFile.mkdirs();
		}
		// 如果ilip/crash文件不存在,则创建这个文件夹
		File crashFile = new File(Constants.CRASH_PATH);
		if (!crashFile.exists()) {
			crashFile.mkdirs();
		}
	}
}
