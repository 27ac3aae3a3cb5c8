/*
 * Feeds a list with one row per report question, showing the question text, its average score
 * coloured by band, and two play buttons. getView reuses rows through a ViewHolder stored as the
 * row's tag and attaches fresh click listeners for the current position. The demonstration button
 * matches the row's question number against the questions list by id and plays a local audio file
 * through the shared AudioPlayer. The my-recording button asks the OSS client for a presigned URL
 * built from the row's bucket and filename, then streams it with a new MediaPlayer that releases
 * itself on completion.
 */
package com.solrodor.ilip.student.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.ClientException;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.QuestionInfo;
import com.solrodor.ilip.student.entity.ReportDetailsEntity;
import com.solrodor.ilip.student.refreshreceiver.UpdateVedioReceiver;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.utils.audio.AudioPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 报告题目得分详情Adapter
 */
public class ReportAverageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mLayoutInflater;
    private int mResource;

    /**
     * Held by reference and replaced by setListData without copying; a null list is treated as
     * empty by getCount, getItem and getView.
     */
    private List<ReportDetailsEntity.ReportQuestionInfo> questionInfoList = new ArrayList<>();

    /**
     * Local question metadata searched by id when the demonstration button is tapped; a null or
     * empty list makes that button do nothing.
     */
    private List<QuestionInfo> questions;
    /**
     * Its FileUtils.getFileName result names the folder under the temp path that holds
     * demonstration audio; an empty value makes the demonstration button do nothing.
     */
    private String filename;


    /**
     * 构造方法
     *
     * @param context
     * @param questionInfoList
     */
    public ReportAverageAdapter(Context context, List<ReportDetailsEntity.ReportQuestionInfo> questionInfoList, List<QuestionInfo>questions, String filename) {
        this.context = context;
        this.questionInfoList = questionInfoList;

        mResource = R.layout.item_report_average;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.questions=questions;
        this.filename=filename;
    }


    /**
     * Swaps in the new list and asks attached views to redraw; because the list is kept by
     * reference, later edits to it need another notify call.
     */
    public void setListData(List<ReportDetailsEntity.ReportQuestionInfo> questionInfoList) {
        this.questionInfoList = questionInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questionInfoList != null && questionInfoList.size() > 0 ? questionInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise position must lie within the list, as
        // List.get throws outside it.
        return questionInfoList != null && questionInfoList.size() > 0 ? questionInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Inflated without a parent, so the row root's layout params are not applied; the holder
        // goes into the tag so recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (questionInfoList != null && questionInfoList.size() > 0) {
            final ReportDetailsEntity.ReportQuestionInfo info = questionInfoList.get(position);
            // Score bands: at least 86 is green, from 46 up to below 86 is black, and anything
            // lower is red; so 86 shows green, 85 black and 45 red.
            if (info.avgscore >= 86) {
                holder.tvAverage.setTextColor(context.getResources().getColor(R.color.report_score_green_color));
            } else if(info.avgscore < 86 && info.avgscore >= 46){
                holder.tvAverage.setTextColor(context.getResources().getColor(R.color.black));
            } else{
                holder.tvAverage.setTextColor(context.getResources().getColor(R.color.report_score_red_color));
            }
            holder.tvReportQuestions.setText(info.question);
            // Concatenation with an empty string gives the text form of the score, for example 86
            // becomes "86".
            holder.tvAverage.setText(info.avgscore+"");

            // Final copy so the anonymous listeners and playback callbacks below can reach this
            // row's views.
            final ViewHolder holderRef = holder;

            holder.ivDemonstration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing unless questions is non-empty and filename is set. Every
                    // question whose id equals the row's quesitonno as text, ignoring case, is
                    // handled; for example quesitonno 3 matches an id of "3".
                    if(questions!=null&&questions.size()>0&&!StringUtils.isEmpty(filename)){
                        for (int i=0;i<questions.size();i++){
                            if(questions.get(i).getId().equalsIgnoreCase(info.quesitonno+"")){
                                // Path is the temp directory, then the base name of filename, then
                                // Constants.AUDIO_PATH, then the first entry of the matching
                                // question's audio list.
                                String audioPath = FileUtils.getTmpFilePath() + "/" + FileUtils.getFileName(filename) + Constants.AUDIO_PATH + "/" + questions.get(i).getAudio().get(0);
                                File audioFile = new File(audioPath);
                                // A missing file only shows a toast and starts no playback.
                                if(!audioFile.exists()){
                                    UIUtils.showToast(context,"标准录音不存在",1);
                                }else{
                                    // Both callbacks put back the bo_1 image on the button that
                                    // started playback; that same ImageView is also passed to the
                                    // player.
                                    AudioPlayer.getInstance().startPlay(context,audioPath, new UpdateVedioReceiver() {
                                        @Override
                                        public void oncallback() {
                                            holderRef.ivDemonstration.setImageResource(R.drawable.bo_1);
                                        }

                                        @Override
                                        public void stopcallbck() {
                                            holderRef.ivDemonstration.setImageResource(R.drawable.bo_1);
                                        }
                                    }, holderRef.ivDemonstration, null);
                                }
                            }
                        }
                    }
                }
            });

            holder.ivMyRecording.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new MediaPlayer is built on every tap and no reference to it is kept on
                    // the adapter; an IOException from setDataSource is only printed.
                    try {
                        String myRecordingURL = "";


                        synchronized (this) {
                            // getMyRecordingURL returns an empty string when signing fails.
                            myRecordingURL = getMyRecordingURL(info.bucket, info.filename);
                        }


                        // Preparation runs asynchronously: the prepared listener below starts
                        // playback and the button animation once the stream is ready, and the
                        // completion listener resets the icon.
                        final MediaPlayer mediaPlayer = new MediaPlayer();

                        //设置数据源
                        mediaPlayer.setDataSource(myRecordingURL);

                        //异步准备
                        mediaPlayer.prepareAsync();

                        //设置音量
                        mediaPlayer.setVolume(1, 1);



                        // The cast holds only while button_play_animation resolves to an
                        // AnimationDrawable; animation and playback start only when the player is
                        // not already playing.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                holderRef.ivMyRecording.setImageResource(R.drawable.button_play_animation);
                                AnimationDrawable animationDrawable = (AnimationDrawable) holderRef.ivMyRecording.getDrawable();

                                if (!mp.isPlaying()) {
                                    animationDrawable.start();
                                    mp.start();
                                }
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // fang_02 replaces the running animation as the idle icon.
                                holderRef.ivMyRecording.setImageResource(R.drawable.fang_02);
                                // Also called after a playback error (no error listener is set),
                                // so this player is released either way.
                                mp.release();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


        return convertView;
    }


    /**
     * Signs an object URL that stays valid for 30 * 60 = 1800 seconds using the app-wide OSS
     * client; on ClientException the trace is printed and the empty string is returned.
     */
    private String getMyRecordingURL(String bucketname, String filename) {

        String url = "";


        try {


            url = MobileApplication.getOSSClient().presignConstrainedObjectURL(
                    bucketname, filename, 30 * 60);


        } catch (ClientException e) {
            e.printStackTrace();
        }


        return url;
    }


    /**
     * Holds one row's four views, bound by ButterKnife from the row passed in; created once per
     * inflated row and reused through the row's tag.
     */
    static class ViewHolder {
        @Bind(R.id.tv_report_questions)
        TextView tvReportQuestions;
        @Bind(R.id.tv_average)
        TextView tvAverage;
        @Bind(R.id.iv_demonstration)
        ImageView ivDemonstration;
        @Bind(R.id.iv_my_recording)
        ImageView ivMyRecording;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
