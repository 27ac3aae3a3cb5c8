/*
 * Shows a paged, pull-to-refresh list of the student's submitted practice reports and opens a
 * chosen one in ReportDetailsActivity. initView registers a broadcast receiver, attaches the
 * adapter to reportList and loads page 0. Pull-down resets pageIndex and the list, and pull-up
 * raises pageIndex; the Volley reply appends rows and ends the matching gesture. A tapped row
 * opens straight away when its unzip folder already exists under the temp path. Otherwise its
 * archive is fetched from OSS and written there, then handler message 0x123 unzips it, deletes it
 * and opens the details screen.
 */
package com.solrodor.ilip.student.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.activity.ReportDetailsActivity;
import com.solrodor.ilip.student.adapter.ReportAdapter;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.RecallMinMinutesEntity;
import com.solrodor.ilip.student.entity.ReportEntity;
import com.solrodor.ilip.student.entity.StudentHomeworkEntity;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.utils.ZipProgressUtil;
import com.solrodor.ilip.student.view.DialogLoadingView;
import com.solrodor.ilip.student.view.pullableview.PullToRefreshLayout;
import com.solrodor.ilip.student.view.pullableview.PullableListView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交的练习 (试卷)
 */
public class ReportFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Filled by ReportFragment$$ViewBinder in onCreateView and set to null by ButterKnife.unbind,
     * so code that runs after onDestroyView must test it first.
     */
    @Bind(R.id.lv_report)
    PullableListView lvReport;
    /**
     * Owns the pull-down and pull-up animations; refreshFinish and loadmoreFinish end them with
     * the codes 0, 1 or 2 used in getReportInfo.
     */
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refreshView;

    /**
     * Page sent with the next request: raised by onLoadMore, reset to 0 by a refresh and by the
     * receiver, and lowered again when a load-more fails so the same page is asked for next.
     */
    private int pageIndex = 0;//网络请求当前页数,默认从0开始
    private int pageSize = 10;//网络请求单页数据量
    private ReportAdapter reportAdapter;
    /**
     * Every row shown so far, in display order; item clicks index it by position, so it must hold
     * the same rows as the adapter.
     */
    private List<ReportEntity.ReportInfo> reportList = new ArrayList<>();
    /**
     * Last parsed list reply; its result is refilled with the whole of reportList before going to
     * the adapter.
     */
    private ReportEntity reportEntity = null;
    private RecallMinMinutesEntity recallMinMinutesEntity = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_report;
    }

    /**
     * Registers the receiver, binds the adapter to reportList and starts the first load;
     * onDestroyView unregisters the receiver registered here, so each call must be matched by one
     * onDestroyView.
     */
    @Override
    protected void initView(View rootView) {
        registerRefreshReportListBoradcastReceiver();
        reportAdapter = new ReportAdapter(getActivity(), reportList);
        lvReport.setAdapter(reportAdapter);
        refreshView.setOnRefreshListener(this);
        // true shows the loading dialog for this first load, while onRefresh and onLoadMore pass
        // false.
        getReportInfo(true);
    }


    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected void setListener(View rootView) {
        super.setListener(rootView);
        // A row that is already unzipped opens at once; otherwise downLoadFile fetches it and the
        // handler opens it after unzipping, with the same bundle keys either way.
        lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Checks the same folder path that the handler's unzip writes to, so a report
                // downloaded once is opened from disk on later taps.
                File file = new File(FileUtils.getTmpFilePath(), FileUtils
                        .getFileName(reportList.get(position).filename));
                if (!file.exists()) {
                    new FileUtils(getActivity());
                    downLoadFile(reportList.get(position));
                } else {
                    //之前已有下载，直接拿过来显示
                    Bundle bundle = new Bundle();
                    //根据实体获取data 集合
                    bundle.putSerializable("questions", (Serializable) getListData(reportList.get
                            (position).filename));
                    // Copies five fields of the row into a StudentHomeworkInfo for
                    // ReportDetailsActivity; zipSuccess builds the same object from the downloaded
                    // row.
                    StudentHomeworkEntity studentHomeworkEntity = new StudentHomeworkEntity();
                    StudentHomeworkEntity.StudentHomeworkInfo studentHomeworkInfo = studentHomeworkEntity
                            .new StudentHomeworkInfo();
                    studentHomeworkInfo.homeworkid = reportList.get(position).homeworkid;
                    studentHomeworkInfo.id = reportList.get(position).id;
                    studentHomeworkInfo.filename = reportList.get(position).filename;
                    studentHomeworkInfo.ossname = reportList.get(position).ossname;
                    studentHomeworkInfo.typename = reportList.get(position).typename;
                    bundle.putSerializable("studentHomeworkInfo", studentHomeworkInfo);
                    bundle.putSerializable("typeId", reportList.get(position).typeid);
                    bundle.putSerializable("status", reportList.get(position).status);
                    bundle.putString("filename", reportList.get(position).filename);
                    skip(ReportDetailsActivity.class, bundle, false);
                }
            }
        });
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the @Bind fields to the root view the base class returns, before that view is
        // handed back.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets lvReport and refreshView to null, which the list callbacks test so that
        // replies arriving later are ignored.
        ButterKnife.unbind(this);
        getActivity().unregisterReceiver(mRefreshReportListBroadcastReceiver);
    }


    /**
     * 得到报告列表
     */
    private void getReportInfo(boolean isShowLoading) {
        // Asks for one page of completed practice, passing pageIndex and pageSize as strings; for
        // example, after two pull-ups it sends page 2 with size 10.
        VolleyRequest.RequestGet(getActivity(),
                UrlManager.getCompletedStudentPracticeURL(pageIndex + "", pageSize + ""), UrlManager.TAG,
                new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener,
                        isShowLoading, 3, 1, false) {

                    @Override
                    public void onSuccessfullyListener(String result) {
                        // The view is gone (unbound) when the reply comes after the screen closed.
                        if (refreshView == null) {
                            return;
                        }
                        // Parses the whole reply into ReportEntity; its status, result and
                        // statusMessage drive the branches below.
                        reportEntity = new Gson().fromJson(result.toString(), ReportEntity.class);
                        // Status 0 is success; any other status ends the gesture as failed and
                        // shows statusMessage, and the list stays as it was.
                        if (reportEntity.status == 0) {
                            // A non-empty page ends the gesture as finished and is appended, while
                            // an empty one only ends the gesture.
                            if (reportEntity.result != null && reportEntity.result.size() > 0) {
                                /** 下拉刷新 */
                                if (pageIndex == 0) {
                                    refreshView.refreshFinish(0);
                                }
                                /** 上拉加载更多 */
                                else {
                                    // Here the page has rows, so load-more ends with code 0; code
                                    // 2, for no more data, is sent from the empty-page branch
                                    // below.
                                    if (reportEntity.result != null && reportEntity.result.size() > 0)
                                        refreshView.loadmoreFinish(0);// 加载完成
                                    else
                                        refreshView.loadmoreFinish(2);// 没有更多的数据了
                                }
                                if (reportEntity.result != null) {
                                    // Appends the page to reportList, then refills the reply's
                                    // list with every row and hands that to the adapter; for
                                    // example, 10 rows shown plus a page of 10 leave 20 in both.
                                    reportList.addAll(reportEntity.result);
                                    reportEntity.result.clear();
                                    reportEntity.result.addAll(reportList);
                                    reportAdapter.setListData(reportEntity.result);
                                }
                            } else {
                                // An empty page keeps the list as it is, and pageIndex stays on
                                // the empty page's number, so the next pull-up asks for the page
                                // after it.
                                if (pageIndex == 0) {
                                    refreshView.refreshFinish(0);
                                } else {
                                    refreshView.loadmoreFinish(2);// 没有更多的数据了
                                }
                            }
                        } else {
                            if (pageIndex == 0) {
                                refreshView.refreshFinish(1);
                            } else {
                                // Undoes onLoadMore's increment so the next pull-up asks for this
                                // page again.
                                pageIndex--;
                                refreshView.loadmoreFinish(1);
                            }
                            UIUtils.showToast(getActivity(), reportEntity.statusMessage,
                                    2);
                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {
                        if (refreshView == null) {
                            return;
                        }
                        // Code 1 ends whichever animation is running, using pageIndex to pick
                        // refresh or load-more; a failed page is asked for again next time.
                        if (pageIndex == 0) {
                            refreshView.refreshFinish(1);
                        } else {
                            pageIndex--;
                            refreshView.loadmoreFinish(1);
                        }
                    }
                });
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        pageIndex = 0;
        // Clears old rows first so the page-0 result is not appended after them; the list drops
        // them too, as its clicks index reportList.
        reportList.clear();
        reportAdapter.setListData(reportList);
        // false leaves the loading dialog off; the pull layout keeps animating until getReportInfo
        // ends it with refreshFinish.
        getReportInfo(false);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Raises the page before asking, so from page 0 this requests page 1; getReportInfo lowers
        // it again if the request fails.
        pageIndex++;
        getReportInfo(false);
    }

    /**
     * ****************召回分钟数接口********************
     */
    private void getRecallMinMinutesInfo() {
        // Fetches the recall minutes, stores them in Constants.recallMinMinutes when status is 0,
        // and then loads the report list with its dialog whether this reply succeeded or failed.
        VolleyRequest.RequestGet(getActivity(),
                UrlManager.getRecallMinMinutesURL(), UrlManager.TAG,
                new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener,
                        false, 3, 1, false) {

                    @Override
                    public void onSuccessfullyListener(String result) {
                        recallMinMinutesEntity = new Gson().fromJson(result.toString(), RecallMinMinutesEntity.class);
                        if (recallMinMinutesEntity.status == 0) {
                            Constants.recallMinMinutes = recallMinMinutesEntity.result.minutes;
                        }
                        // The list load follows in both callbacks, so any minutes received are
                        // stored before the list request goes out.
                        getReportInfo(true);
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {
                        getReportInfo(true);
                    }
                });
    }

    /**
     * Both actions clear the list, reset to page 0 and reload, just as a pull-down does but with
     * the loading dialog shown.
     */
    private BroadcastReceiver mRefreshReportListBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents reach here only through the filter below, so the action is one of its two.
            if (action.equals("recall_homework_success")) {
                pageIndex = 0;
                reportList.clear();
                reportAdapter.setListData(reportList);
                getReportInfo(true);
            } else if (action.equals("look_over_report_success")) {
                pageIndex = 0;
                reportList.clear();
                reportAdapter.setListData(reportList);
                getReportInfo(true);
            }
        }
    };

    /**
     * 注册刷新报告列表广播接收器
     */
    private void registerRefreshReportListBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // 添加接收广播类型
        myIntentFilter.addAction("recall_homework_success");
        myIntentFilter.addAction("look_over_report_success");

        // Registered on the activity rather than the fragment, so onDestroyView unregisters it
        // from getActivity() as well.
        getActivity().registerReceiver(mRefreshReportListBroadcastReceiver, myIntentFilter);
    }


    /**
     * Dialog of the running download; a new download replaces this reference, and downloadFailed
     * and zipSuccess dismiss whichever dialog it holds.
     */
    private DialogLoadingView loadingView;

    /** Ends the wait of a download that failed and shows why. */
    private void downloadFailed(String message, int duration) {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
        UIUtils.showToast(CTX, message, duration);
    }

    /**
     * 下载报告文件
     */
    private void downLoadFile(final ReportEntity.ReportInfo reportInfo) {
        try {
            // The dialog is dismissed in zipSuccess once the file is unzipped, or when the
            // download, its writing or the unzip fails.
            loadingView = new DialogLoadingView(getActivity(), R.style.MyProgressDialog, 1, false);
            loadingView.show();

            // 构造下载请求
            GetObjectRequest get = new GetObjectRequest(reportInfo.bucket,
                    reportInfo.filename);
            // An end of -1 asks for the object up to its last byte, so the whole archive is
            // fetched.
            get.setRange(new Range(0, -1));

            MobileApplication.getOSSClient().asyncGetObject(get,
                    new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                        @Override
                        public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                            // 请求成功
                            InputStream inputStream = result.getObjectContent();

                            // The archive is saved under the name from getFileNameFroPath, the
                            // path the handler unzips and zipSuccess deletes; the click check uses
                            // getFileName, the unzipped folder, instead.
                            File file = new File(FileUtils.getTmpFilePath(),
                                    FileUtils.getFileNameFroPath(reportInfo.filename));
                            try {
                                rwd = new RandomAccessFile(file, "rw");
                                rwd.seek(0);
                                // Copies the stream in 4 KB chunks until read returns -1 at the
                                // end of the body.
                                byte[] buffer = new byte[1024 * 4];
                                int len = 0;
                                while ((len = inputStream.read(buffer)) != -1) {
                                    rwd.write(buffer, 0, len);
                                }
                                // Only a complete write reaches this point; the message hands the
                                // row to handler, which unzips and opens it.
                                Message msg = handler.obtainMessage();
                                msg.what = 0x123;
                                msg.obj = reportInfo;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A read or write error ends the wait with the download-failed
                                // text, and no message is posted.
                                downloadFailed(CTX.getString(R.string.download_failed_text), 2);
                            } finally {
                                try {
                                    if (rwd != null)
                                        rwd.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onFailure(GetObjectRequest request, ClientException clientException,
                                              ServiceException serviceException) {
                            // 请求异常
                            if (clientException != null) {
                                // 本地异常如网络异常等
                                clientException.printStackTrace();
                            }
                            if (serviceException != null) {
                                // 服务异常
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                            }
                            downloadFailed(CTX.getString(R.string.download_failed_text), 2);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (rwd != null)
                    rwd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * File handle of the archive being written; it is set and closed in onSuccess, and closed
     * again in downLoadFile's finally if set.
     */
    RandomAccessFile rwd;
    /**
     * A Handler built with no Looper argument runs handleMessage on the Looper of the thread that
     * builds the fragment, so the unzip starts there rather than in the OSS callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 0x123 is the only code posted, by downLoadFile after the archive is written;
                // other codes are ignored.
                case 0x123:
                    if (msg.obj != null) {
                        final ReportEntity.ReportInfo reportInfo = (ReportEntity.ReportInfo) msg.obj;
                        // Unzips the archive saved by downLoadFile into the folder the click check
                        // looks for, so later taps skip the download.
                        ZipProgressUtil.UnZipFile(FileUtils.getTmpFilePath() + "/" + FileUtils
                                        .getFileNameFroPath(reportInfo.filename),
                                FileUtils.getTmpFilePath() + "/" + FileUtils.getFileName(reportInfo.filename),
                                new ZipProgressUtil.ZipListener() {

                                    // Start and progress are not shown; the loading dialog stays
                                    // up until success or failure.
                                    @Override
                                    public void zipStart() {

                                    }

                                    @Override
                                    public void zipProgress(int progress) {

                                    }

                                    @Override
                                    public void zipSuccess() {
                                        // Nothing to open once the screen is gone.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        // Dismissing, deleting and starting the activity run on
                                        // the UI thread, whatever thread the unzip listener calls
                                        // from.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (loadingView != null && loadingView.isShowing()) {
                                                    loadingView.dismiss();
                                                }
                                                // Deletes the archive once it is unzipped; the
                                                // folder stays and is what later taps find.
                                                File bookZipFile = new File(FileUtils.getTmpFilePath() + "/" +
                                                        FileUtils
                                                                .getFileNameFroPath(reportInfo.filename));
                                                // 如果存在删除zip文件
                                                if (bookZipFile.exists()) {
                                                    bookZipFile.delete();
                                                }
                                                // Builds the same bundle as the click path, from the
                                                // posted row instead of reportList.
                                                Bundle bundle = new Bundle();
                                                //根据实体获取data 集合
                                                bundle.putSerializable("questions", (Serializable) getListData
                                                        (reportInfo
                                                                .filename));

                                                StudentHomeworkEntity studentHomeworkEntity = new
                                                        StudentHomeworkEntity();
                                                StudentHomeworkEntity.StudentHomeworkInfo studentHomeworkInfo =
                                                        studentHomeworkEntity
                                                                .new StudentHomeworkInfo();
                                                studentHomeworkInfo.homeworkid = reportInfo.homeworkid;
                                                studentHomeworkInfo.id = reportInfo.id;
                                                studentHomeworkInfo.filename = reportInfo.filename;
                                                studentHomeworkInfo.ossname = reportInfo.ossname;
                                                studentHomeworkInfo.typename = reportInfo.typename;
                                                bundle.putSerializable("studentHomeworkInfo",
                                                        studentHomeworkInfo);
                                                bundle.putSerializable("typeId", reportInfo.typeid);
                                                bundle.putSerializable("status", reportInfo.status);
                                                bundle.putString("filename", reportInfo.filename);
                                                skip(ReportDetailsActivity.class, bundle, false);
                                            }
                                        });

                                    }

                                    @Override
                                    public void zipFail() {
                                        // Ends the wait and shows the failure message in a toast.
                                        downloadFailed("解压失败", Toast.LENGTH_LONG);
                                    }
                                });

                    }
                    break;

                default:
                    break;
            }
        }

    };
}
