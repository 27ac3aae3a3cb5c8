/*
 * Shows a study report for one question type. It reads the book, unit, part and question type
 * passed in the starting Intent, asks the server for the report, and fills in the star and
 * practice counts. When the report carries an average score, a second request turns that score
 * into a grade, which picks a badge image and a description text. The retry button starts
 * ReadOutQuestionActivity with the same four objects. The back arrow, the continue button and the
 * Back key all just close the screen.
 */
package com.solrodor.ilip.student.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.entity.PartInfo;
import com.solrodor.ilip.student.entity.PartQuestionTypeInfo;
import com.solrodor.ilip.student.entity.UnitInfo;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.view.DialogLoadingView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目学习报告
 */
public class ReportQuestionActivity extends BaseActivity implements View.OnClickListener {


    @Bind(R.id.back_iv)
    ImageView back_iv;
    @Bind(R.id.report_grade_iv)
    ImageView report_grade_iv;
    @Bind(R.id.title_tv)
    TextView title_tv;
    @Bind(R.id.totalstar_tv)
    TextView totalstar_tv;
    @Bind(R.id.totalcount_tv)
    TextView totalcount_tv;
    @Bind(R.id.report_descr_tv)
    TextView report_descr_tv;
    @Bind(R.id.again_btn)
    Button again_btn;
    @Bind(R.id.jixu_btn)
    Button jixu_btn;

    /**
     * The four context objects below come from the Intent extras in initView. They are sent
     * unchanged to the report URL and to the retry screen.
     */
    private BookResultEntity.BookInfo bookInfo;

    private PartQuestionTypeInfo partQuestionTypeInfo;

    private PartInfo partInfo;

    private UnitInfo unitInfo;

    DialogLoadingView loadingView;

    /**
     * Android requires window features to be requested before content is added, so the no-title
     * and fullscreen settings are made ahead of super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置为无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //设置为全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Runs the generated binder, so from here on each @Bind field is non-null; if an id is
        // missing, bind throws instead.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayout() {

        return R.layout.layout_report_question_activity;
    }

    @Override
    protected void initView() {
        // Each extra is read by key and cast. A null extras bundle or an extra of another type
        // throws here, and a missing key leaves a null that fails later when the URL is built.
        bookInfo = (BookResultEntity.BookInfo) getIntent().getExtras().getSerializable("bookInfo");
        partQuestionTypeInfo = (PartQuestionTypeInfo) getIntent().getExtras().getSerializable("partQuestionTypeInfo");
        partInfo = (PartInfo) getIntent().getExtras().getSerializable("partInfo");
        unitInfo = (UnitInfo) getIntent().getExtras().getSerializable("unitInfo");
        // The report request fires as soon as the four objects are read, since its URL needs all
        // of them.
        getStudyReport();
    }

    @Override
    protected void initData() {
        // Relies on partQuestionTypeInfo already being read in initView. For example, the title
        // 'Listening' renders as 'Listening Report' with the second word in green.
        String title_str = "<html><body><p>" + partQuestionTypeInfo.getTitle() +
                " <font color=\"#7bc70b\">Report</font></p></body></html>";
        title_tv.setText(Html.fromHtml(title_str));
    }

    @Override
    protected void setListener() {
        back_iv.setOnClickListener(this);
        again_btn.setOnClickListener(this);
        jixu_btn.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:

                finish();

                break;

            case R.id.again_btn:

                // Repacks the four objects under the same keys that initView reads, so the new
                // screen gets the same book, unit, part and question type.
                Bundle bundle = new Bundle();
                bundle.putSerializable("partQuestionTypeInfo", partQuestionTypeInfo);
                bundle.putSerializable("partInfo", partInfo);
                bundle.putSerializable("unitInfo", unitInfo);
                bundle.putSerializable("bookInfo", bookInfo);
                skip(ReadOutQuestionActivity.class, bundle, true);

                break;
            case R.id.jixu_btn:

                finish();

                break;


            default:
                break;
        }
    }


    /**
     * 获取学习报告
     */
    private void getStudyReport() {
        // The type value is turned into a String by concatenation before it goes into the URL,
        // alongside the book, unit and part ids.
        VolleyRequest.RequestGet(ReportQuestionActivity.this, UrlManager.getStudyReportUrl(
                bookInfo.id, unitInfo.getId(), partInfo.getId(), partQuestionTypeInfo.getType() + ""), UrlManager.TAG,
                new VolleyInterface(ReportQuestionActivity.this,
                        VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, "正在生成学习报告") {
                    @Override
                    public void onSuccessfullyListener(String result) {

                        // An empty response only shows the result_text_empty toast, and the views
                        // keep what they showed before.
                        if (!StringUtils.isEmpty(result)) {
                            JSONObject jsonObject, resultObject;
                            try {
                                jsonObject = new JSONObject(result.toString());
                                // The top-level 'result' is read as text and parsed again, so it
                                // may arrive either as a nested object or as a JSON string. If it
                                // is not valid JSON, the JSONException is caught and only printed,
                                // leaving all three views untouched.
                                resultObject = new JSONObject(jsonObject.optString("result"));

                                //均分
                                if(!StringUtils.isEmpty(resultObject.optString("avgscore"))){
                                    // The grade is not part of this response. Instead, the average
                                    // score is passed on to a second request that maps it to a
                                    // grade.
                                    getGradeLevel(resultObject.optString("avgscore"));
                                }

                                //总次数
                                if(!StringUtils.isEmpty(resultObject.optString("totalcount"))){
                                    // For example, a totalcount of 5 shows as '练习次数 5'.
                                    totalcount_tv.setText("练习次数 "+resultObject.optString("totalcount"));
                                }

                                //总得星
                                if(!StringUtils.isEmpty(resultObject.optString("totalstar"))){
                                    totalstar_tv.setText("题目得星 "+resultObject.optString("totalstar"));
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UIUtils.showToast(ReportQuestionActivity.this, getString(R.string.result_text_empty), Toast.LENGTH_SHORT);

                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                });


    }

    /**
     * 获取评分等级
     */
    private void getGradeLevel(String score) {
        // Runs only after getStudyReport has found a non-empty avgscore. The score text and the
        // question type go into the grade-level URL.
        VolleyRequest.RequestGet(ReportQuestionActivity.this, UrlManager.getGradeLevelUrl(score, partQuestionTypeInfo.getType() + ""), UrlManager.TAG,
                new VolleyInterface(ReportQuestionActivity.this,
                        VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, "正在生成学习报告") {
                    @Override
                    public void onSuccessfullyListener(String result) {

                        if (!StringUtils.isEmpty(result)) {
                            JSONObject jsonObject, resultObject;
                            try {
                                jsonObject = new JSONObject(result.toString());
                                resultObject = new JSONObject(jsonObject.optString("result"));

                                //等级
                                if (!StringUtils.isEmpty(resultObject.optString("grade"))) {
                                    String grade = resultObject.optString("grade");
                                    // Grades match case-insensitively, so 'a' and 'A' both show
                                    // r_86_100. A grade other than A to D leaves the badge
                                    // unchanged.
                                    if (grade.equalsIgnoreCase("A")) {
                                        report_grade_iv.setBackgroundResource(R.drawable.r_86_100);
                                    } else if (grade.equalsIgnoreCase("B")) {
                                        report_grade_iv.setBackgroundResource(R.drawable.r_66_85);
                                    } else if (grade.equalsIgnoreCase("C")) {
                                        report_grade_iv.setBackgroundResource(R.drawable.r_46_65);
                                    } else if (grade.equalsIgnoreCase("D")) {
                                        report_grade_iv.setBackgroundResource(R.drawable.r_0_45);
                                    }
                                }


                                if(!StringUtils.isEmpty(resultObject.optString("descr"))){
                                    String descr = resultObject.optString("descr");
                                    // The server text holds backslash-n as two literal characters.
                                    // Replacing them with real newlines makes 'Good\nTry again'
                                    // show on two lines.
                                    report_descr_tv.setText(descr.replace("\\n","\n"));
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            UIUtils.showToast(ReportQuestionActivity.this, getString(R.string.result_text_empty), Toast.LENGTH_SHORT);

                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                });


    }
}
