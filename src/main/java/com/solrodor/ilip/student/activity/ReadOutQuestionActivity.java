/*
 * Shows one part's questions as swipeable pages, with one fragment per question chosen by the
 * part's question type, and drives the page counter, a numbered question-grid dialog and the
 * hand-off to the report screen. initView reads the book, unit, part and question-type objects
 * from the intent extras, clears the shared Constants.all_questionMap, builds the fragments and
 * pager, and then starts a chain of requests: question description, then last study report, then
 * grade level, which ends by opening the intro dialog. The shared map is keyed by question id and
 * holds a per-question count. It sets the grid colours and decides whether a swipe past the last
 * page opens the grid or the report.
 */
package com.solrodor.ilip.student.activity;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.entity.PartInfo;
import com.solrodor.ilip.student.entity.PartQuestionTypeInfo;
import com.solrodor.ilip.student.entity.QuestionInfo;
import com.solrodor.ilip.student.entity.UnitInfo;
import com.solrodor.ilip.student.fragment.ChooseQuestionFragment;
import com.solrodor.ilip.student.fragment.CompleteItQuestionFragment;
import com.solrodor.ilip.student.fragment.LearnToSayQuestionFragment;
import com.solrodor.ilip.student.fragment.ReadOutQuestionFragment;
import com.solrodor.ilip.student.fragment.SpellItQuestionFragment;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.view.WrapLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadOutQuestionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are filled by the generated ViewBinder when ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.more_iv)
    ImageView more_iv;
    @Bind(R.id.back_iv)
    ImageView back_iv;
    @Bind(R.id.title_tv)
    TextView title_tv;
    @Bind(R.id.question_viewpager)
    ViewPager question_viewpager;
    @Bind(R.id.ratingbar)
    RatingBar ratingbar;
    @Bind(R.id.cha_iv)
    ImageView cha_iv;

    private LayoutInflater layoutInflater;
    private List<Fragment> mFragments;
    private FragAdapter fragAdapter;
    private PartQuestionTypeInfo partQuestionTypeInfo;
    private Dialog questionTypeDialog;
    private PartInfo partInfo;
    private UnitInfo unitInfo;
    private BookResultEntity.BookInfo bookInfo;
    /**
     * Intro-dialog image; starts as the read-out image and is replaced by judgeQuestionType for
     * the other known types.
     */
    private int dialog_img_id = R.drawable.p1_01_read_out;
    /**
     * descr and grade are filled by the request callbacks and passed to showQuestionTypeDialog;
     * they stay empty when a response omits them.
     */
    private String descr = "";
    private String grade = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, which is why this
        // runs ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayout() {

        return R.layout.layout_readout_question_activity;
    }

    @Override
    protected void initView() {
        // The map is static and shared, so it is emptied here to stop answers from an earlier part
        // counting toward this part's completion check.
        Constants.all_questionMap.clear();
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ratingbar.setRating(0f);
        // All four extras are read without null checks, so the intent must carry a Bundle with
        // every one of them.
        bookInfo = (BookResultEntity.BookInfo) getIntent().getExtras().getSerializable("bookInfo");
        partQuestionTypeInfo = (PartQuestionTypeInfo) getIntent().getExtras().getSerializable("partQuestionTypeInfo");
        partInfo = (PartInfo) getIntent().getExtras().getSerializable("partInfo");
        unitInfo = (UnitInfo) getIntent().getExtras().getSerializable("unitInfo");
        // Runs before the fragments are built so dialog_img_id is set by the time the request
        // chain opens the intro dialog.
        judgeQuestionType();
        mFragments = new ArrayList<Fragment>();
        mFragments.clear();
        // Each question gets its own Bundle holding the shared context objects plus itself; the
        // serial number is 1-based, so the third question gets "3".
        for (int i = 0; i < partQuestionTypeInfo.getQuestions().size(); i++) {

            Bundle bundle = new Bundle();
            bundle.putSerializable("partQuestionTypeInfo", partQuestionTypeInfo);
            bundle.putSerializable("partInfo", partInfo);
            bundle.putSerializable("unitInfo", unitInfo);
            bundle.putSerializable("bookInfo", bookInfo);
            QuestionInfo questionInfo = partQuestionTypeInfo.getQuestions().get(i);
            // This writes into the QuestionInfo held by partQuestionTypeInfo, so the same object
            // passed to every fragment carries the numbers too.
            questionInfo.setSerialnumber((i + 1) + "");
            bundle.putSerializable("questionInfo", questionInfo);
            // Local folder of the book's files, built from the book file path and the name
            // FileUtils derives from bookInfo.filename.
            bundle.putSerializable("sdPath", FileUtils.getBookFilePath() + "/" + FileUtils.getFileName(bookInfo.filename));
            // Listen and Choose, Complete it and Spell it each get their own fragment, Learn to
            // say and Learn it share LearnToSayQuestionFragment, and every other type, Read out
            // included, falls through to ReadOutQuestionFragment.
            if (partQuestionTypeInfo.getType() == Constants.QuestionType_Listen_and_Choose) {
                ChooseQuestionFragment chooseQuestionFragment = new ChooseQuestionFragment();
                chooseQuestionFragment.setArguments(bundle);
                mFragments.add(chooseQuestionFragment);
            } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Complete_it) {
                CompleteItQuestionFragment completeItQuestionFragment = new CompleteItQuestionFragment();
                completeItQuestionFragment.setArguments(bundle);
                mFragments.add(completeItQuestionFragment);
            } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Spell_it) {
                SpellItQuestionFragment spellItQuestionFragment = new SpellItQuestionFragment();
                spellItQuestionFragment.setArguments(bundle);
                mFragments.add(spellItQuestionFragment);
            } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Learn_to_say || partQuestionTypeInfo.getType() == Constants.QuestionType_Learn_it) {
                LearnToSayQuestionFragment learnToSayQuestionFragment = new LearnToSayQuestionFragment();
                learnToSayQuestionFragment.setArguments(bundle);
                mFragments.add(learnToSayQuestionFragment);
            } else {

                ReadOutQuestionFragment readOutQuestionFragment = new ReadOutQuestionFragment();
                readOutQuestionFragment.setArguments(bundle);
                mFragments.add(readOutQuestionFragment);
            }

        }
        // The adapter constructor assigns the outer mFragments field to the list it is given,
        // which here is the same list.
        fragAdapter = new FragAdapter(getSupportFragmentManager(), mFragments);
        question_viewpager.setAdapter(fragAdapter);

        question_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Becomes true when a drag settles onto another page, so an idle state with it still
            // false means the finger let go without the page moving.
            boolean misScrolled = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                // Trace: a drag sets the flag false, a successful page change goes through
                // SETTLING and sets it true, and a pull past the last page goes straight from
                // DRAGGING to IDLE with it still false.
                switch (state) {
                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Idle on the last page without settling means the user tried to swipe past the end
                        if (question_viewpager.getCurrentItem() == question_viewpager.getAdapter().getCount() - 1 && !misScrolled) {
                            // Fewer map entries than questions means some question has no recorded
                            // result. For example, with 10 questions and 8 entries the grid opens
                            // in continue mode; with all 10 recorded, the report screen opens with
                            // the same four objects.
                            if (Constants.all_questionMap.size() < partQuestionTypeInfo.getQuestions().size()) {
                                showAllQuestionDialog(false);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("partQuestionTypeInfo", partQuestionTypeInfo);
                                bundle.putSerializable("partInfo", partInfo);
                                bundle.putSerializable("unitInfo", unitInfo);
                                bundle.putSerializable("bookInfo", bookInfo);
                                skip(ReportQuestionActivity.class, bundle, true);

                            }

                        }
                        // Reset at idle so a later idle without a new drag cannot trigger the
                        // end-of-part check again.
                        misScrolled = true;
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // The current number is shown in green. With fewer than 10 questions it is
                // unpadded ("3 / 7"); otherwise numbers below 10 get a leading zero ("03 / 12",
                // "11 / 12").
                String html = "<html><body><p> <font color=\"#7bc70b\">" + (partQuestionTypeInfo.getQuestions().size() < 10 ?
                        (position + 1) : ((position + 1) < 10 ? ("0" + (position + 1)) : (position + 1)))
                        + "</font>" + " / " + partQuestionTypeInfo.getQuestions().size() + " </p></body></html>";
                title_tv.setText(Html.fromHtml(html));
                // Reaching the last page shows a long toast, which also tells the user that
                // swiping further ends the part.
                if (position == partQuestionTypeInfo.getQuestions().size() - 1) {
                    UIUtils.showToast(ReadOutQuestionActivity.this, getResources().getString(R.string.lase_question_aler_text), Toast.LENGTH_LONG);
                }
            }
        });
        getQuestionDescr();

    }

    @Override
    protected void initData() {
        // ViewPager does not call onPageSelected for the initial page, so the counter for page one
        // is set here using the same padding rule.
        String html = "<html><body><p> <font color=\"#7bc70b\">" + (partQuestionTypeInfo.getQuestions().size() < 10 ? 1 : "01") + "</font>" + " /  " + partQuestionTypeInfo.getQuestions().size() + " </p></body></html>";
        title_tv.setText(Html.fromHtml(html));
    }

    @Override
    protected void setListener() {
        back_iv.setOnClickListener(this);
        more_iv.setOnClickListener(this);
    }


    /**
     * Back opens the bottom dialog instead of leaving; the activity only closes through
     * onclickBtn2.
     */
    @Override
    public void onBackPressed() {
        showBottomDialog();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                showBottomDialog();
                break;
            case R.id.more_iv:
                showAllQuestionDialog(true);
                break;
        }
    }

    @Override
    public void onclickBtn1() {
        super.onclickBtn1();
    }

    /**
     * This dialog-button callback closes the activity after the base class has handled it.
     */
    @Override
    public void onclickBtn2() {
        super.onclickBtn2();
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * ismore is true from the more button, which shows the part title and hides the continue
     * layout. The end-of-pages swipe passes false, which does the reverse.
     */
    public void showAllQuestionDialog(boolean ismore) {

        View view = getLayoutInflater().inflate(R.layout.layout_question_all_dialog_view, null);
        TextView title_tv = (TextView) view.findViewById(R.id.dialog_title);
        title_tv.setText(partQuestionTypeInfo.getTitle());
        LinearLayout jixu_layout = (LinearLayout) view.findViewById(R.id.jixu_layout);
        if (ismore) {
            jixu_layout.setVisibility(View.GONE);
            title_tv.setVisibility(View.VISIBLE);
        } else {
            title_tv.setVisibility(View.GONE);
            jixu_layout.setVisibility(View.VISIBLE);
        }
        WrapLayout all_questionLayout = (WrapLayout) view.findViewById(R.id.number_layout);
        for (int i = 0; i < partQuestionTypeInfo.getQuestions().size(); i++) {
            // Each cell is tagged with its zero-based index so its click handler can jump to that
            // page; cells are 40dp squares with 10dp margins.
            final View item_view = layoutInflater.inflate(R.layout.layout_question_all_dialog_item_view, null);
            item_view.setTag(i);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(StringUtils.dip2px(this, 40), StringUtils.dip2px(this, 40));
            params.setMargins(StringUtils.dip2px(this, 10), StringUtils.dip2px(this, 10), StringUtils.dip2px(this, 10), StringUtils.dip2px(this, 10));
            item_view.setLayoutParams(params);
            all_questionLayout.addView(item_view);
            TextView num_tv = (TextView) item_view.findViewById(R.id.num_tv);
            // Labels are always two digits: 1 becomes "01" and 12 stays "12".
            num_tv.setText((i + 1) < 10 ? "0" + (i + 1) : ("" + (i + 1)));
            QuestionInfo questionInfo = partQuestionTypeInfo.getQuestions().get(i);
            // The cast requires the item layout's background to be a shape drawable.
            GradientDrawable drawable = (GradientDrawable) item_view.getBackground();
            // A question with no map entry keeps the default text colour on the unanswered colour.
            // A recorded count of 3 and a count of 0 each get their own colour, and any other
            // count, such as 1 or 2, gets the shared middle colour with white text.
            if (Constants.all_questionMap.containsKey(questionInfo.getId())) {
                num_tv.setTextColor(getResources().getColor(R.color.white));
                int count = Constants.all_questionMap.get(questionInfo.getId());
                if (count == 3) {
                    drawable.setColor(getResources().getColor(R.color.question_score_3));
                } else if (count == 0) {
                    drawable.setColor(getResources().getColor(R.color.question_score_0));
                } else {
                    drawable.setColor(getResources().getColor(R.color.question_score_1_2));
                }
            } else {
                drawable.setColor(getResources().getColor(R.color.question_score_no));
            }
            item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads questionTypeDialog when it fires, and by then the field
                    // holds the dialog built below.
                    question_viewpager.setCurrentItem(Integer.valueOf(item_view.getTag().toString()));
                    questionTypeDialog.dismiss();
                }
            });
        }

        // A new Dialog is built on each call and replaces the field, so the field always holds the
        // one most recently shown.
        questionTypeDialog = new Dialog(ReadOutQuestionActivity.this, R.style.transparentFrameWindowStyle);
        questionTypeDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Window window = questionTypeDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();

        window.setGravity(Gravity.CENTER);
        wl.gravity = Gravity.CENTER;
        wl.x = 0;
        wl.y = 0;

        // 设置显示位置
        questionTypeDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        questionTypeDialog.setCanceledOnTouchOutside(true);
        questionTypeDialog.show();


    }


    /**
     * Second step of the chain: fetches the last report for this book, unit, part and type. It
     * goes on to getGradeLevel only when the result has a non-empty avgscore, so no intro dialog
     * appears without one. Request errors are ignored.
     */
    private void getStudyLastReport() {
        VolleyRequest.RequestGet(this, UrlManager.getStudyLastReportUrl(bookInfo.id, unitInfo.getId(),
                partInfo.getId(), partQuestionTypeInfo.getType() + ""), UrlManager.TAG, new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener,
                true, 3, 1, false) {

            @Override
            public void onSuccessfullyListener(String result) {
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The "result" field is itself parsed as JSON, so an absent field or one
                        // that is not an object ends in the JSONException branch.
                        JSONObject resultObject = new JSONObject(jsonObject.optString("result"));
                        if (!StringUtils.isEmpty(resultObject.optString("avgscore"))) {
                            getGradeLevel(resultObject.optString("avgscore"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    UIUtils.showToast(ReadOutQuestionActivity.this, getString(R.string.result_text_empty), Toast.LENGTH_SHORT);

                }


            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    /**
     * Last step: the average score goes out as stars together with the type. Any non-empty
     * response leads to the intro dialog, even when parsing fails, in which case grade keeps its
     * earlier value.
     */
    private void getGradeLevel(String stars) {
        VolleyRequest.RequestGet(this, UrlManager.getGradeLevelUrl(stars, partQuestionTypeInfo.getType() + ""), UrlManager.TAG, new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener,
                true, 3, 1, false) {

            @Override
            public void onSuccessfullyListener(String result) {
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject resultObject = new JSONObject(jsonObject.optString("result"));
                        if (!StringUtils.isEmpty(resultObject.optString("grade"))) {
                            grade = resultObject.optString("grade");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    UIUtils.showToast(ReadOutQuestionActivity.this, getString(R.string.result_text_empty), Toast.LENGTH_SHORT);

                }
                showQuestionTypeDialog(grade, descr, partQuestionTypeInfo.getTitle(), dialog_img_id);

            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    /**
     * Maps the question type to the intro-dialog image; a type matching no branch keeps the
     * current value, initially the read-out image.
     */
    private void judgeQuestionType() {


        if (partQuestionTypeInfo.getType() == Constants.QuestionType_Read_out) {
            dialog_img_id = R.drawable.p1_01_read_out;
        } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Learn_the_Words) {
            dialog_img_id = R.drawable.p1_03_learn_words;
        } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Listen_and_Imitate) {
            dialog_img_id = R.drawable.p3_01_listen_imitate;
        } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Listen_and_Choose) {
            dialog_img_id = R.drawable.p3_02_listen_choose;
        } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Listen_and_Answer) {
            dialog_img_id = R.drawable.p3_03_listen_answer;
        } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Complete_it) {
            dialog_img_id = R.drawable.p4_04_complete_it;
        } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Spell_it) {
            dialog_img_id = R.drawable.p4_05_spell_it;
        } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Read_it) {
            dialog_img_id = R.drawable.p4_03_read_it;
        } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Try_it) {
            dialog_img_id = R.drawable.p4_02_try_it;
        } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Learn_it) {
            dialog_img_id = R.drawable.p4_01_learn_it;
        } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Learn_to_say) {
            dialog_img_id = R.drawable.p3_04_leran_to_say;
        } else if (partQuestionTypeInfo.getType() == Constants.QuestionType_Roly_Play) {
            dialog_img_id = R.drawable.p1_02_role_play;
        }
    }

    /**
     * First step of the chain, started at the end of initView. Any non-empty response moves on to
     * getStudyLastReport even if parsing fails. An empty result shows a toast and stops the chain,
     * so neither the report request nor the intro dialog follows.
     */
    private void getQuestionDescr() {
        VolleyRequest.RequestGet(this, UrlManager.getQuestionDescrUrl(partQuestionTypeInfo.getType() + ""), UrlManager.TAG, new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener,
                true, 3, 1, false) {

            @Override
            public void onSuccessfullyListener(String result) {

                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject resultObject = new JSONObject(jsonObject.optString("result"));
                        if (!StringUtils.isEmpty(resultObject.optString("descr"))) {
                            descr = resultObject.optString("descr");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    getStudyLastReport();

                } else {
                    UIUtils.showToast(ReadOutQuestionActivity.this, getString(R.string.result_text_empty), Toast.LENGTH_SHORT);

                }


            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    /**
     * Pages come straight from the activity's fragment list, so the page count equals the number
     * of questions; page titles are zero-based index strings such as "0".
     */
    public class FragAdapter extends FragmentPagerAdapter {
        public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {

            return mFragments.get(position);
        }

        @Override
        public int getCount() {

            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return position + "";
        }

    }


}
