/*
 * Shows a student's course screen: a grid of owned books, the total star count and the user's
 * avatar, with an error layout when the network is down. Building the view starts a product
 * request and a user-info request. A successful product response builds the grid adapter with a
 * placeholder at position 0, requests update details for any book with a stored record older than
 * the server version, and then fetches the last visited page, which is attached to that
 * placeholder. Each resume refetches a bucket name. A "Refresh_HomeInfo" broadcast, registered in
 * onCreate and unregistered in onDestroy, reloads the products unless a download is running.
 */
package com.solrodor.ilip.student.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.activity.BookListActivity;
import com.solrodor.ilip.student.adapter.CourseBookNewAdapter;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.db.DbHelper;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.entity.FileInfo;
import com.solrodor.ilip.student.entity.LastUnitInfo;
import com.solrodor.ilip.student.entity.LoginResultEntity;
import com.solrodor.ilip.student.entity.UpdateBookResultEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.DownLoaderManger;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.SharedPreferencesUtil;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.view.CircleImageView;
import com.solrodor.ilip.student.view.MyGridView;
import com.solrodor.ilip.student.view.VerticalScrollView;

import java.io.File;
import java.util.Collections;

import org.json.JSONObject;

/**
 * 课程fragment
 *
 */
public class CourseFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    /**
     * Left package-private because the generated binder in this package assigns these fields
     * directly.
     */
    @Bind(R.id.totalstars_tv)
    TextView totalstars_tv;
    @Bind(R.id.star_layout)
    LinearLayout starLayout;
    @Bind(R.id.user_header_iv)
    CircleImageView userHeaderIv;
    @Bind(R.id.use_tv)
    TextView useTv;
    /**
     * Position 0 of this grid holds a placeholder item, not a book.
     */
    @Bind(R.id.book_gv)
    MyGridView bookGv;  //拥有的课程
    @Bind(R.id.course_scrollview)
    VerticalScrollView courseScrollview;
    @Bind(R.id.error_network_layout)
    LinearLayout error_network_layout;

    /**
     * Replaced on every successful product response and null until the first one, so each callback
     * that touches it checks for null first.
     */
    private CourseBookNewAdapter courseBookAdapter;
    private LayoutInflater layoutInflater;
    private LoginResultEntity loginResultEntity = null;
    /**
     * The last parsed product list, with the placeholder at index 0. It is null until the first
     * success, and hasDownloading answers false while it is null.
     */
    private BookResultEntity bookResultEntity = null;


    //广播接收
    private RefreshHomeInfoBroadcastReceiver refreshHomeInfoBroadcastReceiver;


    /**
     * The receiver lives for the whole fragment, not just its view, so a broadcast can arrive
     * while the bound views are null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Refresh_HomeInfo"); // 只有持有相同的action的接受者才能接收此广播
        refreshHomeInfoBroadcastReceiver = new RefreshHomeInfoBroadcastReceiver();
        getActivity().registerReceiver(refreshHomeInfoBroadcastReceiver, intentFilter);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.layout_course_fragment;
    }

    @Override
    protected void initView(View view) {
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        useTv.setVisibility(View.VISIBLE);
        starLayout.setVisibility(View.VISIBLE);
        userHeaderIv.setUseDefaultStyle(false);
        userHeaderIv.setVisibility(View.VISIBLE);
        bookGv.setOnItemClickListener(this);
        // Shows the cached star total at once, before any request returns.
        totalstars_tv.setText(SharedPreferencesUtil.getTotalstars());
        // Both requests run independently. The avatar below uses a header URL cached in "config"
        // by an earlier getUserInfo success, not by the call just started.
        getHomeInfo();
        getUserInfo();
        SharedPreferences sharedPre = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        // An empty stored string means no header URL was ever saved, so the default drawable is
        // shown instead of loading through Glide.
        if (sharedPre.getString("userheaderurl", "").equalsIgnoreCase("")) {
            userHeaderIv.setImageResource(R.drawable.ic_student_default_header);
        } else {
            Glide.with(getActivity())
                    .load(sharedPre.getString("userheaderurl", ""))
                    .into(userHeaderIv);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on every resume, so the cached bucket name follows the server each time the
        // screen returns.
        getBucketName();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here rather than in onDestroyView, matching registration in onCreate; a
        // refresh that arrives between the two relies on the null check inside the product
        // callback.
        getActivity().unregisterReceiver(refreshHomeInfoBroadcastReceiver);
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected void setListener(View view) {
        super.setListener(view);
        userHeaderIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder, so taps on it are ignored.
        if (position != 0) {
            BookResultEntity.BookInfo bookInfo = (BookResultEntity.BookInfo) parent.getAdapter().getItem(position);
            if (bookInfo.isdownload) {
                // The book counts as usable only when <book dir>/<name from
                // FileUtils.getFileName(filename)>/meta.json exists; the downloaded flag alone is
                // not enough.
                File file = new File(FileUtils.getBookFilePath() + "/" + FileUtils.getFileName(bookInfo.filename) + "/meta.json");
                if (file.exists()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bookInfo", bookInfo);
                    skip(BookListActivity.class, bundle, false);
                } else {
                    // The book is flagged downloaded but its meta.json is gone: the stored record
                    // for its id is reset to unfinished and not downloading, the user is told to
                    // download again, and the grid is redrawn.
                    DbHelper dbHelper = new DbHelper(getActivity());
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setFinished(0);
                    fileInfo.setFileId(bookInfo.id);
                    fileInfo.setDownLoading(false);
                    dbHelper.updateData(db, fileInfo);
                    UIUtils.showToast(getActivity(), "文件不存在，请重新下载", Toast.LENGTH_LONG);
                    if (courseBookAdapter != null) {
                        courseBookAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                UIUtils.showToast(CTX, "请先进行下载", Toast.LENGTH_LONG);
            }
        }


    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Bound view fields are set here and cleared in onDestroyView. After that call they are
        // null.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound field; any request callback that runs after this sees null views.
        ButterKnife.unbind(this);
    }


    private void getHomeInfo() {
        VolleyRequest.RequestGet(CTX, UrlManager.getProductsUrl(), UrlManager.TAG, new VolleyInterface(CTX,
                VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                // The bound views are null once the view is gone; nothing is left to fill then.
                if (bookGv == null) {
                    return;
                }
                if (!StringUtils.isEmpty(result)) {
                    System.out.println("homeinfo--" + result);
                    Gson gson = new Gson();
                    bookResultEntity = gson.fromJson(result.toString(), BookResultEntity.class);
                    DbHelper helper = new DbHelper(CTX);

                    // The placeholder has a null id, so the update loop below skips it and
                    // onItemClick ignores its position.
                    BookResultEntity.BookInfo firstbookInfo = (new BookResultEntity()).new BookInfo(); //初始化，第一个不是课程
                    bookResultEntity.result.add(0, firstbookInfo); //添加
                    courseBookAdapter = new CourseBookNewAdapter(CTX, bookResultEntity.result, helper);
                    bookGv.setAdapter(courseBookAdapter);
                    // A new adapter replaces the old content, so the scroll view returns to the
                    // top.
                    courseScrollview.smoothScrollTo(0, 0);

                    // Example: stored version 2 and server version 3 calls getUpdate(book, 2);
                    // equal versions, or no stored record, start no request.
                    for (BookResultEntity.BookInfo bookInfo : bookResultEntity.result) {
                        if (bookInfo.id != null) {
                            FileInfo fileInfo = helper.queryData(helper.getWritableDatabase(), bookInfo.id);
                            if (fileInfo != null && fileInfo.getVersion() < bookInfo.version) {
                                getUpdate(bookInfo, fileInfo.getVersion());
                            }
                        }
                    }
                    // Called only after the adapter exists, because its callback writes into the
                    // adapter's item 0.
                    getLastVisitedPage();
                } else {
                    UIUtils.showToast(CTX, getString(R.string.result_text_empty),
                            Toast.LENGTH_SHORT);
                }
            }


            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    @Override
    protected void netWorkState(boolean netWorkState) {
        // The error layout and the course scroll view are always shown one at a time, never both.
        if (netWorkState) {
            error_network_layout.setVisibility(View.GONE);
            courseScrollview.setVisibility(View.VISIBLE);
        } else {
            error_network_layout.setVisibility(View.VISIBLE);
            courseScrollview.setVisibility(View.GONE);
        }
    }

    private void getLastVisitedPage() {
        VolleyRequest.RequestGet(CTX, UrlManager.getLastVisitedPage(), UrlManager.TAG, new VolleyInterface(CTX,
                VolleyInterface.mListener, VolleyInterface.mErrorListener, false, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                if (!StringUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    LastUnitInfo lastUnitInfo = gson.fromJson(result, LastUnitInfo.class);
                    // Any status other than Constants.ResultState is reported with a toast.
                    if (lastUnitInfo.getStatus().equalsIgnoreCase(Constants.ResultState)) {

                        // The whole response is attached to the placeholder at position 0, not to
                        // the book whose bookid it names.
                        if (lastUnitInfo.getResult() != null && lastUnitInfo.getResult().bookid != null &&
                                courseBookAdapter != null) {
                            BookResultEntity.BookInfo bookInfo = (BookResultEntity.BookInfo) courseBookAdapter.getItem(0);
                            bookInfo.lastUnitInfo = lastUnitInfo;
                            courseBookAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // Falls back to the local failure string when the server gives no status
                        // message.
                        UIUtils.showToast(CTX, StringUtils.isEmpty(lastUnitInfo.getStatusMessage()) ? getResources().getString(R.string.get_last_unit_use_fail) : lastUnitInfo.getStatusMessage(), Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    /**
     * 获取产品更新
     */
    private void getUpdate(final BookResultEntity.BookInfo bookInfo, int currentVerion) {
        // The request URL is built from the book id and the version held in the local record.
        VolleyRequest.RequestGet(CTX, UrlManager.getBookUpdateURL(bookInfo.id, currentVerion), UrlManager.TAG, new VolleyInterface(CTX,
                VolleyInterface.mListener, VolleyInterface.mErrorListener, false, 3, 1, false) {

            @Override
            public void onSuccessfullyListener(String result) {
                // A parse failure or a missing field is caught and printed, and the book is then
                // left without update info.
                try {
                    Gson gson = new Gson();
                    UpdateBookResultEntity updateBookResultEntity = gson.fromJson(result.toString(), UpdateBookResultEntity.class);
                    // Update info is stored only when the status matches, a result exists and it
                    // lists at least one version.
                    if (updateBookResultEntity.status.equalsIgnoreCase(Constants.ResultState) && updateBookResultEntity.result != null &&
                            updateBookResultEntity.result.versions.size() > 0) {
                        // Reverses the list in place, so [a, b, c] is stored as [c, b, a].
                        Collections.reverse(updateBookResultEntity.result.versions);
                        // bookInfo is an element of the list passed to the adapter, so the redraw
                        // below can pick up the new field.
                        bookInfo.bookInfoUpdate = updateBookResultEntity.result;
                        if (courseBookAdapter != null) {
                            courseBookAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {

        VolleyRequest.RequestGet(getActivity(), UrlManager.getUserInfoUrl(Constants.userId), UrlManager.TAG, new VolleyInterface(getActivity(),
                VolleyInterface.mListener, VolleyInterface.mErrorListener, false, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                Gson gson = new Gson();
                loginResultEntity = gson.fromJson(result.toString(), LoginResultEntity.class);

                // Status 0 means success: the id and header URL go to "config" for the next
                // initView, and the id, school id, phone and full name go to SharedPreferencesUtil
                // and the static Constants fields.
                if (loginResultEntity.status == 0) {
                    /**
                     * 存入id 与电话号码
                     */

                    SharedPreferences sharedPre = CTX.getSharedPreferences("config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPre.edit();
                    // Appending "" turns the id into a string before it is stored.
                    editor.putString("userId", loginResultEntity.result.id + "");
                    editor.putString("userheaderurl", loginResultEntity.result.imageurl + "");
                    editor.commit();
                    SharedPreferencesUtil.setUserId(loginResultEntity.result.id + "");

                    SharedPreferencesUtil.setSchoolId(loginResultEntity.result.schoolid + "");
                    Constants.userId = loginResultEntity.result.id + "";
                    Constants.userPhone = loginResultEntity.result.phone;
                    Constants.userFullName = loginResultEntity.result.fullname;
                } else {
                    UIUtils.showToast(CTX, loginResultEntity.statusMessage, 2);
                }

            }


            @Override
            public void onErrorListener(VolleyError error) {

            }
        });
    }


    /**
     * 获取bucket名称
     */
    private void getBucketName() {

        VolleyRequest.RequestGet(CTX, UrlManager.getBucketNameURL(), UrlManager.TAG, new VolleyInterface(CTX,
                VolleyInterface.mListener, VolleyInterface.mErrorListener, false, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                if (!StringUtils.isEmpty(result)) {
                    System.out.println("bucketname--" + result);
                    try {
                        // The body is trimmed before parsing, and status is compared as the string
                        // "0".
                        JSONObject object = new JSONObject(result.trim());
                        if (object.optString("status").equalsIgnoreCase("0")) { //status == 0
                            // The result field is itself a JSON string and is parsed a second
                            // time. If it is missing, optString gives an empty string, that parse
                            // throws, and the catch below handles it.
                            SharedPreferencesUtil.setBucketNmae(new JSONObject(object.optString("result")).optString("bucket"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    UIUtils.showToast(CTX, getString(R.string.result_text_empty),
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {
                // A failed bucket request is only logged, and the previously cached name stays in
                // place.
                System.out.println("bucketname--error--" + error.getMessage());
            }
        });
    }


    /**
     * An inner class, so it can call the fragment's own request and download-check methods.
     */
    public class RefreshHomeInfoBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when no book in the current list is downloading.
            if (!hasDownloading()) {
                getHomeInfo();
            }
        }
    }

    /**
     * 当前是否有正在下载
     */
    private boolean hasDownloading() {
        boolean result = false;
        if (bookResultEntity == null) {
            return result;
        }
        DbHelper helper = new DbHelper(CTX);
        SQLiteDatabase db = helper.getWritableDatabase();
        DownLoaderManger downLoader = DownLoaderManger.getInstance(helper, db);
        // The loop also reaches the placeholder at index 0, whose id is null.
        for (BookResultEntity.BookInfo bookInfo : bookResultEntity.result) {
            if (downLoader.getCurrentState(bookInfo.id)) {
                result = true;
                break;
            }
        }
        return result;
    }


}
