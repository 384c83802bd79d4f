/*
 * Fills an EditText with a verification code taken from incoming SMS. regist stores the activity
 * and field in static fields and watches the SMS provider. Each change posts to a Handler, which
 * queries the inbox for the newest message matching the selection and pulls the first standalone
 * four-character alphanumeric token from it. unregist must be called to stop watching and release
 * the stored references.
 */
package com.torronex.wxdj.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContentReader {
	
	/**
	 * Code length passed to getyzm, so only tokens of exactly four characters are taken.
	 */
	private static int YZMLENGTH=4;
	private static Activity mContext;
	private static EditText code;
	//自定义Handler对内容变化的监听者
	private static Handler han = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			 try {
				 String codestr=getsmsyzm(mContext);
				 // When no message matches, codestr is null and the field is emptied.
				 code.setText(codestr);
			 }catch(Exception e){
				 e.printStackTrace();
			 }
		}
	};

	//注册短信邮箱的内容监听者
	private static ContentObserver co= new ContentObserver(han) {
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Each change of any kind triggers a full re-query; the message carries no data.
			han.sendEmptyMessage(0);
		};
	};
	
	public static void regist(Activity context,EditText view){
		mContext=context;
		code = view;
		// Descendant notification is on, so changes under sub-URIs such as the inbox also fire.
		mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, co);
	}
	
	//注销短信邮箱的内容监听者
	public static void unregist(Activity context){
		// The observer must be unregistered with the same instance that regist registered.
		context.getContentResolver().unregisterContentObserver(co);
		mContext=null;
		code=null;
	}
	
	public static String getsmsyzm(Activity c){
		 Uri uri = Uri.parse("content://sms/inbox");
         String projection[]={"address", "person", "body"};//字段名，与数据库内字段名对应
         //要搜索的内容，包含以下字符串 
         String selection = " body like'%【无线丹江】您的注册验证码%' ";//查询条件
         String[] selectionArgs = new String[]{};//查询内容
         // Newest first, so moveToFirst picks the most recent matching message.
         String sortOrder = "date desc";//结果排序
         Cursor cur = c.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);//得到数据库游标
         String s=null;
         if(cur!=null&&cur.getCount()>0){
                 // 必须移动到第一条数据项 
        	 	cur.moveToFirst();
                // 获得列值 
        	 	String body = cur.getString(cur.getColumnIndex("body")).replaceAll("\n", " ");
                // 关闭游标  　
				cur.close();
        	    // The cursor is closed before parsing, so only the body string is used.
        	    s=getyzm(body,YZMLENGTH);
        }else{
				if(cur!=null){
					cur.close();
				}
        }
		return s;
	}
	
	/**
	 * 隔离性数字字母抓取
	 * */
	public static String getyzm(String body,int YZMLENGTH){
		// Returns null when nothing matches; otherwise returns the first match only.
		String s=null;
		// Lookarounds require the code to stand alone; in "验证码1234。" the match is 1234, while
		// 12345 does not match at all.
		Pattern p = Pattern.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{"+YZMLENGTH+"})(?![a-zA-Z0-9])");
		Matcher m = p.matcher(body);
		if (m.find()) {
			// Also prints the match to standard output.
			System.out.println(m.group());
			s=m.group(0);
		}
		return s;
	}

}
