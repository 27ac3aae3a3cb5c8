/*
 * Shows the parts of one textbook unit as a vertical list of cards and opens an exercise or a
 * video when an item is tapped. initView reads the unit and the book from the intent and builds
 * one card per unit part from local book files. It then asks the server for extra parts, whose
 * cards are appended when the reply arrives. A tapped server item plays from the book's video
 * folder if the file is there; otherwise it is downloaded from OSS, and the handler either shows a
 * failure toast or calls judgeDownLoadState again so the saved file plays.
 */
package com.solrodor.ilip.student.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.entity.OtherPartInfo;
import com.solrodor.ilip.student.entity.PartContentInfo;
import com.solrodor.ilip.student.entity.PartInfo;
import com.solrodor.ilip.student.entity.PartQuestionTypeInfo;
import com.solrodor.ilip.student.entity.UnitInfo;
import com.solrodor.ilip.student.request.UrlManager;
import com.solrodor.ilip.student.request.VolleyInterface;
import com.solrodor.ilip.student.request.VolleyRequest;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.utils.ViewUtils;
import com.solrodor.ilip.student.view.DialogLoadingView;
import com.solrodor.ilip.student.view.RoundedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 类的功能描述：阅读模块教材part类型列表
 */
public class PartsListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for the handler: the first means a download finished and the item should be
     * opened, the second that it failed.
     */
    private static final int VIDEO_PLAY_HANDLER_FLAG = 291;
    private static final int FAILURE_FLAG = 500;

    @Bind(R.id.part_list_layout)
    LinearLayout part_list_layout;
    @Bind(R.id.back_iv)
    ImageView back_iv;
    @Bind(R.id.title_tv)
    TextView title_tv;
    /**
     * Both come from the starting intent in initView and are reused for file paths, the server
     * request and the extras passed on to later screens.
     */
    private UnitInfo unitInfo;
    private BookResultEntity.BookInfo bookInfo;
    /**
     * Created on the first download and reused; shown before each download and dismissed by the
     * handler on every message.
     */
    DialogLoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Bind fields; findRequiredView throws if the layout lacks any of the three
        // ids.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_part_list_activity;
    }

    @Override
    protected void initView() {
        // The caller must supply "unitInfo" and "bookInfo" extras; with no extras or a missing
        // key, later calls here fail on the null value.
        unitInfo = (UnitInfo) getIntent().getExtras().getSerializable("unitInfo");
        bookInfo = (BookResultEntity.BookInfo) getIntent().getExtras().getSerializable("bookInfo");
        // Local parts are drawn first; the server parts arrive asynchronously and are appended
        // after them.
        createPartListItem(unitInfo);
        getSpreadFiveAndSix();
    }

    private void createPartListItem(UnitInfo unitInfo) {
        // Clearing first means a repeated call rebuilds the list instead of doubling it;
        // createOtherPartListItem does not clear, it only appends.
        part_list_layout.removeAllViews();
        List<PartInfo> partInfoList = unitInfo.getParts();
        for (int i = 0; i < partInfoList.size(); i++) {
            final PartInfo partInfo = partInfoList.get(i);
            // Serial numbers are 1-based strings set on the PartInfo itself, so the third part
            // gets "3"; the object travels on to ReadOutQuestionActivity through questionType.
            partInfo.setSerialnumber((i + 1) + "");
            View view = mInflater.inflate(R.layout.layout_book_part_one_item, null);
            part_list_layout.addView(view);
            LinearLayout all_layout = (LinearLayout) view.findViewById(R.id.all_layout);
            // Each card's background comes from the part's own color string.
            ViewUtils.setViewBg(all_layout, partInfo.getColor());
            // 课程名称
            TextView part_name_tv = (TextView) view.findViewById(R.id.part_name_tv);
            // 课程说明
            TextView part_title_tv = (TextView) view.findViewById(R.id.part_title_tv);
            if (!StringUtils.isEmpty(partInfo.getPart())) {
                part_name_tv.setText(partInfo.getPart());
            }
            if (!StringUtils.isEmpty(partInfo.getTitle())) {
                part_title_tv.setText(partInfo.getTitle());
            }
            final FrameLayout video_layout = (FrameLayout) view.findViewById(R.id.video_layout);
            // The cover is shown only when both a video name and a cover image name are present;
            // if either is empty the whole video area is hidden and no tap handler is set.
            if(StringUtils.isEmpty(partInfo.getVideo())||StringUtils.isEmpty(partInfo.getImage())){
                RelativeLayout tv_layout = (RelativeLayout) view.findViewById(R.id.tv_layout);
                tv_layout.setVisibility(View.GONE);
                video_layout.setVisibility(View.GONE);
            }else{
                // 视频封面图片
                final RoundedImageView part_iv = (RoundedImageView) view.findViewById(R.id.part_iv);
                // Cover path: the book folder, then the book file's name from
                // FileUtils.getFileName, then the image subfolder, then the part's image name;
                // whatever FileUtils.decryption returns for that path is handed to Glide.
                File file = new File(FileUtils.getBookFilePath() + "/" + FileUtils.getFileName(bookInfo.filename) + Constants.IMG_PATH + "/" + partInfo.getImage());
                Glide.with(this).load(FileUtils.decryption(this, file.getPath())).into(part_iv);
                part_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The video path is built the same way with the video subfolder, and the
                        // part title becomes the name passed to the player.
                        startVideo(FileUtils.getBookFilePath() + "/" + FileUtils.getFileName(bookInfo.filename) + Constants.VIDEO_PATH + "/" + partInfo.getVideo(), partInfo.getTitle());
                    }
                });
            }
            // 课程类型列表
            LinearLayout part_item_layout = (LinearLayout) view.findViewById(R.id.part_item_layout);
            for (int j = 0; j < partInfo.getModules().size(); j++) {
                final PartQuestionTypeInfo partQuestionTypeInfo = partInfo.getModules().get(j);
                View module_view;
                // The last module row uses its own layout; all others share one row layout.
                if (j == partInfo.getModules().size() - 1) {
                    module_view = mInflater.inflate(R.layout.layout_book_part_two_item_child, null);
                } else {
                    module_view = mInflater.inflate(R.layout.layout_book_part_one_item_child, null);
                }
                part_item_layout.addView(module_view);
                RelativeLayout part_one_layout = (RelativeLayout) module_view.findViewById(R.id.part_one_layout);
                TextView part_one_tv = (TextView) module_view.findViewById(R.id.part_one_tv);
                // Only enabled modules get a click handler; disabled ones get a faint text color
                // and do nothing when tapped.
                if (partQuestionTypeInfo.isEnable()) {
                    if (j == partInfo.getModules().size() - 1) {
                        // Rows alternate between two background colors by index parity, e.g. index
                        // 0 takes the first and index 1 the second; the last row applies it
                        // through ViewUtils.setViewBg with the same values.
                        ViewUtils.setViewBg(part_one_layout, j % 2 == 0 ? "B3ffffff" : "D6ffffff");
                    } else {
                        part_one_layout.setBackgroundColor(Color.parseColor("#" + (j % 2 == 0 ? "B3ffffff" : "D6ffffff")));
                    }
                    module_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            questionType(partQuestionTypeInfo, partInfo);
                        }
                    });
                } else {
                    part_one_tv.setTextColor(Color.parseColor("#20262626"));
                    part_one_layout.setBackgroundColor(Color.parseColor("#" + (j % 2 == 0 ? "B3ffffff" : "D6ffffff")));
                }
                part_one_tv.setText(partQuestionTypeInfo.getTitle());
            }
        }
    }

    //课程类型跳转
    public void questionType(PartQuestionTypeInfo partQuestionTypeInfo, PartInfo partInfo) {
        // Passes the chosen module, its part, the unit and the book so the question screen has the
        // full context.
        Bundle bundle = new Bundle();
        bundle.putSerializable("partQuestionTypeInfo", partQuestionTypeInfo);
        bundle.putSerializable("partInfo", partInfo);
        bundle.putSerializable("unitInfo", unitInfo);
        bundle.putSerializable("bookInfo", bookInfo);
        skip(ReadOutQuestionActivity.class, bundle, false);
    }


    @Override
    protected void initData() {
        // Depends on unitInfo being set in initView; unit and title are trimmed and joined with
        // one space, e.g. " Unit 1" and "Hello " give "Unit 1 Hello".
        title_tv.setText(unitInfo.getUnit().trim() + " " + unitInfo.getTitle().trim());
    }

    @Override
    protected void setListener() {
        back_iv.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Same effect as the back arrow: the screen simply closes.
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
     * 获取课程模块列表
     */
    private void getSpreadFiveAndSix() {
        // The URL is built from the book id and the unit string; the reply is handled by the
        // listener below.
        VolleyRequest.RequestGet(this, UrlManager.getSpreadFiveAndSixUrl(bookInfo.id, unitInfo.getUnit()), UrlManager.TAG,
                new VolleyInterface(this, VolleyInterface.mListener, VolleyInterface.mErrorListener, true, 3, 1, false) {
                    @Override
                    public void onSuccessfullyListener(String result) {
                        // An empty body shows a generic message; otherwise the JSON status is
                        // compared, ignoring case, with Constants.ResultState, and only a match
                        // builds the extra cards while a mismatch shows the server's own message.
                        if (!StringUtils.isEmpty(result)) {
                            OtherPartInfo otherPartInfo = new Gson().fromJson(result, OtherPartInfo.class);
                            if (otherPartInfo.getStatus().equalsIgnoreCase(Constants.ResultState)) {
                                createOtherPartListItem(otherPartInfo);
                            } else {
                                UIUtils.showToast(PartsListActivity.this, otherPartInfo.getStatusMessage(), Toast.LENGTH_SHORT);
                            }
                        } else {
                            UIUtils.showToast(PartsListActivity.this, PartsListActivity.this.getString(R.string.result_text_empty), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                });
    }

    /**
     * Appends one card per server part to the same list, after the local ones. Within a card the
     * first content item becomes the large cover with its name, and each further item becomes a
     * smaller row below it; every one of them opens through judgeDownLoadState.
     */
    private void createOtherPartListItem(OtherPartInfo otherPartInfo) {
        List<OtherPartInfo.OtherPartDetail> otherPartDetailList =otherPartInfo.getResult().getParts();
        for (int i = 0; i < otherPartDetailList.size(); i++) {
            final OtherPartInfo.OtherPartDetail otherPartDetail =otherPartDetailList.get(i);
            View view = mInflater.inflate(R.layout.layout_book_part_one_item, null);
            part_list_layout.addView(view);
            LinearLayout all_layout = (LinearLayout) view.findViewById(R.id.all_layout);
            ViewUtils.setViewBg(all_layout, otherPartDetail.getColor());
            // 课程名称
            TextView part_name_tv = (TextView) view.findViewById(R.id.part_name_tv);
            // 课程说明
            TextView part_title_tv = (TextView) view.findViewById(R.id.part_title_tv);
            if (!StringUtils.isEmpty(otherPartDetail.getName())) {
                part_name_tv.setText(otherPartDetail.getName());
            }
            // The subtitle depends only on position: the first extra card reads "Fun time", every
            // later one "Culture tips".
            if(i==0){
                part_title_tv.setText("Fun time");
            }else{
                part_title_tv.setText("Culture tips");
            }

            // With no contents the card gets no cover tap handler and no rows.
            if(otherPartDetail.getContents().size()>0) {
                // 视频封面图片
                final RoundedImageView part_iv = (RoundedImageView) view.findViewById(R.id.part_iv);
                // Unlike local parts, these images are loaded directly from the value stored in
                // the content item.
                Glide.with(this).load(otherPartDetail.getContents().get(0).getImage()).into(part_iv);
                TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
                tv_1.setText(otherPartDetail.getContents().get(0).getName());
                part_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断视频是否下载
                        judgeDownLoadState(otherPartDetail.getContents().get(0));
                    }
                });
            }

            if(otherPartDetail.getContents().size()>1){
                // 课程类型列表
                LinearLayout part_item_layout = (LinearLayout) view.findViewById(R.id.part_item_layout);
                // Starts at 1 because item 0 already fills the cover above; with three items,
                // items 1 and 2 become rows.
                for (int j = 1; j < otherPartDetail.getContents().size(); j++) {
                    final PartContentInfo partContentInfo = otherPartDetail.getContents().get(j);
                    View module_view=mInflater.inflate(R.layout.layout_book_part_one_item_child_video, null);
                    part_item_layout.addView(module_view);
                    // 视频封面图片
                    final RoundedImageView part_iv = (RoundedImageView) module_view.findViewById(R.id.part_iv);
                    Glide.with(this).load(partContentInfo.getImage()).into(part_iv);
                    TextView tv_1 = (TextView) module_view.findViewById(R.id.tv_1);
                    tv_1.setText(partContentInfo.getName());
                    module_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //判断视频是否下载
                            judgeDownLoadState(partContentInfo);
                        }
                    });
                }
            }
        }
    }



    /**
     * Plays the item if it is already saved locally, otherwise downloads it first. The local name
     * keeps only the part from the last "/", e.g. "a/b/c.mp4" becomes "/c.mp4" under videoDir.
     * downLoadFile writes with the same expression, so the two must stay identical.
     */
    private void judgeDownLoadState(PartContentInfo partContentInfo) {
        // This is the same folder the local part videos are read from in createPartListItem, so
        // downloaded items sit beside the book's own videos.
        String videoDir = FileUtils.getBookFilePath() + "/" + FileUtils.getFileName(bookInfo.filename) + Constants.VIDEO_PATH;
        // A name whose only slash is at position 0, such as "/c.mp4", fails the > 0 test and is
        // used whole.
        File file = new File(videoDir, partContentInfo.getFilename().indexOf("/") > 0 ? partContentInfo.getFilename().substring(partContentInfo.getFilename().lastIndexOf("/"), partContentInfo.getFilename().length()) : partContentInfo.getFilename());
        if (file.exists()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("videoUrl", file.getPath());
            bundle.putSerializable("videoName", partContentInfo.getName());
            // For mp3 items the player also gets a signed cover link, the local path again and the
            // item's text; the cover key is the remote name with "mp3" replaced by "jpg", e.g.
            // "a/song.mp3" becomes "a/song.jpg".
            if (!TextUtils.isEmpty(file.getPath()) && file.getPath().endsWith("mp3")) {
                bundle.putSerializable("fileImage",getSongURL(partContentInfo.getBucket(),partContentInfo.getFilename().replace("mp3", "jpg")));
                bundle.putSerializable("fileName", file.getPath());
                bundle.putSerializable("fileText", partContentInfo.getText());

            }
            skip(VideoShowAvtivity.class, bundle, false);
        } else {
            if (loadingView == null) {
                loadingView = new DialogLoadingView(this, R.style.MyProgressDialog, 1, false);
            }
            loadingView.show();
            // Nothing plays yet; after the download the handler calls this method again, and the
            // file then exists.
            downLoadFile(partContentInfo, videoDir);
        }
    }

    private void downLoadFile(final PartContentInfo partContentInfo, final String path) {
        try {
            // Requests the object named by the item's filename from the item's bucket.
            GetObjectRequest get = new GetObjectRequest(partContentInfo.getBucket(), partContentInfo.getFilename());
            // The range starts at byte 0, with -1 as its end.
            get.setRange(new Range(0, -1));
            // The callback runs asynchronously, so results are passed back through the handler
            // instead of touching views here.
            MobileApplication.getOSSClient().asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    InputStream inputStream = result.getObjectContent();
                    File file = null;
                    FileOutputStream output = null;
                    try {
                        // Same local name that judgeDownLoadState computes, so its re-check finds
                        // this file.
                        file = new File(path, partContentInfo.getFilename().indexOf("/") > 0 ? partContentInfo.getFilename().substring(partContentInfo.getFilename().lastIndexOf("/"), partContentInfo.getFilename().length()) : partContentInfo.getFilename());
                        // Create a FileOutputStream to save the downloaded file
                        byte[] buffer = new byte[4096];
                        output = new FileOutputStream(file);
                        // Write the data to the file while downloading
                        while (true) {
                            // Copies in 4096-byte chunks until read returns -1 at the end of the
                            // stream.
                            int len = inputStream.read(buffer);
                            if (len == -1) {
                                break;
                            }
                            output.write(buffer, 0, len);
                        }
                        output.flush();
                        // Tell the handler the download has finished
                        Message msg = handler.obtainMessage();
                        msg.what = VIDEO_PLAY_HANDLER_FLAG;
                        Bundle bundle = new Bundle();
                        // The item travels in a Bundle on msg.obj, and the handler reads it back
                        // under the same key.
                        bundle.putSerializable("partContentInfo", partContentInfo);
                        msg.obj = bundle;
                        handler.sendMessage(msg);
                    } catch ( Exception e) {
                        // A partly written file would be taken for the whole one on the next tap,
                        // so it is removed and the next tap downloads again.
                        if (file != null) {
                            file.delete();
                        }
                        Message msg = handler.obtainMessage();
                        msg.what = FAILURE_FLAG;
                        handler.sendMessage(msg);
                    } finally {
                        // Both streams are closed whether or not the copy succeeded; an error
                        // while closing is only printed.
                        try {
                            if (output != null) {
                                output.close();
                            }
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // The failure message is sent first so the dialog is dismissed; the details
                    // below are only logged.
                    Message msg = handler.obtainMessage();
                    msg.what = FAILURE_FLAG;
                    handler.sendMessage(msg);
                    // 请求异常
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                    }
                    // Service errors carry server-side codes and ids, each logged on its own line.
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building or sending the request are only printed.
            e.printStackTrace();
        }
    }


    /**
     * Opens the player with a local part's video path and its title as the name.
     */
    private void startVideo(String url, String videoName) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoUrl", url);
        bundle.putSerializable("videoName", videoName);
        skip(VideoShowAvtivity.class, bundle, false);
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so messages from the
     * download callback are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message ends the wait, whatever its outcome.
            if (loadingView != null) {
                loadingView.dismiss();
            }
            switch (msg.what) {
                case FAILURE_FLAG:
                    UIUtils.showToast(PartsListActivity.this, "下载失败，稍后重试", Toast.LENGTH_LONG);
                    break;
                case VIDEO_PLAY_HANDLER_FLAG:
                    PartContentInfo partContentInfo= (PartContentInfo) ((Bundle) msg.obj).getSerializable("partContentInfo");
                    // Runs the check again; now that the file exists, it opens the player.
                    judgeDownLoadState(partContentInfo);
                    break;
                default:
                    break;
            }
        }
    };





    //获取封面图片的签名URL
    public String getSongURL(String bucketname, String filename) {
        // Stays an empty string if signing throws.
        String URL = "";
        try {
            // Signs a link for the object, with 30 * 60L = 1800 as its expiry value.
            URL = MobileApplication.getOSSClient().presignConstrainedObjectURL(bucketname, filename, 30 * 60L);
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return URL;
    }

}
