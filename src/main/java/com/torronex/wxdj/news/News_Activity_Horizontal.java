/*
 * Shows a news or activity page in a web view and lets a logged-in user read and post comments on
 * it. The page URL is built from the intent's id unless a non-blank url extra is given, and the
 * "extra" mode decides whether the comment bar or the sign-up button is shown. Posting a comment
 * and fetching the first comment page each run on an AsyncTask, and each shows the progress dialog
 * held in mProgress, which its onPostExecute dismisses. The comment count passed in as renum_temp
 * labels the title button and goes up by one after each successful post.
 */
package com.torronex.wxdj.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.news.model.NewsComment;
import com.torronex.wxdj.news.model.NewsCommentPack;
import com.torronex.wxdj.person.LoginActivity;
import com.torronex.wxdj.util.MyWebView;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class News_Activity_Horizontal extends Activity{
	private MyApp myApp;
	/**
	 * 布局上面的控件
	 */
	private LinearLayout callme;
	private RelativeLayout news_content_buttom;
	private LinearLayout news_content_buttom_button_layout ;
	private RelativeLayout news_content_buttom_submit_layout;
	private EditText news_content_buttom_submit_layout_edittext;
	/**
	 * activity 对应的 intent参数
	 */
	private Intent init_intent;
	/**
	 * 请求有关的参数
	 */
	private Long id;
	private int renum_temp;
	private int extra;
	private String url;
	/**
	 * 评论栏上面的textview
	 */

	private TextView right_title_transparent_two;
	
	/**
	 * 网络请求框
	 */
	private ProgressDialogWxdj mProgress;
	
	/**
	 * 重要变量，与webview相关
	 */
	private MyWebView mLJWebView = null;
	
	@Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.news_content);
       myApp=(MyApp)getApplication();
       callme=(LinearLayout)findViewById(R.id.callme);
       /**
		 * 评论有关的控件
		 */
       news_content_buttom=(RelativeLayout)findViewById(R.id.news_content_buttom);
       news_content_buttom_button_layout=(LinearLayout)findViewById(R.id.news_content_buttom_button_layout);
       news_content_buttom_submit_layout=(RelativeLayout)findViewById(R.id.news_content_buttom_submit_layout);
       news_content_buttom_submit_layout_edittext=(EditText)findViewById(R.id.news_content_buttom_submit_layout_edittext);
       /**
		 * 获取intent有关数据
		 */
       Intent intent=getIntent();
	   // A missing id extra falls back to 1.
	   id=intent.getLongExtra("id", Long.parseLong("1"));
	   renum_temp=intent.getIntExtra("renum", 0);
	   extra=intent.getIntExtra("extra", 0);
	   String intent_url=intent.getStringExtra("url");
	   // With id 42 this gives serverPath + "/newsInfo.action?news.id=42"; a url extra that is
	   // null, empty or only spaces keeps this value.
	   url=getString(R.string.serverPath)+"/newsInfo.action?news.id="+id;
	   if(intent_url!=null && !"".equals(intent_url.trim())){
	    url=intent_url;
	   }
	   right_title_transparent_two=(TextView)findViewById(R.id.right_title_transparent_two);
		// Mode 0 shows the comment button and bottom bar, mode 2 shows the sign-up button, and any
		// other value changes no visibility.
		switch (extra) {
		case 0://新闻或活动等评论按钮
			// A zero count shows only an icon background; a count of 5 shows the text "5评论".
			if (renum_temp == 0) {//还没有评论
				right_title_transparent_two
						.setBackgroundResource(R.drawable.news_replay_safa);
			} else {//新闻或活动等评论按钮，后面有数字的哟
				right_title_transparent_two.setText(renum_temp + "评论");
			}
			right_title_transparent_two.setVisibility(View.VISIBLE);
			news_content_buttom.setVisibility(View.VISIBLE);

			break;
		case 2://活动的专用按钮,提交我可参加
			callme.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
	   
	   /**
		 * 新闻活动的网页显示
		 */
		mLJWebView = (MyWebView) findViewById(R.id.news_content_webview);
		mLJWebView.setBarHeight(8);
		mLJWebView.setClickable(true);
		mLJWebView.setUseWideViewPort(true);
		mLJWebView.setJavaScriptEnabled(true);
		mLJWebView.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		mLJWebView.setWebViewClient(new WebViewClient() {
			// 处理拨打电话
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// tel: links open the dialer instead of loading, and every other link loads in
				// this same view; returning true stops the WebView handling the link itself.
				if (url != null && url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				System.out.println("跳的URL ="+url);
				return true;
			}
		});
		 mLJWebView.loadUrl(url);
	   
   }
   
   /**
	 * 切换到评论输入栏，未登录时先跳转登录
	 */
	public void changeCommentBar(View v) {
		// A user who is not logged in is sent to the login screen and the input bar stays hidden.
		if (myApp.getLogin() == null) {// 未登录
			Intent it = new Intent(this, LoginActivity.class);
			this.startActivity(it);
			Toast.makeText(this, "登录后才可以发表评论", Toast.LENGTH_SHORT).show();
		} else {// 已登录
			news_content_buttom_button_layout.setVisibility(View.GONE);
			news_content_buttom_submit_layout.setVisibility(View.VISIBLE);
			// isEditTextShow starts false, so the first call focuses the field and shows the
			// keyboard.
			controlEditText();
		}

	}
   /**
	 * 提交评论
	 */
	public void submitComment(View v) {
		NewsComment nc = new NewsComment();
		// The author sent is the logged-in account's mobile number.
		nc.setAuthor(myApp.getLogin().getMobile());
		nc.setContent(news_content_buttom_submit_layout_edittext.getText().toString());
		nc.setParentid(id);
		// Content of only spaces is rejected, but non-blank content is sent untrimmed.
		if (nc.getContent()!=null&&!"".equals(nc.getContent().trim())) {
			SubmitCommentDataTask scd = new SubmitCommentDataTask();
			// Above API 11 the task runs on the thread pool so it does not queue behind other
			// tasks on the serial executor.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				scd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nc);
			} else {
				scd.execute(nc);
			}
			// The dialog is created after the task starts, but onPostExecute runs on the main
			// thread only after this method returns, so mProgress is already set when it is
			// dismissed.
			mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
		} else {
			Toast.makeText(this, "评论不可为空!", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Tracks whether controlEditText last showed the keyboard, so each call flips between showing
	 * and hiding it.
	 */
	private boolean isEditTextShow;
	private void controlEditText() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isEditTextShow) {
			news_content_buttom_submit_layout_edittext.clearFocus();
			imm.hideSoftInputFromWindow(news_content_buttom_submit_layout_edittext.getWindowToken(), 0);
			isEditTextShow = false;
		} else {
			news_content_buttom_submit_layout_edittext.requestFocus();
			imm.showSoftInput(news_content_buttom_submit_layout_edittext, 0);
			isEditTextShow = true;
		}
	}
	/**
	 * 点击返回
	 */
	public void goBack(View v) {
		finish();
	}
	/**
	 * 点击评论，查看所有评论功能
	 */
	public void toNewsComments(View v) {
		// Kept in a field so GetData_INIT's onPostExecute can add the fetched comments to it and
		// start it.
		init_intent = new Intent(this, NewsCommentActivity.class);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			new GetData_INIT().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new GetData_INIT().execute();
		}
		mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
	}
	/**
	 * 点击callme按钮提交我要参加按钮
	 */
	public void callme(View v) {
		// Confirming only shows a toast; nothing is sent to the server from here.
		new AlertDialog(this).builder().setTitle("提示")
		.setCancelable(false)
		.setMsg("确定要预约该活动?客服人员将会联系您.")
		.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(News_Activity_Horizontal.this, "预约成功,请等待客服人员联系您!", Toast.LENGTH_LONG).show();
			}
		}).setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}).show();
	   
   }
	
	/**
	 * 重要，不释放会内存泄露
	 */
	@Override
	protected void onDestroy() {
		// The inner WebView is destroyed and the wrapper's reference to it is cleared before
		// super.onDestroy.
		mLJWebView.goBack();
		mLJWebView.getmWebView().destroy();
		mLJWebView.setmWebView(null);
		super.onDestroy();
	}
	
	
	
	/**
	 * Runs on the background thread. It asks for page 1 with 10 rows for this id, so a reply
	 * holding 3 rows gives a list of 3 comments. A null reply or any exception keeps the rows read
	 * so far and leaves the title null.
	 */
	public NewsCommentPack getDataInit() {
		NewsCommentPack ret = new NewsCommentPack();
		List<NewsComment> infos = new ArrayList<NewsComment>();
		try {
			String url = getString(R.string.serverPath)
					+ "/newsCommentListInit.action?page=" + 1 + "&rows="
					+ 10 + "&id="+id;
			JSONObject jb = NetUtil.getResponseForGet(url, this);
			if (jb != null) {
				// The rows array is looked up again on each pass; a missing key in any row throws
				// and ends the loop.
				int length = jb.getJSONArray("rows").length();
				for (int i = 0; i < length; i++) {
					NewsComment info = new NewsComment();
					JSONObject jo = jb.getJSONArray("rows").getJSONObject(i);
					info.setAuthor(authorOf(jo));
					info.setContent(jo.getString("content"));
					info.setId(jo.getLong("id"));
					info.setLevel(jo.getInt("level"));
					info.setTime(jo.getString("time"));
					
					infos.add(info);				
				}
				// Title and parentid are read only after every row has been parsed, so a failure
				// in any row leaves the title null.
				ret.setTitle(jb.getString("title"));
				ret.setParentid(jb.getLong("parentid"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		ret.setLists(infos);
		return ret;
	}
	/** The author text of a comment row, also used by NewsCommentActivity's reloads. */
	static String authorOf(JSONObject jo) throws JSONException {
		//没有名字时隐藏手机号中间几位
		if (jo.getString("articleAuthorName") != null	&& !"".equals(jo.getString("articleAuthorName").trim())) {
			return jo.getString("articleAuthorName");
		} else {
			// "13812345678" becomes "138*****678", and "12345" becomes "123*****" because
			// StringBuilder.replace clamps the end index to the length.
			String mobile = jo.getString("articleAuthor");
			// Masked by position: characters 3 to 7 become asterisks; a shorter name is masked
			// from character 3 to its end.
			return new StringBuilder(mobile).replace(
					Math.min(3, mobile.length()), 8, "*****").toString();
		}
	}
	/**
	 * Fetches the first comment page off the main thread, then opens the comment screen with it.
	 */
	private class GetData_INIT extends AsyncTask<Void, Void, NewsCommentPack> {

		@Override
		protected NewsCommentPack doInBackground(Void... arg0) {
			return getDataInit();
		}

		@Override
		protected void onPostExecute(NewsCommentPack result) {
			// getDataInit never returns null; title is set only when the whole reply was read.
			if (result.getTitle() == null) {
				mProgress.dismiss();
				Toast.makeText(News_Activity_Horizontal.this, "网络连接错误!", Toast.LENGTH_SHORT).show();
				return;
			}
			// The whole pack goes in under "init_data", and title and parentid are also added as
			// separate extras.
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("init_data", result);
			init_intent.putExtras(mBundle);
			init_intent.putExtra("title", result.getTitle());
			init_intent.putExtra("parentid", result.getParentid());

			mProgress.dismiss();
			News_Activity_Horizontal.this.startActivity(init_intent);
			super.onPostExecute(result);
		}

	}

	/**
	 * Returns null when the server accepts the comment, otherwise the message to show in a toast.
	 */
	private class SubmitCommentDataTask extends
			AsyncTask<NewsComment, Void, String> {

		@Override
		protected String doInBackground(NewsComment... params) {
			NewsComment nc = params[0];
			String ret = null;

			try {
				String url = getString(R.string.serverPath)
						+ "/submitNewsComment.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// Posted as form fields; parentid is turned into its decimal text, so 42 is sent
				// as "42".
				nameValuePairs.add(new BasicNameValuePair("news.articleAuthor",
						nc.getAuthor()));
				nameValuePairs.add(new BasicNameValuePair("news.content", nc
						.getContent()));
				nameValuePairs.add(new BasicNameValuePair("news.parentid",
						nc.getParentid() + ""));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,
						News_Activity_Horizontal.this);
				if (jb != null) {
					// An error.code of 0 leaves ret null, and onPostExecute treats null as
					// success. A malformed reply is reported as a connection failure.
					if (jb.getInt("error.code") != 0) {
						// The server's own msg text is shown to the user as it is.
						ret = jb.getString("msg");
					}
				} else {
					ret = "网络连接错误!";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ret = "网络连接错误!";
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				mProgress.dismiss();
				Toast.makeText(News_Activity_Horizontal.this, result, Toast.LENGTH_SHORT)
						.show();
			} else {
				mProgress.dismiss();
				Toast.makeText(News_Activity_Horizontal.this, "发表评论成功!", Toast.LENGTH_SHORT)
					.show();
				//评论清空
				news_content_buttom_submit_layout_edittext.setText("");
				//评论数量加一
				renum_temp+=1;
				right_title_transparent_two
				.setBackgroundResource(R.drawable.new_right_title_commentsize_xml);
				// After a post to a page with 4 comments, the label reads "5评论".
				right_title_transparent_two.setText(renum_temp+"评论");
				// The bar stays open after a post, so the keyboard is hidden only while it shows.
				if (isEditTextShow)
					controlEditText();
			}
				
			// Both outcomes dismiss the dialog before showing their toast.
			super.onPostExecute(result);
		}

	}
	
	
	
	
}
