/*
 * Takes an activation code, looks up the student it belongs to, and passes the result to the next
 * screen. The text watcher keeps CDKStr in step with the input field and switches the confirm
 * button on only when the code is exactly 10 characters long. A confirm click sends a GET request
 * built from that code. When the parsed reply has status 0, ActivateInfoActivity starts with the
 * code and the whole parsed entity as extras. Any other status shows the server's message, and the
 * switch-login row opens LoginActivity.
 */
package com.solrodor.ilip.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.entity.LoginResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.xw.repo.XEditText;

/**
 * 激活界面
 */
public class ActivateActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.et_CDK)
    XEditText etCDK;
    @Bind(R.id.btn_confirm)
    TextView btnConfirm;
    @Bind(R.id.ly_switch_login)
    LinearLayout lySwitchLogin;

    private Intent mIntent = null;
    /**
     * Mirrors the input field's current text. It stays empty until the user types, and the confirm
     * click checks for that.
     */
    private String CDKStr = "";
    private LoginResultEntity loginResultEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_activate;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        lySwitchLogin.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        etCDK.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CDKStr = s.toString();
                // Length is the only check. For example, "ABC123" (6 characters) leaves the button
                // grey and disabled, and any exactly 10-character string enables it. An 11th
                // character disables it again.
                if(!TextUtils.isEmpty(CDKStr) && CDKStr.length() == 10){
                    btnConfirm.setTextColor(getResources().getColor(R.color.base_tv_color));
                    btnConfirm.setEnabled(true);
                }else{
                    btnConfirm.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
                    btnConfirm.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                // An empty code is stopped here with a hint toast, so no request is sent for it.
                if(TextUtils.isEmpty(CDKStr)){
                    UIUtils.showToast(ActivateActivity.this,getResources().getString(R.string.CDK_hint_text),2);
                }else{
                    getStudentInfo();
                }
                break;
            case R.id.ly_switch_login:
                // LoginActivity opens on top of this screen, and this activity is not finished.
                mIntent = new Intent(ActivateActivity.this,LoginActivity.class);
                startActivity(mIntent);
                break;
        }
    }
    //获取学生信息
    private void getStudentInfo() {
        // The typed code goes into the lookup URL. The reply arrives as a string in the anonymous
        // callback, and the error callback does nothing, so a failed request leaves the screen
        // unchanged.
        VolleyRequest.RequestGet(ActivateActivity.this, UrlManager.getStudentInfoByInviteCodeURL(CDKStr), UrlManager.TAG, new VolleyInterface(ActivateActivity.this, VolleyInterface.mListener, VolleyInterface.mErrorListener,true, 3, 1,false) {
            @Override
            public void onSuccessfullyListener(String result) {

                loginResultEntity = new Gson().fromJson(result.toString(), LoginResultEntity.class);
                // The extra keys "CDK" and "studentResultEntity" must match the names
                // ActivateInfoActivity reads in initData. Otherwise it receives null for both.
                if(loginResultEntity.status == 0){
                    mIntent = new Intent(ActivateActivity.this,ActivateInfoActivity.class);
                    mIntent.putExtra("CDK",CDKStr);
                    mIntent.putExtra("studentResultEntity",loginResultEntity);
                    startActivity(mIntent);
                }else{
                    UIUtils.showToast(ActivateActivity.this,loginResultEntity.statusMessage,2);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

}
