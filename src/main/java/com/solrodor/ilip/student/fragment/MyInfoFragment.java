/*
 * Shows the signed-in student's profile screen. Setting up the view first posts device details to
 * the server. Unless that reply forces a logout, the fragment then fetches the user record, saves
 * its id and image URL in the "config" preferences and static Constants, and fills in the avatar,
 * name, school and usage statistics. Server status 0 continues, 1 shows a notice, and 2 shows a
 * notice whose confirm button clears the login and opens LoginActivity. Tapping the avatar offers
 * camera or album; the chosen picture is written to headerPath, shown and uploaded.
 */
package com.solrodor.ilip.student.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.activity.LoginActivity;
import com.solrodor.ilip.student.activity.MyClassActivity;
import com.solrodor.ilip.student.activity.SettingActivity;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.LoginResultEntity;
import com.solrodor.ilip.student.entity.ResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.SharedPreferencesUtil;
import com.solrodor.ilip.student.utils.ValueTypesUtils;
import com.solrodor.ilip.student.view.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * 我的信息Fragment
 */
public class MyInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound views are filled by ButterKnife.bind in onCreateView and set to null again by unbind
     * in onDestroyView. Each id must exist in the root view passed to bind.
     */
    @Bind(R.id.my_user_header_iv)
    CircleImageView myUserHeaderIv;
    @Bind(R.id.ly_my_class)
    LinearLayout lyMyClass;
    @Bind(R.id.setting_layout)
    LinearLayout settingLayout;
    @Bind(R.id.click_login_tv)
    TextView clickLoginTv;
    @Bind(R.id.username_tv)
    TextView usernameTv;
    @Bind(R.id.address_tv)
    TextView addressTv;

    /**
     * These three statistics views are written only from a status-0 user-info reply; until then
     * they keep the layout's text.
     */
    @Bind(R.id.tv_star_counts)
    TextView tvStarCounts;
    @Bind(R.id.tv_times)
    TextView tvTimes;
    @Bind(R.id.tv_used_time)
    TextView tvUsedTime;

    @Bind(R.id.my_class_tv)
    TextView myClassTv;

    /**
     * Reused for every navigation intent and holds only the most recent one.
     */
    private Intent mIntent = null;

    private MobileApplication application;
    /**
     * Latest parsed user-info reply, overwritten on every successful getUserInfo response whatever
     * its status.
     */
    private LoginResultEntity loginResultEntity = null;

    /**
     * Request codes for ActivityCompat.requestPermissions. They are separate from the
     * activity-result codes 1 (camera) and 2 (album) used with startActivityForResult.
     */
    private int MY_PERMISSIONS_REQUEST_CAMERA = 10012;
    private int MY_PERMISSIONS_REQUEST_STARTSTORAGE = 10013;

    /**
     * Source bitmap most recently decoded for the avatar. It is not displayed itself; the view
     * shows a fresh decode of headerPath.
     */
    private Bitmap headerBitmap = null;

    /**
     * One fixed file is used as the camera output, the compression target, the displayed image and
     * the uploaded file, so each new photo replaces the previous one.
     */
    private String headerPath = Constants.IMAGE_PATH + "/userheader.jpg";

    /**
     * Field map reused across calls. postDeviceInfo overwrites the same eight keys each time, so
     * entries never accumulate.
     */
    private Map<String, String> deviceParams = new HashMap<>();

    @Override
    protected int getContentViewID() {
        return R.layout.layout_myinfo_fragment;
    }

    @Override
    protected void initView(View view) {
        // Turns off the avatar's default style and caches the application for the logout path in
        // showDeviceHintDialog. It then starts the chain that goes from device upload to user
        // fetch.
        myUserHeaderIv.setUseDefaultStyle(false);
        application = (MobileApplication) getActivity().getApplication();

        postDeviceInfo();
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    @Override
    protected void setListener(View view) {
        super.setListener(view);
        // This fragment is the single click handler for the four interactive views; onClick
        // dispatches on the view id.
        myUserHeaderIv.setOnClickListener(this);
        clickLoginTv.setOnClickListener(this);
        lyMyClass.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_user_header_iv://设置头像
                showPopwindow();
                break;
            case R.id.click_login_tv://登录
                mIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(mIntent);
                // The slide-from-bottom animation replaces the default enter transition; 0 gives
                // the outgoing screen no exit animation.
                getActivity().overridePendingTransition(R.anim.activity_slide_bottom_enter, 0);
                break;
            case R.id.ly_my_class://点击进入我的班级
                skip(MyClassActivity.class, false);
                break;
            case R.id.setting_layout://设置
                skip(SettingActivity.class, false);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds after super.onCreateView has produced the root view that the binder searches for
        // all ten ids.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call every bound view field is null.
        ButterKnife.unbind(this);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Fetches the record for the current Constants.userId. Status 0 saves the data and fills
        // the views. Status 1 shows a plain notice and status 2 a logout notice, each only when
        // statusMessage is non-empty. Any other status, and network errors, leave the screen
        // unchanged.
        VolleyRequest.RequestGet(getActivity(), UrlManager.getUserInfoUrl(Constants.userId), UrlManager.TAG, new VolleyInterface(getActivity(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                loginResultEntity = new Gson().fromJson(result.toString(),
                        LoginResultEntity.class);
                if (loginResultEntity.status == 0) {
                    // commit() writes synchronously before the statics are updated.
                    SharedPreferences sharedPre = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPre.edit();
                    // Concatenating with "" turns the numeric id into its decimal text for the
                    // preferences, SharedPreferencesUtil and Constants.userId.
                    editor.putString("userId", "" + loginResultEntity.result.id);
                    editor.putString("userheaderurl", "" + loginResultEntity.result.imageurl);
                    editor.commit();
                    SharedPreferencesUtil.setUserId("" + loginResultEntity.result.id);
                    SharedPreferencesUtil.setSchoolId("" + loginResultEntity.result.schoolid);
                    // Constants.userId is replaced with the id the server returned, so later URLs
                    // and device uploads built from it use that id.
                    Constants.userId = "" + loginResultEntity.result.id;
                    Constants.userPhone = loginResultEntity.result.phone;
                    Constants.userFullName = loginResultEntity.result.fullname;
                    // An empty image URL shows the bundled default avatar. Otherwise Glide loads
                    // the URL and shows the same default as a placeholder while loading.
                    if (TextUtils.isEmpty(loginResultEntity.result.imageurl))
                        myUserHeaderIv.setImageResource(R.drawable.ic_student_default_header);
                    else
                        Glide.with(getActivity()).load(loginResultEntity.result.imageurl).placeholder(R.drawable
                                .ic_student_default_header).into(myUserHeaderIv);
                    usernameTv.setText(loginResultEntity.result.fullname);
                    addressTv.setText(loginResultEntity.result.school);

                    tvStarCounts.setText("" + loginResultEntity.result.grandtotalstars);
                    tvTimes.setText("" + loginResultEntity.result.grandtotalnumberoftimes);
                    // Splits the total minutes into whole hours and the remainder. For example,
                    // 135 minutes gives hour 2 and minute 15, shown as "2h 15min". 45 minutes
                    // gives hour 0, so only "45min" is shown.
                    int hour = loginResultEntity.result.grandtotaltimeofminutes / 60;
                    int minute = loginResultEntity.result.grandtotaltimeofminutes - hour * 60;

                    if (hour <= 0) {
                        tvUsedTime.setText(minute + "min");
                    } else {
                        tvUsedTime.setText(hour + "h " + minute + "min");
                    }

                } else if (loginResultEntity.status == 1) {
                    if (!TextUtils.isEmpty(loginResultEntity.statusMessage)) {
                        showDeviceHintDialog(loginResultEntity.statusMessage, false);
                    }
                } else if (loginResultEntity.status == 2) {
                    if (!TextUtils.isEmpty(loginResultEntity.statusMessage)) {
                        showDeviceHintDialog(loginResultEntity.statusMessage, true);
                    }
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    /**
     * 上传当前设备信息
     */
    private void postDeviceInfo() {
        // Sends the static app and device details, keyed to the current Constants.userId. Status
        // 0, status 1 (after its notice) and a network error all go on to getUserInfo. Status 2
        // shows only the logout notice and skips the user fetch. Any other status does nothing.
        deviceParams.put("customerid", Constants.userId);
        deviceParams.put("appcode", Constants.appCode);
        deviceParams.put("apptype", Constants.appType);
        deviceParams.put("devicecode", Constants.deviceCode);
        deviceParams.put("devicename", Constants.deviceName);
        deviceParams.put("mobilebrand", Constants.mobileBrand);
        deviceParams.put("systemversion", Constants.systemVersion);
        deviceParams.put("appversion", Constants.appVersion);

        VolleyRequest.RequestPost(getActivity(), UrlManager.getUploadDeviceInfoUrl(), UrlManager.TAG, deviceParams, new VolleyInterface(
                getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                ResultEntity deviceResultEntity = new Gson().fromJson(result.toString(),
                        ResultEntity.class);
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
                    }
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {
                getUserInfo();
            }
        });
    }

    /**
     * 展示设备提示对话框
     *
     * @param deviceHint
     * @param isLogout
     */
    private void showDeviceHintDialog(final String deviceHint, final boolean isLogout) {
        // Shows deviceHint in a custom dialog with one confirm button. When isLogout is true,
        // confirming also clears the saved token, cookie, user id and header URL, blanks the
        // matching static Constants, calls application.clearActivity(false) and opens
        // LoginActivity.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View conentView = layoutInflater.inflate(R.layout.view_device_hint, null);
        //1,得到将要显示在Dialog上的View。
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(conentView);

        TextView tvDeviceHint = (TextView) conentView.findViewById(R.id.tv_device_hint);
        TextView tvConfirm = (TextView) conentView.findViewById(R.id.tv_confirm);
        tvDeviceHint.setText(deviceHint);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs first, so the dialog closes whether or not a logout follows.
                dialog.cancel();
                if (isLogout) {
                    SharedPreferences sharedPre = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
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
                    mIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(mIntent);
                }
            }
        });

        dialog.show();
        //2,设置Dialog的宽和高
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is two fifths of Constants.screenWidth, with the integer division done first.
        // For example, 1080 gives 1080 / 5 = 216, and 216 * 2 = 432 pixels. The height is left as
        // the dialog sets it.
        params.width = Constants.screenWidth / 5 * 2;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 选择照相或者从相册选择(底部弹出样式)
     */
    private void showPopwindow() {
        // 先找到选择框的根布局
        View parent = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
        // 引入窗口布局
        View popupView = View.inflate(getActivity(), R.layout.view_camera_popup, null);
        // 窗口布局
        Button camera = (Button) popupView.findViewById(R.id.btn_camera_pop_camera);
        // The popup's three buttons share one listener that branches on the view id.
        Button album = (Button) popupView.findViewById(R.id.btn_camera_pop_album);
        Button cancel = (Button) popupView.findViewById(R.id.btn_camera_pop_cancel);
        // 设置窗口体的宽和高
        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        int mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // The popup spans the full display width and height taken from the display metrics. With
        // the half-transparent background set below, everything around the buttons appears dimmed.
        // Being focusable and not touchable outside, it keeps input until one of its buttons
        // dismisses it.
        final PopupWindow popWindow = new PopupWindow(popupView, mScreenWidth, mScreenHeight);
        // 设置进出的动画
        popWindow.setAnimationStyle(R.style.AnimBottom);
        // 设置获取焦点
        popWindow.setFocusable(true);
        // 设置窗口外部不可点击
        popWindow.setOutsideTouchable(false);

        // 设置popView的点击事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 照相
                    case R.id.btn_camera_pop_camera:
                        // From API 23 on, the camera permission is checked at runtime. If it is
                        // not granted, only the request is made, so the user must tap the camera
                        // button again after granting. Below API 23 the intent is sent directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int permissionState = ContextCompat.checkSelfPermission(getActivity(), Manifest
                                    .permission.CAMERA);
                            if (permissionState == PackageManager.PERMISSION_GRANTED) {// 以获取权限
                                try {
                                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // EXTRA_OUTPUT makes the camera app write the photo to
                                    // headerPath, where onActivityResult case 1 reads it back.
                                    // Request code 1 pairs with that case.
                                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headerPath)));
                                    startActivityForResult(openCameraIntent, 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //权限还没有授予，需要在这里写申请权限的代码
                                String[] perms = {Manifest.permission.CAMERA};
                                ActivityCompat.requestPermissions(getActivity(), perms, MY_PERMISSIONS_REQUEST_CAMERA);
                            }
                        } else {
                            //低于6.0版本
                            try {
                                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headerPath)));
                                startActivityForResult(openCameraIntent, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // 相册选择图片
                    case R.id.btn_camera_pop_album:
                        // The album path is gated on WRITE_EXTERNAL_STORAGE the same way: without
                        // the permission only a request is made and no picker opens.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            int permissionState = ContextCompat.checkSelfPermission(getActivity(), Manifest
                                    .permission.WRITE_EXTERNAL_STORAGE);
                            if (permissionState == PackageManager.PERMISSION_GRANTED) {// 以获取权限
                                try {
                                    Intent album = new Intent();
                                    // 设置类型为任意图片
                                    album.setType("image/*");
                                    album.setAction(Intent.ACTION_GET_CONTENT);
                                    // 设置可以打开
                                    album.addCategory(Intent.CATEGORY_OPENABLE);
                                    // Request code 2 routes the pick to onActivityResult case 2.
                                    // CATEGORY_OPENABLE limits results to content that can be
                                    // opened as a stream, which the ContentResolver read there
                                    // relies on.
                                    startActivityForResult(album, 2);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                //权限还没有授予，需要在这里写申请权限的代码
                                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                ActivityCompat.requestPermissions(getActivity(), perms, MY_PERMISSIONS_REQUEST_STARTSTORAGE);
                            }
                        } else {
                            //低于6.0版本
                            try {
                                Intent album = new Intent();
                                // 设置类型为任意图片
                                album.setType("image/*");
                                album.setAction(Intent.ACTION_GET_CONTENT);
                                // 设置可以打开
                                album.addCategory(Intent.CATEGORY_OPENABLE);
                                startActivityForResult(album, 2);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Cancel does nothing itself; like every button, it falls through to the
                    // dismiss after the switch.
                    case R.id.btn_camera_pop_cancel:
                        break;
                    default:
                        break;
                }
                // 销毁弹出框
                popWindow.dismiss();
            }
        };
        camera.setOnClickListener(listener);
        album.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
        // 设置背景颜色变暗
        ColorDrawable dw = new ColorDrawable(Color.argb(0x80, 0x00, 0x00, 0x00));// 半透明
        popWindow.setBackgroundDrawable(dw);
        // 在底部显示
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled capture or pick leaves the avatar unchanged. Both
        // branches end by decoding headerPath, showing it and uploading it, so whatever file sits
        // at headerPath after sizeCompress is what the server receives.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The camera wrote the full image to headerPath. It is decoded and passed with
                    // the same path to sizeCompress, then added to the system gallery. An
                    // exception from either utility is printed, and display and upload still go
                    // ahead.
                    headerBitmap = BitmapFactory.decodeFile(headerPath, null);
                    try {
                        ValueTypesUtils.sizeCompress(headerBitmap, headerPath);
                        // 其次把文件插入到系统图库
                        ValueTypesUtils.insertToMedia(getActivity(), headerPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(headerPath);
                    myUserHeaderIv.setImageBitmap(bitmap);
                    uploadAvatar();
                    break;
                case 2:
                    // The picked image arrives as a content Uri, not in headerPath, so it is
                    // loaded through the ContentResolver and handed to sizeCompress with
                    // headerPath before that file is read back. Unlike the camera branch, it is
                    // not added to the gallery.
                    Uri uri = data.getData();
                    ContentResolver cr = getActivity().getContentResolver();
                    try {
                        headerBitmap = MediaStore.Images.Media.getBitmap(cr, uri);
                        ValueTypesUtils.sizeCompress(headerBitmap, headerPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Bitmap b = BitmapFactory.decodeFile(headerPath);
                    myUserHeaderIv.setImageBitmap(b);
                    uploadAvatar();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar() {
        // Posts headerPath as the multipart part named "file" with no extra form fields. Both
        // callbacks are empty, so the upload's outcome does not change the screen.
        HashMap<String, File> fileMap = new HashMap<>();
        HashMap<String, String> mParams = new HashMap<>();
        fileMap.put("file", new File(headerPath));
        VolleyRequest.RequestPostFile(getActivity(), UrlManager.getUploadHeaderPhotoUrl(), UrlManager.TAG, fileMap, mParams, new VolleyInterface(
                getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener, false, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {

            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

}
