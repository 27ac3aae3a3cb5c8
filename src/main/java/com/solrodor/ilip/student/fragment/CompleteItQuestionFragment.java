/*
 * Shows one fill-in-the-blank question: a prompt with underscores, a picture, an audio clip and a
 * row of choice buttons built from the question's choices. The arguments supply the question and
 * its book, unit, part and type. Tapping a choice stores its text, and the confirm button fills
 * the blank with it, grades it against the first answer, plays a sound, shows the result on the
 * activity's rating bar and posts a study log. A handler timer adds 1000 ms to elapsedMillis each
 * second while the page is visible, and that total goes into the log.
 */
package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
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
import com.solrodor.ilip.student.view.RoundedImageView;

public class CompleteItQuestionFragment extends BaseFragment  implements View.OnClickListener{

	@Bind(R.id.start_audio_cb)
	CheckBox start_audio_cb;//标准录音
	@Bind(R.id.sure_btn)
	Button sure_btn;
	@Bind(R.id.complete_it_type_iv)
	RoundedImageView complete_it_type_iv;//图片
	@Bind(R.id.radio_group_layout)
	RadioGroup radio_group_layout;//选项
	@Bind(R.id.question_tv)
	TextView question_tv;//题目
	
	/**
	 * Both views belong to the host activity, not this fragment's view, so setUserVisibleHint
	 * restores them from count each time this page becomes visible.
	 */
	private RatingBar ratingbar;
	private ImageView cha_iv;

	private UnitInfo unitInfo;//单元信息（头部）
	private BookResultEntity.BookInfo bookInfo;//书本
	private PartInfo partInfo;//所学部分信息
	private PartQuestionTypeInfo partQuestionTypeInfo;//题目类型
	
	private QuestionInfo questionInfo;//问题实体类（多种问题共用一个实体类，根据需求进行取值）
	/**
	 * After the default of 4, onClick only ever assigns 3 (right) or 0 (wrong); the value is both
	 * the rating shown and the score sent to the log.
	 */
	private int count=4;//正确率设定 默认4为未开始
	private Typeface typeface;//字体
	private String sdPath;
	private String audio_bz_path="";
	/**
	 * Empty means no choice has been tapped yet, which the confirm button checks before grading.
	 */
	private String current_select_text="";//当前选中的答案
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ratingbar=(RatingBar) getActivity().findViewById(R.id.ratingbar);
		cha_iv=(ImageView) getActivity().findViewById(R.id.cha_iv);
		// This must be set before the call below, or its visible branch is skipped; question_tv is
		// still unbound at this point, so only the rating display and timer are handled.
		isCreated=true;
		setUserVisibleHint(getUserVisibleHint());//首页在创建前已设为可见，此时补上（计时等）
		typeface=Typeface.createFromAsset(getActivity().getAssets(), "ARLRDBD.TTF");
	}
	
	/**
	 * Guards setUserVisibleHint, which can be called before onCreate, while ratingbar and cha_iv
	 * are still null.
	 */
	protected boolean isCreated = false;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Cancelling first keeps at most one timer chain pending, so becoming visible again does
		// not double the counting, and becoming hidden stops it.
		mhandle.removeCallbacks(timeRunable);
		
		if (isCreated && isVisibleToUser) {
			if(question_tv!=null&&questionInfo!=null){
				question_tv.setTextColor(getResources().getColor(R.color.base_tv_color));
				question_tv.setText(questionInfo.getQuestion().get(0).replace(",", ""));
			}
			
			// 4 hides the rating as unanswered, 0 shows an empty rating for a wrong answer, and
			// any other value shows that many stars.
			if(count==4){
				cha_iv.setVisibility(View.GONE);
				ratingbar.setRating(0.0f);
				ratingbar.setVisibility(View.GONE);
			}else if(count==0){
				cha_iv.setVisibility(View.GONE);
				ratingbar.setRating(0.0f);
				ratingbar.setVisibility(View.VISIBLE);
			}else {
				ratingbar.setRating(count);
				ratingbar.setVisibility(View.VISIBLE);
				cha_iv.setVisibility(View.GONE);
			}
			// Calling run directly adds the first 1000 ms at once and then reschedules every
			// second; elapsedMillis is not reset here, so time adds up across visits.
			timeRunable.run();
		}
	}
	
	
	@Override
	protected int getContentViewID() {
		return R.layout.layout_complete_it_question_fragment;
	}

	@Override
	protected void initView(View view) {
		bookInfo=(BookResultEntity.BookInfo) getArguments().getSerializable("bookInfo");
		partQuestionTypeInfo=(PartQuestionTypeInfo) getArguments().getSerializable("partQuestionTypeInfo");
		partInfo=(PartInfo) getArguments().getSerializable("partInfo");
		questionInfo=(QuestionInfo) getArguments().getSerializable("questionInfo");
		unitInfo=(UnitInfo) getArguments().getSerializable("unitInfo");
		// Read with getSerializable, which works because a String is Serializable.
		sdPath=(String) getArguments().getSerializable("sdPath");
		addRadioBtn();
		question_tv.setText(questionInfo.getQuestion().get(0).replace(",", ""));
		// Only the first image is shown; its file under sdPath is decrypted by FileUtils before
		// Glide loads it.
		String imgPath=sdPath + Constants.IMG_PATH+"/"+questionInfo.getImage().get(0);
		Glide.with(getActivity()).load(FileUtils.decryption(getActivity(), imgPath)).into(complete_it_type_iv);
		question_tv.setTypeface(typeface);
		
	}
	/**
	 * 添加选项按钮
	 */
	private void addRadioBtn(){
		for (int i = 0; i < questionInfo.getChoose().size(); i++) {
			final RadioButton radioButton=new RadioButton(getActivity());
			// A width of 0 with weight 1 lets the choices split the group's width equally when it
			// lays out horizontally; the height is a fixed 60 dp.
			RadioGroup.LayoutParams params=new RadioGroup.LayoutParams(0, StringUtils.dip2px(getActivity(), 60));
			params.weight=1;
			params.leftMargin=StringUtils.dip2px(getActivity(), 5);
			params.rightMargin=StringUtils.dip2px(getActivity(), 5);
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton.setSingleLine(true);
			radioButton.setBackgroundResource(R.drawable.radio_completeit_bg_selector);
			radioButton.setLayoutParams(params);
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setPadding(0, 0, 0, 0);
			radioButton.setText(questionInfo.getChoose().get(i));
			radioButton.setTypeface(typeface);
			// The dp value is converted to pixels and set in px, so the text follows screen
			// density rather than the user's font scale.
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.dip2px(getActivity(), 15));
			ColorStateList colorStateList = getActivity().getResources().getColorStateList(R.drawable.radio_completeit_text_color_selector);
			radioButton.setTextColor(colorStateList);
			radioButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Storing the trimmed text is all a tap does; grading waits for the confirm
					// button.
					current_select_text=radioButton.getText().toString().trim();
				}
			});
			radio_group_layout.addView(radioButton);
		}
	}

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}
	
	@Override
	protected void setListener(View view) {
		super.setListener(view);
		sure_btn.setOnClickListener(this);
		start_audio_cb.setOnClickListener(this);
		//在OnTouch事件中切换确定按钮按下和抬起时的文字颜色
		sure_btn.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the click listener still fires
				// after the colour change.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					sure_btn.setTextColor(getResources().getColor(R.color.white));
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					sure_btn.setTextColor(getResources().getColor(R.color.choose_sure_btn_text_color));
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_audio_cb://单词录音
				// Only the first audio entry is played; updateVedioReceiver is passed so that its
				// callbacks uncheck the checkbox again.
				audio_bz_path = sdPath + Constants.AUDIO_PATH + "/" + questionInfo.getAudio().get(0);
				if(!audio_bz_path.equalsIgnoreCase("")){
					 replayBZAudio(audio_bz_path,null,start_audio_cb);
				}else {
					UIUtils.showToast(getActivity(), "标准录音不存在",Toast.LENGTH_LONG);
					
				}
			break;
		case R.id.sure_btn://确定选项（是否正确）
			if(current_select_text.equalsIgnoreCase("")){
				UIUtils.showToast(getActivity(), "请选择答案",Toast.LENGTH_LONG);
			}else {
				// A choice with underscores carries several fill parts, which are woven between
				// the prompt's parts below.
				if(current_select_text.contains("_")){
					//例如：_kil___en 正确答案为 T_kil___en ;
					//例如：s_y se_ Canada sen_n_i
					String question=questionInfo.getQuestion().get(0).replace(",", "");
					// Each question part is followed by the matching answer part. For example,
					// "ab_cd_" splits to [ab, cd] and "x_y" to [x, y], giving "abxcdy"; "ab_cd_ef"
					// gives "abxcdyef". Parts that one side lacks add nothing.
					String[] questionSplits=question.split("_");
					String[] questionAnswer=current_select_text.split("_");
					String question_str="";
					for (int i = 0; i < Math.max(questionSplits.length, questionAnswer.length); i++) {
						question_str+=(i<questionSplits.length?questionSplits[i]:"")+(i<questionAnswer.length?questionAnswer[i]:"");
					}
					question_tv.setText(question_str);
				}else {
					// Without underscores in the choice, every underscore in the prompt is
					// replaced by it: "c_t" with "a" shows "cat".
					String question=questionInfo.getQuestion().get(0).replace(",", "");
					question_tv.setText(question.replace("_", current_select_text));
				}
				
				//判断答案是否正确
				if(current_select_text.equalsIgnoreCase(questionInfo.getAnswer().get(0))){
					count=3;
					ratingbar.setRating(count);
					ratingbar.setVisibility(View.VISIBLE);
					cha_iv.setVisibility(View.GONE);
					Uri uri = Uri.parse("android.resource://"+ StringUtils.getAppProcessName(getActivity()) +"/" + R.raw.audio_bingo);
					AudioPlayer.getInstance().startPlay(getActivity(), uri);
					question_tv.setTextColor(getResources().getColor(R.color.dui_color));
				}else {
					count=0;
					cha_iv.setVisibility(View.GONE);
					ratingbar.setRating(0.0f);
					ratingbar.setVisibility(View.VISIBLE);
					
					Uri uri = Uri.parse("android.resource://" + StringUtils.getAppProcessName(getActivity()) + "/" + R.raw.audio_wro);
					AudioPlayer.getInstance().startPlay(getActivity(), uri);
					// Waits one second on a background thread so the answer clip does not cut off
					// the wrong-answer sound, then plays it on the UI thread.
					new Thread(){
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
							}
							// The fragment may have been detached during the sleep, in which case
							// nothing is played.
							if (getActivity() == null) {
								return;
							}
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Uri uri = Uri.parse("android.resource://"+ StringUtils.getAppProcessName(getActivity()) +"/" + R.raw.audio_ans);
									AudioPlayer.getInstance().startPlay(getActivity(), uri);
								}
							});
						};
					}.start();
					
					question_tv.setTextColor(getResources().getColor(R.color.cuo_color));
				}	
				
				// With no part and unit this is a homework question, so the log goes through the
				// homework variant using the practice activity's static homework info; both send
				// 100 or 0 as the score and "1" or "0" as the result.
				if(partInfo!=null&&unitInfo!=null){
					postStudyLog(bookInfo, unitInfo, partInfo, partQuestionTypeInfo, questionInfo, count==3?100:0, count, count==3?"1":"0", elapsedMillis,null,"");
				}else {//作业学习日志
					postStudyLogForPractice(PracticeQuestionActivity.studentHomeworkInfo, partQuestionTypeInfo, questionInfo, count==3?100:0, count, count==3?"1":"0", elapsedMillis,null,"");
				}
				// Records the result under the question's id; answering the same question again
				// stores the newer count.
				Constants.all_questionMap.put(questionInfo.getId(), count);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view= super.onCreateView(inflater, container, savedInstanceState);
		// Binding after the base class inflates the layout fills the @Bind fields from it.
		ButterKnife.bind(this,view);
		return view;
	}
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound views, which is why setUserVisibleHint checks question_tv for null
		// before using it.
		ButterKnife.unbind(this);
	}
	
	/**
	 * 播放标准录音
	 *
	 */
	private void replayBZAudio(String path,ImageView lay_iv,CheckBox cb) {
		AudioPlayer.getInstance().startPlay(getActivity(), path,
				updateVedioReceiver,lay_iv,cb);
	}
	/**
	 * 录音广播接收者
	 * 
	 */
	UpdateVedioReceiver updateVedioReceiver = new UpdateVedioReceiver() {
		@Override
		public void stopcallbck() {
			start_audio_cb.setChecked(false);
			
		}
		
		@Override
		public void oncallback() {
			start_audio_cb.setChecked(false);
		}
	};

	/**
	 * 退出后销毁MediaPlayer
	 */
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the shared player's MediaPlayer and stops the timer so no callback runs after
		// the fragment is gone.
		AudioPlayer.getInstance().destroyMediaPlayer();
		mhandle.removeCallbacks(timeRunable);

	}
	
	private Handler mhandle = new Handler();
	private Runnable timeRunable = new Runnable() {

		@Override
		public void run() {
			// Time is counted in whole seconds of 1000 ms, added before the next tick is
			// scheduled.
			elapsedMillis = (elapsedMillis + 1000);
			if (!isPause) {
				mhandle.postDelayed(this, 1000);
			}
		}
	};
	private boolean isPause = false;
	private long elapsedMillis = 0;
	
}
