/*
 * Shows one read-aloud question page, as a video clip or as an image or text prompt. It records
 * the student's reading through the speech engine in MobileApplication, turns the returned pron
 * score into zero to three stars and uploads the result. initView reads the Bundle arguments, then
 * judgeQuestionType builds the prompt and fills mp4Path, cutMp4Path, audio_bz_path and the OSS
 * video fields, and setCoreType picks word or sentence scoring. Clicks drive recording, replay of
 * the last recording, the standard audio and video playback. setUserVisibleHint redraws the shared
 * star display and starts a one-second timer whose elapsedMillis goes with the upload. count
 * carries the star state into the activity's rating bar and Constants.all_questionMap.
 */
package com.solrodor.ilip.student.fragment;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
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
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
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
import com.solrodor.ilip.student.utils.SharedPreferencesUtil;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.utils.ValueTypesUtils;
import com.solrodor.ilip.student.utils.audio.AudioPlayer;
import com.solrodor.ilip.student.view.DialogLoadingView;
import com.solrodor.ilip.student.view.RoundedImageView;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadOutQuestionFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.videoView)
    UniversalVideoView mVideoView;
    @Bind(R.id.media_controller)
    UniversalMediaController mMediaController;
    @Bind(R.id.readout_type_iv)
    RoundedImageView readout_type_iv;
    @Bind(R.id.keepout_text_layout)
    LinearLayout keepout_text_layout;
    @Bind(R.id.video_layout)
    FrameLayout video_layout;
    @Bind(R.id.question_tv)
    TextView question_tv;
    @Bind(R.id.question_tv_no_image)
    TextView question_tv_no_image;
    @Bind(R.id.img_bg_layout)
    FrameLayout img_bg_layout;
    @Bind(R.id.iv_bz_replay)
    ImageView iv_bz_replay;
    @Bind(R.id.iv_record)
    ImageView iv_record;
    @Bind(R.id.iv_replay)
    ImageView iv_replay;
    @Bind(R.id.start_iv_video)
    ImageView start_iv_video;
    @Bind(R.id.voicLine)
    SiriWaveView voiceLineView;
    @Bind(R.id.audio_bottom_layout)
    RelativeLayout audio_bottom_layout;
    @Bind(R.id.voicline_layout)
    RelativeLayout voicline_layout;
    @Bind(R.id.riv_video_bg)
    RoundedImageView rivVideoBg;

    @Bind(R.id.iv_result_status)
    ImageView ivResultStatus;
    @Bind(R.id.ly_result)
    LinearLayout lyResult;

    /**
     * mp4Path is the decrypted local copy of the part's video. cutMp4Path is where EpEditor writes
     * this question's clip, named from the question id followed by the part's video name.
     */
    private String mp4Path, cutMp4Path;
    private MediaMetadataRetriever mediaMetadataRetriever;
    private PartInfo partInfo;
    private PartQuestionTypeInfo partQuestionTypeInfo;
    private QuestionInfo questionInfo;
    private BookResultEntity.BookInfo bookInfo;
    private UnitInfo unitInfo;
    private String sdPath;
    private Typeface typeface;
    private RatingBar ratingbar;
    private ImageView cha_iv;
    /**
     * Set from the score in recordStart and read by setUserVisibleHint. It stays 4 until a scored
     * result arrives, so a page shown again redraws its last stars.
     */
    private int count = 4;//0:0星；1：1星；2：2星；3：3星；4:未作答
    /**
     * pron value of the latest final result; it is reset to 0 before each parse.
     */
    private int score = 0;
    /**
     * Guards setUserVisibleHint, which can run before onCreate while cha_iv and ratingbar are
     * still null.
     */
    protected boolean isCreated = false;
    DialogLoadingView loadingView;
    /**
     * Path of the standard recording. judgeQuestionType fills it, and onClick checks it before
     * playback.
     */
    private String audio_bz_path = "";
    /**
     * Handles only message 1, which is sent when EpEditor finishes cutting. It plays cutMp4Path
     * and hides the play button and cover frame, so the video view is touched on this handler's
     * looper rather than inside the editor callback.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mVideoView.setVideoPath(cutMp4Path);
                    start_iv_video.setVisibility(View.GONE);
                    rivVideoBg.setVisibility(View.GONE);
                    mVideoView.start();
                    mVideoView.requestFocus();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rating bar and the cross image belong to the hosting activity's layout. All question
        // pages share them, so each page rewrites them when it becomes visible.
        ratingbar = (RatingBar) getActivity().findViewById(R.id.ratingbar);
        cha_iv = (ImageView) getActivity().findViewById(R.id.cha_iv);
        isCreated = true;
        setUserVisibleHint(getUserVisibleHint());//首页在创建前已设为可见，此时补上（计时等）
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "");
    }

    /**
     * Every hint change first cancels the pending timer tick, so hiding the page stops timing.
     * When created and visible, the shared display shows this page: count 4 hides the bar, 1 to 3
     * shows that many stars, and 0 shows an empty bar. timeRunable.run() then adds 1000 ms at once
     * and reschedules itself unless isPause is set.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mhandle.removeCallbacks(timeRunable);
        if (isCreated == true && isVisibleToUser == true) {
            if (count == 4) {
                cha_iv.setVisibility(View.GONE);
                ratingbar.setRating(0);
                ratingbar.setVisibility(View.GONE);
            } else if (count != 0) {
                ratingbar.setRating(count);
                ratingbar.setVisibility(View.VISIBLE);
                cha_iv.setVisibility(View.GONE);
            } else {
                cha_iv.setVisibility(View.GONE);
                ratingbar.setRating(0);
                ratingbar.setVisibility(View.VISIBLE);
            }

            timeRunable.run();
        }
    }

    @Override
    protected int getContentViewID() {
        return R.layout.layout_readout_question_fragment;
    }

    /**
     * The arguments must hold questionInfo and partQuestionTypeInfo, because judgeQuestionType
     * dereferences both; video parts also need partInfo. judgeQuestionType runs before
     * setCoreType, so coretype ends up as setCoreType decides.
     */
    @Override
    protected void initView(View view) {
        // The controller is attached but disabled and hidden, so only the start button and the
        // completion listener control playback.
        mVideoView.setMediaController(mMediaController);
        mMediaController.setEnabled(false);
        mMediaController.setVisibility(View.GONE);
        bookInfo = (BookResultEntity.BookInfo) getArguments().getSerializable("bookInfo");
        partQuestionTypeInfo = (PartQuestionTypeInfo) getArguments().getSerializable("partQuestionTypeInfo");
        partInfo = (PartInfo) getArguments().getSerializable("partInfo");
        questionInfo = (QuestionInfo) getArguments().getSerializable("questionInfo");
        unitInfo = (UnitInfo) getArguments().getSerializable("unitInfo");
        // sdPath is the root that VIDEO_PATH, AUDIO_PATH and IMG_PATH are joined to.
        sdPath = (String) getArguments().getSerializable("sdPath");
        question_tv.setTypeface(typeface);
        question_tv_no_image.setTypeface(typeface);
        judgeQuestionType();
        setCoreType();
    }

    @Override
    protected Context initContext() {

        return getActivity();
    }

    @Override
    protected void setListener(View view) {
        // The wave view shares the record toggle, so tapping the wave while recording stops it.
        // The completion listener brings back the cover frame and play button so the clip can be
        // played again.
        super.setListener(view);
        iv_bz_replay.setOnClickListener(this);
        iv_replay.setOnClickListener(this);
        iv_record.setOnClickListener(this);
        voiceLineView.setOnClickListener(this);
        start_iv_video.setOnClickListener(this);
        //视频播放完成监听
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                rivVideoBg.setVisibility(View.VISIBLE);
                start_iv_video.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    /**
     * 点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_bz_replay://标准录音
                // isReplaying_bz is set on every tap, whether or not a standard recording exists.
                isReplaying_bz = true;
                if (!audio_bz_path.equalsIgnoreCase("")) {
                    replayBZAudio(audio_bz_path, iv_bz_replay);
                } else {
                    UIUtils.showToast(getActivity(), "标准录音不存在", Toast.LENGTH_LONG);
                }

                break;
            case R.id.iv_record://录音
                // The flag is flipped before record() reads it, so the first tap starts recording
                // and the next one stops it.
                isRecording = !isRecording;
                record();
                break;
            case R.id.iv_replay://回放
                // Replay needs lastRecordFile, which only a final engine result sets. A second tap
                // during replay stops the replay and its button animation.
                if (lastRecordFile != null) {
                    iv_replay.setImageResource(R.drawable.button_play_animation);
                    AnimationDrawable animationDrawable = (AnimationDrawable) iv_replay.getDrawable();
                    if (!isReplaying) {
                        isReplaying = true;
                        replayStart();
                        animationDrawable.start();
                    } else {
                        isReplaying = false;
                        replayStop();
                        animationDrawable.stop();
                    }
                } else {
                    UIUtils.showToast(getActivity(), "请先进行录音", Toast.LENGTH_LONG);
                }

                break;

            case R.id.voicLine:
                isRecording = !isRecording;
                record();
                break;
            case R.id.start_iv_video:
                // isOSSVideoExit comes from a background check started in judgeQuestionType. Until
                // that check finishes, or when the object is missing or the check fails, the local
                // file is cut instead. For example, start 2000 ms and end 5500 ms give second =
                // 3.5. A failed cut is ignored, so nothing plays.
                if (!isOSSVideoExit) {//OSS上视频不存在
                    int startTime = StringUtils.spitTime(questionInfo, true);
                    int endTime = StringUtils.spitTime(questionInfo, false);
                    float second = (float) ((float) (endTime - startTime) / 1000.0);//秒
                    String start_time = ValueTypesUtils.longToTime(startTime, "");
                    EpEditor.cutAudio(mp4Path, cutMp4Path,
                            start_time, second, new OnEditorListener() {
                                @Override
                                public void onSuccess() {
                                    mHandler.sendEmptyMessage(1);
                                }

                                @Override
                                public void onFailure() {
                                }

                                @Override
                                public void onProgress(float v) {
                                }
                            });
                } else {
                    // Otherwise the clip streams from the presigned URL that getVideoURL produced
                    // in judgeQuestionType.
                    mVideoView.setVideoPath(videoUrl);
                    start_iv_video.setVisibility(View.GONE);
                    rivVideoBg.setVisibility(View.GONE);
                    mVideoView.start();
                    mVideoView.requestFocus();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Binding follows the base class's inflation, so the @Bind fields are set before initView
        // and setListener use them.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Drives the UI from isRecording: while recording the wave is shown and the bottom buttons are
     * hidden, and on stop they swap back.
     */
    protected void record() {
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


    public void recordStart() {
        // The first answer string is the reference text the engine scores against, so getAnswer
        // must not be empty. Voice activity detection is turned off, so the second tap ends the
        // recording. Sound intensity is turned on so live results can drive the wave.
        String refText = questionInfo.getAnswer().get(0);
        final CoreLaunchParam launchParam = new CoreLaunchParam(isOnline, coretype, refText, isVadLoad);
        launchParam.getRequest().setRank(Rank.rank100);
        launchParam.setVadEnable(false);
        launchParam.setSoundIntensityEnable(true);
        // The dialog is created once and kept; the final-result branch dismisses it.
        if (loadingView == null) {
            loadingView = new DialogLoadingView(getActivity(), R.style.MyProgressDialog, 0, "");
        }
        // Each view update inside these callbacks is posted with runOnUiThread rather than done
        // directly.
        MobileApplication.getInstance().service.recordStart(getActivity(), MobileApplication.getInstance().engine, -1, launchParam, new OnLaunchProcessListener() {
            @Override
            public void onError(int errorId, final ErrorCode.ErrorMsg errorMsg) {
                Log.d("inside Error", "ErrorId : " + errorMsg.getErrorId() + "Reason : " + errorMsg.getReason());
                Log.d("inside Error", "Desc : " + errorMsg.getDescription() + "Suggest : " + errorMsg.getSuggest());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.showToast(getActivity(), "" + errorMsg.getErrorId() + "Desc :" + errorMsg.getDescription() + "" + errorMsg.getSuggest(), Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onBeforeLaunch(long sid) {
            }

            @Override
            public void onAfterLaunch(int resultCode, final JsonResult jsonResult, RecordFile recordfile) {
                System.out.println(resultCode + "----===----" + jsonResult);
                // Drops results that arrive after the activity has gone or is finishing, so closed
                // views are not touched.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Result code 3 carries the live sound_intensity, doubled to set the wave height.
                // Any other code is handled as the final result.
                if (resultCode == 3) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonResult.toString());
                                voiceLineView.setWaveHeight(Float.valueOf(jsonObject.optString("sound_intensity")) * 2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Stored before the UI update so a replay tap uses this newest recording.
                    lastRecordFile = recordfile;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView != null) {
                                loadingView.dismiss();
                            }
                            iv_replay.setImageResource(R.drawable.fang_02);
                            try {
                                // Pausing stops the timer at its next tick, so elapsedMillis
                                // passed to the upload below is the time counted up to this
                                // answer.
                                isPause = true;
                                JSONObject jsonObject = new JSONObject(jsonResult.toString());
                                // The scores sit in a nested JSON string under "result", so it is
                                // parsed a second time.
                                JSONObject objectResult = new JSONObject(jsonObject.optString("result"));
                                score = 0;
                                // Stars are computed and uploaded only when StringUtils.isEmpty
                                // accepts the pron value. Otherwise score stays 0, count keeps its
                                // earlier value, and no upload or highlighting happens.
                                if (StringUtils.isEmpty(objectResult.optInt("pron"))) {

                                    score = objectResult.optInt("pron");

                                    // 86 and above gives three stars, 66 to 85 two, 46 to 65 one,
                                    // and below 46 none. For example, pron 70 gives count 2.
                                    if (score >= 86)//三星
                                    {
                                        count = 3;
                                    } else if (score >= 66)//两星
                                    {
                                        count = 2;
                                    } else if (score >= 46)//一星
                                    {
                                        count = 1;
                                    } else//没有星
                                    {
                                        count = 0;
                                    }
                                    //上传录音成绩
                                    if (Constants.all_questionMap.containsKey(questionInfo.getId())) {
                                        Constants.all_questionMap.remove(questionInfo.getId());
                                    }
                                    // Both partInfo and unitInfo present means homework mode.
                                    // Otherwise the practice upload takes
                                    // PracticeQuestionActivity's static studentHomeworkInfo in
                                    // place of book, unit and part.
                                    if (partInfo != null && unitInfo != null) {//作业模式
                                        uploadAudioFile(bookInfo, unitInfo, partInfo, partQuestionTypeInfo, questionInfo, score, count, "1", elapsedMillis, jsonObject, lastRecordFile.getRecordFile().getPath());
                                    } else {//练习模式
                                        uploadAudioFileForPractice(PracticeQuestionActivity.studentHomeworkInfo, partQuestionTypeInfo, questionInfo, score, count, "1", elapsedMillis, jsonObject, lastRecordFile.getRecordFile().getPath());
                                    }

                                    Constants.all_questionMap.put(questionInfo.getId(), count);
                                    // For one to three stars it fills the rating bar, plays a
                                    // sound, starts the matching star animation and hides the
                                    // result panel after 480, 960 or 1360 ms.
                                    if (count != 0) {
                                        ratingbar.setRating(count);
                                        ratingbar.setVisibility(View.VISIBLE);
                                        cha_iv.setVisibility(View.GONE);
                                        Uri resUri = Uri.parse("android.resource://" + StringUtils.getAppProcessName(getActivity()) + "");
                                        AudioPlayer.getInstance().startPlay(getActivity(), resUri);
                                        lyResult.setVisibility(View.VISIBLE);
                                        switch (count) {
                                            case 1:
                                                ivResultStatus.setImageResource(R.drawable.s_1_animlist);
                                                AnimationDrawable animationDrawable = (AnimationDrawable) ivResultStatus.getDrawable();
                                                animationDrawable.start();
                                                timeHandler.postDelayed(hideResultRunnable, 480);
                                                break;
                                            case 2:
                                                ivResultStatus.setImageResource(R.drawable.s_2_animlist);
                                                AnimationDrawable animationDrawable2 = (AnimationDrawable) ivResultStatus.getDrawable();
                                                animationDrawable2.start();
                                                timeHandler.postDelayed(hideResultRunnable, 960);
                                                break;
                                            case 3:
                                                ivResultStatus.setImageResource(R.drawable.s_3_animlist);
                                                AnimationDrawable animationDrawable3 = (AnimationDrawable) ivResultStatus.getDrawable();
                                                animationDrawable3.start();
                                                timeHandler.postDelayed(hideResultRunnable, 1360);
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        // Zero stars shows an empty bar and plays the sound twice:
                                        // once now, and again after one second from a background
                                        // thread posted back to the UI thread. The zero-star panel
                                        // then hides after 2000 ms.
                                        cha_iv.setVisibility(View.GONE);
                                        ratingbar.setRating(0);
                                        ratingbar.setVisibility(View.VISIBLE);
                                        Uri resUri = Uri.parse("android.resource://" + StringUtils.getAppProcessName(getActivity()) + "");
                                        AudioPlayer.getInstance().startPlay(getActivity(), resUri);
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                try {
                                                    //等待1秒再播放第二次
                                                    Thread.sleep(1000L);
                                                } catch (Exception e) {
                                                }
                                                // The activity may be gone once the sleep ends, so
                                                // the second playback is skipped.
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Uri resUri = Uri.parse("android.resource://" + StringUtils.getAppProcessName(getActivity()) + "");
                                                        AudioPlayer.getInstance().startPlay(getActivity(), resUri);
                                                    }
                                                });
                                            }
                                        }.start();
                                        lyResult.setVisibility(View.VISIBLE);
                                        ivResultStatus.setImageResource(R.drawable.s_0_animlist);
                                        AnimationDrawable animationDrawable = (AnimationDrawable) ivResultStatus.getDrawable();
                                        animationDrawable.start();
                                        timeHandler.postDelayed(hideResultRunnable, 2000);
                                    }
                                    // Colours question_tv from the raw result for every scored
                                    // answer.
                                    setReviewTextColor(jsonResult.toString(), question_tv, partQuestionTypeInfo);

                                    // Type 6 covers words with keep-out images. After scoring, the
                                    // uncovered text shows for 4.5 s and then the covered rows
                                    // return. The null check covers a view that was unbound in the
                                    // meantime.
                                    if (partQuestionTypeInfo.getType() == 6) {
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
                                        }, 4500L);//暂停4.5秒后 ，再次显示带有Keep Out的
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }

            @Override
            public void onRealTimeVolume(double v) {
            }
        });
    }

    /**
     * Stops the engine only when it is running. It always clears isRecording and restores the
     * buttons on the UI thread, so the UI resets even when the engine had already stopped.
     */
    protected void recordStop() {
        if (MobileApplication.getInstance().engine.isRunning()) {
            MobileApplication.getInstance().service.recordStop(MobileApplication.getInstance().engine);
            SimpleDateFormat df = new SimpleDateFormat("");
            Log.d("recordStart", df.format(new Date()) + "-- Record Stop.");
        }
        isRecording = false;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                voiceLineView.setVisibility(View.INVISIBLE);
                audio_bottom_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The caller checks that lastRecordFile is set. onAfterReplay clears isReplaying and sets the
     * static icon again. Errors are ignored and leave isReplaying as it was.
     */
    private void replayStart() {
        File audioFile = lastRecordFile.getRecordFile();
        MobileApplication.getInstance().service.replayStart(getActivity(), audioFile,
                new OnReplayListener() {
                    @Override
                    public void onError(int code, ErrorCode.ErrorMsg error) {
                    }

                    @Override
                    public void onBeforeReplay(long sid) {
                    }

                    @Override
                    public void onAfterReplay(int exitCode) {
                        isReplaying = false;
                        iv_replay.setImageResource(R.drawable.fang_02);
                    }
                });
    }

    private void replayStop() {

        // Stops only the service; the click handler has already cleared the flag and the
        // animation.
        MobileApplication.getInstance().service.replayStop();
    }

    /**
     * 标准录音播放
     *
     * @param path
     * @param imageView
     */
    private void replayBZAudio(String path, final ImageView imageView) {
        // updateVedioReceiver resets iv_bz_replay's icon when playback stops or completes.
        AudioPlayer.getInstance().startPlay(getActivity(), path, updateVedioReceiver, imageView, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared AudioPlayer and cancels the timer so neither outlives the fragment.
        AudioPlayer.getInstance().destroyMediaPlayer();
        mhandle.removeCallbacks(timeRunable);
    }

    /**
     * Builds the prompt from the part type. Type 1 is a video question; every other type gets an
     * image or text prompt, with extra handling for types 3, 6, 9 and 10.
     */
    private void judgeQuestionType() {
        try {
            if (questionInfo.getQuestion() != null && questionInfo.getQuestion().size() > 0) {
                // The first question line is the default text, and later branches may hide or
                // replace it.
                question_tv.setText(questionInfo.getQuestion().get(0));
            }
            if (partQuestionTypeInfo.getType() == 1) {//视频
                coretype = CoreType.en_sent_score;
                // mp4Path is whatever path FileUtils.decryption returns for the part's video.
                mp4Path = FileUtils.decryption(getActivity(), sdPath + Constants.VIDEO_PATH + "" + partInfo.getVideo());
                cutMp4Path = sdPath + Constants.VIDEO_PATH + "/" + questionInfo.getId()
                        + partInfo.getVideo();
                // The second "|"-separated segment of the first audio entry names the video under
                // book/book<id>/video/ in the OSS bucket. The existence check runs on a background
                // thread and writes the volatile flag that the start button reads.
                String[] videoNames = questionInfo.getAudio().get(0).split("\\|");
                if (videoNames.length > 1) {
                    videoName = videoNames[1];
                    videoUrl = getVideoURL(SharedPreferencesUtil.getBucketNmae(), "book/book" + bookInfo.id + "/video/" + videoName.replaceAll("", ""));
                    new Thread() {
                        @Override
                        public void run() {
                            isOSSVideoExit = doesOSSFileExit(SharedPreferencesUtil.getBucketNmae(), "book/book" + bookInfo.id + "/video/" + videoName.replaceAll("", ""));
                        }
                    }.start();
                }
                readout_type_iv.setVisibility(View.GONE);
                video_layout.setVisibility(View.VISIBLE);
                // getFrameAtTime takes microseconds, so the millisecond start time is multiplied
                // by 1000; for example, 2000 ms becomes 2,000,000 µs. The nearest sync frame
                // becomes the cover, and the retriever is released only when a frame came back.
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(mp4Path);
                Bitmap bitmap = null;
                bitmap = mediaMetadataRetriever.getFrameAtTime(StringUtils.spitTime(questionInfo, true) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap != null) {
                    rivVideoBg.setImageBitmap(bitmap);
                    // 释放资源
                    mediaMetadataRetriever.release();
                }
                mVideoView.setVideoPath(mp4Path);
                // Seeks the full video to the question's start so the view opens at this question.
                mVideoView.seekTo(StringUtils.spitTime(questionInfo, true));
                mVideoView.requestFocus();
                String audio_path = questionInfo.getAudio().get(0);
                if (!StringUtils.isEmpty(audio_path)) {
                    // The same second segment names the standard audio under AUDIO_PATH. indexOf
                    // greater than 0 also rejects an entry that begins with "|".
                    if (audio_path.indexOf("|") > 0) {
                        String[] paths = audio_path.split("\\|");
                        if (!StringUtils.isEmpty(paths[1])) {
                            audio_bz_path = sdPath + Constants.AUDIO_PATH + "/" + paths[1];
                        }
                    }

                }

                // Video questions use a 512 by 320 dp frame.
                LinearLayout.LayoutParams imgBgParams = new LinearLayout.LayoutParams(StringUtils.dip2px(getActivity(), 512), StringUtils.dip2px(getActivity(), 320));
                img_bg_layout.setLayoutParams(imgBgParams);
            } else {//图片

                // An image is loaded through Glide from its decrypted path. With no image, the
                // first question line moves to the no-image text view, which needs a non-empty
                // question list.
                if (questionInfo.getImage() != null && questionInfo.getImage().size() > 0) {
                    String imgPath = sdPath + Constants.IMG_PATH + "/" + questionInfo.getImage().get(0);
                    Glide.with(getActivity()).load(FileUtils.decryption(getActivity(), imgPath)).into(readout_type_iv);
                    img_bg_layout.setBackgroundResource(R.drawable.learn_the_words_img_bg_shape);
                } else {
                    //没有图片
                    question_tv_no_image.setText(questionInfo.getQuestion().get(0));
                    question_tv_no_image.setVisibility(View.VISIBLE);
                    question_tv.setVisibility(View.GONE);

                    img_bg_layout.setBackgroundResource(R.drawable.complete_it_img_bg_shape);
                }
                if (questionInfo.getAudio() != null && questionInfo.getAudio().size() > 0) {
                    // Image and text types take the whole first audio entry as the standard audio
                    // file name.
                    audio_bz_path = sdPath + Constants.AUDIO_PATH + "/" + questionInfo.getAudio().get(0);
                }
                if (partQuestionTypeInfo.getType() == 6) {
                    if (questionInfo.getQuestion() != null && questionInfo.getQuestion().size() > 0) {
                        String line_text = questionInfo.getQuestion().get(0);
                        judgeLine(line_text);

                    }
                }

                if (partQuestionTypeInfo.getType() == 3) {
                    question_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
                }

                // Types 10 and 9 hide the question text and use a 768 by 404 dp frame. Type 9 also
                // disables the standard audio button and shows bo_2.
                LinearLayout.LayoutParams imgBgParams = new LinearLayout.LayoutParams(StringUtils.dip2px(getActivity(), 768), StringUtils.dip2px(getActivity(), 404));
                if (partQuestionTypeInfo.getType() == 10) {
                    question_tv.setVisibility(View.GONE);
                    img_bg_layout.setBackgroundResource(R.drawable.complete_it_img_bg_shape);
                    img_bg_layout.setLayoutParams(imgBgParams);
                }
                if (partQuestionTypeInfo.getType() == 9) {
                    question_tv.setVisibility(View.GONE);
                    img_bg_layout.setBackgroundResource(android.R.color.transparent);
                    img_bg_layout.setLayoutParams(imgBgParams);
                    iv_bz_replay.setEnabled(false);
                    iv_bz_replay.setImageResource(R.drawable.bo_2);
                }

            }
        } catch (Throwable throwable) {
            // Any throwable, checked or not, is rethrown unchanged through sneakyThrow instead of
            // being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * 原样抛出异常，无需声明受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at run time, so checked exceptions pass without a throws clause.
        // The RuntimeException return type lets callers write throw, but the method never returns.
        throw (T) throwable;
    }

    /**
     * 多行显示keep out
     *
     * @param line_text
     */
    private void judgeLine(String line_text) {
        // Hides question_tv and adds keep-out rows to keepout_text_layout. Text longer than 45
        // characters is split at the last space within its first 45 characters, and that space is
        // dropped. For example, 60 characters with a space at index 40 give rows 0 to 39 and 41 to
        // 59. With no such space, no rows are added and question_tv keeps its text.
        question_tv.setVisibility(View.GONE);
        if (line_text.length() > 45) {
            for (int i = 45; i > 0; i--) {
                String one_char = line_text.substring(i - 1, i);
                if (one_char.equalsIgnoreCase(" ")) {//空格
                    View view = inflater.inflate(R.layout.keep_item_layout, null);
                    FrameLayout keepout_text_layout_one = (FrameLayout) view.findViewById(R.id.keepout_text_layout);
                    TextView question_item_tv = (TextView) view.findViewById(R.id.question_tv_item);
                    question_item_tv.setTypeface(typeface);
                    question_item_tv.setText(line_text.substring(0, i - 1));

                    setKeepOutText(question_item_tv, keepout_text_layout_one);
                    keepout_text_layout.addView(view);//添加第一行


                    View view2 = inflater.inflate(R.layout.keep_item_layout, null);
                    FrameLayout keep_text_layout2 = (FrameLayout) view2.findViewById(R.id.keepout_text_layout);
                    TextView question_item_tv2 = (TextView) view2.findViewById(R.id.question_tv_item);
                    question_item_tv2.setTypeface(typeface);
                    question_item_tv2.setText(line_text.substring(i, line_text.length()));
                    setKeepOutText(question_item_tv2, keep_text_layout2);
                    keepout_text_layout.addView(view2);//添加第二行


                    // question_tv gets both parts on two lines without square brackets; it is
                    // revealed after scoring.
                    String text = line_text.substring(0, i - 1) + "\n" + line_text.substring(i, line_text
                            .length());
                    question_tv.setText(text.replace("[", "").replace("]", ""));
                    break;
                }
            }
        } else {

            // Text of 45 characters or fewer becomes a single covered row.
            View view = inflater.inflate(R.layout.keep_item_layout, null);
            FrameLayout keepout_text_layout_one = (FrameLayout) view.findViewById(R.id.keepout_text_layout);
            TextView question_item_tv = (TextView) view.findViewById(R.id.question_tv_item);
            question_item_tv.setTypeface(typeface);
            question_item_tv.setText(line_text);
            setKeepOutText(question_item_tv, keepout_text_layout_one);
            keepout_text_layout.addView(view);
            question_tv.setText(line_text.replace("[", "").replace("]", ""));
        }

    }

    /**
     * 绘制TextView的Keep Out
     *
     * @param text_tv
     * @param frameLayout
     */
    private void setKeepOutText(TextView text_tv, FrameLayout frameLayout) {
        // Adds one keepout image over each pattern match in the row's text, measured with
        // text_tv's paint, so the typeface must be set first. Each image is the match's pixel
        // bounds plus 13 wide and 20 tall. Its left margin is 0 at the start, or the prefix's
        // width plus 22. start_index moves one past each found match, so repeated words map to
        // successive occurrences.
        Pattern p = Pattern.compile("");
        String text = text_tv.getText().toString();
        Matcher m = p.matcher(text);
        ArrayList<String> strs = new ArrayList<String>();
        while (m.find()) {
            strs.add(m.group());
        }

        Rect bounds = new Rect();
        TextPaint text_paint = text_tv.getPaint();
        int start_index = 0;
        for (int i = 0; i < strs.size(); i++) {
            int left_width;
            int index = text.indexOf(strs.get(i), start_index);
            start_index = index + 1;
            text_paint.getTextBounds(strs.get(i), 0, strs.get(i).length(), bounds);
            ImageView this_imageView = new ImageView(getActivity());
            this_imageView.setImageResource(R.drawable.keepout);
            this_imageView.setScaleType(ImageView.ScaleType.CENTER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bounds.width() + 13, bounds.height() + 20);

            if (index == 0) {
                left_width = 0;
                layoutParams.leftMargin = left_width;
            } else {
                Rect prefixBounds = new Rect();
                text_paint.getTextBounds(text.substring(0, index), 0, text.substring(0, index).length(), prefixBounds);
                left_width = prefixBounds.width() + 22;
                layoutParams.leftMargin = left_width;
            }
            this_imageView.setLayoutParams(layoutParams);

            frameLayout.addView(this_imageView);
        }

    }

    /**
     * 评测类型：en_word_score（单词模式），en_sent_score（句子模式）
     */
    protected void setCoreType() {
        // Types 10, 9, 8 and 3 are scored as words; every other type, including 1 and 6, is scored
        // as a sentence.
        if (partQuestionTypeInfo.getType() == 10 || partQuestionTypeInfo.getType() == 9 || partQuestionTypeInfo.getType() == 8 || partQuestionTypeInfo.getType() == 3) {
            coretype = CoreType.en_word_score;
        } else {
            coretype = CoreType.en_sent_score;
        }
    }

    /**
     * 根据OSS上的视频文件地址获取url
     *
     * @param m_bucket
     * @param m_object
     * @return
     */
    private String getVideoURL(String m_bucket, String m_object) {
        // Presigns the object for 30 * 60 = 1800 seconds. On ClientException the URL keeps its
        // initial value, which the start button would then pass to the video view.
        String URL = "";
        try {
            URL = MobileApplication.getOSSClient().presignConstrainedObjectURL(m_bucket, m_object, 30 * 60);
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return URL;
    }

    /**
     * 判断OSS上的文件是否存在
     *
     * @param m_bucket
     * @param m_object
     * @return
     */
    private boolean doesOSSFileExit(String m_bucket, String m_object) {
        // Any client or service error counts as absent, so the start button falls back to cutting
        // the local file.
        boolean exit = false;
        try {
            if (MobileApplication.getOSSClient().doesObjectExist(m_bucket, m_object)) {
                exit = true;
            } else {
                exit = false;
            }
        } catch (ClientException e1) {
            exit = false;
            e1.printStackTrace();
        } catch (ServiceException e) {
            exit = false;
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("RequestId", e.getRequestId());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
        }
        return exit;
    }

    /**
     * When hideResultRunnable runs, it removes any other pending posts of itself, so one run
     * cancels the hides still waiting.
     */
    private Handler timeHandler = new Handler();
    private Runnable hideResultRunnable = new Runnable() {
        @Override
        public void run() {
            if (lyResult != null) {
                lyResult.setVisibility(View.GONE);
            }
            timeHandler.removeCallbacks(hideResultRunnable);
        }
    };
    /**
     * Filled only for video questions whose audio entry has a second segment.
     */
    private String videoUrl = "";
    private String videoName = "";
    /**
     * volatile because a background thread in judgeQuestionType writes it and the click handler
     * reads it.
     */
    private volatile boolean isOSSVideoExit = false;


    /**
     * Both callbacks set the idle bo_1 icon back when standard playback stops or finishes.
     */
    UpdateVedioReceiver updateVedioReceiver = new UpdateVedioReceiver() {//监听语音播放

        @Override
        public void stopcallbck() {
            iv_bz_replay.setImageResource(R.drawable.bo_1);
        }

        @Override
        public void oncallback() {
            iv_bz_replay.setImageResource(R.drawable.bo_1);
        }

    };

    //计时器
    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            elapsedMillis += 1000;
            if (!isPause) {
                mhandle.postDelayed(this, 1000);
                System.out.println(elapsedMillis + "-=-=");
            }
        }
    };
    private Handler mhandle = new Handler();
    /**
     * Only ever set to true, by the final result, so after the first scored answer the timer stops
     * repeating.
     */
    private boolean isPause = false; //是否暂停计时

    /**
     * Passed to the upload as the time spent on this question.
     */
    private long elapsedMillis = 0;//当前已进行的时长,毫秒

}
