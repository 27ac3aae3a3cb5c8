/*
 * Lets the user replace the account's phone number in two steps: request a verification code for
 * the typed number, then submit the number and code together. Text watchers on both fields keep
 * the two buttons enabled only while the entries have the required lengths. After each code
 * request, a Handler-driven runnable keeps the code button disabled for a 60-second countdown. A
 * successful change updates Constants.userPhone, broadcasts a change_phone_success intent and
 * closes this screen along with any open BindingPhoneActivity. Leaving through the back key or the
 * back icon may first show a confirmation dialog.
 */
package com.solrodor.ilip.student.activity;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.ChangePhoneResultEntity;
import com.solrodor.ilip.student.entity.VerificationCodeResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.xw.repo.XEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Modify the mobile phone number
 *
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
	
	@Bind(R.id.back_iv)
	ImageView backIv;
	
	@Bind(R.id.title_tv)
	TextView titleTv;
	
	@Bind(R.id.et_phone_number)
	XEditText etPhoneNumber;
	
	@Bind(R.id.btn_get_verification_code)
	TextView btnGetVerificationCode;
	
	@Bind(R.id.et_verification_code)
	XEditText etVerificationCode;
	
	@Bind(R.id.btn_confirm)
	TextView btnConfirm;
	
	private Intent mIntent = null;
	
	private MobileApplication application;
	
	/**
	 * Holds the latest phone entry. The watcher stores the raw text, and the code button's click
	 * replaces it with the trimmed text before the request is built.
	 */
	private String phoneNumberStr = "";
	
	/**
	 * Holds the latest code entry. The back icon's handler reads it, and confirm copies it into
	 * the request body.
	 */
	private String verificationCodeStr = "";
	
	/**
	 * Request body for changePhone. It is reused on every confirm, and the captcha and phone keys
	 * are overwritten each time, so it keeps exactly two entries.
	 */
	private Map<String, String> changePhoneParams = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs the generated ViewBinder, which assigns the six @Bind fields from this activity's
		// views.
		ButterKnife.bind(this);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_change_phone;
	}

	@Override
	protected void initView() {
		backIv.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(getResources().getString(R.string.change_phone_text));
	}

	@Override
	protected void initData() {
		application = (MobileApplication) getApplication();
	}

	@Override
	protected void setListener() {
		backIv.setOnClickListener(this);
		btnGetVerificationCode.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		
		etPhoneNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phoneNumberStr = s.toString();
				// A number counts as complete only at exactly 11 characters. For example, a
				// 10-character entry keeps the code button disabled and greyed.
				if (!TextUtils.isEmpty(phoneNumberStr) && phoneNumberStr.length() == 11) {
					btnGetVerificationCode.setEnabled(true);
					btnGetVerificationCode.setTextColor(getResources().getColor(R.color.verification_code_bg_color));
				} else {
					btnGetVerificationCode.setEnabled(false);
					btnGetVerificationCode.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
				}
				
				// The confirm rule is checked here as well because it depends on both fields. It
				// needs an 11-character number and a 6-character code, so editing the number after
				// typing a code can disable confirm again.
				if (!TextUtils.isEmpty(phoneNumberStr) && !TextUtils.isEmpty(verificationCodeStr) 
						&& (phoneNumberStr.length() == 11) && (verificationCodeStr.length() == 6)) {
					btnConfirm.setEnabled(true);
					btnConfirm.setTextColor(getResources().getColor(R.color.base_tv_color));
				} else {
					btnConfirm.setEnabled(false);
					btnConfirm.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		etVerificationCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				verificationCodeStr = s.toString();
				if (!TextUtils.isEmpty(phoneNumberStr) && !TextUtils.isEmpty(verificationCodeStr) 
						&& (phoneNumberStr.length() == 11) && (verificationCodeStr.length() == 6)) {
					btnConfirm.setEnabled(true);
					btnConfirm.setTextColor(getResources().getColor(R.color.base_tv_color));
				} else {
					btnConfirm.setEnabled(false);
					btnConfirm.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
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
		case R.id.back_iv:
			// The back icon asks for confirmation only while no code has been typed. Once any code
			// is entered, it closes the screen at once.
			if (TextUtils.isEmpty(verificationCodeStr)) {
				showNoVerificationCodeHintDialog();
			} else {
				finish();
			}
			break;
		case R.id.btn_get_verification_code:
			// Re-reads and trims the field so the URL uses the number without surrounding spaces,
			// replacing the watcher's raw copy.
			phoneNumberStr = etPhoneNumber.getText().toString().trim();
			btnGetVerificationCode.setEnabled(false);
			btnGetVerificationCode.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
			// Shows the starting count of 60 followed by the seconds unit. The runnable, posted to
			// run one second later, lowers it on each tick.
			btnGetVerificationCode.setText(countdown + " 秒");
			handler.postDelayed(runnable, 1000);
			getVerificationCode();
			break;

		case R.id.btn_confirm:
			// Confirm is clickable only when both values had valid lengths, so these puts use the
			// values the watchers last stored.
			changePhoneParams.put("captcha", verificationCodeStr);
			changePhoneParams.put("phone", phoneNumberStr);
			changePhone();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = false;
		// Only the press (ACTION_DOWN) of the back key is consumed, and it shows the dialog
		// whether or not a code was entered. The release and every other key go to the default
		// dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showNoVerificationCodeHintDialog();
			consumed = true;
		} else {
			consumed = super.dispatchKeyEvent(event);
		}
		return consumed;
	}
	
	/**
	 * Seconds left in the resend countdown. It is reset to 60 when it reaches zero.
	 */
	private int countdown = 60;
	
	/**
	 * Created along with the activity, so posted runnables run on the looper of the thread that
	 * built it. That lets the runnable update the button directly.
	 */
	private Handler handler = new Handler();
	
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Schedules the next tick before handling this one. When the count reaches zero, the
			// removeCallbacks below drops that pending tick. Trace: the click shows 60, the
			// following ticks show 59, 58 and so on, and the sixtieth tick brings it to 0, stops
			// the loop, resets the count to 60 and re-enables the button.
			handler.postDelayed(this, 1000);
			countdown--;
			if (countdown > 0) {
				btnGetVerificationCode.setText(countdown + " 秒");
			} else {
				handler.removeCallbacks(runnable);
				countdown = 60;
				btnGetVerificationCode.setEnabled(true);
				btnGetVerificationCode.setTextColor(getResources().getColor(R.color.verification_code_bg_color));
				btnGetVerificationCode.setText(getResources().getString(R.string.get_verification_code_text));
			}
		}
	};
	
	/**
	 * get verification code
	 */
	private VerificationCodeResultEntity verificationCodeResultEntity = null;
	private void getVerificationCode() {
		// Sends a GET to the code URL built from the current phoneNumberStr, so the number must be
		// read before this call, as onClick does.
		VolleyRequest.RequestGet(this, UrlManager.getVerificationCodeUrl(phoneNumberStr), UrlManager.TAG,
				new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
					
					@Override
					public void onSuccessfullyListener(String result) {
						// Parses the response into the result entity. Whatever the status, the
						// server's status message is then shown as a toast.
						verificationCodeResultEntity = new Gson().fromJson(result.toString(), VerificationCodeResultEntity.class);
						if (verificationCodeResultEntity.status == 0) {
							
						}
						UIUtils.showToast(ChangePhoneActivity.this, verificationCodeResultEntity.statusMessage, 2);
					}
					
					@Override
					public void onErrorListener(VolleyError error) {
						
					}
				});
	}
	
	/**
	 * Modify the phone number
	 */
	private ChangePhoneResultEntity resultEntity = null;
	private void changePhone() {
		
		VolleyRequest.RequestPost(this, UrlManager.getChangePhoneURL(), UrlManager.TAG, changePhoneParams,
				new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
					
					@Override
					public void onSuccessfullyListener(String result) {
						resultEntity = new Gson().fromJson(result.toString(), ChangePhoneResultEntity.class);
						// Status 0 means success. The new number from the response becomes
						// Constants.userPhone and a change_phone_success broadcast goes out. Every
						// BindingPhoneActivity still in the application's activity stack is
						// finished, and then this one is.
						if (resultEntity.status == 0) {
							Constants.userPhone = resultEntity.result.phone;
							mIntent = new Intent("change_phone_success");
							sendBroadcast(mIntent);
							for (Activity activity : application.activityStack) {
								if (activity instanceof BindingPhoneActivity) {
									activity.finish();
								}
							}
							finish();
						} else {
							// Any non-zero status leaves the screen open and shows the server's
							// message.
							UIUtils.showToast(mContext, resultEntity.statusMessage, 2);
						}
					}
					
					@Override
					public void onErrorListener(VolleyError error) {
						
					}
				});
	}
	
	/**
	 * Verification code confirmation pop-up
	 */
	private void showNoVerificationCodeHintDialog() {
        // Builds the leave-confirmation dialog from a custom layout. tv_leave closes both the
        // dialog and this activity, while tv_cancel closes only the dialog.
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View conentView = mLayoutInflater.inflate(R.layout.view_no_verification_code_hint, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(conentView);
        
        TextView tvLeave = (TextView) conentView.findViewById(R.id.tv_leave);
        TextView tvCancel = (TextView) conentView.findViewById(R.id.tv_cancel);
        
        tvLeave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
        // The width is two fifths of the screen, with integer division done first. A 1080-pixel
        // screen gives 1080/5*2 = 432, and a 1001-pixel screen gives 200*2 = 400.
        params.width = Constants.screenWidth/5*2;
        dialog.getWindow().setAttributes(params);  
    }
}
