/*
 * Shows the student's classes in a list and opens StudentsActivity for the class that is tapped.
 * ButterKnife binds the views in onCreate; initData then sets the title, attaches an adapter over
 * an empty list and starts the classes request. When the request returns status 0 with at least
 * one class, the list field and the adapter both switch to the returned list, which keeps click
 * positions in step with the rows shown.
 */
package com.solrodor.ilip.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.adapter.MyClassAdapter;
import com.solrodor.ilip.student.entity.ClassInfoEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MyClassActivity extends BaseActivity implements View.OnClickListener {

	@Bind(R.id.back_iv)
	ImageView backIv;
	@Bind(R.id.title_tv)
	TextView titleTv;
	@Bind(R.id.lv_my_class)
	ListView lvMyClass;

	private MyClassAdapter myClassAdapter;
	private Intent mIntent = null;
	private ClassInfoEntity classInfoEntity = null;
	private List<ClassInfoEntity.ClassInfo> classInfoList = new ArrayList<ClassInfoEntity.ClassInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills backIv, titleTv and lvMyClass from the layout through MyClassActivity$$ViewBinder.
		ButterKnife.bind(this);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_my_class;
	}

	@Override
	protected void initView() {
		backIv.setVisibility(View.VISIBLE);
		titleTv.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {
		titleTv.setText(R.string.my_class_text);
		// The adapter starts with the empty list, and rows appear only after getMyClassInfo's
		// response arrives.
		myClassAdapter = new MyClassAdapter(this, classInfoList);
		lvMyClass.setAdapter(myClassAdapter);
		getMyClassInfo();
		
	}

	@Override
	protected void setListener() {
		backIv.setOnClickListener(this);
		lvMyClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				mIntent = new Intent(MyClassActivity.this, StudentsActivity.class);
				// ClassInfo is Serializable, so it travels as a Serializable extra.
				// position indexes classInfoList, which holds the list the adapter shows.
				mIntent.putExtra("classInfo", classInfoList.get(position));
				startActivity(mIntent);
			
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			// The back icon just closes this screen.
			finish();
			break;
		default:
			break;
		}
	}
	
	private void getMyClassInfo() {
		VolleyRequest.RequestGet(this, UrlManager.getClassesURL(), UrlManager.TAG, new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
			@Override
			public void onSuccessfullyListener(String result) {
				classInfoEntity = new Gson().fromJson(result.toString(), ClassInfoEntity.class);
				if (classInfoEntity.status == 0) {
					// A missing or empty result leaves the current list unchanged and shows no
					// message.
					if (classInfoEntity.result!= null && classInfoEntity.result.size() > 0) {
						classInfoList = classInfoEntity.result;
						myClassAdapter.setListData(classInfoList);
					}
				} else {
					// Any non-zero status shows the server's statusMessage as a toast.
					UIUtils.showToast(MyClassActivity.this, classInfoEntity.statusMessage, 2);
				}
			}

			// Request failures are not reported to the user here.
			@Override
			public void onErrorListener(VolleyError error) {
			}
		});
	}

}
