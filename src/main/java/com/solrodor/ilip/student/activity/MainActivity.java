/*
 * Hosts the student app's main screen: a navigation fragment plus five content tabs that are
 * created on first use and then swapped by hiding and showing. On creation it runs a chain of
 * network calls, each started from the previous one's callback: device details are posted, then
 * the user profile is fetched, then the update check runs, and a download is installed only when
 * its signatures match the running app. Server status codes steer each step: 0 proceeds, 1 shows
 * any message as a notice, and 2 clears stored credentials and sends the user to log in or
 * activate again.
 */
package com.solrodor.ilip.student.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.AppUpdateInfoEntity;
import com.solrodor.ilip.student.entity.LoginResultEntity;
import com.solrodor.ilip.student.entity.ResultEntity;
import com.solrodor.ilip.student.fragment.CourseFragment;
import com.solrodor.ilip.student.fragment.HomeWorkFragment;
import com.solrodor.ilip.student.fragment.KuoZhanFragment;
import com.solrodor.ilip.student.fragment.MainNavFrag;
import com.solrodor.ilip.student.fragment.MyInfoFragment;
import com.solrodor.ilip.student.fragment.NewsFragment;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.SharedPreferencesUtil;
import com.solrodor.ilip.student.utils.UIUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Added once under the tag "a" in initView and kept for the life of the activity.
     */
    private MainNavFrag mainNavFrag;
    /**
     * Each tab fragment stays null until its tab is first chosen in setTabSelection; after that it
     * is kept and only hidden or shown.
     */
    private CourseFragment courseFragment;
    private HomeWorkFragment homeWorkFragment;
    private KuoZhanFragment kuoZhanFragment;
    private NewsFragment newsFragment;
    private MyInfoFragment myInfoFragment;

    /**
     * Shared by setTabSelection and hideFragments: it is begun in setTabSelection, filled by
     * hideFragments, then committed by setTabSelection, so hideFragments only works inside that
     * sequence.
     */
    FragmentTransaction transaction;
    /**
     * Holds the last tab passed to setTabSelection; it is -1 until the first call.
     */
    private int index = -1;

    /**
     * Holds the last parsed update response; the update dialog's button handler and the download
     * task read downloadurl from here, not from the object passed to showUpdateDialog.
     */
    private AppUpdateInfoEntity appUpdateInfoEntity = null;
    private LoginResultEntity userInfoEntity = null;
    private Intent mIntent = null;
    private MobileApplication application;
    /**
     * One map is reused for the device post, and each call overwrites the same eight keys.
     */
    private Map<String, String> deviceParams = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_main_activity;
    }

    @Override
    protected void initView() {
        application = (MobileApplication) getApplication();

        // 添加导航Fragment
        mainNavFrag = new MainNavFrag();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tran = fm.beginTransaction();
        // The nav fragment is added before any network work; content tabs only appear once the
        // profile request finishes.
        tran.add(R.id.main_nav, mainNavFrag, "a");
        tran.commit();
        // Starts the chain: device post, then profile, then update check.
        postDeviceInfo();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    // 0-课程 1-作业 2-扩展 3-动态 4-我
    public void setTabSelection(int index) {
        // Each call builds a single transaction: it hides every tab already created, then adds the
        // chosen one if it is new or shows it if it exists, and commits. An index outside 0..4
        // hides all tabs, shows none, and is still stored in index. Example: choosing 1 and then 0
        // leaves homeWorkFragment created but hidden, with courseFragment shown.
        FragmentManager fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        hideFragments();
        switch (index) {
            case 0:
                if (courseFragment == null) {
                    courseFragment = new CourseFragment();
                    // The first visit adds the fragment to main_content; later visits use show, so
                    // its view and state are kept.
                    transaction.add(R.id.main_content, courseFragment);
                } else {
                    transaction.show(courseFragment);
                }
                break;

            case 1:
                if (homeWorkFragment == null) {
                    homeWorkFragment = new HomeWorkFragment();
                    transaction.add(R.id.main_content, homeWorkFragment);
                } else {
                    transaction.show(homeWorkFragment);
                }
                break;

            case 2:
                if (kuoZhanFragment == null) {
                    kuoZhanFragment = new KuoZhanFragment();
                    transaction.add(R.id.main_content, kuoZhanFragment);
                } else {
                    transaction.show(kuoZhanFragment);
                }
                break;

            case 3:
                if (newsFragment == null) {
                    newsFragment = new NewsFragment();
                    transaction.add(R.id.main_content, newsFragment);
                } else {
                    transaction.show(newsFragment);
                }
                break;

            case 4:
                if (myInfoFragment == null) {
                    myInfoFragment = new MyInfoFragment();
                    transaction.add(R.id.main_content, myInfoFragment);
                } else {
                    transaction.show(myInfoFragment);
                }
                break;
        }
        transaction.commit();
        this.index = index;
	}

    /**
     * Adds hide operations to the current transaction field without committing; only fragments
     * that have already been created are touched.
     */
    public void hideFragments() {

        if (courseFragment != null) {
            transaction.hide(courseFragment);
        }

        if (homeWorkFragment != null) {
            transaction.hide(homeWorkFragment);
        }

        if (kuoZhanFragment != null) {
            transaction.hide(kuoZhanFragment);
        }

        if (newsFragment != null) {
            transaction.hide(newsFragment);
        }

        if (myInfoFragment != null) {
            transaction.hide(myInfoFragment);
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not finish this activity; it launches the home screen, which moves the task to
        // the background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);

    }

    private void getUserInfo() {
        // Fetches the profile for Constants.userId. Tab 0 is selected after any status is handled,
        // but the update check runs only on status 0 or on a request error.
        VolleyRequest.RequestGet(MainActivity.this, UrlManager.getUserInfoUrl(Constants.userId), UrlManager.TAG, new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                userInfoEntity = new Gson().fromJson(result.toString(), LoginResultEntity.class);
                if (userInfoEntity.status == 0) {
                    // 保存token到手机
                    SharedPreferences sharedPre = MainActivity.this.getSharedPreferences("config", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPre.edit();
                    // Values are saved in the config preferences and also copied to
                    // SharedPreferencesUtil and Constants, where later requests read them.
                    editor.putString("token", userInfoEntity.result.token);
                    editor.putString("userId", "" + userInfoEntity.result.id);
                    editor.putString("userheaderurl", "" + userInfoEntity.result.imageurl);
                    editor.commit();

                    SharedPreferencesUtil.setUserId("" + userInfoEntity.result.id);
                    SharedPreferencesUtil.setSchoolId("" + userInfoEntity.result.schoolid);
                    // The first class in the returned list is taken as the stored class id.
                    SharedPreferencesUtil.setClassId("" + userInfoEntity.result.classes.get(0).id);

                    Constants.token = userInfoEntity.result.token;
                    Constants.userId = userInfoEntity.result.id + "";
                    Constants.userPhone = userInfoEntity.result.phone;

                    getAppUpdateInfo();
                } else if (userInfoEntity.status == 1) {
                    if (!TextUtils.isEmpty(userInfoEntity.statusMessage)) {
                        // Status 1 only shows the message, if there is one; the user stays signed
                        // in.
                        showDeviceHintDialog(userInfoEntity.statusMessage, false);
                    }
                } else if (userInfoEntity.status == 2) {
                    if (!TextUtils.isEmpty(userInfoEntity.statusMessage)) {
                        // For status 2 with a message, the logout waits for the dialog's confirm
                        // button, which opens LoginActivity. With no message, the logout happens
                        // at once and ActivateActivity opens instead.
                        showDeviceHintDialog(userInfoEntity.statusMessage, true);
                    } else {
                        SharedPreferences sharedPre = MainActivity.this.getSharedPreferences("config", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPre.edit();
                        editor.putString("token", "");
                        editor.putString("cookie", "");
                        editor.putString("userId", "");
                        editor.putString("userheaderurl", "");
                        editor.commit();

                        Constants.token = "";
                        Constants.cookie = "";
                        Constants.userId = "";
                        Constants.userPhone = "";
                        // The same clearing sequence appears in postDeviceInfo and
                        // showDeviceHintDialog, so a change to the stored keys must be made in all
                        // three places.
                        application.clearActivity(false);

                        mIntent = new Intent(MainActivity.this, ActivateActivity.class);
                        startActivity(mIntent);
                    }
                }
                // Runs for every status, including 2, so the course tab is set up even while a
                // logout dialog or the activation screen is opening.
                setTabSelection(0);
            }

            @Override
            public void onErrorListener(VolleyError error) {
                // On failure the stored credentials are kept, and the app goes on to the first tab
                // and the update check.
                setTabSelection(0);
                getAppUpdateInfo();
            }
        });
    }

    /**
     * 提交设备信息
     */
    private void postDeviceInfo() {
        // Values are read from Constants when the call is made, so the customer id is whatever
        // userId is stored at that moment.
        deviceParams.put("customerid", Constants.userId);
        deviceParams.put("appcode", Constants.appCode);
        deviceParams.put("apptype", Constants.appType);
        deviceParams.put("devicecode", Constants.deviceCode);
        deviceParams.put("devicename", Constants.deviceName);
        deviceParams.put("mobilebrand", Constants.mobileBrand);
        deviceParams.put("systemversion", Constants.systemVersion);
        deviceParams.put("appversion", Constants.appVersion);
        VolleyRequest.RequestPost(MainActivity.this, UrlManager.getUploadDeviceInfoUrl(), UrlManager.TAG, deviceParams, new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                ResultEntity deviceResultEntity = new Gson().fromJson(result.toString(), ResultEntity.class);
                // Statuses 0 and 1 and a request error all continue to getUserInfo. Status 2 stops
                // the chain, so this activity selects no tab in that case.
                if (deviceResultEntity.status == 0) {
                    getUserInfo();
                } else if (deviceResultEntity.status == 1) {
                    if (!TextUtils.isEmpty(deviceResultEntity.statusMessage)) {
                        showDeviceHintDialog(deviceResultEntity.statusMessage, false);
                    }
                    getUserInfo();
                } else if (deviceResultEntity.status == 2) {
                    if (!TextUtils.isEmpty(deviceResultEntity.statusMessage)) {
                        showDeviceHintDialog(deviceResultEntity.statusMessage, true);
                    } else {
                        SharedPreferences sharedPre = MainActivity.this.getSharedPreferences("config", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPre.edit();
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

                        mIntent = new Intent(MainActivity.this, ActivateActivity.class);
                        startActivity(mIntent);
                    }
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {
                // A failed device post is not retried; the profile is still fetched.
                getUserInfo();
            }
        });

    }

    /**
     * 设备信息提示对话框
     *
     * @param deviceHint 设备信息提示内容
     * @param isLogout   是否需要退出重新登录
     */
    private void showDeviceHintDialog(String deviceHint, boolean isLogout) {
        View conentView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_device_hint, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(conentView);
        TextView tvDeviceHint = (TextView) conentView.findViewById(R.id.tv_device_hint);
        TextView tvConfirm = (TextView) conentView.findViewById(R.id.tv_confirm);
        tvDeviceHint.setText(deviceHint);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Confirm always closes the dialog. Only when isLogout is true does it also clear
                // token, cookie, userId and the header URL in preferences and Constants, then open
                // LoginActivity.
                if (isLogout) {
                    SharedPreferences sharedPre = MainActivity.this.getSharedPreferences("config", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPre.edit();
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

                    mIntent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(mIntent);
                }
            }
        });
        dialog.show();
        // The width is changed on the window after show(). Integer division runs first: a
        // screenWidth of 1080 gives 1080/5=216, times 2 = 432 px, and 1084 also gives 432.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = Constants.screenWidth / 5 * 2;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 获取最新版本信息，若有新版本，则提示更新。
     */
    private void getAppUpdateInfo() {
        VolleyRequest.RequestGet(MainActivity.this, UrlManager.getAppUpdateUrl(), UrlManager.TAG, new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener, false, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                appUpdateInfoEntity = new Gson().fromJson(result.toString(), AppUpdateInfoEntity.class);
                // A null parse result shows a data-error toast; a non-zero status or a false
                // hintupdate is ignored without any message.
                if (appUpdateInfoEntity != null) {
                    if (appUpdateInfoEntity.status == 0) {
                        if (appUpdateInfoEntity.result.hintupdate) {
                            // Version strings are only compared for inequality, so any difference
                            // offers the update. For example, a local "1.2" and a server "1.10"
                            // differ, so the dialog appears.
                            if (!Constants.appVersion.equals(appUpdateInfoEntity.result.version)) {
                                showUpdateDialog(appUpdateInfoEntity.result);
                            }
                        }
                    }
                } else {
                    UIUtils.showToast(mContext, getResources().getString(R.string.data_error_hint), 2);
                }
            }

            // A network failure of the update check is ignored and shows no message.
            @Override
            public void onErrorListener(VolleyError error) {
            }
        });
    }

    /**
     * 显示新版本提示框，提示是否更新
     *
     * @param appUpdateInfo
     */
    private void showUpdateDialog(AppUpdateInfoEntity.AppUpdateInfo appUpdateInfo) {
        // The dialog cannot be dismissed by back or an outside touch, so one of its buttons has to
        // close it.
        final AlertDialog.Builder builer = new AlertDialog.Builder(this).setCancelable(false);
        builer.setTitle(getResources().getString(R.string.new_version_text));
        if (!TextUtils.isEmpty(appUpdateInfo.updatecontent)) {
            builer.setMessage(appUpdateInfo.updatecontent);
        }
        builer.setPositiveButton(getResources().getString(R.string.update_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty download URL shows an address-error toast instead of starting
                        // the download.
                        if (!TextUtils.isEmpty(appUpdateInfoEntity.result.downloadurl)) {
                            downLoadApk();
                        } else {
                            UIUtils.showToast(MainActivity.this,
                                    getResources()
                                            .getString(R.string.address_error_text),
                                    2);
                        }
                        // isUpdateShowing on the application is set true after the dialog is
                        // shown, and either button clears it.
                        application.isUpdateShowing = false;
                    }
                });
        // A forced update gets no cancel button, so Update is the only way out.
        if (!appUpdateInfoEntity.result.forceupdate) {
            builer.setNegativeButton(
                    getResources().getString(R.string.cancel_text),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builer.create().dismiss();
                            application.isUpdateShowing = false;
                        }
                    });
        }
        builer.create().show();
        application.isUpdateShowing = true;
    }

    protected void downLoadApk() {
        // Downloads in the background behind a horizontal progress dialog. onPostExecute installs
        // the file when doInBackground returns one; otherwise it shows a toast and finishes the
        // activity.
        AsyncTask<Void, Integer, File> down = new AsyncTask<Void, Integer, File>() {
            ProgressDialog pd = null;
            // Set false in onCancelled; doInBackground checks it after the copy to discard the
            // file.
            private volatile boolean running = true;

            @Override
            @SuppressLint("NewApi")
            protected void onPreExecute() {
                super.onPreExecute();

                pd = new ProgressDialog(MainActivity.this);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the progress dialog cancels the task and, unless the activity
                        // is already finishing, dismisses the dialog and closes the activity. A
                        // cancelled AsyncTask does not run onPostExecute.
                        cancel(true);
                        if (!isFinishing()) {
                            pd.dismiss();
                            finish();
                        }

                    }
                });
                pd.setTitle(getResources().getString(R.string.hint_text));
                pd.setMessage(getResources().getString(R.string.app_download_text));
                // Max and progress are both set in whole megabytes, so the bar reads, for example,
                // "5 MB/12 MB".
                pd.setProgressNumberFormat("%1d MB/%2d MB");

                pd.show();
            }

            @Override
            protected void onPostExecute(File result) {
                super.onPostExecute(result);
                pd.dismiss();

                if (result != null) {
                    installApk(result);
                } else {
                    UIUtils.showToast(MainActivity.this, getResources().getString(R.string.download_failed_text), 2);
                    finish();
                }
            }

            @Override
            protected void onCancelled() {
                running = false;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);

                // values[0] is the running byte count, and integer division floors it to whole MB:
                // 5,767,168 bytes shows 5.
                pd.setProgress(values[0] / (1024 * 1024));

            }

            @Override
            protected File doInBackground(Void... params) {
                File file = null;
                try {
                    // If external storage is not mounted, nothing is downloaded and null is
                    // returned, which leads to the failure toast.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // sdcard存在
                        URL url = new URL(appUpdateInfoEntity.result.downloadurl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 建立连接
                        // The connect timeout is 10,000 ms; no read timeout is set here.
                        conn.setConnectTimeout(5000 * 2);

                        InputStream is = conn.getInputStream(); // 获取输入流
                        System.out.println("conn.getContentLength():" + conn.getContentLength());
                        // Max is the reported content length in whole MB: 12,582,912 bytes gives
                        // 12. A length under 1 MB, or an unknown length of -1, gives 0.
                        pd.setMax(conn == null ? 10 : conn.getContentLength() / (1024 * 1024));
                        // SD卡目录下的安装包文件

                        file = new File(Environment.getExternalStorageDirectory(), "Ilip/Student/ilip_student.apk");
                        // Writes to Ilip/Student/ilip_student.apk under external storage and
                        // replaces any earlier file of that name. If that folder is missing,
                        // opening the stream throws and the catch returns null.
                        FileOutputStream fos = new FileOutputStream(file); // 创建输出流
                        BufferedInputStream bis = new BufferedInputStream(is);// 缓存
                        byte[] buffer = new byte[1024];
                        int len, count = 0;
                        while ((len = bis.read(buffer)) != -1) { // 读取字节
                            fos.write(buffer, 0, len); // 写入字节
                            count += len;
                            // Progress is published after each chunk of up to 1024 bytes, carrying
                            // the cumulative total.
                            this.publishProgress(count);
                        }
                        fos.close();
                        bis.close();
                        is.close();
                        // A cancelled download yields null. A completed one is kept only if
                        // isSignedLikeThisApp accepts it; otherwise the file is deleted.
                        if (!running) {
                            file = null;
                        } else if (!isSignedLikeThisApp(file)) {
                            file.delete();
                            file = null;
                        }
                    }
                } catch (Exception e) {
                    // Any failure, whether a bad URL, a network error or an I/O error, returns
                    // null.
                    e.printStackTrace();
                    file = null;
                }
                return file;
            }
        };
        down.execute();
    }

    /**
     * Accepts the archive only if it parses, has at least one signature, has this app's package
     * name, and has a signature set equal to the installed app's. Comparing sets makes order
     * irrelevant: an archive with [A,B] matches an installed [B,A], but [A] does not match [A,B].
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's own package info is not found, it counts as a mismatch.
            return false;
        }
    }

    /**
     * 转到系统安装程序
     *
     * @param file
     */
    @Override
    protected void installApk(File file) {
        // Opens the system installer with a file URI and the package-archive MIME type, then
        // finishes this activity.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

}
