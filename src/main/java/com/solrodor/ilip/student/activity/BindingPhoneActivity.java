/*
 * Screen that confirms the stored phone number with a verification code before opening
 * ChangePhoneActivity. Tapping the get button requests a code for Constants.userPhone and starts a
 * one-second Handler countdown that keeps the button disabled. Typing exactly six characters
 * enables the next button, which sends the code to the server and opens ChangePhoneActivity when
 * the reply's status is 0. The back arrow with no code typed and the hardware back key both show a
 * dialog whose leave option finishes the screen. The typed code lives in verificationCodeStr,
 * which the text watcher, the click handler and the check request all share.
 */
package com.solrodor.ilip.student.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.ResultEntity;
import com.solrodor.ilip.student.entity.VerificationCodeResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.xw.repo.XEditText;

/**
 * 绑定手机页
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by BindingPhoneActivity$$ViewBinder during ButterKnife.bind, not by findViewById in
     * this class.
     */
    @Bind(R.id.back_iv)
    ImageView backIv;
    @Bind(R.id.title_tv)
    TextView  titleTv;
    @Bind(R.id.tv_phone)
    TextView                    tvPhone;
    @Bind(R.id.et_verification_code)
    XEditText   etVerificationCode;
    @Bind(R.id.btn_get_verification_code)
    TextView  btnGetVerificationCode;
    @Bind(R.id.btn_change_phone)
    TextView         btnChangePhone;

    /**
     * Reused for each navigation to ChangePhoneActivity after a successful check.
     */
    private Intent mIntent = null;
    // 输入的验证码
    private String verificationCodeStr = "";
    /**
     * Hold the most recently parsed server reply, and each response overwrites them.
     */
    private VerificationCodeResultEntity verificationCodeResultEntity = null;
    private ResultEntity resultEntity = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields through BindingPhoneActivity$$ViewBinder, and every method that
        // touches those views relies on this having run.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.acticity_binding_phone;
    }

    @Override
    protected void initView() {
        // 显示返回箭头;
        backIv.setVisibility(View.VISIBLE);
        // 显示标题;
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(getResources().getString(R.string.binding_phone_text));

        // Shows the same number that getVerificationCode sends the code to.
        tvPhone.setText("您的手机号是 " + Constants.userPhone);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // 返回按钮监听
        backIv.setOnClickListener(this);
        // 获取按钮监听
        btnGetVerificationCode.setOnClickListener(this);
        // 下一步按钮
        btnChangePhone.setOnClickListener(this);

        // Keeps verificationCodeStr in step with the field on every edit, so the click handler and
        // checkVerificationCode read the current text.
        etVerificationCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                verificationCodeStr = s.toString();
                // The next button is enabled only at exactly six characters. "12345" leaves it
                // disabled and grey, "123456" enables it, and a seventh character disables it
                // again.
                if (!TextUtils.isEmpty(verificationCodeStr) && verificationCodeStr.length() == 6) {
                    btnChangePhone.setEnabled(true);
                    btnChangePhone.setTextColor(getResources().getColor(R.color.base_tv_color));
                } else {
                    btnChangePhone.setEnabled(false);
                    btnChangePhone.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verification_code:// 获取验证码
                // 获取验证码之后, 作一个60秒的倒计时, 60秒之内按钮不可点击, 文字显示获取验证码的剩余秒;
                btnGetVerificationCode.setEnabled(false);
                btnGetVerificationCode.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
                // countdownSeconds is 60 here, so the button reads "60 秒" until the first tick.
                btnGetVerificationCode.setText(countdownSeconds + " 秒");
                // 开始起动定时器来倒计时
                handler.postDelayed(runnable, 1000);
                getVerificationCode();
                break;
            case R.id.btn_change_phone:
                // Nothing is sent for an empty code, and any non-empty text reaching here is sent
                // as typed.
                if (!verificationCodeStr.equalsIgnoreCase("")) {
                    checkVerificationCode();
                }
                break;
            case R.id.back_iv:
                // With no code typed, the user is asked to confirm leaving. Once something has
                // been typed, the arrow finishes at once.
                if(TextUtils.isEmpty(verificationCodeStr))
                    showNoVerificationCodeHintDialog();
                else
                    finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed;
        // Only the back key's press is taken over. Returning true stops the default handling, so
        // this path closes the screen only through the dialog's leave option. Other keys and
        // actions go to the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            consumed = true;
            showNoVerificationCodeHintDialog();
        } else
            consumed = super.dispatchKeyEvent(event);
        return consumed;
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {

        VolleyRequest.RequestGet(this, UrlManager.getVerificationCodeUrl(Constants.userPhone), UrlManager.TAG, new VolleyInterface(this,
                VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {

            @Override
            public void onSuccessfullyListener(String result) {
                // The reply is parsed into VerificationCodeResultEntity. Its statusMessage is
                // shown as a toast whatever the status, since the status 0 branch does nothing.
                verificationCodeResultEntity = new Gson().fromJson(result.toString(), VerificationCodeResultEntity.class);
                if (verificationCodeResultEntity.status == 0) {

                }
                UIUtils.showToast(BindingPhoneActivity.this, verificationCodeResultEntity.statusMessage, 2);
            }

            @Override
            public void onErrorListener(VolleyError error) {
            }
        });
    }

    /**
     * 核实验证码是否正确
     */
    private void checkVerificationCode() {
        // Sends the typed code to the check URL. Only status 0 in the parsed ResultEntity opens
        // ChangePhoneActivity, and any other status shows the server's statusMessage instead.
        VolleyRequest.RequestGet(this, UrlManager.getCheckVerificationCodeUrl(verificationCodeStr), UrlManager.TAG,
                new VolleyInterface(this, VolleyInterface.mListener,
                        VolleyInterface.mErrorListener, true, 3, 1, false) {

                    @Override
                    public void onErrorListener(VolleyError error) {
                    }

                    @Override
                    public void onSuccessfullyListener(String result) {
                        resultEntity = new Gson().fromJson(result.toString(),
                                ResultEntity.class);
                        if (resultEntity.status == 0) {
                            mIntent = new Intent(BindingPhoneActivity.this, ChangePhoneActivity.class);
                            startActivity(mIntent);
                        } else {
                            UIUtils.showToast(BindingPhoneActivity.this,
                                    resultEntity.statusMessage, 2);
                        }
                    }
                });
    }

    /**
     * 没有验证码提示;
     */
    private void showNoVerificationCodeHintDialog(){
        // 弹出AlertDialog显示不使用验证码
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, since the dialog supplies its own container through setView.
        View conentView = inflater.inflate(R.layout.view_no_verification_code_hint, null);
        final AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        dialog.setView(conentView);
        TextView tvLeave = (TextView)conentView.findViewById(R.id.tv_leave);
        TextView tvCancel = (TextView)conentView.findViewById(R.id.tv_cancel);
        tvLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel closes the dialog before finish ends the activity.
                dialog.cancel();
                finish();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is two fifths of the stored screen width, with the division done first in
        // integers. For 1080 it is 2 * (1080 / 5) = 2 * 216 = 432. For 1082 the remainder is
        // dropped and the result is still 432.
        params.width = 2 * (Constants.screenWidth / 5);
        dialog.getWindow().setAttributes(params);
    }

    // 用时handler
    private Handler handler = new Handler();
    /**
     * Counts down from 60 and is reset to 60 when the countdown ends, ready for the next request.
     */
    private int countdownSeconds = 60;
    // runnable 验证码按钮倒计时;
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // The runnable schedules its next tick before it checks the count, so the else branch
            // must remove that pending post or the countdown never stops. Starting at 60, the tick
            // one second after the click shows "59 秒". The sixtieth tick brings the count to 0 and
            // restores the button, about 60 seconds after the click.
            handler.postDelayed(this, 1000);
            countdownSeconds--;
            if (countdownSeconds > 0) {
                btnGetVerificationCode.setText(countdownSeconds + " 秒");
            } else {
                handler.removeCallbacks(runnable);
                countdownSeconds = 60;
                btnGetVerificationCode.setEnabled(true);
                // Restores the enabled colour and the original label, undoing what the click set.
                btnGetVerificationCode.setTextColor(getResources().getColor(R.color.verification_code_bg_color));
                btnGetVerificationCode.setText(getResources().getString(R.string.get_verification_code_text));
            }
        }
    };
}
