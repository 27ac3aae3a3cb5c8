/*
 * Settings screen that shows the stored phone number and opens the phone binding, device
 * management and course download screens. The number is read from Constants.userPhone when the
 * screen starts, and again each time the change_phone_success broadcast arrives. The receiver for
 * that broadcast is registered in initData and unregistered in onDestroy.
 */
package com.solrodor.ilip.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;

/**
 * 设置页: 绑定手机 (shows the phone number), 设备管理, 下载课程.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Phone number label, also rewritten by mChangePhoneReceiver.
	 */
	private TextView tv_phone;

	/**
	 * ChangePhoneActivity sends "change_phone_success" after it has stored the new number in
	 * Constants.userPhone.
	 */
	private BroadcastReceiver mChangePhoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's own data is not read; the label is taken from the shared constant.
			tv_phone.setText(Constants.userPhone);
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initView() {
		tv_phone = (TextView) findViewById(R.id.setting_phone_tv);
		tv_phone.setText(Constants.userPhone);
	}

	@Override
	protected void initData() {
		// Registered on this activity's context, so the receiver runs only while the activity
		// lives; onDestroy unregisters it so it does not outlive the activity.
		registerReceiver(mChangePhoneReceiver, new IntentFilter("change_phone_success"));
	}

	@Override
	protected void setListener() {
		findViewById(R.id.back_iv).setOnClickListener(this);
		findViewById(R.id.binding_phone_layout).setOnClickListener(this);
		findViewById(R.id.device_manage_layout).setOnClickListener(this);
		findViewById(R.id.download_course_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				finish();
				break;
			case R.id.binding_phone_layout:
				skip(BindingPhoneActivity.class, false);
				break;
			case R.id.device_manage_layout:
				skip(DeviceManagementActivity.class, false);
				break;
			case R.id.download_course_layout:
				skip(DownloadCourseActivity.class, false);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver(mChangePhoneReceiver);
	}
}
