/*
 * Shows the units of one book, or of a given set of common-use entries, as rows the user can open
 * or mark as common use. initView chooses the source from the intent extras. A commonUseDetailList
 * is resolved through the local download database and each book's meta.json; otherwise one
 * bookInfo's meta.json is parsed. Both paths end in createBookListItem, which inflates one row per
 * unit. The server's common-use list is fetched into commonUseList, and setCheckShow reads it to
 * tick checkboxes once a long press shows them; ticking or unticking posts an add or delete
 * request and reverts the box when the server refuses or the request fails.
 */
package com.solrodor.ilip.student.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.db.DbHelper;
import com.solrodor.ilip.student.entity.BaseResultInfo;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.entity.CommonUseInfo;
import com.solrodor.ilip.student.entity.FileInfo;
import com.solrodor.ilip.student.entity.UnitInfo;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.view.RoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookListActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.book_list_layout)
    LinearLayout book_list_layout;
    @Bind(R.id.back_iv)
    ImageView back_iv;
    @Bind(R.id.title_tv)
    TextView title_tv;
    private BookResultEntity.BookInfo bookInfo;// 书籍信息
    /**
     * Server copy of the user's common-use entries. getAllCommonUse fills it, and setCheckShow
     * compares rows against it.
     */
    private List<CommonUseInfo.CommonUseDetail> commonUseList = new ArrayList<>();
    /**
     * Entries passed in through the intent; when present, rows are built from them instead of from
     * a single book.
     */
    List<CommonUseInfo.CommonUseDetail> commonUseDetailList = new ArrayList<>();
    /**
     * One checkbox per drawn row, in row order. createBookListItem rebuilds it, and setCheckShow
     * walks it to show or hide every box together.
     */
    List<CheckBox> checkBoxList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the three @Bind fields through the generated ViewBinder; any code that touches
        // those fields has to run after this call.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_book_list_activity;
    }

    @Override
    protected void initView() {
        Bundle b = getIntent().getExtras();
        // The presence of this key alone selects the source; a bundle without it is read as a
        // single-book request.
        if (b.containsKey("commonUseDetailList")) {
            commonUseDetailList = (List<CommonUseInfo.CommonUseDetail>) b.getSerializable("commonUseDetailList");
            getUnitInfoList(commonUseDetailList);
        } else {
            bookInfo = (BookResultEntity.BookInfo) b.getSerializable("bookInfo");
            getBookListData();
        }
        // Runs on both paths. The response arrives asynchronously, so rows may be drawn first;
        // setCheckShow reads commonUseList at long-press time and uses whatever has arrived by
        // then.
        getAllCommonUse();
    }

    /**
     * 获取书籍单元下载信息列表
     */
    private void getBookListData() {
        // Path is the book directory, "/", the name FileUtils.getFileName derives from the book's
        // filename, then "/meta.json". With no such file, no rows are drawn.
        File metaFile = new File(FileUtils.getBookFilePath() + "/" + FileUtils.getFileName(bookInfo.filename) + "/meta.json");
        if (metaFile.exists()) {
            try {
                InputStream in = new FileInputStream(metaFile);
                String metaJson = FileUtils.InputStream2String(in);
                if (!StringUtils.isEmpty(metaJson)) {
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the List<UnitInfo> element type, so Gson builds
                    // UnitInfo objects rather than generic maps.
                    List<UnitInfo> unitInfoList = gson.fromJson(metaJson, new TypeToken<List<UnitInfo>>() {
                    }.getType());
                    for (UnitInfo unit : unitInfoList) {
                        // Each unit carries the book so its row can build the image path and pass
                        // the book on to PartsListActivity.
                        unit.setBookInfo(bookInfo);
                    }
                    createBookListItem(unitInfoList);
                }
            } catch (Exception e) {
                // Read or parse failures are only logged, and the layout is left as it was.
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取单元列表信息
     */
    private void getUnitInfoList(List<CommonUseInfo.CommonUseDetail> listCommonUseDetail) {
        List<UnitInfo> unitInfoList = new ArrayList<>();
        for (CommonUseInfo.CommonUseDetail commonUseDetail : listCommonUseDetail) {
            DbHelper dbHelper = new DbHelper(BookListActivity.this);
            FileInfo fileInfo = dbHelper.queryData(dbHelper.getWritableDatabase(), commonUseDetail.getBookid());
            // An entry counts as not downloaded when the database has no record, nothing is
            // finished, or finished is below length. For example, length 1000 with finished 400
            // gives a placeholder row.
            if (fileInfo == null || fileInfo.getFinished() == 0 || fileInfo.getFinished() < fileInfo.getLength()) {
                UnitInfo unitInfo = new UnitInfo();
                unitInfo.setUnit(commonUseDetail.getUnitname());
                unitInfo.setTitle(commonUseDetail.getUnittitle());
                unitInfo.setIsdownload(false);
                BookResultEntity bookResult = new BookResultEntity();
                // BookInfo is an inner class, so each instance needs an enclosing
                // BookResultEntity.
                BookResultEntity.BookInfo bookInfo = bookResult.new BookInfo();
                // 书籍可能尚未记录在本地数据库中
                if (fileInfo != null) {
                    bookInfo.id = fileInfo.getFileId();
                    bookInfo.filename = fileInfo.getFileName();
                    bookInfo.serialnumber = fileInfo.getSerialnumber();
                }
                unitInfo.setBookInfo(bookInfo);
                unitInfoList.add(unitInfo);
            } else {
                // Downloaded book: its meta.json is read to find the full unit data for this
                // entry.
                File metaFile = new File(FileUtils.getBookFilePath() + "/" + FileUtils.getFileName(fileInfo.getFileName()) + "/meta.json");
                if (metaFile.exists()) {
                    FileInputStream in = null;
                    try {
                        in = new FileInputStream(metaFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    String metaJson = FileUtils.InputStream2String(in);
                    if (!StringUtils.isEmpty(metaJson)) {
                        Gson gson = new Gson();
                        List<UnitInfo> unitInfoArr = gson.fromJson(metaJson, new TypeToken<List<UnitInfo>>() {
                        }.getType());
                        for (int i = 0; i < unitInfoArr.size(); i++) {
                            UnitInfo unitInfo = unitInfoArr.get(i);
                            // Matching ignores case on both title and unit name, and every
                            // matching unit in the file is added.
                            if (unitInfo.getTitle().equalsIgnoreCase(commonUseDetail.unittitle) && unitInfo.getUnit().equalsIgnoreCase(commonUseDetail.unitname)) {
                                BookResultEntity bookResult = new BookResultEntity();
                                BookResultEntity.BookInfo bookInfo = bookResult.new BookInfo();
                                bookInfo.id = fileInfo.getFileId();
                                bookInfo.filename = fileInfo.getFileName();
                                bookInfo.serialnumber = fileInfo.getSerialnumber();
                                unitInfo.setBookInfo(bookInfo);
                                // The serial number is the unit's 1-based position in its book's
                                // meta.json, so the third entry there becomes "3" whatever its
                                // place in this list.
                                unitInfo.setSerialnumber((i + 1) + "");
                                unitInfoList.add(unitInfo);
                            }
                        }
                    }
                }
            }
        }
        // When nothing resolves, the layout is not touched.
        if (unitInfoList.size() > 0) {
            createBookListItem(unitInfoList);
        }
    }

    /**
     * 绘制书籍单元列表
     */
    private void createBookListItem(List<UnitInfo> unitInfoList) {
        // Clearing both first keeps repeated calls from stacking rows and keeps checkBoxList
        // aligned with the rows shown.
        book_list_layout.removeAllViews();
        checkBoxList.clear();
        for (int i = 0; i < unitInfoList.size(); i++) {
            View itemView = mInflater.inflate(R.layout.layout_book_list_item_activity, null);
            book_list_layout.addView(itemView);
            final UnitInfo unitInfo = unitInfoList.get(i);
            // A unit keeps the serial number of its place in its own book (from meta.json or
            // getUnitInfoList); only a unit without one is numbered by its place in this list.
            if (StringUtils.isEmpty(unitInfo.getSerialnumber())) {
                unitInfo.setSerialnumber((i + 1) + "");
            }
            TextView info_tv = (TextView) itemView.findViewById(R.id.unit_tv);
            info_tv.setText(unitInfo.getUnit().trim());
            TextView title_tv = (TextView) itemView.findViewById(R.id.title_tv);
            title_tv.setText(unitInfo.getTitle().trim());
            RoundedImageView book_iv = (RoundedImageView) itemView.findViewById(R.id.book_iv);
            final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.used_cb);
            // Rows for units that are not downloaded hide the tip text and show a placeholder that
            // closes the activity when tapped. They also show a fixed image and start with the box
            // ticked.
            if (!unitInfo.isIsdownload()) {
                LinearLayout tv_layout = (LinearLayout) itemView.findViewById(R.id.tv_layout);
                LinearLayout no_download_layout = (LinearLayout) itemView.findViewById(R.id.no_download_layout);
                tv_layout.setVisibility(View.GONE);
                no_download_layout.setVisibility(View.VISIBLE);
                no_download_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                Glide.with(BookListActivity.this).load(R.drawable.danyuan_x).into(book_iv);
                checkBox.setChecked(true);
            } else {
                TextView tv_1 = (TextView) itemView.findViewById(R.id.tv_1);
                TextView tv_2 = (TextView) itemView.findViewById(R.id.tv_2);
                TextView tv_3 = (TextView) itemView.findViewById(R.id.tv_3);
                // Square brackets in a tip become bold tags. For example, "say [hello]" becomes
                // "say <strong>hello</strong>". A null tip gives an empty paragraph.
                String htmlTextTv1 = "<html><body><p>" + (unitInfo.getTips().get(0) != null ? unitInfo.getTips().get(0).replaceAll("\\[", "<strong>").
                        replaceAll("]", "</strong>") : "") + "</p></body></html>";
                String htmlTextTv2 = "<html><body><p>" + (unitInfo.getTips().get(1) != null ? unitInfo.getTips().get(1).replaceAll("\\[", "<strong>").
                        replaceAll("]", "</strong>") : "") + "</p></body></html>";
                String htmlTextTv3 = "<html><body><p>" + (unitInfo.getTips().get(2) != null ? unitInfo.getTips().get(2).replaceAll("\\[", "<strong>").
                        replaceAll("]", "</strong>") : "") + "</p></body></html>";
                tv_1.setText(Html.fromHtml(htmlTextTv1));
                tv_1.setClickable(false);
                tv_2.setText(Html.fromHtml(htmlTextTv2));
                tv_2.setClickable(false);
                tv_3.setText(Html.fromHtml(htmlTextTv3));
                tv_3.setClickable(false);
                // The image path joins the book directory, the derived file name,
                // Constants.IMG_PATH and the unit's image name. FileUtils.decryption processes
                // that path before Glide loads the result.
                Glide.with(BookListActivity.this).load(FileUtils.decryption(BookListActivity.this, FileUtils.getBookFilePath() + "" + FileUtils.getFileName(unitInfo.getBookInfo().filename) + Constants.IMG_PATH + "" + unitInfo.getImage())).into(book_iv);
            }
            checkBoxList.add(checkBox);
            // The tag carries the unit so setCheckShow can match the box against commonUseList.
            checkBox.setTag(unitInfo);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // A CheckBox toggles before its click listener runs, so isChecked is already
                    // the new state. Checked means add, unchecked means delete.
                    if (cb.isChecked()) {
                        addCommonUse(unitInfo, checkBox);
                    } else {
                        delCommonUse(unitInfo, checkBox);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press on any row shows the boxes in every row; returning true
                    // consumes the event, so the normal click does not also fire.
                    setCheckShow(true);
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While the boxes are shown, a tap only hides them. Otherwise only downloaded
                    // units open PartsListActivity, with both the book and the unit in the bundle.
                    if (checkBox.getVisibility() == View.VISIBLE) {
                        setCheckShow(false);
                    } else {
                        if (unitInfo.isIsdownload()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bookInfo", unitInfo.getBookInfo());
                            bundle.putSerializable("unitInfo", unitInfo);
                            skip(PartsListActivity.class, bundle, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置checkbox显示或者隐藏
     *
     * @param isShow true为显示，false为隐藏
     */
    private void setCheckShow(boolean isShow) {
        for (CheckBox checkBox : checkBoxList) {
            if (isShow) {
                checkBox.setVisibility(View.VISIBLE);
                UnitInfo unitInfo = (UnitInfo) checkBox.getTag();
                if (commonUseList.size() > 0) {
                    for (CommonUseInfo.CommonUseDetail commonUse : commonUseList) {
                        // A box is ticked when book id, unit name and unit title all match,
                        // ignoring case. Nothing here unticks a box, so ticks from earlier clicks
                        // stay.
                        if (commonUse.getBookid().equalsIgnoreCase(unitInfo.getBookInfo().id) && commonUse.getUnitname().equalsIgnoreCase(unitInfo.getUnit()) && commonUse.getUnittitle().equalsIgnoreCase(unitInfo.getTitle())) {
                            checkBox.setChecked(true);
                        }
                    }
                }
            } else {
                // Hiding keeps each box's checked state for the next time the boxes are shown.
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {
        // On the common-use path the bookInfo field is never set, since getUnitInfoList uses
        // locals, so the title stays empty.
        title_tv.setText(bookInfo == null ? "" : "ilip English " + bookInfo.name);
    }

    @Override
    protected void setListener() {
        back_iv.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    /**
     * 添加常用
     */
    private void addCommonUse(final UnitInfo unitInfo, final CheckBox checkBox) {
        Map<String, String> params = new HashMap<>();
        // The server identifies the entry by book id, unit name and unit title, the same three
        // values setCheckShow matches on.
        params.put("bookid", unitInfo.getBookInfo().id);
        params.put("unitname", unitInfo.getUnit());
        params.put("unittitle", unitInfo.getTitle());
        VolleyRequest.RequestPost(BookListActivity.this, UrlManager.getCommonUseUrl(), UrlManager.TAG, params, new VolleyInterface(this
                , VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {

            @Override
            public void onSuccessfullyListener(String result) {
                if (!StringUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseResultInfo resultInfo = gson.fromJson(result, BaseResultInfo.class);
                    // Success means the status equals Constants.ResultState, ignoring case. An
                    // empty status message falls back to the string resource.
                    if (resultInfo.getStatus().equalsIgnoreCase(Constants.ResultState)) {
                        UIUtils.showToast(BookListActivity.this, StringUtils.isEmpty(resultInfo.getStatusMessage()) ? getResources().getString(R.string.add_use_success) : resultInfo.getStatusMessage(), Toast.LENGTH_LONG);
                    } else {
                        UIUtils.showToast(BookListActivity.this, StringUtils.isEmpty(resultInfo.getStatusMessage()) ? getResources().getString(R.string.add_use_fail) : resultInfo.getStatusMessage(), Toast.LENGTH_LONG);
                        // On refusal the box goes back to unchecked. An empty response body
                        // changes nothing, so the box stays ticked.
                        checkBox.setChecked(false);
                    }
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {
                UIUtils.showToast(BookListActivity.this, getResources().getString(R.string.add_use_fail), Toast.LENGTH_LONG);
                // A network or server error also reverts the box, so it reflects only confirmed
                // additions.
                checkBox.setChecked(false);
            }
        });
    }

    /**
     * 取消常用
     */
    private void delCommonUse(final UnitInfo unitInfo, final CheckBox checkBox) {
        // Deletion is a GET with the book id and the unit's own id in the URL, unlike the add
        // request, which sends names and title.
        VolleyRequest.RequestGet(BookListActivity.this, UrlManager.delCommonUseUrl(unitInfo.getBookInfo().id, unitInfo.getId()), UrlManager.TAG, new VolleyInterface(this
                , VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {

            @Override
            public void onSuccessfullyListener(String result) {
                if (!StringUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseResultInfo resultInfo = gson.fromJson(result, BaseResultInfo.class);
                    if (resultInfo.getStatus().equalsIgnoreCase(Constants.ResultState)) {
                        UIUtils.showToast(BookListActivity.this, StringUtils.isEmpty(resultInfo.getStatusMessage()) ? getResources().getString(R.string.del_use_success) : resultInfo.getStatusMessage(), Toast.LENGTH_LONG);
                    } else {
                        UIUtils.showToast(BookListActivity.this, StringUtils.isEmpty(resultInfo.getStatusMessage()) ? getResources().getString(R.string.del_use_fail) : resultInfo.getStatusMessage(), Toast.LENGTH_LONG);
                        // On refusal the box is ticked again, because the entry still exists on
                        // the server.
                        checkBox.setChecked(true);
                    }
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {
                UIUtils.showToast(BookListActivity.this, getResources().getString(R.string.del_use_fail), Toast.LENGTH_LONG);
                // A failed request restores the tick the same way.
                checkBox.setChecked(true);
            }
        });
    }

    /**
     * 获取所有常用
     */
    private void getAllCommonUse() {
        VolleyRequest.RequestGet(BookListActivity.this, UrlManager.getAllCommonUseUrl(), UrlManager.TAG, new VolleyInterface(this
                , VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {

            @Override
            public void onSuccessfullyListener(String result) {
                if (!StringUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    CommonUseInfo commonUseInfo = gson.fromJson(result, CommonUseInfo.class);
                    // The list is replaced only by a non-empty result. An empty or missing result
                    // keeps the earlier entries.
                    if (commonUseInfo.getResult() != null && commonUseInfo.getResult().size() > 0) {
                        commonUseList.clear();
                        commonUseList.addAll(commonUseInfo.getResult());
                    }
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {
            }
        });
    }
}
