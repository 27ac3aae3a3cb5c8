/*
 * Backs a list of course books: position 0 shows a recently used header, and each later position
 * shows a book card whose icon, info text and progress bars follow the book's lock, free and paid
 * flags and its download record in DbHelper. getView looks up or creates a FileInfo through
 * getFileInfo, then hands it to the DownLoaderManger with a fresh OnProgressListener for that
 * holder. The listener shows progress, unzips the finished archive, and then asks getUpdateId
 * whether another update version must be started. getUpdateId picks the active task id: either the
 * plain book id, or the book id plus the version of the first update that is not complete. The
 * writable database opened in the constructor is shared by the download manager and by every
 * record lookup here.
 */
package com.solrodor.ilip.student.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrodor.ilip.student.Listener.OnProgressListener;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.activity.BaseActivity;
import com.solrodor.ilip.student.activity.BuyBookActivity;
import com.solrodor.ilip.student.activity.PartsListActivity;
import com.solrodor.ilip.student.db.DbHelper;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.entity.FileInfo;
import com.solrodor.ilip.student.entity.LastUnitInfo;
import com.solrodor.ilip.student.entity.UnitInfo;
import com.solrodor.ilip.student.entity.UpdateBookResultEntity;
import com.solrodor.ilip.student.utils.DownLoaderManger;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.FormatUtil;
import com.solrodor.ilip.student.utils.StringUtils;
import com.solrodor.ilip.student.utils.UIUtils;
import com.solrodor.ilip.student.utils.ValueTypesUtils;
import com.solrodor.ilip.student.utils.ZipProgressUtil;
import com.solrodor.ilip.student.view.RoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;

public class CourseBookNewAdapter extends BaseAdapter{

    /**
     * Entry 0 supplies only the lastUnitInfo for the header row. getView overwrites each entry's
     * serialnumber with its position.
     */
    private List<BookResultEntity.BookInfo> list;
    private LayoutInflater mLayoutInflater;
    private Context context;
    DownLoaderManger downLoader;
    DbHelper helper;
    /**
     * Opened once in the constructor and passed to every queryData call in getFileInfo and
     * getUpdateId.
     */
    private SQLiteDatabase db;
    /**
     * Incremented on every progress callback and used only in the debug print.
     */
    private int count = 0;

    public CourseBookNewAdapter(Context context, List<BookResultEntity.BookInfo> data, DbHelper helper){
        this.context=context;
        this.list=data;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.helper = helper;
        db = helper.getWritableDatabase();
        // The manager gets the same helper and handle that the lookups below use, so the records
        // it keeps are the ones getFileInfo and getUpdateId read back.
        downLoader = DownLoaderManger.getInstance(helper, db);
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable once the list changes.
        return position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Row 0 and the book rows inflate different layouts, so each has its own view type and a
     * recycled view is only given back to a row of its own kind.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header layout at position 0; type 1 is the book card at every other
        // position.
        return position == 0 ? 0 : 1;
    }

    public void setCommonUseText(){

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int childCount=parent.getChildCount();
        // A row is bound when it is not position 0, when no recycled view exists, or when the
        // position equals the parent's current child count. Otherwise a recycled header at
        // position 0 is returned unchanged. For example, position 0 with a recycled view and 3
        // children skips binding, while the same call with 0 children rebinds.
        if(position == childCount || position != 0 || convertView == null) {
            BooktHolder holder = null;
            final BookResultEntity.BookInfo bookInfo = list.get(position);
            // The position becomes the serial number, so row 3 gets "3". getFileInfo stores it
            // only when it creates a new record.
            bookInfo.serialnumber="" + position;
            System.out.println("!------------------------------" + 1);
            if (convertView == null) {
                holder = new BooktHolder();
                // The header holder fills only the header fields and leaves the book fields null.
                // That is why the book branch below is guarded by position != 0.
                if (position == 0) {
                    convertView = mLayoutInflater.inflate(R.layout.layout_course_book_first_item, null);
                    holder.commonuse_tv = (TextView)convertView.findViewById(R.id.commonuse_tv);
                    holder.zuijin_tv = (TextView)convertView.findViewById(R.id.zuijin_tv);

                    holder.zj_iv = (RoundedImageView)convertView.findViewById(R.id.zj_iv);

                    holder.commonuse_iv = (ImageView)convertView.findViewById(R.id.commonuse_iv);
                    holder.zuijin_iv = (ImageView)convertView.findViewById(R.id.zuijin_iv);
                    holder.lastuse_layout = (RelativeLayout)convertView.findViewById(R.id.lastuse_layout);
                    holder.commonuse_layout = (RelativeLayout)convertView.findViewById(R.id.commonuse_layout);
                    holder.comm_num_tv = (TextView)convertView.findViewById(R.id.comm_num_tv);
                    holder.comm_num_layout = (RelativeLayout) convertView.findViewById(R.id.comm_num_layout);
                } else {
                    convertView = mLayoutInflater.inflate(R.layout.layout_course_book_item, null);
                    holder.info_tv = (TextView)convertView.findViewById(R.id.info_tv);
                    holder.state_iv = (ImageView)convertView.findViewById(R.id.state_iv);
                    holder.book_item_layout = (FrameLayout)convertView.findViewById(R.id.book_item_layout);
                    holder.transparent_bg_layout = (LinearLayout)convertView.findViewById(R.id.transparent_bg_layout);
                    holder.book_iv = (RoundedImageView)convertView.findViewById(R.id.book_iv);
                    holder.check_down_state = (CheckBox)convertView.findViewById(R.id.check_down_state);
                    holder.progrss_bar = (ProgressBar)convertView.findViewById(R.id.progrss_bar);
                    holder.zip_progrss_bar = (ProgressBar)convertView.findViewById(R.id.zip_progrss_bar);
                }
                convertView.setTag(holder);
            } else {
                holder = (BooktHolder) convertView.getTag();
            }

            if (list != null && position != 0) {
                // A final copy is needed so the anonymous listeners can reach the views of this
                // bind.
                final BooktHolder boundHolder = holder;
                holder.state_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For a free, paid or locked book the click shows the checkbox and clicks
                        // it in code, which runs the start/stop toggle below. It then swaps the
                        // icon for the progress bar. Any other book opens the purchase screen with
                        // the book as an extra.
                        if(bookInfo.free || bookInfo.paid || bookInfo.locked){
                            boundHolder.check_down_state.setVisibility(View.VISIBLE);
                            boundHolder.check_down_state.performClick();

                            boundHolder.state_iv.setVisibility(View.GONE);
                            boundHolder.progrss_bar.setVisibility(View.VISIBLE);
                        } else {
                            // 进入购买
                            Intent mIntent = new Intent(context, BuyBookActivity.class);//购买跳转
                            mIntent.putExtra("bookInfo", bookInfo);
                            context.startActivity(mIntent);
                        }
                    }
                });
                // 下载控制
                holder.check_down_state.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle works on the task getUpdateId picks, either the base book or
                        // its first pending update. It stops that task if the manager reports it
                        // running and starts it otherwise.
                        String id = getUpdateId(bookInfo);
                        if(downLoader.getCurrentState(id)){
                            downLoader.stop(id);
                        } else {
                            downLoader.start(id);
                        }
                    }
                });
                // 创建下载监听事件
                holder.onProgressListener = new OnProgressListener() {
                    @Override
                    public void updateProgress(int max, int progress, Object fileInfo) {
                        count++;
                        System.out.println("!------------------------------" + 2 + "--" + count);
                        boundHolder.progrss_bar.setMax(max);
                        boundHolder.progrss_bar.setProgress(progress);
                        // For example, max 2000 and progress 500 give 25.0, shown as "25.0%".
                        float percentage = ((float)progress / (float)(max)) * 100;
                        DecimalFormat df = new DecimalFormat("0.0");
                        boundHolder.info_tv.setText(df.format(percentage) + "%");
                        // When the download finishes, the book is marked downloaded and the
                        // archive is unpacked into the book folder. The fileInfo argument is cast
                        // to FileInfo here, so callers must pass one.
                        if (progress == max) {
                            boundHolder.zip_progrss_bar.setVisibility(View.VISIBLE);
                            boundHolder.info_tv.setText("100" + "%");
                            boundHolder.state_iv.setVisibility(View.GONE);
                            boundHolder.state_iv.setBackgroundResource(R.drawable.book_status_download);
                            boundHolder.check_down_state.setVisibility(View.GONE);
                            bookInfo.isdownload = true;
                            // The archive is expected in the book folder under the last part of
                            // the stored file name.
                            final String zipName = FileUtils.getFileNameFroPath(((FileInfo) fileInfo).getFileName());
                            ZipProgressUtil.UnZipFile(FileUtils.getBookFilePath() + "/" + zipName, FileUtils.getBookFilePath(), new ZipProgressUtil.ZipListener() {

                                @Override
                                public void zipSuccess() {
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            boundHolder.zip_progrss_bar.setVisibility(View.GONE);

                                            //删除之前的book.zip文件
                                            File bookZip = new File(FileUtils.getBookFilePath() + "/" + zipName);
                                            // The archive is deleted once it has been unpacked,
                                            // leaving only the extracted content in the book
                                            // folder.
                                            if(bookZip.exists()){
                                                bookZip.delete();
                                            }

                                            // getUpdateId is asked again after each unpack. If
                                            // every update is complete it returns the base id and
                                            // the card shows the usage count. Otherwise the next
                                            // version starts, so updates download one after
                                            // another. For example, with versions 2 and 3,
                                            // finishing 2 makes it return id+"3", and that task
                                            // starts.
                                            String id = getUpdateId(bookInfo);
                                            if(id.equalsIgnoreCase(bookInfo.id)) {
                                                boundHolder.transparent_bg_layout.setVisibility(View.GONE);
                                                boundHolder.info_tv.setText("使用次数 " + bookInfo.count);
                                                boundHolder.progrss_bar.setVisibility(View.GONE);
                                            } else {
                                                downLoader.start(id);
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void zipStart() {
                                    // Unlike zipSuccess, this callback changes the view directly
                                    // without posting to the UI thread.
                                    boundHolder.zip_progrss_bar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void zipProgress(int progress) {
                                }

                                @Override
                                public void zipFail() {
                                    // Only the unzip bar is hidden; isdownload was already set to
                                    // true when the download completed.
                                    boundHolder.zip_progrss_bar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void downloadFail() {
                        boundHolder.state_iv.setVisibility(View.VISIBLE);
                        boundHolder.state_iv.setBackgroundResource(R.drawable.book_status_error);
                        boundHolder.info_tv.setText("出现错误，请重新下载");
                        boundHolder.check_down_state.setVisibility(View.GONE);
                        boundHolder.zip_progrss_bar.setVisibility(View.GONE);
                    }
                };

                Glide.with(context)
                        .load(bookInfo.imageurl)
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.drawable.ic_cover_4v5)
                        .dontAnimate()
                        .into(holder.book_iv);

                // The record is keyed by the plain book id. If none is stored, an unsaved one with
                // finished 0 comes back.
                FileInfo fileInfo = getFileInfo(helper, bookInfo.id, bookInfo.bucketname, bookInfo.size, bookInfo.filename, bookInfo.serialnumber, bookInfo.version);
                // Finished 0 means the download has not started. Finished below length means a
                // partial download, which is resumed. Finished at or above length means the base
                // book is complete.
                if(fileInfo.getFinished() != 0) {
                    if(fileInfo.getFinished() < fileInfo.getLength()) {
                        // The bar's max comes from bookInfo.size, while the percentage uses the
                        // record's length.
                        holder.progrss_bar.setMax(bookInfo.size);
                        holder.progrss_bar.setProgress(fileInfo.getFinished());
                        holder.progrss_bar.setVisibility(View.VISIBLE);
                        holder.state_iv.setBackgroundResource(R.drawable.book_status_download);
                        // The percentage is truncated to a whole number before formatting. For
                        // example, 379 of 1000 gives 37, shown as "37.0%".
                        int percentage = (int) ((float) fileInfo.getFinished() / (float)(fileInfo.getLength()) * 100);
                        DecimalFormat df = new DecimalFormat("0.0");
                        holder.info_tv.setText(df.format(percentage) + "%");
                        // The task is registered again with this holder's listener so further
                        // progress reaches the row now on screen.
                        downLoader.addTask(fileInfo,holder.onProgressListener);
                    } else {
                        // The base book is complete, but getUpdateId still points at an update
                        // version, so an update is pending. One task is queued per version, with
                        // the id made from bookInfo.id plus the version, as getUpdateId reads it.
                        if(bookInfo.bookInfoUpdate != null && !bookInfo.id.equalsIgnoreCase(getUpdateId(bookInfo))){// 如果有资源升级

                            for (UpdateBookResultEntity.BookInfoVersion updateVersion : bookInfo.bookInfoUpdate.versions) {
                                // Each update record uses the book id plus the version, the
                                // update's total size as its length, and an empty serial number.
                                FileInfo fileInfoUpdate = getFileInfo(helper, bookInfo.id+ updateVersion.version, updateVersion.getBucket(), bookInfo.bookInfoUpdate.totalsize, updateVersion.getFilename(), "", updateVersion.getVersion());
                                fileInfoUpdate.setDownLoading(false);
                                downLoader.addTask(fileInfoUpdate, holder.onProgressListener);
                            }
                            // Clearing isdownload marks the book as not fully usable until the
                            // updates finish.
                            bookInfo.isdownload = false;
                            holder.info_tv.setText("内容更新 " + FormatUtil.sizeFormatNum2String(bookInfo.bookInfoUpdate.totalsize));
                            holder.transparent_bg_layout.setVisibility(View.VISIBLE);
                            holder.state_iv.setVisibility(View.VISIBLE);

                        } else {
                            // With no pending update, the card shows the usage count and hides the
                            // overlay and icon.
                            holder.info_tv.setText("使用次数 " + bookInfo.count);
                            holder.transparent_bg_layout.setVisibility(View.GONE);
                            holder.state_iv.setVisibility(View.GONE);
                            bookInfo.isdownload = true;
                        }
                    }
                } else {
                    // For a book not yet started, the card shows the download size. The task is
                    // registered so that a start from the toggle has a listener.
                    holder.state_iv.setVisibility(View.VISIBLE);
                    holder.transparent_bg_layout.setVisibility(View.VISIBLE);
                    holder.info_tv.setText("大小 " + FormatUtil.sizeFormatNum2String(fileInfo.getLength()));
                    downLoader.addTask(fileInfo, holder.onProgressListener);
                }
                // This block runs after the download-state block, so its icon and text replace the
                // ones set there. A locked book gets the lock icon, a disabled click and hidden
                // info text.
                if (bookInfo.locked) {
                    holder.state_iv.setBackgroundResource(R.drawable.book_status_lock);
                    holder.state_iv.setEnabled(false);
                    holder.info_tv.setVisibility(View.INVISIBLE);
                } else {
                    holder.state_iv.setEnabled(true);
                    if (bookInfo.free || bookInfo.paid) {
                        holder.state_iv.setBackgroundResource(R.drawable.book_status_download);
                        holder.info_tv.setText("大小 " + FormatUtil.sizeFormatNum2String(fileInfo.getLength()));
                        holder.info_tv.setVisibility(View.VISIBLE);
                    } else {
                        holder.state_iv.setBackgroundResource(R.drawable.book_status_buy);
                        DecimalFormat df = new DecimalFormat("0.00");
                        // The price string is parsed by string2float and shown with two decimals,
                        // so "12.5" becomes "12.50".
                        holder.info_tv.setText("课程费用：" + df.format(ValueTypesUtils.string2float(bookInfo.price)) + "元");
                        holder.info_tv.setVisibility(View.VISIBLE);
                    }
                }
            } else if (bookInfo.lastUnitInfo != null && bookInfo.lastUnitInfo.getResult() != null) {// 最近使用
                // The text shows the book name and unit on the first line and the unit title on
                // the second.
                holder.zuijin_tv.setText(bookInfo.lastUnitInfo.getResult().getBookname() + " " + bookInfo.lastUnitInfo.getResult().getUnit() + "\n" + bookInfo.lastUnitInfo.getResult().getUnittitle());
                holder.zuijin_tv.setVisibility(View.VISIBLE);
                // getUnitData returns null unless the book's meta.json exists locally. In that
                // case no cover is loaded and a click only shows a toast.
                final UnitInfo unitInfo = getUnitData(bookInfo.lastUnitInfo.getResult());
                if (unitInfo != null) {
                    Glide.with(context)
                            .load(bookInfo.lastUnitInfo.getResult().imageurl)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.ic_cover_4v3)
                            .dontAnimate()
                            .into(holder.zj_iv);
                }
                holder.lastuse_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (unitInfo != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bookInfo", unitInfo.getBookInfo());
                            bundle.putSerializable("unitInfo", unitInfo);
                            ((BaseActivity) context).skip(PartsListActivity.class, bundle, false);
                        } else {
                            // This toast covers the case where the book's local content cannot be
                            // found, for example after a device change or cleared data.
                            UIUtils.showToast(context, "更换设备或清除后，请重新下载" + bookInfo.lastUnitInfo.getResult().getBookname(), 1);
                        }
                    }
                });
                holder.zuijin_iv.setVisibility(View.GONE);
                holder.zj_iv.setVisibility(View.VISIBLE);
            } else {
                // Without a last-used unit, the header shows a placeholder image and the alternate
                // icon.
                holder.zuijin_tv.setVisibility(View.GONE);
                Glide.with(context)
                        .load(R.drawable.cover_4v3)
                        .into(holder.zj_iv);
                holder.zuijin_iv.setVisibility(View.VISIBLE);
                holder.zj_iv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * One holder type serves both layouts. Only the fields of the layout that was inflated are
     * non-null.
     */
    private class BooktHolder extends ViewHolder {

        private TextView info_tv;
        private ImageView state_iv;
        private FrameLayout book_item_layout;
        private ProgressBar progrss_bar, zip_progrss_bar;
        private RoundedImageView book_iv;
        private LinearLayout transparent_bg_layout;
        private CheckBox check_down_state;
        /**
         * This listener is replaced on every bind of a book card and passed to the download
         * manager with the task.
         */
        private OnProgressListener onProgressListener;

        private TextView commonuse_tv;
        private TextView zuijin_tv;

        private RoundedImageView zj_iv;

        private ImageView commonuse_iv;
        private ImageView zuijin_iv;
        private RelativeLayout lastuse_layout;
        private RelativeLayout commonuse_layout;
        private TextView comm_num_tv;
        private RelativeLayout comm_num_layout;

    }

    /**
     * The method finds the list entry whose id and name match the detail, ignoring case. It reads
     * meta.json from that book's folder, parses it with Gson into UnitInfo objects, and returns
     * the first unit whose name matches, with the book attached. It returns null when nothing
     * matches, the file is missing or empty, or reading fails.
     */
    private UnitInfo getUnitData(LastUnitInfo.LastUnitDetail lastUnitDetail) {
        for (BookResultEntity.BookInfo bookInfo : list) {
            if (bookInfo.id != null && bookInfo.id.equalsIgnoreCase(lastUnitDetail.bookid) && bookInfo.name.equalsIgnoreCase(lastUnitDetail.bookname)) {
                File file = new File(FileUtils.getBookFilePath() + "/" + FileUtils.getFileName(bookInfo.filename) + "/meta.json");
                if (file.exists()) {
                    try {
                        InputStream is = new FileInputStream(file);
                        String json = FileUtils.InputStream2String(is);
                        if (!StringUtils.isEmpty(json)) {

                            Gson gson = new Gson();

                            // This local list shadows the adapter's field; only the parsed units
                            // are searched below.
                            List<UnitInfo> list = gson.fromJson(json, new TypeToken<List<UnitInfo>>() {
                            }.getType());
                            for (UnitInfo info : list) {
                                if (info.getUnit().equalsIgnoreCase(lastUnitDetail.unit)) {
                                    info.setBookInfo(bookInfo);
                                    return info;
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public enum Status {End, Starting}

    /**
     * If a record is stored under onlyid, it is returned and the other arguments are ignored.
     * Otherwise a new record with finished 0 is built from them. It is not written to the database
     * here.
     */
    public FileInfo getFileInfo(DbHelper helper, String onlyid, String bucketname, int size, String filename, String serialnumber, int version){
        FileInfo fileInfo = helper.queryData(db, onlyid);
        if (fileInfo == null) {
            fileInfo = new FileInfo();
            fileInfo.setFileId(onlyid);
            fileInfo.setFinished(0);
            fileInfo.setBucketName(bucketname);
            fileInfo.setLength(size);
            fileInfo.setFileName(filename);
            fileInfo.setSerialnumber(serialnumber);
            fileInfo.setVersion(version);
        }
        return fileInfo;
    }

    /**
     * The method walks the update versions in list order and returns book id plus version for the
     * first one whose record is missing, not started, or partial. If there are no updates, or all
     * are complete, it returns the plain book id. For example, with id "b1", record "b12" at 500
     * of 500 is skipped and a missing "b13" makes it return "b13".
     */
    public String getUpdateId(BookResultEntity.BookInfo bookInfo){
        String id = bookInfo.id;
        // When bookInfoUpdate is set, its versions list must be non-null, because it is read here
        // before any check.
        if(bookInfo.bookInfoUpdate != null && bookInfo.bookInfoUpdate.versions.size() > 0){
            for (UpdateBookResultEntity.BookInfoVersion updateVersion : bookInfo.bookInfoUpdate.versions) {
                String curid = bookInfo.id + updateVersion.version;
                FileInfo fileInfoUpdate = helper.queryData(db, curid);
                if(fileInfoUpdate == null){
                    id = curid;
                    break;
                } else {
                    if(fileInfoUpdate.getFinished() == 0){
                        id = curid;
                        break;
                    } else {
                        // A complete version leaves id unchanged, and the loop moves on to the
                        // next one.
                        if(fileInfoUpdate.getFinished() >= fileInfoUpdate.getLength()) {

                        } else {
                            id = curid;
                            break;
                        }
                    }
                }

            }
        }
        return id;
    }
}
