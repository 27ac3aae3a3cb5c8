/*
 * Runs a five-tab bottom navigation bar in which each tab is a clickable LinearLayout holding a
 * RadioButton, with the tab's TextView stored as that button's tag. initView finds the views and
 * keys each button by its view id in a SparseArray. setListener, which uses those fields, attaches
 * one click listener to the five layouts and one check listener to the five buttons. A layout
 * click checks its button through setRadioButtonChecked; the check listener then tells
 * MainActivity to show tab 0 to 4 and recolours the labels.
 */
package com.solrodor.ilip.student.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.activity.MainActivity;

@SuppressLint("NewApi")
public class MainNavFrag extends BaseFragment {

	private RadioButton course_radio, homewrok_radio, kuozhan_radio, news_radio,me_radio;
	private TextView course_tv, homewrok_tv, kuozhan_tv, news_tv, me_tv;
	private SparseArray<RadioButton> radio_Array;
	private MainActivity mainContext;
	private LinearLayout course_Parent,homewrok_Parent,kuozhan_Parent,news_Parent,me_Parent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mainContext is set only when CTX, supplied by the base class, is a MainActivity;
		// otherwise it stays null.
		if (CTX instanceof MainActivity) {
			mainContext = (MainActivity) CTX;
		}
	};

	@Override
	protected int getContentViewID() {
		return R.layout.layout_main_nav_fragment;
	}

	@Override
	protected void initView(View view) {
		
		course_Parent=(LinearLayout)view.findViewById(R.id.course_Parent);
		homewrok_Parent=(LinearLayout)view.findViewById(R.id.homework_Parent);
		kuozhan_Parent=(LinearLayout)view.findViewById(R.id.kuozhan_Parent);
		news_Parent=(LinearLayout)view.findViewById(R.id.news_Parent);
		me_Parent=(LinearLayout)view.findViewById(R.id.me_Parent);
		
		course_radio = (RadioButton) view.findViewById(R.id.course_main_radio);
		homewrok_radio = (RadioButton) view.findViewById(R.id.homework_main_radio);
		kuozhan_radio = (RadioButton) view.findViewById(R.id.kuozhan_main_radio);
		news_radio = (RadioButton) view.findViewById(R.id.news_main_radio);
		me_radio=(RadioButton)view.findViewById(R.id.me_main_radio);

		// Keys are the buttons' own view ids, so the id given to setRadioButtonChecked is looked
		// up directly, and any id not among these five is ignored there.
		radio_Array = new SparseArray<RadioButton>();
		radio_Array.put(course_radio.getId(), course_radio);
		radio_Array.put(homewrok_radio.getId(), homewrok_radio);
		radio_Array.put(kuozhan_radio.getId(), kuozhan_radio);
		radio_Array.put(news_radio.getId(), news_radio);
		radio_Array.put(me_radio.getId(), me_radio);
		
		course_tv=(TextView)view.findViewById(R.id.course_tv);
		homewrok_tv=(TextView)view.findViewById(R.id.homework_tv);
		kuozhan_tv=(TextView)view.findViewById(R.id.kuozhan_tv);
		news_tv=(TextView)view.findViewById(R.id.news_tv);
		me_tv=(TextView)view.findViewById(R.id.me_tv);
		
		// Each button carries its label as its tag; setRadioButtonChecked reads the tag back to
		// recolour the text of the checked and unchecked tabs.
		course_radio.setTag(course_tv);
		homewrok_radio.setTag(homewrok_tv);
		kuozhan_radio.setTag(kuozhan_tv);
		news_radio.setTag(news_tv);
		me_radio.setTag(me_tv);
	}

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected void setListener(View view) {
		super.setListener(view);
		
		course_radio.setOnCheckedChangeListener(radioButtonListener);
		homewrok_radio.setOnCheckedChangeListener(radioButtonListener);
		kuozhan_radio.setOnCheckedChangeListener(radioButtonListener);
		news_radio.setOnCheckedChangeListener(radioButtonListener);
		me_radio.setOnCheckedChangeListener(radioButtonListener);
		
		course_Parent.setOnClickListener(listener);
		homewrok_Parent.setOnClickListener(listener);
		kuozhan_Parent.setOnClickListener(listener);
		news_Parent.setOnClickListener(listener);
		me_Parent.setOnClickListener(listener);
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

    private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.course_Parent:
				// Skipping an already checked button avoids re-running setTabSelection, since the
				// check listener fires only when the checked state changes.
				if(!course_radio.isChecked()){
					setRadioButtonChecked(course_radio.getId());
				}
				break;
			case R.id.homework_Parent:
				if(!homewrok_radio.isChecked()){
					setRadioButtonChecked(homewrok_radio.getId());
				}
				break;
			case R.id.kuozhan_Parent:
				if(!kuozhan_radio.isChecked()){
					setRadioButtonChecked(kuozhan_radio.getId());
				}
				break;	
			case R.id.news_Parent:
				if(!news_radio.isChecked()){
					setRadioButtonChecked(news_radio.getId());
				}
				break;
			case R.id.me_Parent:
				if(!me_radio.isChecked()){
					setRadioButtonChecked(me_radio.getId());
				}
				break;
			default:
				break;
			}
		}
	};
    
    
	private OnCheckedChangeListener radioButtonListener = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking fires this listener too, with isChecked false; those calls are ignored so
			// only the newly checked tab acts.
			if(isChecked){
				 int id=buttonView.getId();
				switch (id) {
				case R.id.course_main_radio:
					// The index given to MainActivity follows this order: course 0, homework 1,
					// kuozhan 2, news 3, me 4.
					mainContext.setTabSelection(0);
					break;
				case R.id.homework_main_radio:
					mainContext.setTabSelection(1);
					break;
				case R.id.kuozhan_main_radio:
					mainContext.setTabSelection(2);
					break;
				case R.id.news_main_radio:
					mainContext.setTabSelection(3);
					break;
				case R.id.me_main_radio:
					mainContext.setTabSelection(4);
					break;
				default:
					break;
				}
				// Called here as well so a direct tap on a radio also unchecks the others and
				// recolours the labels; the nested setChecked(true) on this button changes nothing
				// and does not fire the listener again.
				setRadioButtonChecked(id);
			}
			}
	};

	public void setRadioButtonChecked(int id) {
		// For example, with course checked and id equal to news's id: news is checked and coloured
		// base_tv_color, the other four are unchecked and coloured bottom_nav_text_nor_color, and
		// course's uncheck fires the listener with false, which is ignored.
		int len = radio_Array.size();
		if (radio_Array.indexOfKey(id) >= 0) {
			for (int i = 0; i < len; i++) {
				int key = radio_Array.keyAt(i);
				if (key == id) {
					radio_Array.get(key).setChecked(true);
					TextView textView=(TextView)radio_Array.get(key).getTag();
					textView.setTextColor(getResources().getColor(R.color.base_tv_color));
				} else {
					radio_Array.get(key).setChecked(false);
					TextView textView=(TextView)radio_Array.get(key).getTag();
					textView.setTextColor(getResources().getColor(R.color.bottom_nav_text_nor_color));
				}
			}
		}
	}
}
