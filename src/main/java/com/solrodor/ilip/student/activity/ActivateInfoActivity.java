/*
 * Completes activation for the student found by ActivateActivity. It reads that student and the
 * code from the intent, and shows the school and name. Two text watchers gate the buttons: the
 * code button needs an 11-character phone number and no running countdown, and the activate button
 * needs that phone number plus a 6-character code. Requesting a code starts a 60-second Handler
 * countdown and a GET request. Activating POSTs phone, id, invite code and captcha. A status of 0
 * stores the token and id, finishes any LoginActivity on the application's stack, and opens
 * MainActivity.
 */
package com.solrodor.ilip.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.LoginResultEntity;
import com.solrodor.ilip.student.entity.VerificationCodeResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.xw.repo.XEditText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 激活信息填写界面
 */
public class ActivateInfoActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.back_iv)
    ImageView backIv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.tv_school_name)
    TextView tvSchoolName;
    @Bind(R.id.tv_student_name)
    TextView tvStudentName;
    @Bind(R.id.btn_activate)
    TextView btnActivate;
    @Bind(R.id.btn_no_activation)
    TextView btnNoActivation;
    @Bind(R.id.et_phone_number)
    XEditText etPhoneNumber;
    @Bind(R.id.btn_get_verification_code)
    TextView btnGetVerificationCode;
    @Bind(R.id.et_verification_code)
    XEditText etVerificationCode;
    private MobileApplication application;

    private String phoneNumberStr = "";
    private String verificationCodeStr = "";
    private String CDKStr = "";
    /**
     * One map is reused for every activate click. Each put overwrites the same four keys, so a
     * retry sends the latest values.
     */
    private Map<String,String> activateParams = new HashMap<>();
    private LoginResultEntity studentResultEntity = null;
    private LoginResultEntity activateResultEntity = null;

    /**
     * Seconds still to show on the code button. Each tick lowers it by one, and it goes back to 60
     * when the countdown ends.
     */
    private int countdownSeconds = 60;//内容显示
    /**
     * True from a code request until its countdown ends; the phone watcher leaves the code button
     * off meanwhile.
     */
    private boolean isCountingDown = false;
    private Handler handler = new Handler();
    /**
     * Each run first posts itself again for one second later, then decrements. Once the count
     * reaches 0, removeCallbacks cancels that just-posted repeat, which is why the post must come
     * before the check. Starting at 60, the click shows "60 秒", the ticks show 59 down to 1, and
     * the 60th tick, about 60 seconds after the click, resets the button to its enabled "get code"
     * state.
     */
    private Runnable runnable = new Runnable(){
        @Override
        public void run() {
            // handler自带方法实现定时器
            handler.postDelayed(this, 1000);
            // Decrementing before the check means the label never shows "0 秒".
            countdownSeconds--;
            if(countdownSeconds > 0){
                btnGetVerificationCode.setText(countdownSeconds + " 秒");
            }else{
                handler.removeCallbacks(runnable);
                countdownSeconds = 60;
                isCountingDown = false;
                btnGetVerificationCode.setEnabled(true);
                btnGetVerificationCode.setTextColor(getResources().getColor(R.color.verification_code_bg_color));
                btnGetVerificationCode.setText(getResources().getString(R.string.get_verification_code_text));
            }
        }
    };

    private VerificationCodeResultEntity verificationCodeResultEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_activate_info;
    }

    @Override
    protected void initView() {

        backIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(getResources().getString(R.string.activate_confirm_text));
    }

    @Override
    protected void initData() {

        application = (MobileApplication)getApplication();

        studentResultEntity = (LoginResultEntity)getIntent().getSerializableExtra("studentResultEntity");
        CDKStr = getIntent().getStringExtra("CDK");
    }

    @Override
    protected void setListener() {

        backIv.setOnClickListener(this);
        btnGetVerificationCode.setOnClickListener(this);
        btnActivate.setOnClickListener(this);
        btnNoActivation.setOnClickListener(this);

        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneNumberStr = s.toString();
                // The code button needs exactly 11 characters, and no countdown running.
                if(!TextUtils.isEmpty(phoneNumberStr) && phoneNumberStr.length() == 11 && !isCountingDown){
                    btnGetVerificationCode.setEnabled(true);
                    btnGetVerificationCode.setTextColor(getResources().getColor(R.color.verification_code_bg_color));
                }else {
                    btnGetVerificationCode.setEnabled(false);
                    btnGetVerificationCode.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
                }

                // Both lengths are checked from both watchers, because either field can change
                // last. An 11-character phone with a 5-character code leaves the activate button
                // disabled.
                if(!TextUtils.isEmpty(phoneNumberStr) && !TextUtils.isEmpty(verificationCodeStr) && phoneNumberStr.length() == 11 && verificationCodeStr.length() == 6){
                    btnActivate.setEnabled(true);
                    btnActivate.setTextColor(getResources().getColor(R.color.base_tv_color));
                }else {
                    btnActivate.setEnabled(false);
                    btnActivate.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher only decides the activate button. The code button depends on the
                // phone number alone.
                verificationCodeStr = s.toString();
                if(!TextUtils.isEmpty(phoneNumberStr) && !TextUtils.isEmpty(verificationCodeStr) && phoneNumberStr.length() == 11 && verificationCodeStr.length() == 6){
                    btnActivate.setEnabled(true);
                    btnActivate.setTextColor(getResources().getColor(R.color.base_tv_color));
                }else {
                    btnActivate.setEnabled(false);
                    btnActivate.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The id stored here in Constants.userId is the one sent later as the "id" parameter. If
        // no entity came in the intent, Constants keeps its earlier values.
        if(studentResultEntity != null){

            Constants.userId = studentResultEntity.result.id + "";
            Constants.userPhone = studentResultEntity.result.phone;

            tvSchoolName.setText(studentResultEntity.result.school);
            tvStudentName.setText(studentResultEntity.result.fullname);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_get_verification_code:
                // This re-reads the phone number trimmed, while the watcher stored it untrimmed,
                // so the request uses the trimmed value.
                phoneNumberStr = etPhoneNumber.getText().toString().trim();
                //按钮置灰不可用
                btnGetVerificationCode.setEnabled(false);
                //无法点击获取验证码字体颜色
                btnGetVerificationCode.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
                //设置按钮初始显示内容
                btnGetVerificationCode.setText(countdownSeconds + " 秒");
                //开始定时会调
                isCountingDown = true;
                // The first tick is delayed one second, so the "60 秒" label set just above stays
                // visible for a full second.
                handler.postDelayed(runnable, 1000);
                //获取验证码
                getVerificationCode();
                break;
            case R.id.btn_activate:
                // The phone number comes from the last code request or watcher update, not from a
                // fresh read of the field.
                verificationCodeStr = etVerificationCode.getText().toString().trim();
                activateParams.put("phone",phoneNumberStr);
                activateParams.put("id",Constants.userId);
                activateParams.put("invitecode",CDKStr);
                activateParams.put("captcha",verificationCodeStr);
                //激活
                activateStudent();
                break;
            case R.id.btn_no_activation:
                finish();
                break;
            case R.id.back_iv:
                finish();
                break;
        }
    }
    /**
     * 获取短信验证码
     */
    private void getVerificationCode() {
        // The server's statusMessage is toasted whatever the status, so a failure message shows
        // while the countdown keeps running.
        VolleyRequest.RequestGet(ActivateInfoActivity.this, UrlManager.getVerificationCodeUrl(phoneNumberStr), UrlManager.TAG, new VolleyInterface(ActivateInfoActivity.this, VolleyInterface.mListener, VolleyInterface.mErrorListener,true, 3, 1,false) {
            @Override
            public void onSuccessfullyListener(String result) {

                verificationCodeResultEntity = new Gson().fromJson(result.toString(), VerificationCodeResultEntity.class);
                if(verificationCodeResultEntity.status == 0){
                }

                UIUtils.showToast(ActivateInfoActivity.this,verificationCodeResultEntity.statusMessage,2);
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }
    //激活
    private void activateStudent(){

        // Sends the four values collected in onClick as POST parameters. The error callback does
        // nothing, so the screen simply stays open if the request fails.
        VolleyRequest.RequestPost(ActivateInfoActivity.this, UrlManager.getActivateStudentURL(), UrlManager.TAG, activateParams, new VolleyInterface(ActivateInfoActivity.this, VolleyInterface.mListener, VolleyInterface.mErrorListener,true, 3, 1,false) {
            @Override
            public void onSuccessfullyListener(String result) {

                activateResultEntity = new Gson().fromJson(result.toString(), LoginResultEntity.class);
                // On status 0, the token and id go into the private "config" preferences with
                // commit, which writes them before the following steps run. They are also copied
                // into Constants for the rest of the app.
                if(activateResultEntity.status == 0){

                    //保存当前用户
                    SharedPreferences sharedPre = getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPre.edit();
                    editor.putString("token",activateResultEntity.result.token );
                    editor.putString("userId",activateResultEntity.result.id + "");
                    editor.commit();
                    Constants.token = activateResultEntity.result.token;

                    Constants.userId = activateResultEntity.result.id + "";
                    Constants.userPhone = activateResultEntity.result.phone;

                    // Each activity on the application's stack is checked, and every LoginActivity
                    // found is finished, so going back from MainActivity does not land on a login
                    // screen.
                    Iterator iter = application.activityStack.iterator();
                    while(iter.hasNext()){
                        Activity activity = (Activity)iter.next();
                        //如果栈中有登录界面，则销毁
                        if(activity instanceof LoginActivity)
                            activity.finish();
                    }

                    //直接进入主页界面
                    startActivity(new Intent(ActivateInfoActivity.this, MainActivity.class));
                    // overridePendingTransition is called right after finish, so this screen
                    // leaves with the slide-bottom exit animation and no enter animation.
                    finish();
                    ActivateInfoActivity.this.overridePendingTransition(0, R.anim.activity_slide_bottom_exit);
                }else{
                    // On any nonzero status the server's message is shown, and the user stays on
                    // this screen to try again.
                    UIUtils.showToast(mContext,activateResultEntity.statusMessage,2);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }
}
