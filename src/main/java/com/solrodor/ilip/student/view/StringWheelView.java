/*
 * Wheel picker over plain strings: setData hands the list straight to the base wheel, and
 * getSelectedText reads the base's text list at its selected index.
 */
package com.solrodor.ilip.student.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 文字滚轮（如时、分），选中项为 ItemObject.itemText。
 */
public class StringWheelView extends BaseWheelView {

    public StringWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<String> data) {
        setTexts(data);
    }

    public String getSelectedText() {
        return texts.get(selected);
    }
}
