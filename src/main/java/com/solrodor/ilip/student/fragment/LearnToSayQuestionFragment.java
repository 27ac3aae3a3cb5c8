/*
 * Shows one speaking exercise: a paged banner of question images with matching prompt texts and
 * model audio, a recorder that sends the student's speech to a scoring engine, and the star rating
 * that follows. initView reads the question data from the arguments, picks word or sentence
 * scoring in setCoreType, and fills the banner. Each page change goes through judgeQuestionType,
 * which sets the prompt, the model audio path and the bracket masks, and enables recording only on
 * the last page. A click toggles recording; interim engine results drive the wave view, and a
 * final result maps the pron score to 0 to 3 stars, uploads it with the time spent, and plays
 * feedback. The time counter starts when the page becomes visible after onCreate and stops once a
 * result is scored.
 */
package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alex.siriwaveview.SiriWaveView;
import com.bumptech.glide.Glide;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.OnReplayListener;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.activity.PracticeQuestionActivity;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.BookResultEntity;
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
import com.solrodor.ilip.student.view.RoundedImageView;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.XBannerUtils;
import com.stx.xhb.xbanner.transformers.Transformer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LearnToSayQuestionFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bound in onCreateView and nulled in onDestroyView, so these view fields are only usable
     * between those two calls.
     */
    @Bind(R.id.keepout_text_layout)
    LinearLayout keepout_text_layout;//保留字layout
    @Bind(R.id.question_tv)
    TextView question_tv;//问题
    @Bind(R.id.iv_bz_replay)
    ImageView iv_bz_replay;//标准录音播放
    @Bind(R.id.iv_record)
    ImageView iv_record;//录音控制
    @Bind(R.id.iv_replay)
    ImageView iv_replay;//录音回放
    @Bind(R.id.voicLine)
    SiriWaveView voiceLineView;//语音跳动线
    @Bind(R.id.audio_bottom_layout)
    RelativeLayout audio_bottom_layout;//底部播放回放layout
    @Bind(R.id.voicline_layout)
    RelativeLayout voicline_layout;
    /**
     * ratingbar and cha_iv belong to the host activity's layout, not this fragment's. They are
     * looked up in onCreate, and this fragment overwrites their state whenever it becomes visible
     * or a result is scored.
     */
    private RatingBar ratingbar;
    private ImageView cha_iv;

    @Bind(R.id.iv_result_status)
    ImageView ivResultStatus;

    @Bind(R.id.ly_result)
    LinearLayout lyResult;

    /**
     * Star count for this question: 4 means not yet scored, and 0 to 3 is the result of the last
     * scored recording. setUserVisibleHint uses it to restore the rating bar when the page comes
     * back into view.
     */
    private int count = 4;
    /**
     * Set in onCreate. setUserVisibleHint ignores visibility changes until then, because ratingbar
     * and cha_iv have not been looked up yet.
     */
    protected boolean isCreated = false;
    private BookResultEntity.BookInfo bookInfo;
    private PartQuestionTypeInfo partQuestionTypeInfo;
    private PartInfo partInfo;
    private QuestionInfo questionInfo;
    private UnitInfo unitInfo;
    private String sdPath;
    @Bind(R.id.xbanner)
    XBanner xbanner;
    private Typeface typeface;
    /**
     * Model audio file for the current banner page, set by judgeQuestionType. While it is empty,
     * the play button shows a toast instead of playing.
     */
    private String audio_bz_path = "";//标准录音path
    @Bind(R.id.point_layout)
    LinearLayout point_layout;
    /**
     * Created on the first recordStart and dismissed when a final result arrives.
     */
    DialogLoadingView loadingView;
    /**
     * Kept separate from mhandle, so removing the result-hiding callback never disturbs the time
     * counter.
     */
    private Handler timeHandler = new Handler();


    /**
     * Hides the score animation overlay. It is posted with a different delay for each star level,
     * and it checks lyResult for null because the view may be unbound by the time it runs.
     */
    private Runnable hideResultRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other pending copy of itself, so an earlier post cannot fire again after
            // this one.
            timeHandler.removeCallbacks(hideResultRunnable);
            if (lyResult != null) {
                lyResult.setVisibility(View.GONE);
            }
        }
    };

    /**
     * True when the banner has moved to its last picture after model audio playback. The play
     * button then shows a repeat icon, and its next click advances the page (wrapping to page 0)
     * instead of playing audio.
     */
    boolean isLastPic = false;

    /**
     * Counts time spent on the question in milliseconds, so five ticks give 5000. It reposts
     * itself every second while the page is shown, until a scored recording sets isPause, and that
     * total is uploaded with the score.
     */
    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            // Each call adds a second up front, so the direct call from setUserVisibleHint counts
            // one second the moment the page appears. For example, showing the page and scoring
            // 4.5 s later gives ticks at 0, 1, 2, 3 and 4 s, and 5000 is uploaded.
            elapsedMillis += 1 * 1000; // 秒
            if (!isPause) {
                // Once isPause is set, nothing reposts. Nothing in this class clears isPause
                // again, so a later visibility change only adds the single up-front second.
                mhandle.postDelayed(this, 1 * 1000);
                System.out.println(elapsedMillis+"-=-=");
            }
        }
    };


    /**
     * Passed to AudioPlayer in replayBZAudio. stopcallbck resets the play icon, and oncallback
     * steps the banner to the next picture.
     */
    UpdateVedioReceiver updateVedioReceiver = new UpdateVedioReceiver(){

        @Override
        public void stopcallbck() {
            iv_bz_replay.setImageResource(R.drawable.bo_1);
        }

        @Override
        public void oncallback() {
            // currentItem + 2 == count means the page being moved to is the last one. For example,
            // with an adapter count of 3, leaving page 1 gives 1 + 2 == 3, so the repeat icon is
            // shown for page 2.
            if (xbanner.getViewPager().getCurrentItem() + 2 == xbanner.getViewPager().getAdapter().getCount()) {
                iv_bz_replay.setImageResource(R.drawable.ic_repeat);
                isLastPic = true;
            } else {
                iv_bz_replay.setImageResource(R.drawable.bo_1);
                isLastPic = false;
            }
            // Moves to the next page, or back to 0 from the last page. The page change then
            // reaches judgeQuestionType through onPageSelected.
            xbanner.getViewPager().setCurrentItem((xbanner.getViewPager().getCurrentItem() + 1) <= (xbanner.getViewPager().getAdapter().getCount() - 1) ? xbanner.getViewPager().getCurrentItem() + 1 : 0);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These views live in the host activity's layout, so they are found through getActivity
        // rather than through the fragment's own view.
        ratingbar = (RatingBar) getActivity().findViewById(R.id.ratingbar);
        cha_iv = (ImageView) getActivity().findViewById(R.id.cha_iv);
        isCreated = true;
        setUserVisibleHint(getUserVisibleHint());//首页在创建前已设为可见，此时补上（计时等）
        // Font loaded from the app's assets. It is applied to the prompt text and to every masked
        // line built in judgeLine.
        typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "ARLRDBD.TTF");

    }

    private Handler mhandle = new Handler();
    private boolean isPause = false;
    private long elapsedMillis = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any pending tick is removed first. Hiding the page therefore pauses the counter, and
        // showing it again never leaves two tick chains running.
        mhandle.removeCallbacks(timeRunable);
        if (isCreated && isVisibleToUser) {
            // A count of 4 hides the rating bar (no score yet), 1 to 3 shows that many stars, and
            // 0 shows an empty bar. cha_iv stays hidden in every case.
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
            // Runs the first tick immediately on this thread. It adds a second and, unless a
            // result was already scored, schedules the next tick.
            timeRunable.run();
        }
    }

    @Override
    protected int getContentViewID() {
        return R.layout.layout_learn_to_say_question_fragment;
    }

    @Override
    protected void initView(View view) {
        // All six values come from the arguments bundle under these keys. When partInfo or
        // unitInfo is null, the practice upload path is used after scoring.
        bookInfo = (BookResultEntity.BookInfo) getArguments().getSerializable("bookInfo");
        partQuestionTypeInfo = (PartQuestionTypeInfo) getArguments().getSerializable("partQuestionTypeInfo");
        partInfo = (PartInfo) getArguments().getSerializable("partInfo");
        questionInfo = (QuestionInfo) getArguments().getSerializable("questionInfo");
        unitInfo = (UnitInfo) getArguments().getSerializable("unitInfo");
        // Root directory for the question's files. Paths are built as sdPath plus IMG_PATH or
        // AUDIO_PATH, then "/" and the file name.
        sdPath = (String) getArguments().getSerializable("sdPath");
        question_tv.setTypeface(typeface);
        // setCoreType must run before any recording so that recordStart has a core type.
        // setBannerData then shows page 0.
        setCoreType();
        setBannerData();
    }

    private void setBannerData() {
        ArrayList<String> images = new ArrayList<>();
        // Each image name becomes a full path under sdPath. The size of the image list also sets
        // the number of indicator points and decides which page enables recording.
        if (questionInfo.getImage() != null && questionInfo.getImage().size() >= 0) {
            for (int i = 0; i < questionInfo.getImage().size(); i++) {
                String imgPath = sdPath + Constants.IMG_PATH + "/" + questionInfo.getImage().get(i);
                images.add(imgPath);
            }
            xbanner.setData(R.layout.layout_banner, images, null);
            xbanner.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    // Type 8 hides the prompt text and gives the banner a taller 768x400 dp frame
                    // with a background shape. Other types use 768x320 dp.
                    if (partQuestionTypeInfo.getType() == 8) {
                        question_tv.setVisibility(View.GONE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StringUtils.dip2px(getActivity(), 768), StringUtils.dip2px(getActivity(), 400));
                        view.setBackgroundResource(R.drawable.complete_it_img_bg_shape);
                        xbanner.setLayoutParams(params);
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StringUtils.dip2px(getActivity(), 768), StringUtils.dip2px(getActivity(), 320));
                        xbanner.setLayoutParams(params);
                    }
                    // Each image path is passed through FileUtils.decryption before Glide loads it
                    // into the page's RoundedImageView.
                    Glide.with(getActivity()).load(FileUtils.decryption(getActivity(), images.get(position))).into(((RoundedImageView) view.findViewById(R.id.readout_type_iv)));
                }
            });
            xbanner.setPageTransformer(Transformer.Default);
            xbanner.setPageChangeDuration(1000);
            // User swiping is off. The code here moves pages through setCurrentItem in oncallback
            // and in the play button's click handler.
            xbanner.setAllowUserScrollable(false);

            xbanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Each page change refreshes the prompt, the audio path, the masks, the
                    // indicator point and the record button for that index.
                    judgeQuestionType(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The banner's own points are hidden; point_layout is used instead, filled by
            // addPoints and updated by switchToPoint.
            xbanner.setPointsIsVisible(false);
            // 添加点
            addPoints();
            // Sets up page 0 directly, since no page change has happened yet.
            judgeQuestionType(0);
        }
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected void setListener(View view) {
        super.setListener(view);
        iv_bz_replay.setOnClickListener(this);
        iv_replay.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        // The wave view shares the record toggle with iv_record, so either view can stop a running
        // recording.
        voiceLineView.setOnClickListener(this);
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bz_replay://播放标准音
                isReplaying_bz = true;
                // Before the last picture, the click plays the model audio. On the last picture it
                // only advances the banner (wrapping to page 0) and restores the play icon.
                if (!isLastPic) {
                    if (!audio_bz_path.equalsIgnoreCase("")) {
                        replayBZAudio(audio_bz_path, iv_bz_replay);
                    } else {
                        UIUtils.showToast(getActivity(), "标准录音不存在", Toast.LENGTH_LONG);
                    }
                } else {
                    isLastPic = false;
                    iv_bz_replay.setImageResource(R.drawable.bo_1);
                    xbanner.getViewPager().setCurrentItem((xbanner.getViewPager().getCurrentItem() + 1) <= (xbanner.getViewPager().getAdapter().getCount() - 1) ? xbanner.getViewPager().getCurrentItem() + 1 : 0);
                }
                break;
            case R.id.iv_record://录音
                // The flag is flipped before record(), which reads it to decide between starting
                // and stopping.
                isRecording = isRecording ? false : true;
                record();
                break;
            case R.id.iv_replay://回放:
                // lastRecordFile is set only by a final engine result, so playback needs one
                // finished recording.
                if (lastRecordFile != null) {
                    iv_replay.setImageResource(R.drawable.button_play_animation);
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv_replay
                            .getDrawable();
                    // isReplaying toggles between starting and stopping playback. onAfterReplay
                    // clears it and resets the icon when playback ends on its own.
                    if (!isReplaying) {
                        this.isReplaying = true;
                        replayStart();
                        animationDrawable.start();
                    } else {
                        this.isReplaying = false;
                        replayStop();
                        animationDrawable.stop();
                    }
                } else {
                    UIUtils.showToast(getActivity(), "请先进行录音", Toast.LENGTH_LONG);
                }
                break;
            case R.id.voicLine://录音
                isRecording = isRecording ? false : true;
                record();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding needs the root view the base class has just inflated; onDestroyView undoes it.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    //录音/停止
    protected void record() {
        // Shows the wave view in place of the bottom buttons while recording, and swaps them back
        // when stopping.
        if (isRecording) {
            voiceLineView.setVisibility(View.VISIBLE);
            audio_bottom_layout.setVisibility(View.GONE);
            recordStart();
        } else {
            voiceLineView.setVisibility(View.INVISIBLE);
            audio_bottom_layout.setVisibility(View.VISIBLE);
            recordStop();
        }
    }

    /**
     * Starts one scoring session for the current question. The listener below handles the engine's
     * interim and final results.
     */
    public void recordStart() {
        // Only the first answer is used as the reference text that the engine scores against.
        final String refText = questionInfo.getAnswer().get(0);
        // isOnline and isVadLoad are not declared in this class; coretype was chosen in
        // setCoreType.
        CoreLaunchParam coreLaunchParam = new CoreLaunchParam(
                isOnline, coretype, refText, isVadLoad);

        // Rank.rank100 is requested; the star thresholds below (86, 66, 46) are read against the
        // resulting score.
        coreLaunchParam.getRequest().setRank(Rank.rank100);
        // VAD is disabled, so the engine is not asked to end the recording; it runs until
        // recordStop. Sound intensity is enabled, and its values are read from the resultCode 3
        // results handled below.
        coreLaunchParam.setVadEnable(false);
        coreLaunchParam.setSoundIntensityEnable(true);
        if (loadingView == null) {
            loadingView = new DialogLoadingView(getActivity(), R.style.MyProgressDialog, 0, "正在评测");
        }
        // Each callback posts its view work through runOnUiThread, so it does not depend on which
        // thread the engine calls it from.
        MobileApplication.getInstance().service.recordStart(getActivity(), MobileApplication.getInstance().engine, -1L, coreLaunchParam, new OnLaunchProcessListener() {

            @Override
            public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                Log.d("inside Error", "ErrorId : " + errorMsg.getErrorId() + "Reason : " + errorMsg.getReason());
                Log.d("inside Error", "Desc : " + errorMsg.getDescription() + "Suggest : " + errorMsg.getSuggest());

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.showToast(getActivity(), "录音失败: ErrodCode:"
                                + errorMsg.getErrorId() + "Desc :"
                                + errorMsg.getDescription() + "\r\n建议: "
                                + errorMsg.getSuggest(), Toast.LENGTH_LONG);

                    }
                });

            }

            @Override
            public void onBeforeLaunch(long sid) {
            }

            @Override
            public void onRealTimeVolume(final double soundIntendity) {


            }

            @Override
            public void onAfterLaunch(final int resultCode, final JsonResult jsonResult,
                                      RecordFile recordfile) {

                // Results that arrive after the activity is gone or finishing are dropped.
                if (getActivity() != null
                        && !getActivity().isFinishing()) {
                    // resultCode 3 carries a live sound_intensity value, which is parsed as a
                    // float and doubled to set the wave height. Any other code is treated as the
                    // final result.
                    if (resultCode == 3) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final JSONObject object = new JSONObject(jsonResult.toString());
                                    voiceLineView.setWaveHeight(Float.valueOf(object.optString("sound_intensity")) * 2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Kept for replay and for the uploaded file path.
                        lastRecordFile = recordfile;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingView != null) {
                                    loadingView.dismiss();
                                }
                                iv_replay.setImageResource(R.drawable.fang_02);
                                System.out.println("resultCode: "
                                        + resultCode + "--"
                                        + "jsonResult: "
                                        + jsonResult.toString());
                                try {
                                    // Stops the time counter, freezing elapsedMillis at the value
                                    // that is uploaded.
                                    isPause = true;

                                    JSONObject object = new JSONObject(jsonResult.toString());
                                    // The score is read from the pron field of the nested result
                                    // object.
                                    JSONObject objectResult = new JSONObject(object.optString("result"));

                                    // Everything below, including the upload, the stars and the
                                    // feedback, runs only when this StringUtils.isEmpty check on
                                    // the pron value passes.
                                    if (StringUtils.isEmpty(objectResult.optInt("pron"))) {
                                        int score = objectResult.optInt("pron");
                                        // Score to stars: 86 and above gives 3, 66 to 85 gives 2,
                                        // 46 to 65 gives 1, and below 46 gives 0. For example, a
                                        // score of 70 gives count 2.
                                        if (score >= 86) {
                                            count = 3;
                                        } else if (score >= 66) {
                                            count = 2;
                                        } else if (score >= 46) {
                                            count = 1;
                                        } else {
                                            count = 0;
                                        }

                                        // After the remove and the put below, all_questionMap
                                        // holds the latest star count for this question id.
                                        if (Constants.all_questionMap.containsKey(questionInfo.getId())) {
                                            Constants.all_questionMap.remove(questionInfo.getId());
                                        }
                                        // With both partInfo and unitInfo present, the book upload
                                        // is used. Otherwise the practice upload takes
                                        // PracticeQuestionActivity.studentHomeworkInfo instead.
                                        // Both send the score, the stars, elapsedMillis, the full
                                        // JSON and the recorded file path.
                                        if (partInfo != null && unitInfo != null) {
                                            uploadAudioFile(bookInfo, unitInfo, partInfo, partQuestionTypeInfo, questionInfo, score, count, "1", elapsedMillis, object, lastRecordFile.getRecordFile().getPath());
                                        } else {
                                            uploadAudioFileForPractice(PracticeQuestionActivity.studentHomeworkInfo, partQuestionTypeInfo, questionInfo, score, count, "1", elapsedMillis, object, lastRecordFile.getRecordFile().getPath());
                                        }
                                        Constants.all_questionMap.put(questionInfo.getId(), count);
                                        //判断分数
                                        if (count != 0) {
                                            ratingbar.setRating(count);
                                            ratingbar.setVisibility(View.VISIBLE);
                                            cha_iv.setVisibility(View.GONE);
                                            // The feedback sound is addressed as an
                                            // android.resource URI built from the app process name
                                            // and the raw resource id.
                                            Uri uri = Uri.parse("android.resource://" + StringUtils.getAppProcessName(getActivity()) + "/" + R.raw.good);
                                            AudioPlayer.getInstance().startPlay(getActivity(), uri);
                                            lyResult.setVisibility(View.VISIBLE);
                                            // Each star level has its own animation and its own
                                            // hide delay (480, 960 or 1360 ms), after which
                                            // timeHandler hides lyResult.
                                            switch (count){
                                                case 1:
                                                    ivResultStatus.setImageResource(R.drawable.s_1_animlist);
                                                    final AnimationDrawable animationDrawable1 = (AnimationDrawable) ivResultStatus.getDrawable();
                                                    animationDrawable1.start();
                                                    timeHandler.postDelayed(hideResultRunnable, 480);
                                                    break;
                                                case 2:
                                                    ivResultStatus.setImageResource(R.drawable.s_2_animlist);
                                                    final AnimationDrawable animationDrawable2 = (AnimationDrawable) ivResultStatus.getDrawable();
                                                    animationDrawable2.start();
                                                    timeHandler.postDelayed(hideResultRunnable, 960);
                                                    break;
                                                case 3:
                                                    ivResultStatus.setImageResource(R.drawable.s_3_animlist);
                                                    final AnimationDrawable animationDrawable3 = (AnimationDrawable) ivResultStatus.getDrawable();
                                                    animationDrawable3.start();
                                                    timeHandler.postDelayed(hideResultRunnable, 1360);
                                                    break;
                                            }

                                        } else {
                                            //0分
                                            cha_iv.setVisibility(View.GONE);
                                            ratingbar.setRating(0);
                                            ratingbar.setVisibility(View.VISIBLE);
                                            Uri uri = Uri.parse("android.resource://" + StringUtils.getAppProcessName(getActivity()) + "/" + R.raw.not_good);
                                            AudioPlayer.getInstance().startPlay(getActivity(), uri);

                                            // A background thread waits one second after not_good
                                            // starts, then plays not_good_def on the UI thread. It
                                            // returns early if the fragment has lost its activity
                                            // in the meantime.
                                            Thread thread = new Thread() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Thread.sleep(1000); // do nothing for 1 second
                                                    } catch (Exception e) {
                                                    }
                                                    if (getActivity() == null) {
                                                        return;
                                                    }
                                                    getActivity().runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Uri uri = Uri.parse("android.resource://" + StringUtils.getAppProcessName(getActivity()) + "/" + R.raw.not_good_def);
                                                                    AudioPlayer.getInstance().startPlay(getActivity(), uri);
                                                                }
                                                            });
                                                }
                                            };
                                            thread.start();

                                            lyResult.setVisibility(View.VISIBLE);
                                            ivResultStatus.setImageResource(R.drawable.s_0_animlist);
                                            final AnimationDrawable animationDrawable0 = (AnimationDrawable) ivResultStatus.getDrawable();
                                            animationDrawable0.start();
                                            // The zero-star overlay stays for 2000 ms, longer than
                                            // any star level's overlay.
                                            timeHandler.postDelayed(hideResultRunnable, 2000);
                                        }
                                        // Colours question_tv from the full engine result.
                                        setReviewTextColor(jsonResult.toString(), question_tv, partQuestionTypeInfo);
                                        // For type 7, the unmasked prompt is shown for 4.5 s after
                                        // scoring, then the masked layout is restored. The null
                                        // check covers the view having been unbound by then.
                                        if (partQuestionTypeInfo.getType() == 7) {
                                            question_tv.setVisibility(View.VISIBLE);
                                            keepout_text_layout.setVisibility(View.GONE);
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (question_tv != null) {
                                                        question_tv.setVisibility(View.GONE);
                                                        keepout_text_layout.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }, 4500);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }

            }
        });
    }


    protected void recordStop() {
        // The engine is stopped only if it is running. The flag and the button layout are reset in
        // every case, so calling this while idle only resets the UI.
        if (MobileApplication.getInstance().engine.isRunning()) {
            MobileApplication.getInstance().service.recordStop(MobileApplication.getInstance().engine);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            Log.d("recordStart", df.format(new Date()) + "-- Record Stop.");
        }
        this.isRecording = false;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                voiceLineView.setVisibility(View.INVISIBLE);
                audio_bottom_layout.setVisibility(View.VISIBLE);
            }
        });

    }

    private void replay() {
        if (lastRecordFile != null) {
            // Decides between start and stop by comparing the current image's ConstantState with
            // fang_02's, so it depends on the icon that the replay callbacks set.
            if (iv_replay.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.fang_02).getConstantState())) {
                replayStart();
                iv_replay.setBackgroundResource(R.drawable.fang_04);
            } else {
                replayStop();
                iv_replay.setBackgroundResource(R.drawable.fang_02);
            }
        }
    }

    /**
     * Plays the last finished recording. When it ends, onAfterReplay clears isReplaying and
     * restores the fang_02 icon, ready for the next click.
     */
    private void replayStart() {
        File audioFile = lastRecordFile.getRecordFile();
        MobileApplication.getInstance().service.replayStart(getActivity(), audioFile, new OnReplayListener() {
            @Override
            public void onError(int code, ErrorCode.ErrorMsg error) {
            }

            @Override
            public void onBeforeReplay(long sid) {
            }

            @Override
            public void onAfterReplay(int position) {
                LearnToSayQuestionFragment.this.isReplaying = false;
                iv_replay.setImageResource(R.drawable.fang_02);
            }
        });
    }

    private void replayStop() {
        MobileApplication.getInstance().service.replayStop();
    }


    private void replayBZAudio(final String path, ImageView imageView) {
        // AudioPlayer receives updateVedioReceiver and the button, so its callbacks can update the
        // icon and step the banner.
        AudioPlayer.getInstance().startPlay(getActivity(), path, updateVedioReceiver, imageView, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player and stops the time counter when the fragment is destroyed.
        AudioPlayer.getInstance().destroyMediaPlayer();
        mhandle.removeCallbacks(timeRunable);
    }

    private void judgeQuestionType(int position) {
        switchToPoint(position);
        // The prompt text and the model audio are indexed by banner position, so each non-empty
        // list needs an entry for every image.
        if (questionInfo.getQuestion() != null && questionInfo.getQuestion().size() > 0) {
            question_tv.setText(questionInfo.getQuestion().get(position));
        }
        if (questionInfo.getAudio() != null && questionInfo.getAudio().size() > 0) {
            audio_bz_path = sdPath + Constants.AUDIO_PATH + "/" + questionInfo.getAudio().get(position);
        }

        // Brackets mark hidden words. When they are found, judgeLine draws masked lines; otherwise
        // the plain prompt is shown and the mask layout hidden.
        if (question_tv.getText().toString().indexOf("[") > 0 || question_tv.getText().toString().indexOf("]") > 0) {
            if (questionInfo.getQuestion() != null && questionInfo.getQuestion().size() > 0) {
                judgeLine(questionInfo.getQuestion().get(position));
            }
        } else {
            question_tv.setVisibility(View.VISIBLE);
            keepout_text_layout.setVisibility(View.GONE);
        }
        // Recording is enabled only on the last picture. For example, with 3 images, page 2 shows
        // lu_01 and enables the button, while pages 0 and 1 show lu_02 and disable it.
        if (position == (questionInfo.getImage().size() - 1)) {
            iv_record.setImageResource(R.drawable.lu_01);
            iv_record.setEnabled(true);
        } else {
            iv_record.setImageResource(R.drawable.lu_02);
            iv_record.setEnabled(false);
        }
    }

    /**
     * Builds the masked view of a prompt: one or two keep_item_layout rows, each holding its text
     * with mask images over the bracketed words. question_tv gets the same text without brackets,
     * for the later reveal and colouring.
     */
    private void judgeLine(String string) {
        question_tv.setVisibility(View.GONE);
        keepout_text_layout.setVisibility(View.VISIBLE);
        keepout_text_layout.removeAllViews();
        // Prompts longer than 45 characters split at the last space within the first 45. For a
        // space at index 39, i is 40, so line one is characters 0 to 38 and line two starts at 40;
        // the space is in neither line.
        if (string.length() > 45) {
            for (int i = 45; i > 0; i--) {
                if (string.substring(i - 1, i).equalsIgnoreCase(" ")) {
                    View view_one = inflater.inflate(
                            R.layout.keep_item_layout, null);
                    FrameLayout keepout_text_layout_one = (FrameLayout) view_one.findViewById(R.id.keepout_text_layout);
                    TextView question_tv_one_line = (TextView) view_one
                            .findViewById(R.id.question_tv_item);
                    question_tv_one_line.setText(string.substring(0, i - 1));
                    question_tv_one_line.setTypeface(typeface);
                    setKeepOutText(question_tv_one_line, keepout_text_layout_one);
                    keepout_text_layout.addView(view_one);

                    View view_two = inflater.inflate(
                            R.layout.keep_item_layout, null);
                    FrameLayout keepout_text_layout_two = (FrameLayout) view_two.findViewById(R.id.keepout_text_layout);
                    TextView question_tv_two_line = (TextView) view_two
                            .findViewById(R.id.question_tv_item);
                    question_tv_two_line.setText(string.substring(i,
                            string.length()));
                    question_tv_two_line.setTypeface(typeface);
                    setKeepOutText(question_tv_two_line, keepout_text_layout_two);
                    keepout_text_layout.addView(view_two);
                    // question_tv keeps the same two-line split with the brackets stripped, so
                    // revealing it matches the masked layout.
                    String text = string.substring(0, i - 1) + "\n"
                            + string.substring(i, string.length());
                    question_tv.setText(text.replace("[", "").replace("]", ""));
                    break;
                }
            }
        } else {
            // Prompts of 45 characters or fewer become a single masked row.
            View view_one = inflater.inflate(
                    R.layout.keep_item_layout, null);
            FrameLayout keepout_text_layout_one = (FrameLayout) view_one.findViewById(R.id.keepout_text_layout);
            TextView question_tv_one_line = (TextView) view_one
                    .findViewById(R.id.question_tv_item);
            question_tv_one_line.setText(string);
            question_tv_one_line.setTypeface(typeface);
            setKeepOutText(question_tv_one_line, keepout_text_layout_one);
            keepout_text_layout.addView(view_one);
            question_tv.setText(string.replace("[", "").replace("]", ""));
        }
    }


    private void setKeepOutText(TextView textView, FrameLayout frameLayout) {
        // Matches each innermost bracketed group, brackets included, so every mask also covers the
        // bracket characters.
        Pattern p = Pattern.compile("\\[([^\\[\\]]*)\\]");
        String text = textView.getText().toString();
        Matcher m = p.matcher(text);
        ArrayList<String> strs = new ArrayList<>();
        while (m.find()) {
            strs.add(m.group());
        }
        Rect bounds = new Rect();
        TextPaint paint = textView.getPaint();
        int start_index = 0;
        for (int i = 0; i < strs.size(); i++) {
            // Searching from one past the last match finds repeated words in order. For example,
            // in "a [b] c [b]" the first match is at 2, and the second search starts at 3 and
            // finds 8.
            int index = text.indexOf(strs.get(i), start_index);
            start_index = index + 1;
            paint.getTextBounds(strs.get(i), 0, strs.get(i).length(), bounds);
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.keepout);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // Each mask is the word's text bounds plus 13 px in width and 20 px in height. It is
            // placed after the width of the text before it plus 22 px, and a match at the very
            // start gets no margin.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width() + 13, bounds.height() + 20);
            if (index == 0) {
                params.leftMargin = 0;
            } else {
                Rect prefixBounds = new Rect();
                paint.getTextBounds(text.substring(0, (index)), 0, text.substring(0, (index)).length(), prefixBounds);
                params.leftMargin = prefixBounds.width() + 22;
            }
            imageView.setLayoutParams(params);
            frameLayout.addView(imageView);

        }
    }

    protected void setCoreType() {
        // Types 3, 8, 9 and 10 are scored as words, and every other type as sentences.
        if (partQuestionTypeInfo.getType() == 10 || partQuestionTypeInfo.getType() == 9 || partQuestionTypeInfo.getType() == 8 || partQuestionTypeInfo.getType() == 3) {
            coretype = CoreType.en_word_score;
        } else {
            coretype = CoreType.en_sent_score;
        }
    }

    //页面指示点
    private void addPoints() {
        int width = 0;
        int height = 0;
        // Every indicator point is a 6 dp square with 3 dp margins at the sides and 6 dp at the
        // top and bottom.
        int pointSize = StringUtils.dip2px(getActivity(), 6);
        width = pointSize;
        height = pointSize;

        Drawable mPointNoraml;
        Drawable mPointSelected;
        int mPointDrawableResId;
        mPointNoraml = getActivity().getResources().getDrawable(R.drawable.banner_oval_uncheck_shape);
        mPointSelected = getActivity().getResources().getDrawable(R.drawable.banner_oval_check_shape);
        mPointDrawableResId = R.drawable.selector_banner_point;

        int mPointLeftRightPading = XBannerUtils.dp2px(getActivity(), 3);
        int mPointTopBottomPading = XBannerUtils.dp2px(getActivity(), 6);
        // Adds one point per image. switchToPoint later marks the current point through its
        // enabled state.
        if (point_layout != null) {
            point_layout.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.setMargins(mPointLeftRightPading, mPointTopBottomPading, mPointLeftRightPading, mPointTopBottomPading);

            for (int i = 0; i < questionInfo.getImage().size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(lp);
                // Falls back to the selector resource when either oval shape could not be loaded.
                if (mPointNoraml != null && mPointSelected != null) {
                    imageView.setImageDrawable(XBannerUtils.getSelector(mPointNoraml, mPointSelected));
                } else {
                    imageView.setImageResource(mPointDrawableResId);
                }
                point_layout.addView(imageView);
            }
        }
    }

    private void switchToPoint(int currentPoint) {
        if (point_layout != null) {
            // With a single image the points are left untouched. Otherwise all points are disabled
            // and only the current one is enabled, so currentPoint must be below the point count.
            if (questionInfo.getImage().size() > 1) {
                for (int i = 0; i < point_layout.getChildCount(); i++) {
                    point_layout.getChildAt(i).setEnabled(false);
                }
                point_layout.getChildAt(currentPoint).setEnabled(true);
            }
        }
    }
}
