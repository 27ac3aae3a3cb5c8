/*
 * Wheel picker over DataBean items. setData keeps the beans and passes their display strings to
 * the base wheel, so getSelectedText can return the bean at the wheel's selected index.
 */
package com.solrodor.ilip.student.view;

import android.content.Context;
import android.util.AttributeSet;

import com.solrodor.ilip.student.entity.DataBean;

import java.util.ArrayList;

/**
 * 日期滚轮：显示 DataBean.getDataStr()，getSelectedText() 返回选中的 DataBean。
 */
public class PrickerWheelView extends BaseWheelView {

    private ArrayList<DataBean> data = new ArrayList<>();

    public PrickerWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(ArrayList<DataBean> data) {
        // The list is kept as given, not copied, and its order must match the strings passed to
        // setTexts so that the indices line up.
        this.data = data;
        ArrayList<String> texts = new ArrayList<>();
        for (DataBean bean : data) {
            texts.add(bean.getDataStr());
        }
        setTexts(texts);
    }

    public DataBean getSelectedText() {
        // The base wheel's selected position indexes the bean list directly.
        return data.get(selected);
    }
}
