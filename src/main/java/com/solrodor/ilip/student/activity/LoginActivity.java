/*
 * Signs a user in with a phone number and a verification code requested from the server. Text
 * watchers on the two inputs enable the get-code button once the phone text has 11 characters, and
 * the login button once the code also has 6. Tapping get-code starts a 60-second countdown, driven
 * by a Runnable that reposts itself on the shared handler, and sends a GET request. Tapping login
 * fills loginParams with the credentials plus a timestamp, nonce and signature, then posts them.
 * On success the user data is saved to preferences and static fields, and the flow moves to the
 * main screen or to activation.
 */
package com.solrodor.ilip.student.activity;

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
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.LoginResultEntity;
import com.solrodor.ilip.student.entity.VerificationCodeResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.EncryptUtils;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.SharedPreferencesUtil;
import com.solrodor.ilip.student.utils.UIUtils;
import com.xw.repo.XEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.et_phone_number)
    XEditText etPhoneNumber;
    @Bind(R.id.et_verification_code)
    XEditText etVerificationCode;
    @Bind(R.id.btn_get_verification_code)
    TextView btnGetVerificationCode;
    @Bind(R.id.btn_login)
    TextView btnLogin;

    /**
     * Holds the intent for the activation screen, and is set only on an unactivated login.
     */
    private Intent mIntent = null;
    /**
     * Kept in step with the phone input by its watcher and re-read, trimmed, on each button click;
     * getVerificationCode builds its request URL from this value.
     */
    private String phoneNumberStr = "";
    private String verificationCodeStr = "";
    /**
     * Reused across login attempts; each attempt overwrites the same six keys before login() posts
     * the map.
     */
    private Map<String, String> loginParams = new HashMap<>();

    /**
     * Seconds left on the resend countdown; reset to 60 when the countdown ends or an unactivated
     * login returns, so the next tap starts again from 60.
     */
    private int countdownSeconds = 60;
    private Handler handler = new Handler();
    /**
     * Runs once per second on the handler's thread while the countdown is active. It reposts
     * itself first, and when the count reaches zero it removes that pending post, so the loop
     * stops there. Example: after a tap the button shows 60, the first run shows 59, the 59th run
     * shows 1, and the 60th run hits 0 and restores the button.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            countdownSeconds--;
            if (countdownSeconds > 0) {
                btnGetVerificationCode.setText(countdownSeconds + " 秒");
            } else {
                handler.removeCallbacks(runnable);
                countdownSeconds = 60;
                btnGetVerificationCode.setEnabled(true);
                btnGetVerificationCode.setTextColor(getResources().getColor(R.color.verification_code_bg_color));
                btnGetVerificationCode.setText(getResources().getString(R.string.get_verification_code_text));
            }
        }
    };
    private VerificationCodeResultEntity verificationCodeResultEntity = null;
    private LoginResultEntity loginResultEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields through the generated LoginActivity$$ViewBinder.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Routes all three clickable views to onClick and installs watchers that keep both buttons'
     * enabled state and text colour in step with the inputs.
     */
    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        btnGetVerificationCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The raw text is checked, not trimmed. Exactly 11 characters enable get-code; any
                // other length, including empty, disables it and greys its text.
                phoneNumberStr = s.toString();
                if (!TextUtils.isEmpty(phoneNumberStr) && phoneNumberStr.length() == 11) {
                    btnGetVerificationCode.setEnabled(true);
                    btnGetVerificationCode.setTextColor(getResources().getColor(R.color.verification_code_bg_color));
                } else {
                    btnGetVerificationCode.setEnabled(false);
                    btnGetVerificationCode.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
                }

                // Login needs an 11-character phone and a 6-character code. For example, an
                // 11-character phone with code 12345 stays disabled until a sixth character
                // arrives.
                if (!TextUtils.isEmpty(phoneNumberStr) && !TextUtils.isEmpty(verificationCodeStr)
                        && phoneNumberStr.length() == 11 && verificationCodeStr.length() == 6) {
                    btnLogin.setEnabled(true);
                    btnLogin.setTextColor(getResources().getColor(R.color.base_tv_color));
                } else {
                    btnLogin.setEnabled(false);
                    btnLogin.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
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
                // Mirrors the phone watcher's login check, using the phone text last stored by
                // that watcher, so an edit to either field can enable the button.
                verificationCodeStr = s.toString();
                if (!TextUtils.isEmpty(phoneNumberStr) && !TextUtils.isEmpty(verificationCodeStr)
                        && phoneNumberStr.length() == 11 && verificationCodeStr.length() == 6) {
                    btnLogin.setEnabled(true);
                    btnLogin.setTextColor(getResources().getColor(R.color.base_tv_color));
                } else {
                    btnLogin.setEnabled(false);
                    btnLogin.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_get_verification_code:
                // Trimmed text replaces the watcher's value before getVerificationCode puts it in
                // the URL.
                phoneNumberStr = etPhoneNumber.getText().toString().trim();
                //验证码倒计时开始
                btnGetVerificationCode.setEnabled(false);
                btnGetVerificationCode.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
                btnGetVerificationCode.setText(countdownSeconds + " 秒");
                // The first tick comes one second after the tap, so "60 秒" stays shown for a full
                // second. The countdown starts before the request is sent and runs whatever the
                // request's outcome.
                handler.postDelayed(runnable, 1000);
                getVerificationCode();
                break;

            case R.id.btn_login:
                phoneNumberStr = etPhoneNumber.getText().toString().trim();
                verificationCodeStr = etVerificationCode.getText().toString().trim();

                // These checks use trimmed text, so input of only spaces shows the hint toast and
                // sends nothing. Lengths are not checked again here.
                if (TextUtils.isEmpty(phoneNumberStr)) {
                    UIUtils.showToast(this, getResources().getString(R.string.login_phone_hint_text), 2);
                    break;
                }
                if (TextUtils.isEmpty(verificationCodeStr)) {
                    UIUtils.showToast(this, getResources().getString(R.string.verification_code_hint_text), 2);
                    break;
                }

                try {
                    // Formatting to whole seconds and parsing back drops the milliseconds, so
                    // timestamp is an epoch value in milliseconds ending in 000. For example, a
                    // clock reading of …12.750 s gives …12000, and nonce is then …12001.
                    String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
                    Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
                    long timestamp = date.getTime();
                    long nonce = timestamp + 1;

                    loginParams.put("mobile", phoneNumberStr);
                    loginParams.put("captcha", verificationCodeStr);
                    loginParams.put("appcode", "com.solrodor.ilip.student");
                    loginParams.put("timestamp", timestamp + "");
                    loginParams.put("nonce", nonce + "");
                    // The signature is computed by EncryptUtils from the timestamp and nonce
                    // strings only.
                    loginParams.put("signature", EncryptUtils.getSignature(timestamp + "", nonce + ""));
                } catch (ParseException e) {
                    // If parsing fails the map keeps the values from the previous attempt, and
                    // login() is still called below.
                    e.printStackTrace();
                }
                login();
                break;

            default:
                break;
        }
    }

    private void getVerificationCode() {
        // Sends a GET to the code URL built from the current phone number. Whatever status comes
        // back, the server's status message is shown as a toast. The error callback does nothing,
        // so the countdown keeps running after a failed request.
        VolleyRequest.RequestGet(this, UrlManager.getVerificationCodeUrl(phoneNumberStr), UrlManager.TAG, new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                verificationCodeResultEntity = new Gson().fromJson(result.toString(), VerificationCodeResultEntity.class);
                if (verificationCodeResultEntity.status == 0) {
                }
                UIUtils.showToast(LoginActivity.this, verificationCodeResultEntity.statusMessage, 2);
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    private void login() {
        // The static VolleyRequest flag is raised for this request only; both the success and the
        // error callbacks lower it again.
        VolleyRequest.isGetLoginCookie = true;
        VolleyRequest.RequestPost(this, UrlManager.getCaptchaLoginUrl(), UrlManager.TAG, loginParams, new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                VolleyRequest.isGetLoginCookie = false;
                loginResultEntity = new Gson().fromJson(result.toString(), LoginResultEntity.class);
                // Status 0 counts as success here. Any other status shows the server's message and
                // leaves the screen as it is.
                if (loginResultEntity.status == 0) {
                    // User data goes to the "config" preferences file through this editor, to the
                    // SharedPreferencesUtil setters, and to static fields in Constants.
                    SharedPreferences sharedPre = getSharedPreferences("config", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPre.edit();
                    editor.putString("userId", loginResultEntity.result.id + "");
                    editor.putString("userheaderurl", loginResultEntity.result.imageurl + "");
                    SharedPreferencesUtil.setUserId(loginResultEntity.result.id + "");
                    SharedPreferencesUtil.setSchoolId(loginResultEntity.result.schoolid + "");
                    SharedPreferencesUtil.setUserName(loginResultEntity.result.username);
                    SharedPreferencesUtil.setTotalstars(loginResultEntity.result.grandtotalstars + "");
                    // Takes the first entry of the result's class list, so the result must hold at
                    // least one class.
                    SharedPreferencesUtil.setClassId(loginResultEntity.result.classes.get(0).id + "");
                    editor.commit();
                    Constants.userId = loginResultEntity.result.id + "";
                    Constants.userPhone = loginResultEntity.result.phone;
                    Constants.userFullName = loginResultEntity.result.fullname;
                    new FileUtils(LoginActivity.this);
                    // 是否已激活：false-未激活，true-已激活
                    if (loginResultEntity.result.actived) {
                        // Only an activated account stores its token and sets Constants.token.
                        // This screen then closes after opening the main screen.
                        editor.putString("token", loginResultEntity.result.token);
                        editor.commit();
                        Constants.token = loginResultEntity.result.token;
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    } else {
                        // An unactivated account passes the whole result entity and its invite
                        // code to ActivateInfoActivity. This screen stays open, so the countdown
                        // is stopped and the code input and its stored value are cleared.
                        mIntent = new Intent(LoginActivity.this, ActivateInfoActivity.class);
                        mIntent.putExtra("studentResultEntity", loginResultEntity);
                        mIntent.putExtra("CDK", loginResultEntity.result.invitecode);
                        startActivity(mIntent);
                        handler.removeCallbacks(runnable);
                        countdownSeconds = 60;
                        btnGetVerificationCode.setEnabled(true);
                        btnGetVerificationCode.setTextColor(getResources().getColor(R.color.verification_code_bg_color));
                        btnGetVerificationCode.setText(getResources().getString(R.string.get_verification_code_text));
                        etVerificationCode.setText("");
                        verificationCodeStr = "";
                    }
                    // Applies in both branches, right after the new activity is started.
                    overridePendingTransition(0, R.anim.activity_slide_bottom_exit);
                } else {
                    UIUtils.showToast(mContext, loginResultEntity.statusMessage, 2);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {
                // A network failure only lowers the cookie flag. No message is shown, and the
                // entered phone and code remain.
                VolleyRequest.isGetLoginCookie = false;
            }
        });
    }
}
