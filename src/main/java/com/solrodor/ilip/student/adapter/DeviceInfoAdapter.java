/*
 * Shows the user's login devices as list rows and lets one be deleted through a server request.
 * getView recycles rows through the tag-stored ViewHolder, fills the row from the entry at that
 * position and wires the delete icon to deleteDevice with that position. deleteDevice sends a GET
 * with the entry's id. On status 0 it removes the entity and redraws, on status 1 it shows the
 * server message, and on status 2 it wipes the stored credentials and opens the login screen.
 * setListData swaps the whole backing list and redraws.
 */
package com.solrodor.ilip.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.activity.LoginActivity;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.DeviceInfoEntity;
import com.solrodor.ilip.student.entity.ResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.utils.ValueTypesUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * @see：设备信息列表Adapter
 */
public class DeviceInfoAdapter extends BaseAdapter {
    /**
     * Scratch reference reused by every getView call; it holds only the holder of the row
     * currently being filled.
     */
    private ViewHolder holder = null;

    /**
     * The constructor and setListData store the caller's list itself, and deleteDevice removes
     * from that same list.
     */
    private List<DeviceInfoEntity.DeviceInfo> deviceInfos = new ArrayList<>();

    private Context context;

    private int mResource;

    private Intent mIntent = null;

    private LayoutInflater mLayoutInflater;

    private MobileApplication application;

    public DeviceInfoAdapter(Context context, List<DeviceInfoEntity.DeviceInfo> deviceInfos, MobileApplication application) {
        this.context = context;
        this.deviceInfos = deviceInfos;
        this.application = application;
        mResource = R.layout.item_device_info;
        mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(List<DeviceInfoEntity.DeviceInfo> deviceInfos) {
        this.deviceInfos = deviceInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report 0 rows.
        return deviceInfos != null && deviceInfos.size() > 0 ? deviceInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return deviceInfos != null && deviceInfos.size() > 0 ? deviceInfos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its holder stored as the tag; a recycled row returns the
        // holder saved at inflation, so each row's views are looked up only once.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (deviceInfos != null && deviceInfos.size() > 0) {
            DeviceInfoEntity.DeviceInfo deviceInfo = deviceInfos.get(position);
            // 系统版本不含"Android"时，设备名称后附加品牌名称
            if (!TextUtils.isEmpty(deviceInfo.systemversion) && !deviceInfo.systemversion.contains("Android")) {
                // For example, devicename "Pad", mobilebrand "X" and systemversion "Y 2" show "Pad
                // - X"; a systemversion of "Android 9", or an empty one, shows just "Pad".
                holder.tvDeviceName.setText(deviceInfo.devicename + " - " + deviceInfo.mobilebrand);
            } else {
                holder.tvDeviceName.setText(deviceInfo.devicename);
            }
            // Both branches set visibility because a recycled row may still show the marker from
            // an earlier active device.
            if (deviceInfo.active) {
                holder.tvInService.setVisibility(View.VISIBLE);
            } else {
                holder.tvInService.setVisibility(View.GONE);
            }
            holder.tvSystemVersion.setText(deviceInfo.systemversion);
            // On a ParseException the trace is printed and the row keeps whatever time text it
            // showed before.
            try {
                holder.tvLastLoginTime.setText(ValueTypesUtils.longToString(deviceInfo.logintime, "yyyy-MM-dd HH:mm"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Each bind replaces the listener, so a recycled row's icon deletes the position the
            // row currently shows.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDevice(position);
                }
            });
        }
        return convertView;
    }

    /**
     * @see：删除设备
     */
    private void deleteDevice(final int position) {
        // The entity is looked up once at tap time and kept for the callback; its id is turned
        // into a string to build the delete URL.
        final DeviceInfoEntity.DeviceInfo deviceInfo = deviceInfos.get(position);
        String deleteDeviceUrl = UrlManager.getDeleteDeviceUrl(deviceInfo.id + "");
        VolleyRequest.RequestGet(context, deleteDeviceUrl, UrlManager.TAG, new VolleyInterface(context, VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                ResultEntity deviceResultEntity = new Gson().fromJson(result.toString(), ResultEntity.class);
                // Status values other than 0, 1 and 2 fall through every branch and change
                // nothing.
                if (deviceResultEntity.status == 0) {
                    UIUtils.showToast(context, "删除成功", 2);
                    // Removes the device tapped, wherever an earlier removal has moved it.
                    deviceInfos.remove(deviceInfo);
                    notifyDataSetChanged();
                } else if (deviceResultEntity.status == 1) {
                    UIUtils.showToast(context, deviceResultEntity.statusMessage, 2);
                } else if (deviceResultEntity.status == 2) {
                    //清除本地配置信息、存储信息
                    SharedPreferences sharedPre = context.getSharedPreferences("config", context.MODE_PRIVATE);
                    // commit writes the cleared keys synchronously, before the activities are
                    // closed and the login screen starts.
                    SharedPreferences.Editor editor = sharedPre.edit();
                    editor.putString("token", "");
                    editor.putString("cookie", "");
                    editor.putString("userId", "");
                    editor.putString("userheaderurl", "");
                    editor.commit();
                    //重置Constants
                    Constants.token = "";
                    Constants.cookie = "";
                    Constants.userId = "";
                    Constants.userPhone = "";
                    //关闭所有Activity，进入登录
                    application.clearActivity(false);
                    mIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(mIntent);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    static class ViewHolder {
        @Bind(R.id.tv_device_name)
        TextView tvDeviceName;
        @Bind(R.id.tv_in_service)
        TextView tvInService;
        @Bind(R.id.tv_system_version)
        TextView tvSystemVersion;
        @Bind(R.id.tv_last_login_time)
        TextView tvLastLoginTime;
        @Bind(R.id.iv_delete)
        ImageView ivDelete;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
