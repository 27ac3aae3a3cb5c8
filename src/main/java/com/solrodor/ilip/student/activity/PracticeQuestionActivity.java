package com.solrodor.ilip.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.PartQuestionTypeInfo;
import com.solrodor.ilip.student.entity.QuestionInfo;
import com.solrodor.ilip.student.entity.StudentHomeworkEntity;
import com.solrodor.ilip.student.fragment.ChooseQuestionFragment;
import com.solrodor.ilip.student.fragment.CompleteItQuestionFragment;
import com.solrodor.ilip.student.fragment.LearnToSayQuestionFragment;
import com.solrodor.ilip.student.fragment.ReadOutQuestionFragment;
import com.solrodor.ilip.student.fragment.SpellItQuestionFragment;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业练习: the questions of one homework (index.json of the unzipped package), one page per
 * question. The pages get no partInfo/unitInfo, which puts them in homework mode: each result is
 * logged against studentHomeworkInfo as it is scored.
 */
public class PracticeQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The homework being practised, read by the question pages for the practice log and the
     * recording's OSS key. Set from the "studentHomeworkInfo" extra before any page is created.
     */
    public static StudentHomeworkEntity.StudentHomeworkInfo studentHomeworkInfo;

    private TextView title_tv;
    private ViewPager question_viewpager;
    private List<QuestionInfo> questions;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    protected int getLayout() {
        // Holds ratingbar and cha_iv, which the pages look up in this activity.
        return R.layout.layout_practice_question_activity;
    }

    @Override
    protected void initView() {
        // Results of an earlier session must not count toward the completion check.
        Constants.all_questionMap.clear();
        title_tv = (TextView) findViewById(R.id.title_tv);
        question_viewpager = (ViewPager) findViewById(R.id.question_viewpager);
        ((RatingBar) findViewById(R.id.ratingbar)).setRating(0f);
        studentHomeworkInfo = (StudentHomeworkEntity.StudentHomeworkInfo) getIntent().getExtras().getSerializable("studentHomeworkInfo");
        questions = (List<QuestionInfo>) getIntent().getExtras().getSerializable("questions");
        if (questions == null) {
            // getListData gives null when index.json is missing or unreadable.
            questions = new ArrayList<QuestionInfo>();
            UIUtils.showToast(this, getString(R.string.result_text_empty), Toast.LENGTH_SHORT);
            finish();
        }
        String sdPath = FileUtils.getTmpFilePath() + "/" + FileUtils.getFileName(studentHomeworkInfo.filename);
        for (int i = 0; i < questions.size(); i++) {
            QuestionInfo questionInfo = questions.get(i);
            questionInfo.setSerialnumber((i + 1) + "");
            // A homework mixes question types, so each question of index.json carries its own type
            // (1-12, Constants.QuestionType_*).
            PartQuestionTypeInfo partQuestionTypeInfo = new PartQuestionTypeInfo();
            partQuestionTypeInfo.setType(questionInfo.getType());
            Bundle bundle = new Bundle();
            bundle.putSerializable("partQuestionTypeInfo", partQuestionTypeInfo);
            bundle.putSerializable("questionInfo", questionInfo);
            bundle.putSerializable("sdPath", sdPath);
            // The same pages as ReadOutQuestionActivity: 5 choose, 11 complete-it, 12 spell-it,
            // 7 and 8 learn-to-say, every other type read-out.
            Fragment fragment;
            int type = partQuestionTypeInfo.getType();
            if (type == Constants.QuestionType_Listen_and_Choose) {
                fragment = new ChooseQuestionFragment();
            } else if (type == Constants.QuestionType_Complete_it) {
                fragment = new CompleteItQuestionFragment();
            } else if (type == Constants.QuestionType_Spell_it) {
                fragment = new SpellItQuestionFragment();
            } else if (type == Constants.QuestionType_Learn_to_say || type == Constants.QuestionType_Learn_it) {
                fragment = new LearnToSayQuestionFragment();
            } else {
                fragment = new ReadOutQuestionFragment();
            }
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        question_viewpager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        question_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            boolean misScrolled = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_SETTLING:
                        misScrolled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        misScrolled = false;
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // Idle on the last page without settling means the user swiped past the end.
                        if (question_viewpager.getCurrentItem() == mFragments.size() - 1 && !misScrolled) {
                            if (Constants.all_questionMap.size() < questions.size()) {
                                UIUtils.showToast(PracticeQuestionActivity.this, "还有" + (questions.size() - Constants.all_questionMap.size()) + "道题没有完成", Toast.LENGTH_SHORT);
                            } else {
                                // Every result is already logged, so the homework is done: the
                                // report list reloads.
                                sendBroadcast(new Intent("look_over_report_success"));
                                finish();
                            }
                        }
                        misScrolled = true;
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showPageNumber(position);
                if (position == questions.size() - 1) {
                    UIUtils.showToast(PracticeQuestionActivity.this, getResources().getString(R.string.lase_question_aler_text), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    protected void initData() {
        showPageNumber(0);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    /**
     * "3 / 7", or "03 / 12" when there are 10 questions or more.
     */
    private void showPageNumber(int position) {
        int size = questions.size();
        String html = "<html><body><p> <font color=\"#7bc70b\">" + (size < 10 || position >= 9 ? "" : "0") + (position + 1)
                + "</font>" + " / " + size + " </p></body></html>";
        title_tv.setText(Html.fromHtml(html));
    }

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
        }
    }

    @Override
    public void onclickBtn2() {
        super.onclickBtn2();
        finish();
    }
}
