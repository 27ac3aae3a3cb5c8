/*
 * Lists downloaded course books with cover and size, and lets the user clear one book's cached
 * files. Tapping a row's state icon records its position in positionMark and opens a confirmation
 * dialog. Confirming deletes the book file and its folders, resets the book's download record in
 * the database, broadcasts "Refresh_HomeInfo" and posts runnable one second later. runnable then
 * removes the entry at positionMark and redraws, so the click handler, the dialog and runnable all
 * share positionMark and timeHandler.
 */
package com.solrodor.ilip.student.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.solrodor.ilip.student.R;
import com.solrodor.ilip.student.constants.Constants;
import com.solrodor.ilip.student.db.DbHelper;
import com.solrodor.ilip.student.entity.BookResultEntity;
import com.solrodor.ilip.student.entity.FileInfo;
import com.solrodor.ilip.student.utils.FileUtils;
import com.solrodor.ilip.student.utils.FormatUtil;
import com.solrodor.ilip.student.view.RoundedImageView;

import java.io.File;
import java.util.List;

/**
 * Description：课本下载界面列表Adapter
 */
public class DownloadCourseBookAdapter extends BaseAdapter {

    private ViewHolder holder = null;

    private Context context;

    private int mResource;

    private LayoutInflater mLayoutInflater;

    private List<BookResultEntity.BookInfo> list;

    /**
     * Index of the row waiting to be removed, or -1 when none is pending; runnable reads it and
     * then resets it.
     */
    private int positionMark = -1;

    /**
     * Bound to the thread that constructs the adapter, which is also where runnable runs after its
     * delay.
     */
    private Handler timeHandler = new Handler();

    public DownloadCourseBookAdapter(Context context, List<BookResultEntity.BookInfo> data) {
        this.context = context;
        this.list = data;
        mResource = R.layout.item_downloaded_course_book;
        mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListData(List<BookResultEntity.BookInfo> data) {
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows reuse the holder stored in their tag at inflation.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mResource, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (list != null && list.size() > 0) {
            final BookResultEntity.BookInfo bookInfo = list.get(position);
            Glide.with(context).load(bookInfo.imageurl).into(holder.bookIv);
            holder.infoTv.setText("大小 " + FormatUtil.sizeFormatNum2String(bookInfo.size));
            holder.stateIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is stored before the dialog opens because the dialog receives only
                    // the entity, while runnable removes by index.
                    positionMark = position;
                    showClearBookCacheHintDialog(bookInfo);
                }
            });
        }
        return convertView;
    }

    /**
     * 弹出清除书籍缓存提示窗口
     */
    private void showClearBookCacheHintDialog(final BookResultEntity.BookInfo finalBookInfo) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        //窗口布局
        final View conentView = inflater.inflate(R.layout.view_clear_book_cache_hint, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setView(conentView);

        TextView tvHintTitle = (TextView) conentView.findViewById(R.id.tv_hint_title);
        TextView tvConfirm = (TextView) conentView.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) conentView.findViewById(R.id.tv_cancel);

        // The title is the clear_text string, the book name and the content_text string, joined
        // with no separator.
        tvHintTitle.setText(context.getResources().getString(R.string.clear_text) + finalBookInfo.name + context.getResources().getString(R.string.content_text));

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and the file and database work below runs in this click
                // handler.
                dialog.cancel();
                // 删除已缓存的课本
                File existFile = new File(FileUtils.getBookFilePath() + "/" + FileUtils.getFileNameFroPath(finalBookInfo.filename));
                if (existFile.exists()) {
                    existFile.delete();
                }
                // Both folders go through deleteDir, which empties each one depth first before
                // removing it.
                deleteDir(new File(FileUtils.getBookFilePath() + "/__MACOSX"));
                deleteDir(new File(FileUtils.getBookFilePath() + "/" + FileUtils.getFileName(finalBookInfo.filename)));
                DbHelper dbHelper = new DbHelper(context);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                FileInfo fileInfo = new FileInfo();
                // Only the id, finished 0 and downloading false are set on the FileInfo passed to
                // updateData.
                fileInfo.setFinished(0);
                fileInfo.setFileId(finalBookInfo.id);
                fileInfo.setDownLoading(false);
                dbHelper.updateData(db, fileInfo);
                Intent intent = new Intent("Refresh_HomeInfo");
                context.sendBroadcast(intent);
                // The row is removed a second later by runnable, using the positionMark set on
                // tap.
                timeHandler.postDelayed(runnable, 1000);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
        //控制对话框的宽
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The division happens first: a screenWidth of 1080 gives 1080 / 5 = 216, then 216 * 2 =
        // 432 pixels, two fifths of the width.
        params.width = Constants.screenWidth / 5 * 2;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 删除文件夹以及文件夹里面的所有文件
     */
    private static boolean deleteDir(File dir) {
        // Recurses into a directory's children first and returns false at the first child that
        // cannot be deleted; a plain file, or a path that is not a directory, goes straight to
        // delete.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * 延时一秒后删除数据子项
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Drops any other queued post of this runnable, so a second pending post does not
            // remove another row.
            timeHandler.removeCallbacks(runnable);
            // remove(int) drops the entry by index, and positionMark then returns to -1.
            list.remove(positionMark);
            notifyDataSetChanged();
            positionMark = -1;
        }
    };

    /**
     * Binds the cover, state icon and size text views of one row.
     */
    static class ViewHolder {
        @Bind(R.id.book_iv)
        RoundedImageView bookIv;
        @Bind(R.id.state_iv)
        ImageView stateIv;
        @Bind(R.id.info_tv)
        TextView infoTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
