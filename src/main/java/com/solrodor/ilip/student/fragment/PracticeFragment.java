/*
 * Builds a screen for picking a book, practice packages from one of its units, and one or more
 * classes, then posts them with a deadline. initView sends two GET requests. Their replies fill
 * the book row and the class list. Clicking a book rebuilds the unit list, and the package and
 * class checkboxes fill three selection maps. The submit button opens a dialog only when a package
 * and a class are chosen. The dialog shows the selection, lets the deadline be set on three
 * wheels, and its publish button sends the two id lists and expiredDate as JSON. Views are bound
 * in onCreateView and unbound in onDestroyView.
 */
package com.solrodor.ilip.student.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.ClassInfoEntity;
import com.solrodor.ilip.student.entity.ClassInfoEntity.ClassInfo;
import com.solrodor.ilip.student.entity.DataBean;
import com.solrodor.ilip.student.entity.PracticeBookEntity;
import com.solrodor.ilip.student.entity.PracticeBookEntity.BookInfo;
import com.solrodor.ilip.student.entity.PracticeBookEntity.PackagesInfo;
import com.solrodor.ilip.student.entity.PracticeBookEntity.UnitInfo;
import com.solrodor.ilip.student.entity.ResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.utils.ValueTypesUtils;
import com.solrodor.ilip.student.view.PrickerWheelView;
import com.solrodor.ilip.student.view.StringWheelView;
import com.solrodor.ilip.student.view.WrapLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeFragment extends BaseFragment {

    @Bind(R.id.book_layout)
    WrapLayout bookLayout;

    @Bind(R.id.unit_layout)
    LinearLayout unitLayout;

    @Bind(R.id.class_list_layout)
    LinearLayout classListLayout;

    @Bind(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Holds the book buttons in display order. setRadioState walks this list to uncheck every
     * button except the clicked one.
     */
    private List<RadioButton> radioButtonList = new ArrayList<RadioButton>();
    private LayoutInflater layoutInflater;
    private PracticeBookEntity practiceBookEntity = null;
    private ClassInfoEntity classInfoEntity = null;

    /**
     * Holds at most one key at a time, because the package listener only adds a unit when the map
     * is empty or already holds that unit. Its value is a copy of every package in
     * packageSelectMap.
     */
    private Map<Integer, List<PackagesInfo>> unitSelectMap = new HashMap<>(); // 选中的单元列表
    /**
     * Keyed by package id. It only holds packages of the unit in unitSelectMap, because a package
     * from any other unit is removed again right after being put in.
     */
    private Map<Integer, PackagesInfo> packageSelectMap = new HashMap<>(); // 选中的包列表
    /**
     * Keyed by class id. The class checkboxes in setClassData add and remove entries here, and
     * both the dialog and postHomework read from it.
     */
    private Map<Integer, ClassInfo> classSelectMap = new HashMap<>(); // 选中的班级列表

    private ResultEntity resultEntity = null;

    private String selectBookName = ""; // 当前选中教材名称
    private String selectUnitNo = ""; // 当前选中单元No
    private String selectUnitName = ""; // 当前选中单元名称

    private int DateInterval = 90; // 可选天数
    /**
     * cDate, cHour and cMinute are captured each time the deadline picker opens. On the current
     * day, the wheel listeners push the hour and minute back to these values.
     */
    private long cDate; // 当前日期Date
    private int cHour; // 当前小时
    private int cMinute; // 当前分钟数

    private long selectDate; // 选择的年月日
    private int selectHour; // 当前选择小时
    private int selectMinute; // 当前选择的分钟

    /**
     * Two-digit labels "00"–"23" and "00"–"59", filled in initView. Each label sits at the index
     * equal to its value, so index 7 holds "07".
     */
    private ArrayList<String> hourList = new ArrayList<>();
    private ArrayList<String> minuteList = new ArrayList<>();
    /**
     * Set to the current time, the deadline shown, each time the dialog opens. If the picker is
     * never confirmed with tvDone, this value is what gets posted.
     */
    private Date expiredDate = new Date(System.currentTimeMillis()); // 截止时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.layout_practice_fragment;
    }

    @Override
    protected void initView(View view) {
        // Kept for createUnitView and setClassData, which inflate one row per unit, package and
        // class.
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int i = 0;
        // Zero-pads values below 10, so 5 becomes "05". The minute loop below follows the same
        // rule.
        for (i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }

        for (i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(i + "");
            }
        }

        // Both requests go out together and their replies can arrive in either order. Each reply
        // fills only its own layout, so neither depends on the other.
        getClassInfo();
        getBookInfo();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unitSelectMap is non-empty only while at least one package is checked. This
                // therefore tests for a package first and a class second, and the dialog opens
                // only when both exist.
                if (unitSelectMap.size() == 0) {
                    UIUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.no_package_hint_text), 2);
                } else if (classSelectMap.size() == 0) {
                    UIUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.no_class_hint_text), 2);
                } else {
                    showHomeworkHintDialog();
                }
            }
        });
    }

    /**
     * 创建教材列表头
     */
    private void createBookListView() {
        // Starts from an empty row and an empty list, so calling this again rebuilds the buttons
        // instead of appending to them.
        radioButtonList.clear();
        bookLayout.removeAllViews();
        for (int i = 0; i < practiceBookEntity.result.size(); i++) {
            final RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setText(practiceBookEntity.result.get(i).name);
            radioButton.setTextSize(ValueTypesUtils.dip2px(getActivity(), 6));
            radioButton.setTag(practiceBookEntity.result.get(i));
            // A locked book is still shown but cannot be clicked.
            radioButton.setEnabled(!practiceBookEntity.result.get(i).locked);
            LinearLayout.LayoutParams rd_params = new LinearLayout.LayoutParams(StringUtils.dip2px(getActivity(), 110), StringUtils.dip2px(getActivity(), 36));
            rd_params.weight = 1;
            radioButton.setGravity(Gravity.CENTER);
            rd_params.leftMargin = StringUtils.dip2px(getActivity(), 7);
            rd_params.rightMargin = StringUtils.dip2px(getActivity(), 7);
            // Without the radio circle, the checked state shows only through the background and
            // text colour selectors.
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(R.drawable.radio_book_bg_selector);
            ColorStateList colorStateList = getActivity().getResources().getColorStateList(R.drawable.radio_book_text_selector);
            radioButton.setTextColor(colorStateList);
            radioButton.setLayoutParams(rd_params);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicking a book that has units rebuilds the unit list, and createUnitView
                    // also empties both package selection maps.
                    setRadioState(radioButton);
                    BookInfo bookInfo = (BookInfo) radioButton.getTag();
                    selectBookName = bookInfo.name;
                    if (bookInfo.units != null && bookInfo.units.size() > 0) {
                        createUnitView(bookInfo.units);
                    }
                }
            });
            // The first book starts checked with the larger text and has its units built, matching
            // what a click on it would do.
            if (i == 0) {
                radioButton.setChecked(true);
                radioButton.setTextSize(ValueTypesUtils.dip2px(getActivity(), 7));
                BookInfo bookInfo = (BookInfo) radioButton.getTag();
                selectBookName = bookInfo.name;
                if (bookInfo.units != null && bookInfo.units.size() > 0) {
                    createUnitView(bookInfo.units);
                }
            }
            radioButtonList.add(radioButton);
            bookLayout.addView(radioButton);
        }
    }

    /**
     * 设置教材选中状态
     *
     * @param radioButtonSelect 选中的教材按钮
     */
    private void setRadioState(RadioButton radioButtonSelect) {
        // Exclusivity is kept by hand. Every other button is unchecked and gets the 6-based text
        // size, and the chosen button gets the 7-based size.
        for (RadioButton radioButton : radioButtonList) {
            if (!radioButton.equals(radioButtonSelect)) {
                radioButton.setChecked(false);
                radioButton.setTextSize(ValueTypesUtils.dip2px(getActivity(), 6));
            }
        }
        radioButtonSelect.setTextSize(ValueTypesUtils.dip2px(getActivity(), 7));
    }

    /**
     * 创建单元View
     *
     * @param units 单元数组
     */
    private void createUnitView(List<UnitInfo> units) {
        // Replaces the previous book's units. The selection goes with their checkboxes.
        unitLayout.removeAllViews();
        unitSelectMap.clear();
        packageSelectMap.clear();
        for (final UnitInfo unitInfo : units) {
            // Inflates one row per unit. Its package rows go into unit_info_layout, which the
            // switch checkbox below shows or hides.
            View view = layoutInflater.inflate(R.layout.layout_homework_unit, null);
            final RelativeLayout unit_item_layout = (RelativeLayout) view.findViewById(R.id.unit_item_layout);
            final TextView unit_tv = (TextView) view.findViewById(R.id.unit_tv);
            final TextView uint_title_tv = (TextView) view.findViewById(R.id.uint_title_tv);
            unit_tv.setText(unitInfo.no);
            uint_title_tv.setText(unitInfo.name);

            final LinearLayout unit_info_layout = (LinearLayout) view.findViewById(R.id.unit_info_layout);
            if (unitInfo.packages != null && unitInfo.packages.size() > 0) {
                for (final PackagesInfo packagesInfo : unitInfo.packages) {
                    final View view_item = layoutInflater.inflate(R.layout.layout_homework_unit_item_layout, null);
                    TextView tvPackageName = (TextView) view_item.findViewById(R.id.tv_package_name);
                    TextView tvPackageDescrption = (TextView) view_item.findViewById(R.id.tv_package_descrption);
                    final CheckBox ckPackage = (CheckBox) view_item.findViewById(R.id.ck_package);
                    tvPackageName.setText(packagesInfo.name);
                    // Joins the fields with no separator before the count, so count 10 and
                    // usedtime 15 give "<descrption>10题 约15分钟".
                    tvPackageDescrption.setText(packagesInfo.descrption + packagesInfo.count + "题 约" + packagesInfo.usedtime + "分钟");
                    // Two keyed tags let the listener read back both the unit and the package that
                    // belong to this checkbox.
                    ckPackage.setTag(R.id.unit_info, unitInfo);
                    ckPackage.setTag(R.id.package_info, packagesInfo);
                    ckPackage.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            PackagesInfo info = (PackagesInfo) ckPackage.getTag(R.id.package_info);
                            // The package is added before the one-unit rule is checked. The
                            // rejecting branch below takes it out again.
                            if (isChecked) {
                                packageSelectMap.put(info.id, info);
                            } else {
                                packageSelectMap.remove(info.id);
                            }

                            // Copies every selected package, all of which belong to a single unit
                            // by the rule below, as the list stored for that unit.
                            List<PackagesInfo> packageSelectList = new ArrayList<PackagesInfo>();
                            if (packageSelectMap.size() > 0) {
                                Iterator<PackagesInfo> iterator = packageSelectMap.values().iterator();
                                while (iterator.hasNext()) {
                                    PackagesInfo packageInfo = iterator.next();
                                    if (packageInfo != null) {
                                        packageSelectList.add(packageInfo);
                                    }
                                }
                            }

                            final UnitInfo unitInfoTag = (UnitInfo) ckPackage.getTag(R.id.unit_info);
                            int unitId = unitInfoTag.id;
                            // Example: with package 5 of unit 2 checked, checking package 9 of
                            // unit 3 gives a list of two, but unitSelectMap holds only unit 2, so
                            // the last branch warns and unchecks 9. Checking package 6 of unit 2
                            // instead replaces unit 2's list with packages 5 and 6.
                            if (packageSelectList.size() > 0) {
                                if (unitSelectMap.size() == 0) {
                                    unitSelectMap.put(unitId, packageSelectList);
                                    selectUnitNo = unitInfoTag.no;
                                    selectUnitName = unitInfoTag.name;
                                } else if (unitSelectMap.keySet().contains(unitId)) {
                                    unitSelectMap.put(unitId, packageSelectList);
                                    selectUnitNo = unitInfoTag.no;
                                    selectUnitName = unitInfoTag.name;
                                } else {
                                    UIUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.package_select_hint_text), 2);
                                    // Unchecking from inside this listener does not run it again,
                                    // so the package leaves packageSelectMap here.
                                    packageSelectMap.remove(info.id);
                                    ckPackage.setChecked(false);
                                }
                            } else {
                                // The last checked package was just unchecked, so the unit, its
                                // number and its name are cleared. Packages from another unit can
                                // then be chosen.
                                unitSelectMap.remove(unitId);
                                selectUnitNo = "";
                                selectUnitName = "";
                            }
                        }
                    });
                    unit_info_layout.addView(view_item);
                }
            }

            // This checkbox only expands or collapses the package list and recolours the unit
            // header. It does not change any selection.
            CheckBox switch_cb = (CheckBox) view.findViewById(R.id.switch_iv);
            switch_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        unit_tv.setTextColor(getActivity().getResources().getColor(R.color.white));
                        uint_title_tv.setTextColor(getActivity().getResources().getColor(R.color.white));
                        unit_info_layout.setVisibility(View.VISIBLE);
                        unit_item_layout.setBackgroundResource(R.drawable.bg_unit_item_select_shape);
                    } else {
                        unit_tv.setTextColor(getActivity().getResources().getColor(R.color.base_tv_color));
                        uint_title_tv.setTextColor(getActivity().getResources().getColor(R.color.black));
                        unit_info_layout.setVisibility(View.GONE);
                        unit_item_layout.setBackground(null);
                    }
                }
            });

            unitLayout.addView(view);
        }
    }

    /**
     * 设置班级数据
     */
    private void setClassData() {
        // Builds one row per class. Each row's checkbox carries its ClassInfo as a tag and adds or
        // removes it in classSelectMap by id, so two classes with the same id share one entry.
        classListLayout.removeAllViews();
        for (final ClassInfo classInfo : classInfoEntity.result) {
            View view = layoutInflater.inflate(R.layout.layout_homework_class_select_layout, null);
            final TextView tvClassName = (TextView) view.findViewById(R.id.tv_class_name);
            final CheckBox ckClass = (CheckBox) view.findViewById(R.id.ck_class);
            tvClassName.setText(classInfo.name);
            ckClass.setTag(classInfo);
            ckClass.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ClassInfo info = (ClassInfo) ckClass.getTag();
                    if (isChecked) {
                        classSelectMap.put(info.id, info);
                    } else {
                        classSelectMap.remove(info.id);
                    }
                }
            });
            classListLayout.addView(view);
        }
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected void setListener(View view) {
        super.setListener(view);
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the @Bind fields to the root view that BaseFragment produces.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, the four view fields are null. The book and class reply handlers test for
        // this before touching any view.
        ButterKnife.unbind(this);
    }

    /**
     * 获取教材信息
     */
    private void getBookInfo() {
        VolleyRequest.RequestGet(getActivity(), UrlManager.getPracticeBookURL(), UrlManager.TAG, new VolleyInterface(getActivity(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                // The view is gone (unbound) when the reply comes after the screen closed.
                if (bookLayout == null) {
                    return;
                }
                practiceBookEntity = new Gson().fromJson(result.toString(), PracticeBookEntity.class);
                // Status 0 means success. Any other status only shows statusMessage. A null or
                // empty result list leaves the book row as it was.
                if (practiceBookEntity.status == 0) {
                    if (practiceBookEntity.result != null && practiceBookEntity.result.size() > 0) {
                        createBookListView();
                    }
                } else {
                    UIUtils.showToast(getActivity(), practiceBookEntity.statusMessage, 2);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    /**
     * 获取班级信息
     */
    private void getClassInfo() {
        VolleyRequest.RequestGet(getActivity(), UrlManager.getClassessURL(), UrlManager.TAG, new VolleyInterface(getActivity(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                if (classListLayout == null) {
                    return;
                }
                classInfoEntity = new Gson().fromJson(result.toString(), ClassInfoEntity.class);
                // Handled the same way as the book reply. A failing status shows statusMessage,
                // and an empty class list changes nothing on screen.
                if (classInfoEntity.status == 0) {
                    if (classInfoEntity.result != null && classInfoEntity.result.size() > 0) {
                        setClassData();
                    }
                } else {
                    UIUtils.showToast(getActivity(), classInfoEntity.statusMessage, 2);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    /**
     * 显示作业提示Dialog
     */
    private void showHomeworkHintDialog() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View conentView = inflater.inflate(R.layout.view_homework_hint, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(conentView);

        final LinearLayout lyHomework = (LinearLayout) conentView.findViewById(R.id.ly_homework);
        final TextView tvClassName = (TextView) conentView.findViewById(R.id.tv_class_name);
        final TextView tvHomeworkTitle = (TextView) conentView.findViewById(R.id.tv_homework_title);
        final TextView tvHomeworkContent = (TextView) conentView.findViewById(R.id.tv_homework_content);
        final TextView tvDeadlineTitle = (TextView) conentView.findViewById(R.id.tv_deadline_title);
        final TextView tvDeadline = (TextView) conentView.findViewById(R.id.tv_deadline);
        final TextView tvPublish = (TextView) conentView.findViewById(R.id.tv_publish);
        final LinearLayout lyDeadlineSelect = (LinearLayout) conentView.findViewById(R.id.ly_deadline_select);
        final TextView tvCancel = (TextView) conentView.findViewById(R.id.tv_cancel);
        final TextView tvDone = (TextView) conentView.findViewById(R.id.tv_done);
        final PrickerWheelView yearWheelView = (PrickerWheelView) conentView.findViewById(R.id.year_wheel);
        final StringWheelView hourWheelView = (StringWheelView) conentView.findViewById(R.id.hour_wheel);
        final StringWheelView minuteWheelView = (StringWheelView) conentView.findViewById(R.id.minute_wheel);

        String className = "";
        // Names are joined with a blank line between them. Their order follows HashMap iteration,
        // not the order in which the classes were checked.
        for (ClassInfo classInfo : classSelectMap.values()) {
            if (TextUtils.isEmpty(className)) {
                className = className + classInfo.name;
            } else {
                className = className + "\n\n" + classInfo.name;
            }
        }
        tvClassName.setText(className);
        // selectUnitNo and selectUnitName are set by the package listener for the unit whose
        // packages are checked, so they match packageSelectMap.
        tvHomeworkTitle.setText(selectBookName + " " + selectUnitNo + " " + selectUnitName);

        String homeworkStr = "";
        for (PackagesInfo packagesInfo : packageSelectMap.values()) {
            if (TextUtils.isEmpty(homeworkStr)) {
                homeworkStr = homeworkStr + packagesInfo.name;
            } else {
                homeworkStr = homeworkStr + "\n\n" + packagesInfo.name;
            }
        }
        tvHomeworkContent.setText(homeworkStr);
        // The dialog opens showing the current time as the deadline text, which is also what
        // gets posted until the picker is confirmed.
        expiredDate = new Date(System.currentTimeMillis());
        String currTime = ValueTypesUtils.getNowDate(expiredDate.getTime(), "yyyy年MM月dd日 HH:mm");
        tvDeadline.setText(currTime);

        // Tapping the deadline title swaps the summary for the picker and resets all three wheels
        // to the present moment.
        tvDeadlineTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyHomework.setVisibility(View.GONE);
                lyDeadlineSelect.setVisibility(View.VISIBLE);

                ArrayList<DataBean> yearList = new ArrayList<>();
                Calendar calendar = Calendar.getInstance();//当前日期
                // The current moment is stored once per opening. The selection starts equal to it,
                // so the wheels open on today, this hour and this minute.
                cDate = System.currentTimeMillis();
                cHour = calendar.get(Calendar.HOUR_OF_DAY);
                cMinute = calendar.get(Calendar.MINUTE);

                selectDate = cDate;
                selectHour = cHour;
                selectMinute = cMinute;

                // Builds DateInterval entries from today on, one day apart. With 90, the last
                // entry is today plus 89 days. Each DataBean keeps the Date together with a month,
                // day and weekday label.
                for (int i = 0; i < DateInterval; i++) {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 EE");
                    DataBean bean = new DataBean(calendar.getTime(), sdf.format(calendar.getTime()));
                    yearList.add(bean);
                    calendar.setTime(calendar.getTime());
                    calendar.add(Calendar.DATE, 1);
                }
                yearWheelView.setData(yearList);
                yearWheelView.setDefault(0);

                hourWheelView.setData(hourList);
                hourWheelView.setDefault(cHour);

                minuteWheelView.setData(minuteList);
                minuteWheelView.setDefault(cMinute);
            }
        });

        yearWheelView.setOnSelectListener(new PrickerWheelView.OnSelectListener() {
            @Override
            public void endSelect(PrickerWheelView.ItemObject itemObject) {
                // Example on the current day with cHour 14 and cMinute 20: a selected 9:05 becomes
                // 14, and then minute 5 becomes 20. A later time is left as it is.
                selectDate = ValueTypesUtils.dateToLong(yearWheelView.getSelectedText().getDate());
                if (selectDate == cDate) {
                    if (selectHour <= cHour) {
                        hourWheelView.setDefault(cHour);
                        selectHour = cHour;

                        if (selectMinute <= cMinute) {
                            minuteWheelView.setDefault(cMinute);
                            selectMinute = cMinute;
                        }
                    }
                }
            }

            @Override
            public void selecting(PrickerWheelView.ItemObject itemObject) {

            }
        });

        hourWheelView.setOnSelectListener(new StringWheelView.OnSelectListener() {
            @Override
            public void endSelect(StringWheelView.ItemObject itemObject) {
                // Labels parse straight to numbers, so "07" gives 7. On the current day, an hour
                // at or before cHour snaps back to cHour. The minute wheel returns to cMinute
                // after every hour change.
                selectHour = Integer.parseInt(itemObject.itemText);
                if (selectDate == cDate) {
                    if (selectHour <= cHour) {
                        hourWheelView.setDefault(cHour);
                        selectHour = cHour;
                    }
                }
                minuteWheelView.setDefault(cMinute);
            }

            @Override
            public void selecting(StringWheelView.ItemObject itemObject) {

            }
        });

        minuteWheelView.setOnSelectListener(new StringWheelView.OnSelectListener() {
            @Override
            public void endSelect(StringWheelView.ItemObject itemObject) {
                selectMinute = Integer.parseInt(itemObject.itemText);
                // Only applies on the current day and hour. A minute at or before cMinute moves
                // the wheel back to cMinute.
                if (selectDate == cDate && selectHour == cHour) {
                    if (selectMinute <= cMinute) {
                        minuteWheelView.setDefault(cMinute);
                    }
                }
            }

            @Override
            public void selecting(StringWheelView.ItemObject itemObject) {

            }
        });

        // Returns to the summary without touching expiredDate, so the deadline text stays as it
        // was.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lyHomework.setVisibility(View.VISIBLE);
                lyDeadlineSelect.setVisibility(View.GONE);
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Joins the chosen day's label, the hour label and the minute label, for
                    // example "… 08:30", and parses the result with the matching pattern. If a
                    // ParseException occurs, the earlier expiredDate is kept and shown.
                    expiredDate = new SimpleDateFormat("yyyy年MM月dd日 EE HH:mm").parse(new SimpleDateFormat("yyyy年MM月dd日 EE").format(yearWheelView.getSelectedText().getDate()) + " " + hourWheelView.getSelectedText() + ":" + minuteWheelView.getSelectedText());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tvDeadline.setText(ValueTypesUtils.dateToString(expiredDate, "yyyy年MM月dd日 HH:mm"));
                lyHomework.setVisibility(View.VISIBLE);
                lyDeadlineSelect.setVisibility(View.GONE);
            }
        });
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog, then posts using whatever expiredDate holds at that moment.
                dialog.cancel();
                postHomework();
            }
        });

        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Integer division comes first. A width of 1366 gives 1366 / 5 = 273, and 273 × 2 = 546,
        // so the dialog is about two fifths as wide and four fifths as tall as the screen.
        params.width = Constants.screenWidth / 5 * 2;
        params.height = Constants.screenHeight / 5 * 4;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 提交作业信息
     */
    private void postHomework() {
        JSONObject homeworkObject = new JSONObject();

        try {
            // Builds a body such as {"packageids":[5,6],"classids":[3],"expired":"yyyy-MM-dd
            // HH:mm:ss"}, with the id arrays in HashMap order. If a put throws, the request is
            // still sent with whatever was already added.
            JSONArray packageArray = new JSONArray();
            for (PackagesInfo packagesInfo : packageSelectMap.values()) {
                packageArray.put(packagesInfo.id);
            }
            JSONArray classArray = new JSONArray();
            for (ClassInfo classInfo : classSelectMap.values()) {
                classArray.put(classInfo.id);
            }
            homeworkObject.put("packageids", packageArray);
            homeworkObject.put("classids", classArray);
            homeworkObject.put("expired", ValueTypesUtils.dateToString(expiredDate, "yyyy-MM-dd HH:mm:ss"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyRequest.RequestPostJson(getActivity(), UrlManager.getPostHomeworkURL(), UrlManager.TAG, homeworkObject, new VolleyInterface(getActivity(), VolleyInterface.mListener,
                VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                // Shows statusMessage whatever the status is. The selections and views stay as
                // they are after posting.
                resultEntity = new Gson().fromJson(result.toString(), ResultEntity.class);
                UIUtils.showToast(CTX, resultEntity.statusMessage, 2);
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }
}
