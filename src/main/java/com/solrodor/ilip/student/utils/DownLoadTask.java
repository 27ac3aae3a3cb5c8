/*
 * Downloads one object from the OSS bucket into the book folder, resuming from the byte offset
 * saved in FileInfo. run() only issues an asynchronous request, and the SDK callback then copies
 * the stream in 4 KB chunks into a RandomAccessFile. A Handler polls once a second (message 291)
 * to report progress to the listener and reports failure with message 500. The FileInfo object is
 * shared with DownLoaderManger, whose stop flag is checked after every chunk, and DbHelper saves
 * the state on stop, completion and error.
 */
package com.solrodor.ilip.student.utils;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.solrodor.ilip.student.Listener.OnProgressListener;
import com.solrodor.ilip.student.MobileApplication;
import com.solrodor.ilip.student.db.DbHelper;
import com.solrodor.ilip.student.entity.FileInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 描述：文件下载任务
 */
public class DownLoadTask extends Thread {

	/**
	 * Same instance the manager keeps in its map, so setStop there is seen by the copy loop here.
	 */
	private FileInfo info; // 文件对象
	private DbHelper helper; // 数据库
	/**
	 * Starts at 0, is seeded with the saved offset once the stream opens, then grows by each chunk
	 * read.
	 */
	private int finished = 0; // 完成进度
	RandomAccessFile rwd = null;
	private SQLiteDatabase db;
	private OnProgressListener listener;

	public DownLoadTask(FileInfo info, DbHelper helper,OnProgressListener listener) {
		super();
		this.info = info;
		this.helper = helper;
		// Opened once here and reused by the callbacks for every save.
		this.db = helper.getReadableDatabase();
		this.listener = listener;
		// Set before the thread starts so getCurrentState reports true straight away.
		info.setDownLoading(true);
	}

	@Override
	public void run() {
		// Returns as soon as the request is queued; the copy itself runs in the callback.
		downLoadFile();
	}

	/**
	 * 下载文件
	 */
	private void downLoadFile() {
		try {
			GetObjectRequest get = new GetObjectRequest(info.getBucketName(), info.getFileName());
			// Requests bytes from the saved offset to the end; for example finished 5000 asks for
			// bytes 5000 onward.
			get.setRange(new Range(info.getFinished(), -1));

			MobileApplication.getOSSClient().asyncGetObject(get,
					new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
						@Override
						public void onSuccess(GetObjectRequest request, GetObjectResult result) {
							InputStream inputStream = result.getObjectContent();
							File file = new File(FileUtils.getBookFilePath(),
									FileUtils.getFileNameFroPath(info.getFileName()));
							// On a fresh download, records the full length and deletes any
							// leftover file, so old bytes past the new data cannot remain.
							if (info.finished == 0) {
								info.setLength((int) result.getContentLength());
								helper.updateDataLength(db, info);
								if (file.exists())
									file.delete();
							}
							try {
								// Starts the one-second progress polling before copying begins.
								handler.sendEmptyMessageDelayed(291, 1000);
								rwd = new RandomAccessFile(file, "rw");
								// Writes resume at the saved offset: with 5000 saved, the first
								// chunk lands at byte 5000 and finished starts from 5000.
								rwd.seek(info.getFinished());
								finished += info.getFinished();

								byte[] buffer = new byte[1024 * 4]; // 每次下载4K
								int len;
								while ((len = inputStream.read(buffer)) != -1) {
									// 把下载好的数据存进RandomAccessFile对象
									rwd.write(buffer, 0, len);
									// Updated after every chunk so the poller reads current
									// progress.
									finished += len; // 把每次下载好都大小存到finished

									// 这个方式是完成了暂停功能，实质就是退出while就终止下载文件了。
									info.setFinished(finished);
									// A stop takes effect at the next chunk boundary: state is
									// saved, polling is cancelled, and return still runs the
									// finally that closes the file.
									if (info.isStop()) {
										info.setDownLoading(false);
										helper.updateData(db, info);
										if (handler != null) {
											handler.removeCallbacksAndMessages(null);
											handler = null;
										}
										return;
									}
								}
								// On normal completion the poller keeps running until it sees
								// finished reach length.
								info.setDownLoading(false);
								helper.updateData(db, info);
							} catch (Exception e) {
								info.setDownLoading(false);
								helper.updateData(db, info);
								Message message = handler.obtainMessage();
								message.what = 500;
								handler.sendMessage(message);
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

						@Override
						public void onFailure(GetObjectRequest request, ClientException clientExcepion,
								ServiceException serviceException) {
							// Saves the current state so a later start resumes from the same
							// offset, then reports the failure.
							info.setDownLoading(false);
							helper.updateData(db, info);
							Message message = handler.obtainMessage();
							message.what = 500;
							handler.sendMessage(message);
							if (clientExcepion != null) {
								clientExcepion.printStackTrace();
							}
							if (serviceException != null) {
								Log.e("ErrorCode", serviceException.getErrorCode());
								Log.e("RequestId", serviceException.getRequestId());
								Log.e("HostId", serviceException.getHostId());
								Log.e("RawMessage", serviceException.getRawMessage());
							}
						}
					});
		} catch (Exception e) {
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
	 * Created with the constructing thread's Looper, so a DownLoadTask must be constructed on a
	 * thread that has one.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Reschedules itself before the check, so removeCallbacksAndMessages also drops that
			// new post; for length 8192 and finished 8192 polling stops after this last report.
			// With no listener it does not reschedule.
			case 291:
				if (listener != null) {
					handler.sendEmptyMessageDelayed(291, 1000);
					if (info.getFinished() >= info.getLength()) {
						handler.removeCallbacksAndMessages(null);
					}
					listener.updateProgress(info.getLength(), info.getFinished(),info);
				}
				break;
			case 500:
				// The handler is cancelled and nulled only when a listener is present.
				if (listener != null) {
					if (handler != null) {
						handler.removeCallbacksAndMessages(null);
						handler = null;
					}
					listener.downloadFail();
				}
				break;
			default:
				break;
			}
			return true;
		}
	});

}
