/*
 * Shows a student's practice homework in a pull-to-refresh list and opens the questions of a
 * chosen item. Loading first fetches up to 200 in-progress items, then, on success or failure, one
 * page of not-started items chosen by pageIndex; both go into studentHomeworkList, which refresh
 * clears and load-more extends. Tapping an item opens PracticeQuestionActivity at once when its
 * unpacked folder already exists in the tmp path. Otherwise the zip is fetched from OSS and
 * written to disk, message 291 on handler unzips it, and the activity opens after a successful
 * unzip. Callbacks return early once onDestroyView has unbound the views.
 */
package com.solrodor.ilip.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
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
import com.solrodor.ilip.student.activity.PracticeQuestionActivity;
import com.solrodor.ilip.student.adapter.StudentHomeworkAdapter;
import com.solrodor.ilip.student.entity.QuestionInfo;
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

public class PracticeFragmentStudent extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {
    @Bind(R.id.lv_practice_student)
    PullableListView lvPracticeStudent;
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refreshView;
    @Bind(R.id.head_view)
    RelativeLayout headView;
    @Bind(R.id.loadmore_view)
    RelativeLayout loadmoreView;

    /**
     * The file handle the current download writes to; it is a field so the finally blocks of
     * downLoadFile can reach it.
     */
    RandomAccessFile rwd;
    /**
     * Replaced on each download, so only the newest dialog can be dismissed.
     */
    private DialogLoadingView loadingView;

    /** Ends the wait of a download that failed and shows why. */
    private void downloadFailed(String message, int duration) {
        // The null and isShowing checks let this run even when no dialog was created or it is
        // already closed.
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
        // duration is passed straight to UIUtils.showToast; callers use 2 or Toast.LENGTH_LONG.
        UIUtils.showToast(CTX, message, duration);
    }

    /**
     * Zero-based page of not-started homework; onLoadMore raises it before the request, and a
     * failed page lowers it back.
     */
    private int pageIndex = 0;
    /**
     * Used only for the not-started list; the in-progress list is always requested as page 0 of
     * size 200.
     */
    private int pageSize = 10;
    private StudentHomeworkAdapter studentHomeworkAdapter;
    /**
     * Each holds the latest parsed reply of one of the two requests; the uncompleted reply has its
     * result list refilled with the whole accumulated list before it goes to the adapter.
     */
    private StudentHomeworkEntity studentInprogressHomeworkEntity = null;
    private StudentHomeworkEntity studentUnCompletedHomeworkEntity = null;
    /**
     * Accumulates the in-progress items followed by every not-started page loaded so far; only
     * onRefresh empties it.
     */
    private List<StudentHomeworkEntity.StudentHomeworkInfo> studentHomeworkList = new ArrayList<>();


    @Override
    protected int getContentViewID() {
        return R.layout.fragment_practice_student;
    }

    @Override
    protected void initView(View view) {
        headView.setBackgroundColor(getResources().getColor(R.color.project_bg_gray));
        loadmoreView.setBackgroundColor(getResources().getColor(R.color.project_bg_gray));

        // The adapter starts on the shared list, which is still empty here; later data reaches it
        // through setListData.
        studentHomeworkAdapter = new StudentHomeworkAdapter(getActivity(), studentHomeworkList);
        lvPracticeStudent.setAdapter(studentHomeworkAdapter);

        // The first load shows no loading indicator; the chained not-started request passes true.
        getInprogressStudentPracticeInfo(false);

    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected void setListener(View view) {
        super.setListener(view);

        // One listener serves both pull-down refresh and pull-up load-more.
        refreshView.setOnRefreshListener(this);

        lvPracticeStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, so positions follow the combined list it was
                // last given.
                StudentHomeworkEntity.StudentHomeworkInfo studentHomeworkInfo = (StudentHomeworkEntity.StudentHomeworkInfo) parent.getAdapter().getItem(position);
                // This is the folder the zip unpacks into (tmp path plus getFileName), so its
                // existence marks a homework that was already downloaded and unpacked.
                File file = new File(FileUtils.getTmpFilePath(), FileUtils.getFileName(studentHomeworkInfo.filename));
                if (!file.exists()) {
                    new FileUtils(getActivity());
                    downLoadFile(studentHomeworkInfo);
                } else {

                    // Same bundle keys as in zipSuccess, so PracticeQuestionActivity receives the
                    // same extras on both paths.
                    List<QuestionInfo> questions = getListData(studentHomeworkInfo.filename);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("questions", (Serializable) questions);
                    bundle.putSerializable("studentHomeworkInfo", studentHomeworkInfo);
                    skip(PracticeQuestionActivity.class, bundle, false);

                }
            }
        });

    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Refresh starts over: page 0, an empty list and the full two-request chain again.
        pageIndex = 0;
        studentHomeworkList.clear();
        getInprogressStudentPracticeInfo(false);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more fetches only the next not-started page; in-progress items are loaded again
        // only by a refresh.
        pageIndex++;
        getUnCompletedStudentPracticeInfo(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the four @Bind fields to the inflated view; onDestroyView undoes this.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, and every network callback checks refreshView for null
        // before using it.
        ButterKnife.unbind(this);
    }

    // 进行中和没开始的作业列表
    private void getInprogressStudentPracticeInfo(boolean isShowLoading) {
        // Always asks for page "0" of size "200", regardless of pageIndex, so one request returns
        // up to 200 in-progress items.
        VolleyRequest.RequestGet(getActivity(), UrlManager.getInprogressStudentPracticeURL("0", "200"), UrlManager.TAG, new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener, isShowLoading, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                // The view is gone (unbound) when the reply comes after the screen closed.
                if (refreshView == null) {
                    return;
                }
                studentInprogressHomeworkEntity = new Gson().fromJson(result.toString(), StudentHomeworkEntity.class);
                // A status other than 0, or an empty result, adds nothing, but the not-started
                // page is still requested.
                if (studentInprogressHomeworkEntity.status == 0) {
                    if (studentInprogressHomeworkEntity.result != null && studentInprogressHomeworkEntity.result.size() > 0) {
                        studentHomeworkList.addAll(studentInprogressHomeworkEntity.result);
                    }
                }
                // The chained request shows the loading indicator and is the one that finishes the
                // refresh gesture on success.
                getUnCompletedStudentPracticeInfo(true);
            }

            @Override
            public void onErrorListener(VolleyError error) {
                if (refreshView == null) {
                    return;
                }
                // Ends the refresh as failed, yet the chain still goes on to the not-started page.
                refreshView.refreshFinish(1);
                getUnCompletedStudentPracticeInfo(true);
            }
        });
    }

    private void getUnCompletedStudentPracticeInfo(boolean isShowLoading) {
        // The page numbers are sent as strings, e.g. page "1" and size "10" for the first
        // load-more.
        VolleyRequest.RequestGet(getActivity(), UrlManager.getStudentPracticeURL("" + pageIndex, "" + pageSize), UrlManager.TAG, new VolleyInterface(getActivity(), VolleyInterface.mListener, VolleyInterface.mErrorListener, isShowLoading, 3, 1, false) {
            @Override
            public void onSuccessfullyListener(String result) {
                if (refreshView == null) {
                    return;
                }
                studentUnCompletedHomeworkEntity = new Gson().fromJson(result.toString(), StudentHomeworkEntity.class);
                if (studentUnCompletedHomeworkEntity.status == 0) {
                    if (studentUnCompletedHomeworkEntity.result != null) {
                        // Page 0 comes from the first load or a pull-down refresh, so the refresh
                        // gesture is finished; later pages finish load-more instead.
                        if (pageIndex == 0) {
                            refreshView.refreshFinish(0);
                        } else {
                            if (studentUnCompletedHomeworkEntity.result != null && studentUnCompletedHomeworkEntity.result.size() > 0) {
                                refreshView.loadmoreFinish(0);
                            } else {
                                // A later page that comes back empty ends load-more with code 2
                                // instead of 0.
                                refreshView.loadmoreFinish(2);
                            }
                        }
                        if (studentUnCompletedHomeworkEntity.result != null && studentUnCompletedHomeworkEntity.result.size() > 0) {
                            for (StudentHomeworkEntity.StudentHomeworkInfo studentHomeworkInfo : studentUnCompletedHomeworkEntity.result) {
                                // Every item from this request is marked isUnStart; the
                                // in-progress items keep their parsed value.
                                studentHomeworkInfo.isUnStart = true;
                            }
                        }
                        // The new page is appended to the shared list, then the reply's own list
                        // is cleared and refilled with the whole shared list, so the adapter
                        // always gets everything loaded so far: 3 in-progress plus 10 page-0 items
                        // give 13, and a page 1 of 10 then gives 23.
                        studentHomeworkList.addAll(studentUnCompletedHomeworkEntity.result);
                        studentUnCompletedHomeworkEntity.result.clear();
                        studentUnCompletedHomeworkEntity.result.addAll(studentHomeworkList);
                        studentHomeworkAdapter.setListData(studentUnCompletedHomeworkEntity.result);
                    } else {
                        // A null result is handled like an empty page.
                        if (pageIndex == 0) {
                            refreshView.refreshFinish(0);
                        } else {
                            refreshView.loadmoreFinish(2);
                        }
                    }
                } else {
                    // A refused page ends the gesture as a failed one.
                    if (pageIndex == 0) {
                        refreshView.refreshFinish(1);
                    } else {
                        // Undoing the increment from onLoadMore makes the next load-more ask for
                        // this page again.
                        pageIndex--;
                        refreshView.loadmoreFinish(1);
                    }
                    // Shows the server's statusMessage with duration 2.
                    UIUtils.showToast(getActivity(), studentUnCompletedHomeworkEntity.statusMessage, 2);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {
                if (refreshView == null) {
                    return;
                }
                // An error ends whichever gesture is active, with code 1; a failed page is asked
                // for again by the next load-more.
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
     * Downloads the homework zip from OSS into the tmp path. Message 291 then unzips it on the
     * handler's thread. The loading dialog shown here is dismissed in zipSuccess, or on a failure.
     */
    private void downLoadFile(final StudentHomeworkEntity.StudentHomeworkInfo studentHomeworkInfo) {
        try {
            // A new dialog for each download; downloadFailed and zipSuccess dismiss it through the
            // loadingView field.
            loadingView = new DialogLoadingView(getActivity(), R.style.MyProgressDialog, 1, false);
            loadingView.show();

            // Bucket and object key come directly from the homework item.
            GetObjectRequest get = new GetObjectRequest(studentHomeworkInfo.bucket, studentHomeworkInfo.filename);
            get.setRange(new Range(0, -1));
            // The request runs asynchronously; its outcome arrives in onSuccess or onFailure.
            MobileApplication.getOSSClient().asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    // Request success
                    InputStream inputStream = result.getObjectContent();
                    // The zip is saved as getFileNameFroPath(filename) in the tmp path, the same
                    // name the unzip step reads and later deletes.
                    File bookZipFile = new File(FileUtils.getTmpFilePath(), FileUtils.getFileNameFroPath(studentHomeworkInfo.filename));

                    try {
                        // Mode "rw" creates the file if it is absent; writing starts at offset 0
                        // and copies 4 KB chunks until read returns -1.
                        rwd = new RandomAccessFile(bookZipFile, "rw");
                        rwd.seek(0);
                        byte[] buffer = new byte[1024 * 4];
                        int len = 0;
                        while ((len = inputStream.read(buffer)) != -1) {
                            rwd.write(buffer, 0, len);
                        }
                        // Message 291 is sent only after the whole stream is written, and it
                        // carries the item so the handler can find both the zip and the target
                        // folder.
                        Message msg = handler.obtainMessage();
                        msg.what = 291;
                        msg.obj = studentHomeworkInfo;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any read or write error ends the wait and shows the download-failed
                        // text, and no unzip follows.
                        downloadFailed(CTX.getString(R.string.download_failed_text), 2);
                    } finally {
                        try {
                            if (rwd != null) {
                                // Closed whether or not the copy succeeded.
                                rwd.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A failure is logged, ends the wait and is shown.
                @Override
                public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // Request failed
                    if (clientExcepion != null) {
                        // Local exception, such as a network exception
                        clientExcepion.printStackTrace();
                    }
                    // Each service detail is logged under its own tag.
                    if (serviceException != null) {
                        // Service exception
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                    downloadFailed(CTX.getString(R.string.download_failed_text), 2);
                }
            });
        } catch (Exception e) {
            // Errors while creating the dialog or queuing the request are only printed.
            e.printStackTrace();
        } finally {
            try {
                if (rwd != null) {
                    rwd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Built without a Looper, so it runs messages on the looper of the thread that creates the
     * fragment; message 291 is the only case handled, and other messages do nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // downloaded homework archive, unzip it and open the questions
                case 291:
                    if (msg.obj != null) {
                        final StudentHomeworkEntity.StudentHomeworkInfo studentHomeworkInfo = (StudentHomeworkEntity.StudentHomeworkInfo) msg.obj;
                        // Unzips tmp/getFileNameFroPath(filename) into tmp/getFileName(filename),
                        // the folder the item click checks, so after a successful unzip the next
                        // tap on this item opens directly.
                        ZipProgressUtil.UnZipFile(FileUtils.getTmpFilePath() + "/" + FileUtils.getFileNameFroPath(studentHomeworkInfo.filename), FileUtils.getTmpFilePath() + "/" + FileUtils.getFileName(studentHomeworkInfo.filename), new ZipProgressUtil.ZipListener() {
                            // Start and progress are not shown; the loading dialog stays up until
                            // zipSuccess or zipFail.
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
                                // The dialog, the file deletion and the screen change run on the
                                // main thread through runOnUiThread.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingView != null && loadingView.isShowing()) {
                                            loadingView.dismiss();
                                        }
                                        // Only the zip is removed; the unpacked folder stays as
                                        // the cache that the item click looks for.
                                        File bookZipFile = new File(FileUtils.getTmpFilePath() + "/" + FileUtils.getFileNameFroPath(studentHomeworkInfo.filename));
                                        if (bookZipFile.exists()) {
                                            bookZipFile.delete();
                                        }

                                        // The questions are read after unpacking and sent with the
                                        // item to PracticeQuestionActivity.
                                        List<QuestionInfo> questions = getListData(studentHomeworkInfo.filename);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("questions", (Serializable) questions);
                                        bundle.putSerializable("studentHomeworkInfo", studentHomeworkInfo);
                                        skip(PracticeQuestionActivity.class, bundle, false);
                                    }
                                });
                            }

                            @Override
                            public void zipFail() {
                                // Ends the wait and shows a fixed message for Toast.LENGTH_LONG.
                                downloadFailed("解压失败", Toast.LENGTH_LONG);
                            }
                        });
                    }
                    break;
            }
        }
    };

}
