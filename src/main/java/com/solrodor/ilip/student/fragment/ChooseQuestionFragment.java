/*
 * Shows one picture-choice question. The image names packed into the question's first image entry
 * are split on '|', shuffled and shown in a grid, where the student picks one and confirms.
 * Confirming compares the chosen file name with the first answer, sets a score of 3 or 0, shows it
 * on the host activity's rating bar, plays result sounds, posts a study log with the time counted
 * so far and stores the score in a shared map keyed by question id. A handler-driven runnable adds
 * 1000 ms per second while the page is visible, and setUserVisibleHint restarts it and redraws the
 * rating bar from the stored score.
 */
package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.activity.PracticeQuestionActivity;
import com.solrodor.ilip.student.adapter.ChooseImgItemAdapter;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.entity.ChooseStateInfo;
import com.solrodor.ilip.student.entity.PartInfo;
import com.solrodor.ilip.student.entity.PartQuestionTypeInfo;
import com.solrodor.ilip.student.entity.QuestionInfo;
import com.solrodor.ilip.student.entity.UnitInfo;
import com.solrodor.ilip.student.refreshreceiver.UpdateVedioReceiver;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.utils.audio.AudioPlayer;
import com.solrodor.ilip.student.view.DialogLoadingView;
import com.solrodor.ilip.student.view.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseQuestionFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.start_audio_cb)
    CheckBox start_audio_cb;
    private QuestionInfo questionInfo;
    /**
     * Score state: 4 means not yet answered and hides the rating bar, 3 means correct and 0 means
     * wrong; setUserVisibleHint reads it to redraw the bar whenever the page is shown again.
     */
    private int count = 4;
    @Bind(R.id.sure_btn)
    Button sure_btn;
    /**
     * The grid item tapped last, or null before any tap; the confirm button refuses to score while
     * it is null.
     */
    private ChooseStateInfo current_select;

    /**
     * Guards setUserVisibleHint, which can run before onCreate has looked up the rating bar and
     * cross image.
     */
    protected boolean isCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rating bar and cross image are found in the host activity's view tree, not in this
        // fragment's layout.
        ratingbar = (RatingBar) getActivity().findViewById(R.id.ratingbar);
        cha_iv = (ImageView) getActivity().findViewById(R.id.cha_iv);
        isCreated = true;
        setUserVisibleHint(getUserVisibleHint());//首页在创建前已设为可见，此时补上（计时等）
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Removing pending callbacks first keeps at most one timer chain running, and it is what
        // stops the count when the page is hidden.
        mhandle.removeCallbacks(timeRunable);
        if (isCreated && isVisibleToUser) {
            // lazy load
            if (count == 4) {
                cha_iv.setVisibility(View.GONE);
                ratingbar.setRating(0);
                ratingbar.setVisibility(View.GONE);
            } else {
                if (count != 0) {
                    ratingbar.setRating(count);
                    ratingbar.setVisibility(View.VISIBLE);
                    cha_iv.setVisibility(View.GONE);
                } else {
                    cha_iv.setVisibility(View.GONE);
                    ratingbar.setRating(0);
                    ratingbar.setVisibility(View.VISIBLE);
                }
            }
            // Running the runnable directly adds 1000 ms at once: shown at t=0 the total becomes
            // 1000, then 2000 at t=1 s and 3000 at t=2 s, so a page hidden at 2.5 s records 3000.
            timeRunable.run();
        }
    }

    private RatingBar ratingbar;
    private ImageView cha_iv;

    private BookResultEntity.BookInfo bookInfo;
    private PartQuestionTypeInfo partQuestionTypeInfo;
    private PartInfo partInfo;
    private UnitInfo unitInfo;
    private String sdPath;
    @Bind(R.id.choose_gv)
    MyGridView choose_gv;
    private ChooseImgItemAdapter adapter;
    private String audio_bz_path = "";
    DialogLoadingView loadingView;
    private List<ChooseStateInfo> paths = new ArrayList<ChooseStateInfo>();

    @Override
    protected int getContentViewID() {
        return R.layout.layout_choose_question_fragment;
    }

    @Override
    protected void initView(View view) {
        // The arguments must carry these keys, and questionInfo must be non-null because its image
        // list is read right below.
        bookInfo = (BookResultEntity.BookInfo) getArguments().getSerializable("bookInfo");
        partQuestionTypeInfo = (PartQuestionTypeInfo) getArguments().getSerializable("partQuestionTypeInfo");
        partInfo = (PartInfo) getArguments().getSerializable("partInfo");
        questionInfo = (QuestionInfo) getArguments().getSerializable("questionInfo");
        unitInfo = (UnitInfo) getArguments().getSerializable("unitInfo");
        sdPath = (String) getArguments().getSerializable("sdPath");
        // Clearing first keeps items from being appended twice if initView runs again on this
        // instance.
        paths.clear();
        // Only a first entry with '|' after position 0 is split: "a.png|b.png|c.png" gives three
        // items with URLs sdPath + IMG_PATH + "/a.png" and so on. An empty image list, a single
        // name without '|', or an entry starting with '|' leaves the grid empty.
        if (questionInfo.getImage().size() > 0 && questionInfo.getImage().get(0).indexOf("|") > 0) {
            String[] pathString = questionInfo.getImage().get(0).split("\\|");
            for (int i = 0; i < pathString.length; i++) {
                ChooseStateInfo chooseStateInfo = new ChooseStateInfo();
                chooseStateInfo.setUrl(sdPath + Constants.IMG_PATH + "/" + pathString[i]);
                paths.add(chooseStateInfo);
            }
        }
        adapter = new ChooseImgItemAdapter(getActivity());
        // Option order changes each time the view is built; scoring compares file names, not
        // positions, so the shuffle does not affect the result.
        Collections.shuffle(paths);
        adapter.setData(paths);
        choose_gv.setAdapter(adapter);
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected void setListener(View view) {
        super.setListener(view);
        sure_btn.setOnClickListener(this);
        start_audio_cb.setOnClickListener(this);
        // Only recolours the button text on press and release; returning false lets the touch go
        // on to the click listener.
        sure_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sure_btn.setTextColor(getResources().getColor(R.color.white));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sure_btn.setTextColor(getResources().getColor(R.color.choose_sure_btn_text_color));
                }
                return false;
            }
        });

        choose_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Resets every item's check and correctness mark before checking the tapped one,
                // so exactly one item stays checked and a right or wrong mark from an earlier
                // confirm is cleared when the student picks again.
                for (int i = 0; i < choose_gv.getAdapter().getCount(); i++) {
                    ((ChooseStateInfo) adapterView.getAdapter().getItem(i)).setIsCorrect("");
                    ((ChooseStateInfo) adapterView.getAdapter().getItem(i)).setCheck(false);
                }
                ((ChooseStateInfo) choose_gv.getAdapter().getItem(position)).setCheck(true);
                // Holds the same object the adapter holds, so flags set on confirm show up after
                // notifyDataSetChanged.
                current_select = (ChooseStateInfo) choose_gv.getAdapter().getItem(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected boolean isInvalidateView() {//创建是否需要重新加载View
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_audio_cb:
                // Built from the book file path, the book's file name, the audio folder and the
                // question's first audio name, so the audio list must not be empty.
                audio_bz_path = FileUtils.getBookFilePath() + "/" + FileUtils.getFileName(bookInfo.filename) + Constants.AUDIO_PATH + "/" + questionInfo.getAudio().get(0);
                if (!audio_bz_path.equalsIgnoreCase("")) {
                    replayBZAudio(audio_bz_path, null, start_audio_cb);
                } else {
                    UIUtils.showToast(getActivity(), "标准录音不存在", Toast.LENGTH_LONG);
                }
                break;
            case R.id.sure_btn:
                if (current_select == null) {
                    UIUtils.showToast(getActivity(), "请选择答案", Toast.LENGTH_LONG);
                    return;
                }
                // Keeps the text after the last '/': ".../img/b.png" becomes "b.png", which is
                // compared case-insensitively with the first answer.
                String question_img = current_select.getUrl().substring((current_select.getUrl().lastIndexOf("/") + 1), current_select.getUrl().length());
                if (question_img.equalsIgnoreCase(questionInfo.getAnswer().get(0))) {
                    // A correct pick marks the item "true" and unchecks it, so the adapter draws
                    // the result instead of the selection.
                    count = 3;
                    ratingbar.setRating(count);
                    ratingbar.setVisibility(View.VISIBLE);
                    cha_iv.setVisibility(View.GONE);
                    Uri uri = Uri.parse("android.resource://" + (StringUtils.getAppProcessName(getActivity())) + "/" + R.raw.choose_correct);
                    AudioPlayer.getInstance().startPlay(getActivity(), uri);
                    current_select.setIsCorrect("true");
                    current_select.setCheck(false);
                    adapter.notifyDataSetChanged();
                } else {
                    // A wrong pick gives score 0, shown as a visible empty rating bar.
                    count = 0;
                    cha_iv.setVisibility(View.GONE);
                    ratingbar.setRating(count);
                    ratingbar.setVisibility(View.VISIBLE);
                    Uri uri = Uri.parse("android.resource://" + (StringUtils.getAppProcessName(getActivity())) + "/" + R.raw.choose_wrong);
                    AudioPlayer.getInstance().startPlay(getActivity(), uri);
                    // play a second sound one second later
                    new Thread() {
                        public void run() {
                            try {
                                sleep(1000);
                            } catch (Exception e) {
                            }
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Uri uri = Uri.parse("android.resource://" + (StringUtils.getAppProcessName(getActivity())) + "/" + R.raw.choose_prompt);
                                    AudioPlayer.getInstance().startPlay(getActivity(), uri);
                                }
                            });
                        }
                    }.start();
                    current_select.setIsCorrect("false");
                    current_select.setCheck(false);
                    adapter.notifyDataSetChanged();
                }
                // With both part and unit present the log is posted against the book, unit and
                // part; otherwise it goes to the practice log using the practice activity's static
                // homework info. Correct sends 100 and "1", wrong sends 0 and "0", with
                // elapsedMillis as the time.
                if (partInfo != null && unitInfo != null) {
                    postStudyLog(bookInfo, unitInfo, partInfo, partQuestionTypeInfo, questionInfo, count == 3 ? 100 : 0
                            , count, (count == 3 ? "1" : "0"), elapsedMillis, null, "");
                } else {
                    postStudyLogForPractice(PracticeQuestionActivity.studentHomeworkInfo, partQuestionTypeInfo, questionInfo, count == 3 ? 100 : 0
                            , count, (count == 3 ? "1" : "0"), elapsedMillis, null, "");
                }
                // Each confirm overwrites the stored score for this question id and posts another
                // log, so the last confirm wins.
                Constants.all_questionMap.put(questionInfo.getId(), count);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs after the base class inflates the view; onDestroyView unbinds, which nulls
        // the three fields again.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * The image view is passed through to the player unchanged; this class always passes null.
     */
    private void replayBZAudio(final String path, final ImageView imageView, final CheckBox checkBox) {
        AudioPlayer.getInstance().startPlay(getActivity(), path, updateVedioReceiver, imageView, checkBox);
    }

    /**
     * 视频广播
     */
    UpdateVedioReceiver updateVedioReceiver = new UpdateVedioReceiver() {

        // Both callbacks uncheck the audio checkbox, so it returns to its idle look when playback
        // is stopped or ends.
        @Override
        public void stopcallbck() {
            start_audio_cb.setChecked(false);
        }

        @Override
        public void oncallback() {
            start_audio_cb.setChecked(false);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player and stops the timer chain once the fragment is destroyed.
        AudioPlayer.getInstance().destroyMediaPlayer();
        mhandle.removeCallbacks(timeRunable);
    }

    private Handler mhandle = new Handler();
    private boolean isPause = false;

    /**
     * Each run adds 1000 to elapsedMillis, one second in milliseconds. It repeats
     * every second while isPause is false. The total is sent as the time spent in the study log.
     */
    private Runnable timeRunable = new Runnable() {
        public void run() {
            elapsedMillis = elapsedMillis + 1000;
            if (!isPause) {
                // The runnable keeps reposting itself only while isPause is false; otherwise the
                // chain ends after this tick.
                mhandle.postDelayed(this, 1000);//每1000毫秒执行一次
                System.out.println(elapsedMillis + "-=-=");
            }

        }
    };

    /**
     * Accumulates over every visible period of this instance and is not reset in this class, so
     * each log reports total visible time, not just the time on the last view.
     */
    private long elapsedMillis = 0;
}
