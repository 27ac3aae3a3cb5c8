/*
 * Shows one class's students, split into inactive and active groups. initData reads the class from
 * the Intent, titles the screen with its name, attaches an adapter to each grid, and requests the
 * student list for the class id. The Gson-parsed response sets both counts, hides any section
 * whose count is not positive, and hands each non-empty list to its adapter. A non-zero status
 * shows the server's message instead.
 */
package com.solrodor.ilip.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.adapter.StudentAdapter;
import com.solrodor.ilip.student.entity.ClassInfoEntity;
import com.solrodor.ilip.student.entity.StudentEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生信息界面
 */
public class StudentsActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.back_iv)
    ImageView backIv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.tv_inactive_count)
    TextView tvInactiveCount;
    @Bind(R.id.gv_inactive_student)
    MyGridView gvInactiveStudent;
    @Bind(R.id.ly_inactive)
    LinearLayout lyInactive;
    @Bind(R.id.tv_actived_count)
    TextView tvActivedCount;
    @Bind(R.id.gv_actived_student)
    MyGridView gvActivedStudent;
    @Bind(R.id.ly_actived)
    LinearLayout lyActived;

    /**
     * Set in initData from the 'classInfo' extra; its id builds the request URL and its name
     * becomes the title.
     */
    private ClassInfoEntity.ClassInfo classInfo;

    private StudentEntity studentEntity = null;

    private StudentAdapter inactiveStudentAdapter, activedStudentAdapter;

    /**
     * Both lists start empty, so each grid has an adapter before the response arrives; they are
     * later replaced by the server's lists.
     */
    private List<StudentEntity.StudentInfo> inactiveList = new ArrayList<StudentEntity.StudentInfo>();

    private List<StudentEntity.StudentInfo> activedList = new ArrayList<StudentEntity.StudentInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_students;
    }

    @Override
    protected void initView() {
        backIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // A missing 'classInfo' extra yields null, and the next line then throws.
        classInfo = (ClassInfoEntity.ClassInfo) getIntent().getSerializableExtra("classInfo");
        titleTv.setText(classInfo.name);

        inactiveStudentAdapter = new StudentAdapter(StudentsActivity.this, inactiveList);
        gvInactiveStudent.setAdapter(inactiveStudentAdapter);

        activedStudentAdapter = new StudentAdapter(StudentsActivity.this, activedList);
        gvActivedStudent.setAdapter(activedStudentAdapter);

        getStudenInfo();

    }

    @Override
    protected void setListener() {
        // Only the back arrow gets a listener; the grids get no click handling here.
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


    /**
     * 获取学生信息
     */
    private void getStudenInfo() {
        VolleyRequest.RequestGet(StudentsActivity.this, UrlManager.getStudentsURL(
                classInfo.id + ""), UrlManager.TAG,
                new VolleyInterface(StudentsActivity.this,
                        VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
                    @Override
                    public void onSuccessfullyListener(String result) {
                        // The whole body is mapped onto StudentEntity. Status 0 is the success
                        // case, and any other value shows statusMessage.
                        studentEntity = new Gson().fromJson(result.toString(), StudentEntity.class);
                        if (studentEntity.status == 0) {

                            // The counts come from the server's totals, not from the list sizes.
                            // For example, notactivedcount 3 shows the inactive label followed by
                            // ' 3'.
                            tvInactiveCount.setText(getResources().getString(R.string.inactive_text) + " " + studentEntity.result.notactivedcount);
                            tvActivedCount.setText(getResources().getString(R.string.actived_text) + " " + studentEntity.result.activedcount);

                            // A count of zero or below hides the section's container with GONE, so
                            // it takes no space in the layout.
                            if (studentEntity.result.notactivedcount > 0) {
                                lyInactive.setVisibility(View.VISIBLE);
                            } else {
                                lyInactive.setVisibility(View.GONE);
                            }

                            if (studentEntity.result.activedcount > 0) {
                                lyActived.setVisibility(View.VISIBLE);
                            } else {
                                lyActived.setVisibility(View.GONE);
                            }


                            // A null or empty list is skipped, so the adapter keeps its previous
                            // data instead of being cleared. Otherwise the field is pointed at the
                            // server's list as well.
                            if (studentEntity.result.notactived != null && studentEntity.result.notactived.size() > 0) {
                                inactiveList = studentEntity.result.notactived;
                                inactiveStudentAdapter.setListData(inactiveList);
                            }

                            if (studentEntity.result.actived != null && studentEntity.result.actived.size() > 0) {
                                activedList = studentEntity.result.actived;
                                activedStudentAdapter.setListData(activedList);
                            }


                        } else {
                            UIUtils.showToast(StudentsActivity.this, studentEntity.statusMessage, 2);

                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                });


    }

}
