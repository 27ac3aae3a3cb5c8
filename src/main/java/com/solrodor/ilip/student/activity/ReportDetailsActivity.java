/*
 * Shows a student's homework report. It reads the homework record, question list and file name
 * passed in the launching intent, requests that homework's report from the server, and fills the
 * header, score and level views from the JSON reply. Before the request is sent, initData uses
 * typeId to choose between two layouts: for 3, a reading and spelling level panel; otherwise, a
 * per-question list fed through ReportAverageAdapter, which the reply later refills. A status of 2
 * exposes a practice-again button that opens PracticeQuestionActivity with a freshly fetched
 * question list.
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
import com.solrodor.ilip.student.adapter.ReportAverageAdapter;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.QuestionInfo;
import com.solrodor.ilip.student.entity.ReportDetailsEntity;
import com.solrodor.ilip.student.entity.ResultEntity;
import com.solrodor.ilip.student.entity.StudentHomeworkEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.utils.ValueTypesUtils;
import com.solrodor.ilip.student.view.CustomListView;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 报告
 */
public class ReportDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Back arrow in the title bar; initView makes it visible and onClick finishes the activity
     * when it is tapped.
     */
    @Bind(R.id.back_iv)
    ImageView backIv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    /*学生姓名*/
    @Bind(R.id.tv_student_name)
    TextView tvStudentName;
    /*学生等级*/
    @Bind(R.id.tv_student_level)
    TextView tvStudentLevel;
    /*作业发布日期*/
    @Bind(R.id.tv_homework_create_date)
    TextView tvHomeworkCreateDate;
    /*班级名称*/
    @Bind(R.id.tv_class_name)
    TextView tvClassName;
    /*作业名称*/
    @Bind(R.id.tv_homework_name)
    TextView tvHomeworkName;
    /*作业描述*/
    @Bind(R.id.tv_homework_description)
    TextView tvHomeworkDescription;
    /*截止日期*/
    @Bind(R.id.tv_deadline)
    TextView tvDeadline;
    /*作业状态*/
    @Bind(R.id.tv_homework_status)
    TextView tvHomeworkStatus;
    /*我的得分*/
    @Bind(R.id.tv_my_average)
    TextView tvMyAverage;
    /*班级平均*/
    @Bind(R.id.tv_class_average)
    TextView tvClassAverage;
    /*得分描述*/
    @Bind(R.id.tv_score_description)
    TextView tvScoreDescription;
    /**
     * Per-question list; it is given its adapter in initData only when typeId is not 3.
     */
    @Bind(R.id.lv_average)
    CustomListView lvAverage;
    /**
     * Container of the per-question list. initData shows it when typeId is not 3 and hides it
     * otherwise, always the opposite of lyAverageLevel.
     */
    @Bind(R.id.ly_average_list)
    LinearLayout lyAverageList;
    /*阅读平均水平*/
    @Bind(R.id.tv_read_average_level)
    TextView tvReadAverageLevel;
    /*阅读平均水平描述*/
    @Bind(R.id.tv_read_average_level_description)
    TextView tvReadAverageLevelDescription;
    /*拼写平均水平*/
    @Bind(R.id.tv_spell_average_level)
    TextView tvSpellAverageLevel;
    /*拼写平均水平描述*/
    @Bind(R.id.tv_spell_average_level_description)
    TextView tvSpellAverageLevelDescription;
    @Bind(R.id.ly_average_level)
    LinearLayout lyAverageLevel;
    @Bind(R.id.btn_practice_again)
    TextView btnPracticeAgain;
    /*作业状态*/
    private int status = -1;
    /**
     * Report type taken from the intent. 3 selects the reading and spelling level panel, any other
     * value selects the per-question list, and -1 means the extra was absent.
     */
    private int typeId = -1;
    /*学生练习报告详情实体类*/
    private ReportDetailsEntity reportDetailsEntity = null;
    /**
     * Created only when typeId is not 3, so code that touches it must be on that branch.
     */
    private ReportAverageAdapter reportAverageAdapter;
    /**
     * Starts empty so the adapter has a list before the request returns; the success handler swaps
     * in the server's question list.
     */
    private List<ReportDetailsEntity.ReportQuestionInfo> reportQuestionInfos = new ArrayList<>();
    private ResultEntity resultEntity = null;
    /*学生作业详情*/
    private StudentHomeworkEntity.StudentHomeworkInfo studentHomeworkInfo;
    /**
     * Questions passed in by the launching screen. The field is null if the intent had no
     * "questions" extra, and it is handed to the adapter as it is.
     */
    private List<QuestionInfo> questions;
    /**
     * Passed to the adapter, and to getListData when the retry button fetches its questions.
     */
    private String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The annotated fields are set only by this call, so code reading them has to run after
        // this point.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_report_details;
    }

    @Override
    protected void initView() {
        backIv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(getResources().getString(R.string.homework_report_text));
    }

    @Override
    protected void initData() {
        // getExtras() is read without a null check, so the intent must carry a bundle.
        // studentHomeworkInfo is dereferenced by getReportDetailInfo, while questions and filename
        // may be missing and stay null.
        if (getIntent().getExtras().containsKey("questions")) {
            questions = (List<QuestionInfo>) getIntent().getExtras().getSerializable("questions");
        }
        if (getIntent().getExtras().containsKey("studentHomeworkInfo")) {
            studentHomeworkInfo = (StudentHomeworkEntity.StudentHomeworkInfo) getIntent().getExtras().getSerializable("studentHomeworkInfo");
        }
        if (getIntent().getExtras().containsKey("filename")) {
            filename = getIntent().getExtras().getString("filename");
        }
        // Missing int extras fall back to -1, which matches neither 3 nor 2, so the list layout is
        // shown and the retry button is hidden.
        typeId = getIntent().getExtras().getInt("typeId", -1);
        status = getIntent().getExtras().getInt("status", -1);
        // Only one of the two result areas is visible. The adapter is built here, over the
        // still-empty list, solely for the list layout, and the success handler relies on that.
        if (typeId == 3) {
            lyAverageList.setVisibility(View.GONE);
            lyAverageLevel.setVisibility(View.VISIBLE);
        } else {
            lyAverageList.setVisibility(View.VISIBLE);
            lyAverageLevel.setVisibility(View.GONE);
            reportAverageAdapter = new ReportAverageAdapter(ReportDetailsActivity.this, reportQuestionInfos, questions, filename);
            lvAverage.setAdapter(reportAverageAdapter);
        }
        if (status == 2) {
            btnPracticeAgain.setVisibility(View.VISIBLE);
        } else {
            btnPracticeAgain.setVisibility(View.GONE);
        }
        // The request is sent last so that the layout choice and the adapter exist before any
        // reply arrives.
        getReportDetailInfo();
    }

    @Override
    protected void setListener() {
        backIv.setOnClickListener(this);
        btnPracticeAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.btn_practice_again:
                // This local list shadows the questions field. It comes from getListData called
                // with filename rather than from the intent, and it travels with the same homework
                // info.
                List<QuestionInfo> questions = getListData(filename);
                Bundle bundle = new Bundle();
                bundle.putSerializable("questions", (Serializable) questions);
                bundle.putSerializable("studentHomeworkInfo", studentHomeworkInfo);
                skip(PracticeQuestionActivity.class, bundle, false);
                break;
        }
    }

    private void getReportDetailInfo() {
        // The URL is built from the homework id and this student's homework record id, each turned
        // into a string; the reply is handled in the two callbacks below.
        VolleyRequest.RequestGet(ReportDetailsActivity.this, UrlManager.getStudentReportDetailsURL(studentHomeworkInfo.homeworkid + "", studentHomeworkInfo.id + ""), UrlManager.TAG, new VolleyInterface(ReportDetailsActivity.this, VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                // The whole reply is parsed into ReportDetailsEntity. Status 0 means the report is
                // present and fills the views; any other status only shows statusMessage as a
                // toast.
                reportDetailsEntity = new Gson().fromJson(result.toString(), ReportDetailsEntity.class);
                if (reportDetailsEntity.status == 0) {
                    tvStudentName.setText(Constants.userFullName);
                    // Each timestamp is formatted in its own try block. A ParseException is
                    // printed, that date view keeps its layout text, and the rest of the report
                    // still fills in.
                    try {
                        tvHomeworkCreateDate.setText(ValueTypesUtils.longToString(reportDetailsEntity.result.createdon, "yyyy年MM月dd日"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    tvClassName.setText(reportDetailsEntity.result.classname);
                    tvHomeworkName.setText(reportDetailsEntity.result.packagename);

                    try {
                        tvDeadline.setText(ValueTypesUtils.longToString(reportDetailsEntity.result.expired, "yyyy/MM/dd HH:mm"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Colour bands on avgscore: 86 and up green, 66–85 blue, 46–65 orange,
                    // anything lower red. For example, 70 gives blue and 45 gives red.
                    if (reportDetailsEntity.result.avgscore >= 86) {
                        tvMyAverage.setTextColor(getResources().getColor(R.color.report_score_green_color));
                    } else if (reportDetailsEntity.result.avgscore < 86 && reportDetailsEntity.result.avgscore >= 66) {
                        tvMyAverage.setTextColor(getResources().getColor(R.color.report_score_blue_color));
                    } else if (reportDetailsEntity.result.avgscore < 66 && reportDetailsEntity.result.avgscore >= 46) {
                        tvMyAverage.setTextColor(getResources().getColor(R.color.report_score_orange_color));
                    } else {
                        tvMyAverage.setTextColor(getResources().getColor(R.color.report_score_red_color));
                    }
                    // The class average is followed by a slash, and tvMyAverage gets the student's
                    // own score as plain text, keeping the colour chosen above.
                    tvClassAverage.setText(reportDetailsEntity.result.cavgscore + "/");
                    tvMyAverage.setText(reportDetailsEntity.result.avgscore + "");
                    // rate may be absent from the reply, so its description and the letter grade
                    // further down are both guarded by a null check.
                    if (reportDetailsEntity.result.rate != null) {
                        tvScoreDescription.setText(reportDetailsEntity.result.rate.description);
                    }
                    // Reading and spelling each get one of three labels. A score of 86 or more is
                    // great with a green circle, 45 or less is inferior with a red one, and
                    // anything between is nice with a blue one. For example, a readavgscore of 60
                    // shows nice in blue, and 45 shows inferior in red; spelling uses
                    // spellcavgscore the same way.
                    if (typeId == 3) {
                        if (reportDetailsEntity.result.readavgscore >= 86) {
                            tvReadAverageLevel.setText(getResources().getString(R.string.report_great_text));
                            tvReadAverageLevel.setBackgroundResource(R.drawable.report_average_green_circular_shape);
                        } else if (reportDetailsEntity.result.readavgscore <= 45) {
                            tvReadAverageLevel.setText(getResources().getString(R.string.report_inferior_text));
                            tvReadAverageLevel.setBackgroundResource(R.drawable.report_average_red_circular_shape);
                        } else {
                            tvReadAverageLevel.setText(getResources().getString(R.string.report_nice_text));
                            tvReadAverageLevel.setBackgroundResource(R.drawable.report_average_blue_circular_shape);
                        }
                        if (reportDetailsEntity.result.spellcavgscore >= 86) {
                            tvSpellAverageLevel.setText(getResources().getString(R.string.report_great_text));
                            tvSpellAverageLevel.setBackgroundResource(R.drawable.report_average_green_circular_shape);
                        } else if (reportDetailsEntity.result.spellcavgscore <= 45) {
                            tvSpellAverageLevel.setText(getResources().getString(R.string.report_inferior_text));
                            tvSpellAverageLevel.setBackgroundResource(R.drawable.report_average_red_circular_shape);
                        } else {
                            tvSpellAverageLevel.setText(getResources().getString(R.string.report_nice_text));
                            tvSpellAverageLevel.setBackgroundResource(R.drawable.report_average_blue_circular_shape);
                        }
                    } else {
                        // This branch matches the typeId test in initData, the only place the
                        // adapter is created, so the adapter exists here. The field is replaced by
                        // the server's list, which is then pushed to the adapter.
                        reportQuestionInfos = reportDetailsEntity.result.questions;
                        reportAverageAdapter.setListData(reportQuestionInfos);
                    }
                    if (reportDetailsEntity.result.rate != null) {
                        // Letter names are matched ignoring case, so "a" shows " (A)" in green. B
                        // is blue, C orange and D red, and any other name leaves the level view
                        // unchanged.
                        if (reportDetailsEntity.result.rate.name.equalsIgnoreCase("A")) {
                            tvStudentLevel.setText(" (A)");
                            tvStudentLevel.setTextColor(getResources().getColor(R.color.report_score_green_color));
                        } else if (reportDetailsEntity.result.rate.name.equalsIgnoreCase("B")) {
                            tvStudentLevel.setText(" (B)");
                            tvStudentLevel.setTextColor(getResources().getColor(R.color.report_score_blue_color));
                        } else if (reportDetailsEntity.result.rate.name.equalsIgnoreCase("C")) {
                            tvStudentLevel.setText(" (C)");
                            tvStudentLevel.setTextColor(getResources().getColor(R.color.report_score_orange_color));
                        } else if (reportDetailsEntity.result.rate.name.equalsIgnoreCase("D")) {
                            tvStudentLevel.setText(" (D)");
                            tvStudentLevel.setTextColor(getResources().getColor(R.color.report_score_red_color));
                        }
                    }
                } else {
                    UIUtils.showToast(ReportDetailsActivity.this, reportDetailsEntity.statusMessage, 2);
                }
            }

            // Left empty, so a failed request leaves the views as laid out, with no message from
            // this screen.
            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }
}
