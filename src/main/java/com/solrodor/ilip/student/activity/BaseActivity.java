/*
 * Abstract base for the app's activities. onCreate forces landscape, fullscreen and
 * keep-screen-on, inflates the subclass layout, adds the activity to the application's activity
 * stack, and binds views. It then runs the initView, initData and setListener hooks and starts
 * listening for connectivity changes. isActive links onStop and onResume: leaving the app deletes
 * temporary question files, and returning starts a chain of requests. That chain is
 * postDeviceInfo, then getUserInfo, then getAppUpdateInfo, which may lead to showUpdateDialog,
 * downLoadApk and installApk. It also provides navigation, camera, album, dialog and question-list
 * helpers for subclasses.
 */
package com.solrodor.ilip.student.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.CameraConfig;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.AppUpdateInfoEntity;
import com.solrodor.ilip.student.entity.LoginResultEntity;
import com.solrodor.ilip.student.entity.QuestionInfo;
import com.solrodor.ilip.student.entity.ResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.SharedPreferencesUtil;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Set in onCreate before the getLayout check, so it is available even when the subclass
	 * supplies no layout.
	 */
	protected LayoutInflater mInflater;
	/**
	 * Starts true, so the first onResume after creation does no resume work. It becomes false only
	 * in onStop when the whole app has left the foreground, and onResume flips it back.
	 */
	private boolean isActive = true;	// 是否处于前台的状态标识
    /**
     * Reused for the settings intent from the network hint and for the login intent after a forced
     * logout.
     */
    private Intent mIntent = null;

    /**
     * Stamped with System.currentTimeMillis in onStop when the app goes to the background.
     */
    private long backgroundTime = 0;
    /**
     * Stamped in onResume when the app returns from the background.
     */
    private long foregroundTime = 0;//程序在前台时间
    /**
     * The last parsed update response. showUpdateDialog's buttons and downLoadApk read downloadurl
     * and forceupdate from this field rather than from their parameters, so it must be set before
     * they run.
     */
    private AppUpdateInfoEntity appUpdateInfoEntity = null;
	/**
	 * Kept as a field so the negative-button listener created inside showUpdateDialog can reach
	 * the builder.
	 */
	private AlertDialog.Builder builer = null;
	/**
	 * Reused across calls. Each postDeviceInfo overwrites the same eight keys, so the map never
	 * holds more than those.
	 */
	private Map<String, String> deviceParams = new HashMap<String, String>();
	/**
	 *动态申请权限。
    */
	private static final int REQUEST_EXTERNAL_STORAGE = 1;
	/**
	 * Requested together by verifyStoragePermissions, but only the write permission is checked.
	 * Read storage and audio are asked for only when write is missing.
	 */
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * Holds the last parsed user-info response from getUserInfo.
	 */
	private LoginResultEntity userInfoEntity = null;
	/**
	 * Receives CONNECTIVITY_ACTION broadcasts and shows or hides networkErrorLayout. The layout is
	 * only touched when the subclass layout contains the hint view.
	 */
	private BroadcastReceiver mConnectionChangeReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Looks up mobile and Wi-Fi separately. Either one may come back null, for example on
			// a device without a mobile radio.
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Offline only when neither mobile nor Wi-Fi reports connected.
			if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				// 网络不可用
				if (networkErrorLayout != null) {
					networkErrorLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// Any connected transport hides the hint again.
				if (networkErrorLayout != null) {
					networkErrorLayout.setVisibility(View.GONE);
		        }
			}
		}
	};
	/**
	 * Assigned only when getLayout is non-zero. The logout path uses it to clear the activity
	 * stack.
	 */
	private MobileApplication application;

	/**
	 * Used by onKeyDown so the volume keys always drive the music stream.
	 */
	private AudioManager audio;

	/**
	 * Labels for showBottomDialog, with two by default. Their count decides how many buttons are
	 * set up, and showDialogBtn replaces them.
	 */
	private String[] btnNams = {"继续学习", "确认退出"};
	/**
	 * Null when the subclass layout has no view with id no_network_hint_layout. The receiver and
	 * onCreate both check for that.
	 */
	private LinearLayout networkErrorLayout;
	
	/**
	 * Order matters here: window features and flags first, then content, binding, the subclass
	 * hooks, and finally the connectivity receiver.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation, so the permission prompt reappears for each new activity while
		// write access is still denied.
		verifyStoragePermissions(this);
		audio = (AudioManager) getSystemService(AUDIO_SERVICE);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A subclass returning 0 skips all setup below, including the hooks, the stack entry and
		// receiver registration.
		if (getLayout() != 0) {

			// Only a portrait configuration triggers the request. A landscape start is left as it
			// is.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			Window window = getWindow();

			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Status bar colour and system-bar background drawing require API 21 or higher.
			if (Build.VERSION.SDK_INT >= 21) {
				View decorView = getWindow().getDecorView();
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				//窗口样式修改
				window.setStatusBarColor(getResources().getColor(android.R.color.white));
			}

			//取消标题、隐藏状态栏
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Inflated with no parent, so the root view's own layout parameters come from
			// setContentView.
			View view = mInflater.inflate(getLayout(), null);
			application = (MobileApplication) getApplication();
			// Registering in the application's stack lets the logout path close every open
			// activity through clearActivity.
			application.activityStack.add(this);
			// Content is set after requestWindowFeature, because Android rejects window feature
			// requests once content has been added.
			setContentView(view);
			// Binding must follow setContentView so that the annotated views can be found.
			ButterKnife.bind(this);
			networkErrorLayout = (LinearLayout) view
                    .findViewById(R.id.no_network_hint_layout);
			if (networkErrorLayout != null) {
				// Tapping the offline hint opens the system settings screen so the user can enable
				// a connection.
				networkErrorLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						mIntent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(mIntent);
					}
				});
			}
			
			// The hooks run after binding, so subclasses can use bound views in initView, initData
			// and setListener.
			initView();
            initData();
            setListener();
            // Registered last, and paired with the unregister call in onDestroy.
            registerConnectionChangeReceiver();
		}
		
	}

	/**
	 * Does work only on the first resume after the app returned from the background. Switching
	 * between the app's own activities leaves isActive true.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (!isActive){
			foregroundTime = System.currentTimeMillis();
			isActive = true; //记录当前已经进入前台
			// Tells registered receivers, such as a home screen, to reload their data.
			Intent intent = new Intent("Refresh_HomeInfo");
			sendBroadcast(intent);
			// With no logged-in user only the update check runs. Otherwise the device upload runs
			// first, and getUserInfo and the update check follow from its callbacks.
			if (TextUtils.isEmpty(Constants.userId)){
				getAppUpdateInfo(BaseActivity.this);
			}else{
				postDeviceInfo(BaseActivity.this);
			}
		}
	}

	/**
	 * Volume keys adjust STREAM_MUSIC with the volume UI and a feedback sound, and return true to
	 * consume the event. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_UP:
				 audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				 break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				 audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				 break;
			default:
				result =super.onKeyDown(keyCode, event);
				break ;
		}
		return result;

	}

	@Override
	protected void onPause() {
		// Adds nothing to the framework behaviour.
		super.onPause();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When another activity of this app takes over, the app is still in the foreground and
		// nothing is cleared. Cleanup happens only when the app as a whole leaves.
		if(!isAppOnForeground()) {
			backgroundTime = System.currentTimeMillis();
			isActive = false;

			//app退到后台，删除缓存的题目资源文件
            FileUtils.deleteDir(FileUtils.getTmpFilePath());
			// Whole-app cache clearing happens only when the activity being stopped is
			// MainActivity.
			if (this instanceof MainActivity){
				/**app退到后台时在主界面，清除应用缓存*/
				System.out.println("----home--------clearAllCache--------------");
				clearAllCache(this);
			}
		}
	}

	/**
	 * Passes straight to the framework. skip, the network hint and the logout path all go through
	 * it.
	 */
	public void startActivity(Intent mIntent){
    	super.startActivity(mIntent);
    }
	 @Override
	    public void finish() {
	        // Passes straight to the framework.
	        super.finish();
	    }
	
	  /**
     * APP是否处于前台唤醒状态
     */
    public boolean isAppOnForeground() {
        // Scans the running processes for one whose name equals the package name and whose
        // importance is IMPORTANCE_FOREGROUND. A null process list counts as background.
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    } 

    /**
     * Layout resource to inflate. Returning 0 disables all of onCreate's setup.
     */
    protected abstract int getLayout();

    /**
     * Called after ButterKnife.bind, so bound views are ready.
     */
    protected abstract void initView();

    /**
     * Called after initView.
     */
    protected abstract void initData();

    /**
     * Called after initData and before receiver registration.
     */
    protected abstract void setListener();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made at the end of onCreate.
		unregisterReceiver(mConnectionChangeReceiver);
		
	}
	
	/**
	 * 注册网络变化监听的BroadcastReceiver
	 */
	private void registerConnectionChangeReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// CONNECTIVITY_ACTION is the only action matched, so the receiver reacts to nothing else.
		registerReceiver(mConnectionChangeReceiver, myIntentFilter);
	}
	
	/**
	 * activity跳转
	 */
	public void skip(Class<?> clazz, boolean isCloseSelf) {
		// Opens clazz with a slide transition. The transition is applied right after
		// startActivity, and passing true also finishes this activity.
		Intent intent = new Intent(this, clazz);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_slide_right_enter, R.anim.activity_slide_left_exit);
		if (isCloseSelf) {
			finish();
		}
    }
	
	/**
	 * activity跳转
	 */
    public void skip(Class<?> clazz, Bundle bundle, boolean isCloseSelf) {
		// Same as the two-argument skip, but attaches the bundle's extras to the intent before
		// starting.
		Intent intent = new Intent(this, clazz);

         /* 用Bundle携带数据 */
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_slide_right_enter, R.anim.activity_slide_left_exit);
		if (isCloseSelf) {
			finish();
		}
	}

	/**
	 * 调用系统相册
	 */
	public void callAlbum(){
		// The picked image comes back to onActivityResult under the request code
		// CameraConfig.CALL_ALBUM.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, CameraConfig.CALL_ALBUM);
	}

	/**
	 * 调用系统相机
	 */
	public void callCamera(String sourceFileAbs){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //调用android的图像捕获
		// EXTRA_OUTPUT makes the camera write the full image to sourceFileAbs instead of returning
		// a thumbnail. The result arrives under CameraConfig.CALL_CAMERA.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sourceFileAbs)));
		startActivityForResult(intent, CameraConfig.CALL_CAMERA);// 用户点击了从照相机获取

	}

	public String getRandomFileName(){
		// Produces a name such as a random UUID followed by ".png", so repeated captures do not
		// overwrite each other.
		return UUID.randomUUID()+".png";
	}

	public void showBottomDialog() {
		List<Button> btnList = new ArrayList<Button>();
		btnList.clear();
		View view = this.getLayoutInflater().inflate(R.layout.dialog_view, null);
		Button btn1 = (Button) view.findViewById(R.id.btn_dialog1);
		Button btn2 = (Button) view.findViewById(R.id.btn_dialog2);
		
		if (btnNams != null) {
			// One label shows only btn1. Two labels show both buttons, with btn2 taking
			// btnNams[1]. Any other count or a null array configures no buttons.
			switch (btnNams.length) {
			case 1:
				btn1.setVisibility(View.VISIBLE);
				btn1.setText(btnNams[0]);
				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						onclickBtn1();
						// Reads baseDialog when the button is clicked, which is the dialog created
						// at the end of this method.
						if (baseDialog != null) {
							if (baseDialog.isShowing()) {
								baseDialog.dismiss();
							}
						}
					}
				});
				btnList.add(btn1);
				break;
			case 2:
				btn2.setVisibility(View.VISIBLE);
				btn2.setText(btnNams[1]);
				btn2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						onclickBtn2();
						if (baseDialog != null) {
							if (baseDialog.isShowing()) {
								baseDialog.dismiss();
							}
						}
					}
				});
				btnList.add(btn2);

				btn1.setVisibility(View.VISIBLE);
				btn1.setText(btnNams[0]);
				btn1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						onclickBtn1();
						if (baseDialog != null) {
							if (baseDialog.isShowing()) {
								baseDialog.dismiss();
							}
						}
					}
				});
				btnList.add(btn1);
				break;

			default:
				break;
			}
		}
		// A new dialog is built on every call, and the field is repointed to it.
		baseDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		baseDialog.setContentView(view, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		Window window = baseDialog.getWindow();
		LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		wl.gravity = Gravity.CENTER;

		wl.x = 0;
		wl.y = 0;

		// Applies the centred gravity and zero offsets to the dialog's window.
		baseDialog.onWindowAttributesChanged(wl);
		// Tapping outside closes the dialog without calling either button hook.
		baseDialog.setCanceledOnTouchOutside(true);

		baseDialog.show();

	}

	/**
	 * The most recent bottom dialog, which the button listeners dismiss.
	 */
	private Dialog baseDialog;
	/**
	 * The most recent question-type dialog.
	 */
	private Dialog questionTypeDialog;

    /**
     * 弹出提示框
     */
    public void showDialogBtn(String[] btnNams) {
        // The labels persist in the field, so later showBottomDialog calls reuse them.
        this.btnNams = btnNams;
        showBottomDialog();
    }

    /**
     * Empty by default. Subclasses override it to react to the first button before the dialog is
     * dismissed.
     */
    public void onclickBtn1() {

    }

    /**
     * Empty by default. Subclasses override it to react to the second button.
     */
    public void onclickBtn2() {

    }

    /**
     * grade and descr must not be null, since equalsIgnoreCase is called on them. An empty grade
     * hides the grade row, and an empty descr keeps the layout's own text.
     */
    public void showQuestionTypeDialog(String grade, String descr, String titile, int imgid) {
        List<Button> btnList = new ArrayList<Button>();
        btnList.clear();
        View view = this.getLayoutInflater().inflate(R.layout.layout_question_type_dialog_view, null);
        ImageView question_type_iv = (ImageView) view.findViewById(R.id.question_type_iv);
        question_type_iv.setBackgroundResource(imgid);
        TextView question_type_tv = (TextView) view.findViewById(R.id.question_type_tv);
        question_type_tv.setText(titile);
        LinearLayout grade_layout = (LinearLayout) view.findViewById(R.id.grade_layout);
        TextView grade_tv = (TextView) view.findViewById(R.id.grade_tv);
        if (!grade.equalsIgnoreCase("")) {
            grade_tv.setText(grade);
            // Each of the grades A to D gets its own colour, in any letter case. Other non-empty
            // grades are shown in the layout's default colour.
            if(grade.equalsIgnoreCase("A")){
                grade_tv.setTextColor(Color.parseColor("#7ac70c"));
            }else if(grade.equalsIgnoreCase("B")){
                grade_tv.setTextColor(Color.parseColor("#13c2c2"));
            }else if(grade.equalsIgnoreCase("C")){
                grade_tv.setTextColor(Color.parseColor("#fa8c16"));
            }else if (grade.equalsIgnoreCase("D")) {
                grade_tv.setTextColor(Color.parseColor("#ff4d4f"));
            }
        }else{
            grade_layout.setVisibility(View.GONE);
        }
        TextView descr_tv = (TextView) view.findViewById(R.id.descr_tv);
        if (!descr.equalsIgnoreCase("")) {
            descr_tv.setText(descr);
        }
        questionTypeDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        questionTypeDialog.setContentView(view, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        Window window = questionTypeDialog.getWindow();
        LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        wl.gravity = Gravity.CENTER;

        wl.x = 0;
        wl.y = 0;

        questionTypeDialog.onWindowAttributesChanged(wl);
        questionTypeDialog.setCanceledOnTouchOutside(true);

        questionTypeDialog.show();
    }

	/**
	 * Only WRITE_EXTERNAL_STORAGE is checked. The request uses code 1 (REQUEST_EXTERNAL_STORAGE),
	 * which identifies the response when it arrives.
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(
					activity,
					PERMISSIONS_STORAGE,
					REQUEST_EXTERNAL_STORAGE
			);
		}
	}

	public List<QuestionInfo> getListData(String fileName) {
		// Reads <tmp path>/<FileUtils.getFileName(fileName)>/index.json as a JSON array of
		// QuestionInfo.
		File questionFile = new File(FileUtils.getTmpFilePath() + "/" +
				FileUtils.getFileName(fileName) + "/index.json");
		if (questionFile != null && questionFile.exists()) {
			try {
				InputStream is = new FileInputStream(questionFile);
				String toString = FileUtils.InputStream2String(is);
				if (!StringUtils.isEmpty(toString)) {
					Gson gson = new Gson();
					List<QuestionInfo> result = gson.fromJson(toString, new TypeToken<List<QuestionInfo>>() {
					}.getType());
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when the file is absent, its content is empty, or reading or parsing threw, so
		// callers must handle null.
		return null;


	}

	/**
	 * 获取用户Token信息
	 */
	private void getUserInfo(final Context mContext) {
		// GETs the user record. status 0 stores the session, status 1 shows a notice, and status 2
		// shows a notice that logs out on confirm. The update check follows only status 0 or a
		// network error.
		VolleyRequest.RequestGet(mContext, UrlManager.getUserInfoUrl(Constants.userId),
				UrlManager.TAG, new VolleyInterface(mContext, VolleyInterface.mListener,
						VolleyInterface.mErrorListener, true, 3,
						1, false) {
					@Override
					public void onSuccessfullyListener(String result) {
						userInfoEntity = new Gson().fromJson(result.toString(),
								LoginResultEntity.class);
						if (userInfoEntity.status == 0) {
							// The token, id and avatar url go to the "config" preferences, the
							// same keys that the logout path blanks.
							SharedPreferences sharedPre = getSharedPreferences("config", MODE_PRIVATE);
							Editor editor = sharedPre.edit();
							editor.putString("token", userInfoEntity.result.token);
							editor.putString("userId", userInfoEntity.result.id + "");
							editor.putString("userheaderurl", userInfoEntity.result.imageurl + "");
							editor.commit();
							// Uses classes.get(0), so a successful response must carry at least
							// one class, otherwise this throws.
							SharedPreferencesUtil.setUserId(userInfoEntity.result.id +"");
							SharedPreferencesUtil.setSchoolId(userInfoEntity.result.schoolid +"");
							//默认取用户班级的第一个班
							SharedPreferencesUtil.setClassId(userInfoEntity.result.classes.get(0).id +"");
							// The in-memory Constants copies are updated last, and the update
							// check then runs with them.
							Constants.token = userInfoEntity.result.token;
							Constants.userId = userInfoEntity.result.id + "";
							Constants.userPhone = userInfoEntity.result.phone;

							getAppUpdateInfo(this.mContext);
						} else if (userInfoEntity.status == 1) {
							if (!TextUtils.isEmpty(userInfoEntity.statusMessage)) {
								showDeviceHintDialog(this.mContext, userInfoEntity.statusMessage, false);
							}
						} else if (userInfoEntity.status == 2) {
							if (!TextUtils.isEmpty(userInfoEntity.statusMessage)) {
								showDeviceHintDialog(this.mContext, userInfoEntity.statusMessage, true);
							}
						}
					}

					@Override
					public void onErrorListener(VolleyError error) {
						getAppUpdateInfo(this.mContext);
					}
				});
	}

	/**上传设备信息
    */
	private void postDeviceInfo(final Context mContext) {
		// Fills the shared map from Constants before the POST. A status 0 or 1 response and a
		// network error all continue to getUserInfo.
		deviceParams.put("customerid", Constants.userId);
		deviceParams.put("appcode", Constants.appCode);
		deviceParams.put("apptype", Constants.appType);
		deviceParams.put("devicecode", Constants.deviceCode);
		deviceParams.put("devicename", Constants.deviceName);
		deviceParams.put("mobilebrand", Constants.mobileBrand);
		deviceParams.put("systemversion", Constants.systemVersion);
		deviceParams.put("appversion", Constants.appVersion);

		VolleyRequest.RequestPost(mContext, UrlManager.getUploadDeviceInfoUrl(),
				UrlManager.TAG, deviceParams, new VolleyInterface(mContext,
						VolleyInterface.mListener, VolleyInterface.mErrorListener,
						true, 3, 1, false) {

					@Override
					public void onSuccessfullyListener(String result) {
						ResultEntity deviceResultEntity = new Gson().fromJson(result.toString(), ResultEntity.class);
						if (deviceResultEntity.status == 0) {
							getUserInfo(this.mContext);
						}else if (deviceResultEntity.status == 1) {
							if (!TextUtils.isEmpty(deviceResultEntity.statusMessage)) {
								showDeviceHintDialog(this.mContext, deviceResultEntity.statusMessage, false);
							}
							getUserInfo(this.mContext);
						}else if (deviceResultEntity.status == 2) {
							if (!TextUtils.isEmpty(deviceResultEntity.statusMessage)) {
								showDeviceHintDialog(this.mContext, deviceResultEntity.statusMessage, true);
							}
						}
					}

					@Override
					public void onErrorListener(VolleyError error) {
						getUserInfo(this.mContext);
					}
		});
	}

	/**显示用户设备登陆提示dialog
    */
	private void showDeviceHintDialog(final Context mContext, String deviceHint, final boolean isLogout) {
		// The confirm button always closes the dialog. Only when isLogout is true does it also log
		// out.
		View conentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_device_hint, null);
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setView(conentView);
		TextView tvDeviceHint = (TextView) conentView.findViewById(R.id.tv_device_hint);
		TextView tvConfirm = (TextView) conentView.findViewById(R.id.tv_confirm);
		tvDeviceHint.setText(deviceHint);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (isLogout) {
					// Blanks the stored session keys and the Constants copies, closes every
					// activity in the application's stack, then opens LoginActivity.
					SharedPreferences sharedPre = getSharedPreferences("config",
							MODE_PRIVATE);
					Editor editor = sharedPre.edit();
					editor.putString("token", "");
					editor.putString("cookie", "");
					editor.putString("userId", "");
					editor.putString("userheaderurl", "");
					editor.commit();
					Constants.token = "";
					Constants.cookie = "";
					Constants.userId = "";
					Constants.userPhone = "";

					application.clearActivity(false);
					mIntent = new Intent(mContext, LoginActivity.class);
					startActivity(mIntent);
				}
			}
		});
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Integer division comes first, so the width is about two fifths of the screen. For
		// example, a 1920-pixel screen gives 1920 / 5 * 2 = 384 * 2 = 768.
		params.width = (Constants.screenWidth / 5 * 2);
		dialog.getWindow().setAttributes(params);
	}

	/**获取App版本信息
    */
	private void getAppUpdateInfo(final Context mContext) {
		// Unlike the other requests, the VolleyInterface flag here is false. Network errors are
		// ignored silently.
		VolleyRequest.RequestGet(mContext, UrlManager.getAppUpdateUrl(), UrlManager.TAG,
				new VolleyInterface(mContext, VolleyInterface.mListener, VolleyInterface.mErrorListener, false, 3, 1, false) {
					@Override
					public void onSuccessfullyListener(String result) {
						appUpdateInfoEntity = new Gson().fromJson(result.toString(), AppUpdateInfoEntity.class);
						if (appUpdateInfoEntity != null) {
							if (appUpdateInfoEntity.status == 0) {
								if (appUpdateInfoEntity.result.hintupdate) {
									// Any version string different from Constants.appVersion
									// triggers the prompt, whether it is newer or not.
									if (!Constants.appVersion.equals(appUpdateInfoEntity.result.version)) {
										showUpdateDialog(appUpdateInfoEntity.result, this.mContext);
									}
								}
							}
						}else {
							// A null parse result shows a data-error toast.
							UIUtils.showToast(this.mContext, getResources().getString(R.string.data_error_hint), 2);
						}
					}

					@Override
					public void onErrorListener(VolleyError error) {

					}
				});
	}

	/**
	 * 弹出新版本更新dialog
	 */
	private void showUpdateDialog(final AppUpdateInfoEntity.AppUpdateInfo appUpdateInfo, final Context mContext) {
		// Skipped when the context is null or this activity is already finishing.
		if (mContext != null && !isFinishing()) {
			// Not cancelable, so the dialog can only be left through one of its buttons.
			builer = new AlertDialog.Builder(mContext).setCancelable(false);
			builer.setTitle(getResources().getString(R.string.new_version_text));
			if (!TextUtils.isEmpty(appUpdateInfo.updatecontent)) {
				builer.setMessage(appUpdateInfo.updatecontent);
			}
			builer.setPositiveButton(getResources().getString(R.string.update_text), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!TextUtils.isEmpty(appUpdateInfoEntity.result.downloadurl)) {
								downLoadApk(mContext);
							}else {
								UIUtils.showToast(mContext, getResources().getString(R.string.address_error_text), 2);
							}
							MobileApplication.isUpdateShowing = false;
						}
					});
			// A forced update omits the cancel button, which leaves updating as the only choice.
			if (!appUpdateInfoEntity.result.forceupdate) {
				builer.setNegativeButton(getResources().getString(R.string.cancel_text),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								if (mContext != null && !isFinishing()) {
									builer.create().dismiss();
								}
								MobileApplication.isUpdateShowing = false;
							}
						});
			}
			if (mContext != null && !isFinishing()) {
				builer.create().show();
			}
			// Set after the show attempt, and reset to false by either button.
			MobileApplication.isUpdateShowing = true;
		}
	}

	/**下载Apk
    */
	protected void downLoadApk(final Context mContext) {
		// Downloads the APK on a background thread, with a horizontal progress dialog on the UI
		// thread. Cancelling the dialog cancels the task and finishes this activity.
		new AsyncTask<Void, Integer, File>() {
			ProgressDialog pd=null;
			private volatile boolean running=true;

			@SuppressLint("NewApi")
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				pd=new ProgressDialog(mContext);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel(true);
						if (!isFinishing()) {
							pd.dismiss();
							finish();
						}
					}
				});
				pd.setTitle(getResources().getString(R.string.hint_text));
				pd.setMessage(getResources().getString(R.string.app_download_text));
				// The progress and max values are already converted to whole megabytes before they
				// reach the dialog.
				pd.setProgressNumberFormat("%1d MB/%2d MB");
				pd.show();//初始化设置
			}
		
			@Override
			protected void onPostExecute(File result) {
				super.onPostExecute(result);
				pd.dismiss();
				// A null file covers three cases: no mounted storage, an exception, or
				// cancellation. All of them show a toast and finish the activity.
				if (result != null) {
					installApk(result);
				}else {
					UIUtils.showToast(mContext, getResources().getString(R.string.download_failed_text), 2);
					finish();
				}
			}
			
			@Override
			protected void onCancelled() {
				// The flag is set once cancellation is delivered.
				running=false;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);			
				// The byte count is converted to whole megabytes. For example, 5,242,880 bytes
				// read shows as 5.
				pd.setProgress(values[0].intValue()/(1024*1024));
			}
			
			@Override
			protected File doInBackground(Void... params) {
				File file = null;
				InputStream is;
			    URLConnection conn;
				try {
				    // Without mounted external storage nothing is downloaded and null is returned.
				    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED )){//内存卡是否存在
				    	URL url=new URL(appUpdateInfoEntity.result.downloadurl);
				    	conn= url.openConnection();
				    	((HttpURLConnection) conn).setConnectTimeout(10000);
				    	is = conn.getInputStream();
				    	// A server that sends no length reports -1, which makes the dialog maximum
				    	// 0.
				    	System.out.println("conn.getContentLength():"+conn.getContentLength());
				    	//单位MB
				    	pd.setMax((conn==null)?10:conn.getContentLength()/(1024*1024));  
				        
				      // Fixed target path under external storage. If the Ilip/Student folders do
				      // not exist, the FileOutputStream throws, which is caught and turned into
				      // null.
				      file= new File(Environment.getExternalStorageDirectory(), "Ilip/Student/ilip_student.apk");

				      FileOutputStream fos = new FileOutputStream(file);
				      BufferedInputStream bis = new BufferedInputStream(is);
				      byte[] buffer = new byte[1024];

				      int len;
				      int total=0;
				      // Reads 1 KB chunks and publishes the running byte total after each one. For
				      // example, a 15,728,640-byte file ends at progress 15.
				      while ((len = bis.read(buffer)) != -1) {
				        fos.write(buffer, 0, len);
				        total += len;
				        publishProgress(total);
				      }
				      fos.close();
				      bis.close();
				      is.close();
				    }

				    // Checked only after the copy loop ends, so a cancelled download returns null
				    // only once reading has stopped.
				    if (running==false) {
						return null;
					}
				} catch (Exception e) {
					 e.printStackTrace();
					 file = null;
				}
		
				return file;
			}
		}.execute();
	}
	
	/**安装Apk
    */
	protected void installApk(File file) {
		Intent intent = new Intent();       
        intent.setAction(Intent.ACTION_VIEW);      
        // ACTION_VIEW with the APK MIME type hands the file to the system package installer. This
        // activity then finishes.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
        startActivity(intent);    
        finish();
	}

	/**清除应用缓存*/
	public static void clearAllCache(Context context) {

		// Deletes the internal cache directory itself, not just its contents. The external cache
		// is also deleted when storage is mounted.
		deleteDir(context.getCacheDir());

		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			deleteDir(context.getExternalCacheDir());

		}

	}


	/**
	 * Deletes depth-first and stops at the first child that fails, returning false. A null input
	 * returns false, and a plain file is deleted directly. For a directory with a/b.txt, b.txt
	 * goes first, then a, then the directory.
	 */
	private static boolean deleteDir(File dir) {

		if (dir != null && dir.isDirectory()) {

			String[] children = dir.list();

			for (int i = 0; i < children.length; i++) {

				boolean success = deleteDir(new File(dir, children[i]));

				if (!success) {

					return false;

				}

			}

		}

		return dir != null && dir.delete();

	}

}
