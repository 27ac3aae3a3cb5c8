/*
 * Tracks downloads by file id: addTask registers a FileInfo row in the database and its progress
 * listener, and start re-reads that row and launches a DownLoadTask on it. stop and restart act
 * through the FileInfo kept in the map, which the running task shares, so addTask should come
 * before start for progress to be reported. getInstance keeps one shared manager built from the
 * first helper and database passed.
 */
package com.solrodor.ilip.student.utils;

import android.database.sqlite.SQLiteDatabase;

import com.solrodor.ilip.student.Listener.OnProgressListener;
import com.solrodor.ilip.student.db.DbHelper;
import com.solrodor.ilip.student.entity.FileInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：文件下载管理类 
 */
public class DownLoaderManger {

	private DbHelper helper;
	private SQLiteDatabase db;
	/**
	 * File id to the FileInfo shared with that id's running task; start replaces the entry with
	 * the row read from the database.
	 */
	private Map<String, FileInfo> map = new HashMap<String, FileInfo>();
	/**
	 * Filled only by addTask; an id started without it gets a task with a null listener and no
	 * progress updates.
	 */
	private Map<String,OnProgressListener> mapListener = new HashMap<String, OnProgressListener>();
	
	private static DownLoaderManger manger;

	/**
	 * Only the first call's helper and db are used; arguments to later calls are ignored.
	 */
	public static synchronized DownLoaderManger getInstance(DbHelper helper, SQLiteDatabase db) {
		if (manger == null) {
			synchronized (DownLoaderManger.class) {
				if (manger == null)
					manger = new DownLoaderManger(helper, db);
			}
		}
		return manger;
	}

	public DownLoaderManger(DbHelper helper, SQLiteDatabase db) {
		this.helper = helper;
		this.db = db;
	}

	/**
	 * 开始下载任务
	 */
	public void start(final String fileId) {
		// Reading the row again means the task resumes from the offset last saved to the database.
		FileInfo info = helper.queryData(db, fileId);
		map.put(fileId, info);
		// Every call starts a new thread, so calling start twice for one id runs two tasks.
		new DownLoadTask(map.get(fileId), helper,mapListener.get(fileId)).start();
	}

	/**
	 * 停止下载任务
	 */
	public void stop(final String fileId) {
		// Does nothing for an id that was never added or started.
		if (map.get(fileId) != null) {
			map.get(fileId).setStop(true);
			map.get(fileId).setDownLoading(false);
		}
	}

	/**
	 * 重新下载
	 */
	public void restart(String fileId) {
		stop(fileId);
		try {
			File file = new File(FileUtils.getBookFilePath(),map.get(fileId).getFileName());
			if(file.exists()){
				file.delete();
			}
			// The 100 ms pause gives a running copy time to reach its stop check and save state
			// before resetData runs.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		helper.resetData(db, fileId);
		// start runs after resetData, so the task reads the reset row.
		start(fileId);
	}

	/**
	 * 获取任务状态
	 * @param fileId
	 * @return true 正在下载  false 停止下载
	 */
	public boolean getCurrentState(String fileId){
		// Ids that were never added or started report false.
		return map.containsKey(fileId)?map.get(fileId).isDownLoading():false;
	}
	
	public void addTask(FileInfo info,OnProgressListener listener){
		// A new row is inserted and both its FileInfo and its listener are registered.
		if(!helper.isExist(db, info)){
			helper.insertData(db, info);
			map.put(info.getFileId(),info);
			mapListener.put(info.getFileId(), listener);
		}else{
			// For an existing row, the first registered FileInfo is kept; the listener is the
			// latest one given, so the row that starts the download gets its progress.
			if(!map.containsKey(info.getFileId())){
				map.put(info.getFileId(), info);
			}
			mapListener.put(info.getFileId(), listener);
			
		}
	}

	
}
