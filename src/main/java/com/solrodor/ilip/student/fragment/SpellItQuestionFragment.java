/*
 * A spelling question page: the learner plays a recording, types the word on an on-screen letter
 * keyboard, and submits it for a three-star or zero-star result. Arguments supply the question,
 * its part and unit data, and the storage root used to build the audio path. A one-second Handler
 * tick counts time while the page is visible. On submit, the result is stored in a shared map and
 * posted with that time, either as a study log or as a practice log.
 */
package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.activity.PracticeQuestionActivity;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.entity.PartInfo;
import com.solrodor.ilip.student.entity.PartQuestionTypeInfo;
import com.solrodor.ilip.student.entity.QuestionInfo;
import com.solrodor.ilip.student.entity.UnitInfo;
import com.solrodor.ilip.student.refreshreceiver.UpdateVedioReceiver;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.utils.audio.AudioPlayer;

public class SpellItQuestionFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * 4 means not yet answered, 3 means correct, 0 means wrong; setUserVisibleHint reads it to
	 * restore the stars when the page is shown again.
	 */
	private int count = 4;
	protected boolean isCreated = false;

	@Bind(R.id.start_audio_cb)
	CheckBox start_audio_cb;
	@Bind(R.id.sure_btn)
	Button sure_btn;

	@Bind(R.id.one_line_layout)
	LinearLayout one_line_layout;
	@Bind(R.id.two_line_layout)
	LinearLayout two_line_layout;
	@Bind(R.id.three_line_layout)
	LinearLayout three_line_layout;
	@Bind(R.id.et_spellit)
	TextView et_spellit;

	private RatingBar ratingbar;
	private ImageView cha_iv;
	private UnitInfo unitInfo;
	/** 课本信息实体类 **/
	private BookResultEntity.BookInfo bookInfo;
	/** 当前part实体对象 **/
	private PartInfo partInfo;
	/** part对应的当前某一种题型实体类 **/
	private PartQuestionTypeInfo partQuestionTypeInfo;
	/** 对应题型旗下某一道题实体对象 **/
	private QuestionInfo questionInfo;
	private Typeface typeface;
	private String sdPath;

	String[] one_line = new String[] { "q", "w", "e", "r", "t", "y", "u", "i",
			"o", "p" };
	String[] two_line = new String[] { "a", "s", "d", "f", "g", "h", "j", "k",
			"l" };
	String[] three_line = new String[] { "z", "x", "c", "v", "b", "n", "m",
			"del" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These views are taken from the host activity's layout, not this fragment's, so that
		// layout must contain them by the time onCreate runs.
		ratingbar = (RatingBar) getActivity().findViewById(R.id.ratingbar);
		cha_iv = (ImageView) getActivity().findViewById(R.id.cha_iv);
		isCreated = true;
		// Replays the current hint now that the activity views are fetched, because an earlier
		// call skipped its body while isCreated was false.
		setUserVisibleHint(getUserVisibleHint());//首页在创建前已设为可见，此时补上（计时等）

		// initView applies this font to the answer text and the letter keys, so it has to be
		// loaded here first.
		typeface = Typeface
				.createFromAsset(getActivity().getAssets(), "ARLRDBD.TTF");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Cancelling any pending tick before it may restart keeps a single tick chain; hiding the
		// page therefore also stops the clock.
		mhandle.removeCallbacks(timeRunable);
		if (isCreated && isVisibleToUser) {
			// With count 4 no stars are shown, with 3 three stars are shown, and with 0 an empty
			// rating is shown, so a wrong answer stays visible.
			if (count == 4) {
				cha_iv.setVisibility(View.GONE);

				ratingbar.setRating(0);
				ratingbar.setVisibility(View.GONE);
			}

			else if (count != 0) {
				ratingbar.setRating(count);
				ratingbar.setVisibility(View.VISIBLE);
				cha_iv.setVisibility(View.GONE);
			} else {
				cha_iv.setVisibility(View.GONE);
				ratingbar.setRating(0);
				ratingbar.setVisibility(View.VISIBLE);
			}

			// Starts a one-second tick that adds to elapsedMillis, the time sent with the answer.
			timeRunable.run();
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.layout_spell_it_question_fragment;
	}

	@Override
	protected void initView(View view) {

		// If partInfo or unitInfo is absent, onClick sends a practice log instead of a study log.
		bookInfo = (BookResultEntity.BookInfo) getArguments().getSerializable("bookInfo");
		partQuestionTypeInfo = (PartQuestionTypeInfo) getArguments()
				.getSerializable("partQuestionTypeInfo");
		partInfo = (PartInfo) getArguments().getSerializable("partInfo");
		questionInfo = (QuestionInfo) getArguments().getSerializable(
				"questionInfo");
		unitInfo = (UnitInfo) getArguments().getSerializable("unitInfo");
		sdPath = (String) getArguments().getSerializable("sdPath");

		et_spellit.setTypeface(typeface);

		addBtn(one_line);
		addBtn(two_line);
		addBtn(three_line);

	}

	/**
	 * The array length picks the row: 10 keys go to the first row, 9 to the second, and any other
	 * length (the 8-key bottom row) to the third.
	 */
	private void addBtn(String[] btns) {
		for (int i = 0; i < btns.length; i++) {
			Button button = new Button(getActivity());
			// A width of 0 with weight 1 splits the row evenly, so each of the 10 top keys gets a
			// tenth of the row minus its 5dp margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					StringUtils.dip2px(getActivity(), 60));
			params.weight = 1;
			params.leftMargin = StringUtils.dip2px(getActivity(), 5);
			params.rightMargin = StringUtils.dip2px(getActivity(), 5);

			button.setSingleLine(true);
			if (btns[i].equalsIgnoreCase("del")) {
				button.setBackgroundResource(R.drawable.btn_del_onclick_drawable);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String s = et_spellit.getText().toString().trim();
						// Deleting resets the colour, because a submitted answer leaves the text
						// green or red.
						et_spellit.setTextColor(getResources().getColor(
								R.color.base_tv_color));
						// The last character is removed from the trimmed text; an empty answer
						// stays empty.
						if (s.length()!=0) {
							et_spellit.setText(s.substring(0, s.length() - 1));
						} else
							et_spellit.setText("");
					}
				});
			} else {
				button.setTypeface(typeface);
				button.setText(btns[i]);
				button.setBackgroundResource(R.drawable.radio_completeit_bg_selector);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A letter key appends its own label, so the answer is built in tap order.
						et_spellit.setText(et_spellit.getText().toString()
								+ button.getText().toString());
					}
				});
			}

			button.setLayoutParams(params);
			button.setGravity(Gravity.CENTER);
			button.setPadding(0, 0, 0, 0);
			// The size is converted from dp to pixels and passed as pixels, so the text scales
			// with density but ignores the user's font-size setting.
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils.dip2px(getActivity(), 16));

			ColorStateList colorStateList = getActivity().getResources()
					.getColorStateList(
							R.drawable.radio_completeit_text_color_selector);
			button.setTextColor(colorStateList);

			if (btns.length == 10) {
				one_line_layout.addView(button);
			} else if (btns.length == 9) {
				two_line_layout.addView(button);
			} else {
				three_line_layout.addView(button);
			}

		}
	}

	private Runnable timeRunable = new Runnable() {
		@Override
		public void run() {
			// The first run adds 1000 at once, so a page kept visible for about 3 seconds has
			// reached roughly 4000 ms.
			elapsedMillis = elapsedMillis + 1000;
			if (!isPause) {
				// While isPause is false, the tick reschedules itself every second on mhandle.
				mhandle.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected void setListener(View view) {
		super.setListener(view);
		sure_btn.setOnClickListener(this);

		start_audio_cb.setOnClickListener(this);

		sure_btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sure_btn.setTextColor(getResources().getColor(R.color.white));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sure_btn.setTextColor(getResources().getColor(R.color.choose_sure_btn_text_color));
				}
				// Returning false lets the touch continue to the click listener; this handler only
				// swaps the text colour between press and release.
				return false;
			}
		});

	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_audio_cb:
			String audio_bz_path = sdPath + Constants.AUDIO_PATH+"/"
					+ questionInfo.getAudio().get(0);
			if (!audio_bz_path.equalsIgnoreCase(""))
				replayBZAudio(audio_bz_path, null, start_audio_cb);
			else
				UIUtils.showToast(getActivity(), "标准录音不存在", Toast.LENGTH_LONG);
			break;
		case R.id.sure_btn:
			// An answer that is only spaces counts as empty and is rejected with a toast.
			if (et_spellit.getText().toString().trim()
					.equalsIgnoreCase("")) {
				UIUtils.showToast(getActivity(), "请选择答案",
						Toast.LENGTH_LONG);
			} else {

				if (et_spellit.getText().toString().trim()
						.equalsIgnoreCase(questionInfo.getAnswer().get(0))) {
					count = 3;
					ratingbar.setRating(count);
					ratingbar.setVisibility(View.VISIBLE);
					cha_iv.setVisibility(View.GONE);

					Uri uri = Uri.parse("android.resource://"
							+ StringUtils.getAppProcessName(getActivity())
							+ "/" + R.raw.sound_correct);
					AudioPlayer.getInstance()
							.startPlay(getActivity(), uri);

					et_spellit.setTextColor(Color.parseColor("#7ac70c"));

				} else {
					count = 0;
					cha_iv.setVisibility(View.GONE);
					ratingbar.setRating(0);
					ratingbar.setVisibility(View.VISIBLE);

					Uri uri = Uri.parse("android.resource://"
							+ StringUtils.getAppProcessName(getActivity())
							+ "/" + R.raw.sound_wrong);
					AudioPlayer.getInstance().startPlay(getActivity(), uri);

					et_spellit.setTextColor(Color.parseColor("#ff4d4f"));

					// After a wrong answer, a background thread waits one second and then plays a
					// third sound on the UI thread, so it does not overlap the wrong-answer sound;
					// it is skipped if the fragment has left its activity by then.
					new Thread() {
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
							}
							if (getActivity() == null) {
								return;
							}
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Uri uri = Uri.parse("android.resource://"

									+ StringUtils.getAppProcessName(getActivity())
											+ "/" + R.raw.sound_female);
									AudioPlayer.getInstance()
											.startPlay(getActivity(), uri);
								}
							});
						};
					}.start();

				}

				// The result is recorded under the question id; submitting again overwrites it and
				// sends another log.
				Constants.all_questionMap.put(questionInfo.getId(), count);

				if (partInfo != null && unitInfo != null) {
					// Correct gives a score of 100, 3 stars and flag "1"; wrong gives 0, 0 stars
					// and "0". The accumulated elapsedMillis is sent with it.
					postStudyLog(bookInfo, unitInfo, partInfo,
							partQuestionTypeInfo, questionInfo, (count == 3 ? 100
									: 0), count, count == 3 ? "1" : "0",
							elapsedMillis, null, "");
				} else {

					postStudyLogForPractice(
							PracticeQuestionActivity.studentHomeworkInfo,
							partQuestionTypeInfo, questionInfo, (count == 3 ? 100
									: 0), count, count == 3 ? "1" : "0",
							elapsedMillis, null, "");
				}

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Created during field setup, so it uses the looper of the thread that constructs the
	 * fragment, and the ticks run there.
	 */
	private Handler mhandle = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	private boolean isPause = false;
	/**
	 * Only the tick adds to this value and nothing resets it, so time from every visible period
	 * adds up.
	 */
	private long elapsedMillis = 0;

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Nulls the bound views, so no click or audio callback should touch them after this point.
		ButterKnife.unbind(this);
	}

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

	private void replayBZAudio(String path, ImageView imageView,
			CheckBox checkBox) {

		AudioPlayer.getInstance().startPlay(
				getActivity(), path, updateVedioReceiver, imageView, checkBox);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the shared AudioPlayer instance and stops the tick, so no callback runs on a
		// destroyed fragment.
		AudioPlayer.getInstance().destroyMediaPlayer();
		mhandle.removeCallbacks(timeRunable);
	}

}
