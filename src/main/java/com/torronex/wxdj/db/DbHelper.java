/*
 * Opens the app's SQLite database and creates the notice and address tables that the DAO classes
 * read and write.
 */
package com.torronex.wxdj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库以及表结构
 *
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "wxdj.db";
	
	private static final int version = 2;
	
	public DbHelper(Context context) {
		super(context, DBNAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The DAOs rely on this column order when they read cursor columns by index.
		db.execSQL("create table if not exists notice (id integer primary key autoincrement,nid integer,title text,subtitle text,imagePath text,time text,author text,content text,intent text)");
		db.execSQL("create table if not exists address (id integer primary key autoincrement,name text,content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Re-running onCreate only adds missing tables; existing tables, rows and columns stay as
		// they are.
		onCreate(db);
	}

}
