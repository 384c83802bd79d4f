/*
 * Stores and lists rows of the notice table through DbHelper; each method opens its own database
 * and closes it, and rows are mapped to Notice by column position.
 */
package com.torronex.wxdj.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torronex.wxdj.db.DbHelper;
import com.torronex.wxdj.db.domain.Notice;

import java.util.ArrayList;
import java.util.List;

public class NoticeDAO {

	private DbHelper dbh;
	
	public NoticeDAO(Context context) {
		this.dbh = new DbHelper(context);
	}
	
	/**
	 * 添加
	 */
	public void add(Notice notice) {
		SQLiteDatabase sdb = dbh.getWritableDatabase();
		// Eight bound values in the same order as the column list; id is left to autoincrement.
		sdb.execSQL("insert into notice (nid,title ,subtitle ,imagePath ,time ,author ,content ,intent ) values (?,?,?,?,?,?,?,?)", new Object[]{notice.getNid(),notice.getTitle(),notice.getSubtitle(),notice.getImagePath(),notice.getTime(),notice.getAuthor(),notice.getContent(),notice.getIntent()});
		sdb.close();
	}
	
	/**
	 * 删除全部通知
	 */
	public void remove() {
		SQLiteDatabase sdb = dbh.getWritableDatabase();
		// No where clause: every stored notice is deleted.
		sdb.execSQL("delete from notice ");
		sdb.close();
	}
	
	/**
	 * 通过ID查询
	 */
	public Notice findById(String id) {
		Notice temp = null;
		SQLiteDatabase sdb = dbh.getReadableDatabase();
		Cursor cs = sdb.rawQuery("select * from notice where id=?", new String[]{id});
		// Returns after the first row, or null when no id matches.
		while(cs.moveToNext()) {
			temp = new Notice();
			temp.setId(cs.getInt(0));
			// Indexes 0 to 8 match the create-table order: id, nid, title, subtitle, imagePath,
			// time, author, content, intent.
			temp.setNid(cs.getInt(1));
			temp.setTitle(cs.getString(2));
			temp.setSubtitle(cs.getString(3));
			temp.setImagePath(cs.getString(4));
			temp.setTime(cs.getString(5));
			temp.setAuthor(cs.getString(6));
			temp.setContent(cs.getString(7));
			temp.setIntent(cs.getString(8));
			break;
		}
		cs.close();
		sdb.close();
		return temp;
	}
	
	/**
	 * 查询列表
	 */
	public List<Notice> findAllByCondition(Notice notice) {
		List<Notice> list = new ArrayList<Notice>();
		SQLiteDatabase sdb = dbh.getReadableDatabase();
		// The argument is ignored; all rows come back in insertion order by ascending id, or an
		// empty list.
		Cursor cs = sdb.rawQuery("select * from notice order by id asc" , null);
		while(cs.moveToNext()) {
			Notice temp = new Notice();
			temp.setId(cs.getInt(0));
			temp.setNid(cs.getInt(1));
			temp.setTitle(cs.getString(2));
			temp.setSubtitle(cs.getString(3));
			temp.setImagePath(cs.getString(4));
			temp.setTime(cs.getString(5));
			temp.setAuthor(cs.getString(6));
			temp.setContent(cs.getString(7));
			temp.setIntent(cs.getString(8));
			list.add(temp);
		}
		cs.close();
		sdb.close();
		return list;
	}
	
}
