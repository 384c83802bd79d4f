/*
 * Reads and writes rows of the address table through DbHelper, opening a database for each call
 * and closing it before returning, so no connection outlives a method.
 */
package com.torronex.wxdj.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torronex.wxdj.db.DbHelper;
import com.torronex.wxdj.db.domain.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressDAO {

	private DbHelper dbh;
	
	public AddressDAO(Context context) {
		this.dbh = new DbHelper(context);
	}
	
	/**
	 * 添加
	 */
	public void add(Address address) {
		SQLiteDatabase sdb = dbh.getWritableDatabase();
		// Values are bound, so quotes in name or content are stored as given.
		sdb.execSQL("insert into address (name,content ) values (?,?)", new Object[]{address.getName(),address.getContent()});
		sdb.close();
	}
	
	/**
	 * 删除
	 */
	public void remove(Address address) {
		SQLiteDatabase sdb = dbh.getWritableDatabase();
		// The id is concatenated into the SQL rather than bound.
		sdb.execSQL("delete from address where id=" + address.getId());
		sdb.close();
	}
	
	/**
	 * 通过ID查询
	 */
	public Address findById(String id) {
		Address temp = null;
		SQLiteDatabase sdb = dbh.getReadableDatabase();
		Cursor cs = sdb.rawQuery("select * from address where id=?", new String[]{id});
		// Only the first matching row is read; with no match the method returns null.
		while(cs.moveToNext()) {
			temp = new Address();
			// Indexes 0 to 2 follow the id, name, content order of the table.
			temp.setId(cs.getInt(0));
			temp.setName(cs.getString(1));
			temp.setContent(cs.getString(2));
			break;
		}
		cs.close();
		sdb.close();
		return temp;
	}
	
	/**
	 * 查询列表
	 */
	public List<Address> findAllByCondition(Address address) {
		List<Address> list = new ArrayList<Address>();
		SQLiteDatabase sdb = dbh.getReadableDatabase();
		// The argument is not used: every row is returned, newest id first, and an empty table
		// gives an empty list.
		Cursor cs = sdb.rawQuery("select * from address order by id desc" , null);
		while(cs.moveToNext()) {
			Address temp = new Address();
			temp.setId(cs.getInt(0));
			temp.setName(cs.getString(1));
			temp.setContent(cs.getString(2));
			list.add(temp);
		}
		cs.close();
		sdb.close();
		return list;
	}
	
}
