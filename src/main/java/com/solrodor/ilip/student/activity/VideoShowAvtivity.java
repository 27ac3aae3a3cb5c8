/*
 * Plays a recording. It is either a video or an mp3, and an mp3 also gets a cover image and an
 * HTML description over the player. onCreate binds the annotated views after the base setup.
 * initView attaches the controller to the player. initData reads the intent extras, builds the mp3
 * cover when needed, picks a local or remote source and starts playback. onPause stores the
 * playback position in mSeekPosition, which initData reads to resume from that point.
 */
package com.solrodor.ilip.student.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.utils.FileUtils;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalMediaControllerListener;
import com.universalvideoview.UniversalVideoView;

/**
 * 录像播放
 */

public class VideoShowAvtivity extends BaseActivity implements View.OnClickListener {
	String TAG = "VideoShowAvtivity";

	@Bind(R.id.videoView)
	UniversalVideoView mVideoView;
	@Bind(R.id.media_controller)
	UniversalMediaController mMediaController;

    //MP3
    @Bind(R.id.iv_mp3_bg)
    ImageView ivMp3Bg;
    @Bind(R.id.rl_mp3_cover)
    RelativeLayout rlMp3Cover;
    @Bind(R.id.wv_mp3_content)
    WebView wvMp3Content;

	/**
	 * Written by onPause only while playing; zero means playback starts from the beginning.
	 */
	private int mSeekPosition;

	private String videoUrl = "";
	private String videoName = "";

    /**
     * fileName, fileImage and fileText come from the intent and are only used when fileName ends
     * with mp3.
     */
    private String fileName = "";
    private String fileImage = "";
    private String fileText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_video_show;
	}

	@Override
	protected void initView() {

		mVideoView.setMediaController(mMediaController);
		mVideoView.setFullscreen(true);

	}

	@Override
	protected void initData() {

		// The intent must carry extras. A missing videoUrl key yields null, and the contains
		// checks below need a non-null value.
		videoUrl = getIntent().getExtras().getString("videoUrl");
		videoName = getIntent().getExtras().getString("videoName");

        fileName = getIntent().getExtras().getString("fileName");
        fileImage = getIntent().getExtras().getString("fileImage");
        fileText = getIntent().getExtras().getString("fileText");

        //有文件为音轨
        if(!TextUtils.isEmpty(fileName) && fileName.endsWith("mp3")) {

            //显示音轨背景及说明
            rlMp3Cover.setVisibility(View.VISIBLE);
            // Glide loads fileImage asynchronously into the background image, cropped to fill it.
            Glide.with(this).load(fileImage).centerCrop().into(ivMp3Bg);
            wvMp3Content.getSettings().setJavaScriptEnabled(true);
            wvMp3Content.setWebChromeClient(new WebChromeClient());
            wvMp3Content.setBackgroundColor(Color.TRANSPARENT);//设置背景色
            // Turns every paragraph white so the text stays readable on the transparent WebView
            // over the image.
            final String CSS_STYLE = "<style>* p {color:#FFFFFF;}</style>";
            // htmlEncode escapes markup in the name, and String.valueOf turns a null name into the
            // text null instead of failing.
            final String titleStr = "<center><p><span style=\\\"font-size: 16pt;\\\"><strong>" + TextUtils.htmlEncode(String.valueOf(videoName)) + "</strong></span></p></center>\n";

            // Plain text is wrapped so the white paragraph rule applies, e.g. Lesson one becomes
            // <p>Lesson one</p>. In this branch fileText must be non-null.
            if(!fileText.contains("<p>")) {
                fileText = "<p>" + fileText + "</p>";
            }
            // The style, then the title, then the description are loaded as one UTF-8 HTML page
            // with no base URL.
            wvMp3Content.loadDataWithBaseURL(null, CSS_STYLE + titleStr + fileText, "text/html", "UTF-8", null);
        }

        //本地视频文件需先解密
        if(!videoUrl.contains("http://") && !videoUrl.contains("https://")) {
            mVideoView.setVideoPath(FileUtils.decryption(this, videoUrl));
        } else {
            mVideoView.setVideoPath(videoUrl);
        }
		mVideoView.requestFocus();

		// Seeks only when onPause saved a position; the default zero skips this.
		if (mSeekPosition > 0) {
			mVideoView.seekTo(mSeekPosition);
		}
		mVideoView.start();

		// Shows the name in the controller's title area.
		mMediaController.setTitle(videoName);

	}

	@Override
	protected void setListener() {

		//返回键响应
		mMediaController.setOnBackClickLitener(new UniversalMediaControllerListener() {
			// The controller's back button closes the activity.
			@Override
			public void backClick() {
				finish();
			}
		});
		// The player callbacks only log, and scale changes are ignored.
		mVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
			@Override
			public void onScaleChange(boolean isFullscreen) {

			}

			@Override
			public void onPause(MediaPlayer mediaPlayer) { // 视频暂停回调
				Log.d(TAG, "onPause UniversalVideoView callback");
			}

			@Override
			public void onStart(MediaPlayer mediaPlayer) { // 视频开始/继续播放回调
				Log.d(TAG, "onStart UniversalVideoView callback");
			}

			@Override
			public void onBufferingStart(MediaPlayer mediaPlayer) { // 视频开始缓冲回调
				Log.d(TAG, "onBufferingStart UniversalVideoView callback");
			}

			@Override
			public void onBufferingEnd(MediaPlayer mediaPlayer) { // 视频缓冲结束回调
				Log.d(TAG, "onBufferingEnd UniversalVideoView callback");
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is saved only while playing, so a video already paused keeps the earlier
		// mSeekPosition.
		if (mVideoView != null && mVideoView.isPlaying()) {
			mSeekPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
	}

	@Override
	public void onBackPressed() {

            super.onBackPressed();

	}

}
