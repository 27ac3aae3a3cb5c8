/*
 * Shows the user's registered devices. initData attaches an adapter over an initially empty list
 * and then fetches the device list from the server. On a status-0 response, the count hint and the
 * adapter's data are replaced from the result; otherwise the server's message is shown as a toast.
 * The back icon simply closes the screen.
 */
package com.solrodor.ilip.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.adapter.DeviceInfoAdapter;
import com.solrodor.ilip.student.entity.DeviceInfoEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Class Name: DeviceManagementActivity
 * 
 * Class description: Equipment management
 *
 */
public class DeviceManagementActivity extends BaseActivity implements View.OnClickListener {
	
	@Bind(R.id.back_iv)
	ImageView backIv;
	
	@Bind(R.id.title_tv)
	TextView titleTv;
	
	@Bind(R.id.tv_device_count_hint)
	TextView tvDeviceCountHint;
	
	@Bind(R.id.lv_device)
	CustomListView lvDevice;
	
	private DeviceInfoEntity deviceInfoEntity = null;
	
	/**
	 * Starts empty so the adapter can be attached before the response arrives. It is replaced by
	 * the server's list on success.
	 */
	private List<DeviceInfoEntity.DeviceInfo> deviceInfos = new ArrayList<DeviceInfoEntity.DeviceInfo>();
	
	private MobileApplication application;
	
	private DeviceInfoAdapter deviceInfoAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_device_manage;
	}

	@Override
	protected void initView() {
		backIv.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(getResources().getString(R.string.device_manage_text));
	}

	@Override
	protected void initData() {
		application = (MobileApplication) getApplication();
		// The adapter must exist before getDeviceInfo runs, since the success callback hands the
		// fetched list to it.
		deviceInfoAdapter = new DeviceInfoAdapter(this, deviceInfos, application);
		lvDevice.setAdapter(deviceInfoAdapter);
		getDeviceInfo();
	}

	@Override
	protected void setListener() {
		backIv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void getDeviceInfo() {
		VolleyRequest.RequestGet(this, UrlManager.getDevicesUrl(), UrlManager.TAG,
				new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener, 
						true, 3, 1, false) {
					
					@Override
					public void onSuccessfullyListener(String result) {
						deviceInfoEntity = new Gson().fromJson(result.toString(),
								DeviceInfoEntity.class);
						if (deviceInfoEntity.status == 0) {
							// Every "0" character in the hint string is replaced with devicecount
							// + 1, so a devicecount of 2 turns each 0 into 3. replaceAll treats
							// "0" as a pattern, which here matches only literal zeros.
							tvDeviceCountHint.setText(getResources().getString(R.string.device_count_hint_text).replaceAll("0",
									(deviceInfoEntity.result.devicecount + 1) + ""));
							// The field is pointed at the response's list, and the adapter
							// receives that same list through setListData.
							deviceInfos = deviceInfoEntity.result.devicelist;
							deviceInfoAdapter.setListData(deviceInfos);
						} else {
							UIUtils.showToast(DeviceManagementActivity.this, deviceInfoEntity.statusMessage, 2);
						}
					}
					
					@Override
					public void onErrorListener(VolleyError error) {
						
					}
				});
	}
}
