/*
 * Keeps download records for book files in one SQLite table keyed by fileId, through
 * SQLiteOpenHelper. Each method takes the SQLiteDatabase from the caller rather than opening one,
 * so the caller owns that handle and must close it. A typical flow checks with isExist, adds a row
 * with insertData, and then changes the finished, length or version columns with the update
 * methods, which all match rows by fileId.
 */
package com.solrodor.ilip.student.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrodor.ilip.student.entity.FileInfo;

public class DbHelper extends SQLiteOpenHelper {
	/**
	 * The single table name, used by the create statement and by every query and update.
	 */
	public static String TABLE = "book_file";

	public DbHelper(Context context) {
		// Database version 1; SQLiteOpenHelper calls onUpgrade only when this number is raised.
		super(context, "book_download_info.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no primary key or unique constraint, so duplicate fileId rows are
		// possible.
		String table = "create table "
				+ TABLE
				+ " (fileId varchar,fileName varchar,bucketName varchar,length integer,"
				+ "finished integer,serialnumber varchar,version integer)";
		db.execSQL(table);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Adds a row every time it is called, even when a row with this fileId already exists; isExist
	 * is the check against that.
	 */
	public void insertData(SQLiteDatabase db, FileInfo fileInfo) {
		ContentValues values = new ContentValues();
		values.put("fileId", fileInfo.getFileId());
		values.put("fileName", fileInfo.getFileName());
		values.put("bucketName", fileInfo.getBucketName());
		values.put("length", fileInfo.getLength());
		values.put("finished", fileInfo.getFinished());
		values.put("serialnumber", fileInfo.getSerialnumber());
		values.put("version", fileInfo.getVersion());
		db.insert(TABLE, null, values);
	}

	/**
	 * Returns true if the query matches at least one row; it still steps through every match
	 * before closing the cursor.
	 */
	public boolean isExist(SQLiteDatabase db, FileInfo fileInfo) {
		Cursor cursor = db.query(TABLE, null, "fileId = ?",
				new String[] { fileInfo.getFileId() }, null, null, null, null);
		boolean isExist = false;
		while (cursor.moveToNext()) {
			isExist = true;
		}
		cursor.close();
		return isExist;
	}

	/**
	 * Returns null when no row matches; when several rows share the fileId, a new FileInfo is made
	 * for each, so the last row read wins.
	 */
	public FileInfo queryData(SQLiteDatabase db, String fileId) {
		Cursor cursor = db.query(TABLE, null, "fileId = ?",
				new String[] { fileId }, null, null, null, null);
		FileInfo fileInfo = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				fileInfo = new FileInfo(); 
				String fileName = cursor.getString(cursor
						.getColumnIndex("fileName"));
				int length = cursor.getInt(cursor.getColumnIndex("length"));
				int finished = cursor.getInt(cursor.getColumnIndex("finished"));
				String bucketName = cursor.getString(cursor
						.getColumnIndex("bucketName"));
				String storedFileId = cursor.getString(cursor
						.getColumnIndex("fileId"));
				String serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				fileInfo.setFileId(storedFileId);
				// The stop flag is not stored in the table, so every loaded record starts as not
				// stopped.
				fileInfo.setStop(false);
				fileInfo.setFileName(fileName);
				fileInfo.setBucketName(bucketName);
				fileInfo.setLength(length);
				fileInfo.setFinished(finished);
				fileInfo.setSerialnumber(serialnumber);
				fileInfo.setVersion(version);
			}
			cursor.close();
		}
		return fileInfo;
	}

	/**
	 * Sets both finished and length to 0 on every row with this fileId, so a download restarts
	 * from nothing.
	 */
	public void resetData(SQLiteDatabase db, String fileId) {
		ContentValues values = new ContentValues();
		values.put("finished", 0);
		values.put("length", 0);
		db.update(TABLE, values, "fileId = ?", new String[] { fileId });
	}

	/**
	 * Writes only the finished column; length and the other columns stay as stored.
	 */
	public void updateData(SQLiteDatabase db, FileInfo fileInfo) {
		ContentValues values = new ContentValues();
		values.put("finished", fileInfo.getFinished());
		db.update(TABLE, values, "fileId = ?",
				new String[] { fileInfo.getFileId() });
	}

	/**
	 * Writes only the length column; pairs with updateData when both values change.
	 */
	public void updateDataLength(SQLiteDatabase db, FileInfo fileInfo) {
		ContentValues values = new ContentValues();
		values.put("length", fileInfo.getLength());
		db.update(TABLE, values, "fileId = ?",
				new String[] { fileInfo.getFileId() });
	}

	/**
	 * Matches bookid against the fileId column, so it works only when a book's id is the same
	 * value as its fileId.
	 */
	public void updateBookVersion(SQLiteDatabase db, String bookid, String version) {
		ContentValues values = new ContentValues();
		values.put("version", version);
		db.update(TABLE, values, "fileId = ?",
				new String[] { bookid });
	}
}
