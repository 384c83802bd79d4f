/*
 * Shows the comment list for one news item, lets the user page through it, and lets them post a
 * comment. onCreate seeds the shared mInformationList from a NewsCommentPack passed in the intent.
 * The load-more listener runs GetData_UP, which advances start and calls getDataUp to append the
 * next page. submitComment builds a NewsComment from the shared id and level fields and hands it
 * to SubmitCommentDataTask, which posts it, refetches the list and replaces its contents. The id
 * and level fields can be changed through setId and setLevel, and are reset to parentId and 1
 * after a successful post or a redirect to login.
 */
package com.torronex.wxdj.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.costum.android.widget.LoadMoreListView.OnLoadMoreListener;
import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.news.adapter.CommentListViewAdapter;
import com.torronex.wxdj.news.model.NewsComment;
import com.torronex.wxdj.news.model.NewsCommentPack;
import com.torronex.wxdj.person.LoginActivity;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCommentActivity extends Activity implements OnTouchListener{
	private CommentListViewAdapter mAdapter;//评论列表的适配器
	private LoadMoreListView mListView;//评论列表
	private List<NewsComment> mInformationList;//评论列表中所显示的数据list
	private Context mContext=this;//评论界面的上下文对象
	/**
	 * start begins at 1 and is raised before each fetch, so the first load-more asks for page 2
	 * with rows=10 entries.
	 */
	private int start=1,rows=10;//评论分页的开始页数和每页数据量
	private TextView news_comment_title;
	/**
	 * Sent as news.level with the next comment; 1 is the value restored after a post succeeds or
	 * login is required.
	 */
	private Integer level=1;
	/**
	 * Sent as news.parentid with the next comment and changeable via setId; parentId keeps the
	 * intent's value so id can be restored.
	 */
	private Long id;
	private Long parentId;
	private MyApp myApp;
	private RelativeLayout news_content_buttom_button_layout;
	private EditText news_comment_edit;
	private RelativeLayout news_comment_submitbar;
	private ImageView news_comment_safa;
	/**
	 * Created when a submit task starts and dismissed in that task's onPostExecute.
	 */
	private ProgressDialogWxdj mProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_comment_activity);
		myApp=(MyApp)getApplication();
		news_content_buttom_button_layout=(RelativeLayout)findViewById(R.id.news_content_buttom_button_layout);
		news_comment_submitbar=(RelativeLayout)findViewById(R.id.news_comment_submitbar);
		news_comment_edit=(EditText)findViewById(R.id.news_comment_edit);
		news_comment_safa=(ImageView)findViewById(R.id.news_comment_safa);
		Intent intent = this.getIntent(); 
		news_comment_title=(TextView)findViewById(R.id.news_comment_title);
		news_comment_title.setText(intent.getStringExtra("title"));
		// Defaults to 1 when the intent has no "parentid"; parentId keeps this value so id can be
		// restored after replies.
		id=intent.getLongExtra("parentid",Long.parseLong("1"));
		parentId=id;
		mListView=(LoadMoreListView)findViewById(R.id.news_comment_headlistvieww);
		// Load-more fetches the next page; GetData_UP ends the loading state.
		mListView.setOnLoadMoreListener(new OnLoadMoreListener() 
		{  
	            public void onLoadMore() 
	            {  
	            	new GetData_UP().execute();
	            }  
	     }); 
		// The intent must carry a NewsCommentPack under "init_data", or getLists fails here.
		NewsCommentPack ip=(NewsCommentPack)intent.getSerializableExtra("init_data");
		mInformationList=ip.getLists();//初始数据由Intent传入
		// An empty list shows the news_comment_safa image until a post reloads the list.
		if(mInformationList.size()<1){
			news_comment_safa.setVisibility(View.VISIBLE);
		}
		mAdapter=new CommentListViewAdapter(this,mInformationList);//适配器初始化
		mListView.setAdapter(mAdapter);//listView设置适配器
		// Touches on nc_layout reach onTouch, which hides the keyboard.
		RelativeLayout nc_layout=(RelativeLayout)findViewById(R.id.nc_layout);
		nc_layout.setOnTouchListener(this);
	}
	
	/**
	 * Only a logged-in user, per myApp.getLogin(), gets the submit bar; otherwise LoginActivity is
	 * started.
	 */
	public void changeCommentBar(View view){
		if(myApp.getLogin()==null){
			// A reply tapped while logged out does not stay the target of the next comment.
			id=parentId;
			level=1;
			Intent it=new Intent(this,LoginActivity.class);
			startActivity(it);
			Toast.makeText(this, "登录后才可以发表评论", Toast.LENGTH_SHORT).show();
		}else{
			news_content_buttom_button_layout.setVisibility(View.GONE);
			news_comment_submitbar.setVisibility(View.VISIBLE);
			this.showCommentBar();
		}
	}
	
	/**
	 * Swaps the bottom buttons for the submit bar, then focuses the edit box before asking for the
	 * soft keyboard so the input goes there.
	 */
	public void showCommentBar(){
		news_content_buttom_button_layout.setVisibility(View.GONE);
		news_comment_submitbar.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		news_comment_edit.requestFocus();
		imm.showSoftInput(this.news_comment_edit, 0);
	}
	
	/**
	 * Only focus and the keyboard change here; the submit bar stays visible. Focus moves to the
	 * title so the edit box does not keep it.
	 */
	private void hideCommentBar(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
        //隐藏软键盘  
        news_comment_edit.clearFocus();
        news_comment_title.requestFocus();
        imm.hideSoftInputFromWindow(news_comment_edit.getWindowToken(), 0);
	}
	
	/**
	 * Reads the login's mobile before any check, so a user must be logged in. Content of "  "
	 * trims to "" and only shows a toast, with no request sent.
	 */
	public void submitComment(View view){
		NewsComment nc=new NewsComment();
		nc.setAuthor(myApp.getLogin().getMobile());
		nc.setContent(news_comment_edit.getText().toString());
		nc.setParentid(id);
		nc.setLevel(level);
		if(nc.getContent()==null||"".equals(nc.getContent().trim())){
			Toast.makeText(NewsCommentActivity.this, "评论不可为空!", Toast.LENGTH_SHORT).show();
		}else{
			SubmitCommentDataTask scd=new SubmitCommentDataTask();
			// Above Honeycomb, execute runs tasks one at a time on a shared queue, so the thread
			// pool executor is named to run this post without waiting behind them.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
				scd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nc);
			}else{
				scd.execute(nc);
			}
			mProgress=ProgressDialogWxdj.showWithShutdown(this,null);
		}
	}
	
	public void goBack(View view){
		finish();
	}
	
	/**
	 * Returns the refreshed comment list, or null when the post fails, error.code is not 0, the
	 * refresh returns nothing, or JSON parsing throws.
	 */
	private class SubmitCommentDataTask extends AsyncTask<NewsComment, Void, List<NewsComment>>{

		@Override
		protected List<NewsComment> doInBackground(NewsComment... params) {
			NewsComment nc=params[0];
			List<NewsComment> ret=null;
			try {
				String url=NewsCommentActivity.this.getString(R.string.serverPath)+"/submitNewsComment.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("news.articleAuthor", nc.getAuthor()));
				nameValuePairs.add(new BasicNameValuePair("news.content", nc.getContent()));
				nameValuePairs.add(new BasicNameValuePair("news.parentid",""+ nc.getParentid()));
				nameValuePairs.add(new BasicNameValuePair("news.level",""+ nc.getLevel()));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,NewsCommentActivity.this);
				if(jb!=null){
					if(jb.getInt("error.code")==0){
						// id is reset before the refresh so the list fetched is the news item's,
						// even when the comment was a reply to another target.
						id=parentId;
						List<NewsComment> ncs=new ArrayList<NewsComment>();
						// This request sends no rows or page, so the list that replaces the
						// current one is whatever the server returns by default.
						String url_=NewsCommentActivity.this.getString(R.string.serverPath)+"/newsCommentListInit.action?id="+id;
						JSONObject jb_ = NetUtil.getResponseForGet(url_,NewsCommentActivity.this);
						if(jb_==null){
							return null;
						}
						int length = jb_.getJSONArray("rows").length();
						for(int i=0;i<length;i++){
							NewsComment info = new NewsComment();
							JSONObject jo = jb_.getJSONArray("rows").getJSONObject(i);
							info.setAuthor(News_Activity_Horizontal.authorOf(jo));
							info.setContent(jo.getString("content"));
							info.setId(jo.getLong("id"));
							info.setLevel(jo.getInt("level"));
							info.setTime(jo.getString("time"));
							ncs.add(info);
						}
						ret=ncs;
					}else{
						ret=null;
					}
				}else{
					ret=null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ret;
		}
		
		@Override
		protected void onPostExecute(List<NewsComment> result) {
			// A null result keeps the current list and the draft text so the user can retry.
			if(result==null){
				mProgress.dismiss();
				Toast.makeText(NewsCommentActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
			}else{
				mInformationList.clear();
				mInformationList.addAll(result);
				mAdapter.notifyDataSetChanged();  
				// The empty-list image follows the refreshed list, e.g. zero rows shows it again.
				news_comment_safa.setVisibility(mInformationList.isEmpty()?View.VISIBLE:View.GONE);
				mProgress.dismiss();
				Toast.makeText(NewsCommentActivity.this, "发表评论成功!", Toast.LENGTH_SHORT).show();
				news_comment_edit.setText("");
				// Resets the reply target so the next comment goes back to the news item with
				// level 1.
				id=parentId;
				level=1;
				hideCommentBar();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Waits one second, then fetches and appends the next page in the background; onPostExecute
	 * redraws the list and ends the load-more state.
	 */
	private class GetData_UP extends AsyncTask<Void, Void, String[]>
	{
		@Override
		protected String[] doInBackground(Void... params) {
			//模拟耗时任务
			try
			{
				Thread.sleep(1000);//使线程停顿1s
			}catch (InterruptedException e){}
			//加载下一页数据
			start++;
			getDataUp();
			return null;
		}
	
		@Override
		protected void onPostExecute(String[] result) {
			//更新界面
			mAdapter.notifyDataSetChanged();  
			mListView.onLoadMoreComplete();
			super.onPostExecute(result);
		}
	}
	
	public void getDataUp(){
		try {
			// For example, parentId 5 with start 2 gives ?id=5&rows=10&page=2.
			String url = mContext.getString(R.string.serverPath)+"/newsCommentListInit.action?id="+parentId+"&rows="+rows+"&page="+start;
			System.out.println("<<<<<<<<<<<<<<<<<<<<<<:"+url);
			JSONObject jb = NetUtil.getResponseForGet(url,this);
			// A null response adds nothing. Any exception is caught, so rows parsed before it stay
			// in the list.
			if(jb!=null){
				int length = jb.getJSONArray("rows").length();
				for(int i=0;i<length;i++){
					NewsComment info = new NewsComment();
					JSONObject jo = jb.getJSONArray("rows").getJSONObject(i);
					info.setAuthor(News_Activity_Horizontal.authorOf(jo));
					info.setContent(jo.getString("content"));
					info.setId(jo.getLong("id"));
					info.setLevel(jo.getInt("level"));
					info.setTime(jo.getString("time"));
					info.setId(jo.getLong("id"));
					mInformationList.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Touches on the edit box return false and pass through to normal handling; any other view
	 * hides the keyboard and consumes the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v.getId()==R.id.news_comment_edit){
			return false;
		}else{
			hideCommentBar();
			return true;
		}
	}

	/**
	 * These accessors let other code set the reply target; a successful post or a login redirect
	 * restores id and level.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}
}
