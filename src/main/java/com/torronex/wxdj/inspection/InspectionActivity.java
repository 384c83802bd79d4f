/*
 * Lets the user book a vehicle inspection day on a calendar spanning today to one month ahead,
 * showing how many bookings each day already has. The starting InspectionPack comes from the
 * launching intent; its selected value decides whether the calendar is locked to an existing
 * booking or open for one pick. Submitting needs a login: without one LoginActivity is opened, and
 * on return ViewTask reloads the pack from the server and rebuilds the calendar. SubmitTask posts
 * the booking and, on success, locks the calendar and adds one to the chosen day's count. Both
 * tasks share mProgress, which the caller shows and onPostExecute dismisses.
 */
package com.torronex.wxdj.inspection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.timessquare.CalendarPickerView;
import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.inspection.model.InspectionPack;
import com.torronex.wxdj.person.LoginActivity;
import com.torronex.wxdj.util.NetUtil;
import com.torronex.wxdj.util.ProgressDialogWxdj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calls to newer APIs below are guarded by SDK_INT checks.
 */
@SuppressLint("NewApi")
public class InspectionActivity extends Activity {
	private static final String TAG = "SampleTimesSquareActivity";

	private CalendarPickerView calendar;
	private MyApp app;
	private CalendarPickerView dialogView;
	/**
	 * Both limits start at now; onCreate moves maxDate one month ahead, so the calendar spans
	 * today up to one month later.
	 */
	private final Calendar maxDate = Calendar.getInstance();
	private final Calendar minDate = Calendar.getInstance();
	private AlertDialog theDialog;
	private Button done;
	private ProgressDialogWxdj mProgress;
	/**
	 * Public and reassigned by ViewTask; the date listener and SubmitTask read its rows map for
	 * per-day counts.
	 */
	public InspectionPack sp;
	private String target;
	private String mobile;
	/**
	 * Last date picked in the calendar; SubmitTask adds one to that day's count.
	 */
	private Date selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inspection_activity);
		done = (Button) findViewById(R.id.done_button);
		app = (MyApp) getApplication();

		maxDate.add(Calendar.MONTH, 1);
		// Adding zero months leaves minDate at today.
		minDate.add(Calendar.MONTH, 0);

		// 获取数据
		sp = (InspectionPack) getIntent()
				.getSerializableExtra("init_data");
		// A null or "0" selected value means no booking yet; anything else is shown as the booked
		// day, and the calendar only displays.
		if (sp.getSelected() != null && !"0".equals(sp.getSelected().trim())) {
			calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
			calendar.setInspections(sp.getRows());
			calendar.init(minDate.getTime(), maxDate.getTime())
					.inMode(CalendarPickerView.SelectionMode.SINGLE).displayOnly();
			done.setText("您已预约[" + sp.getSelected() + "]检车");
			done.setEnabled(false);
		} else {
			calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
			calendar.setInspections(sp.getRows());
			calendar.init(minDate.getTime(), maxDate.getTime()).inMode(
					CalendarPickerView.SelectionMode.SINGLE);
		}
		calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			// Takes the rows map of sp; each selection takes it again, so a reload after login
			// that replaces sp is seen.
			private Map<Date, Integer> inspects = sp.getRows();

			@Override
			public void onDateSelected(Date date) {
				selected = date;
				inspects = sp.getRows();
				// A missing or zero count shows the plain label; a count of 3 appends that three
				// people already booked that day.
				Integer count = inspects.get(date);
				if (count == null || count == 0) {
					done.setText("提交预约");
				} else {
					done.setText("提交预约（该日已有" + count + "人预约）");
				}
			}

			@Override
			public void onDateUnselected(Date date) {
				done.setText("请选择日期,进行预约");
			}

		});

		// 提交预约
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (calendar.getSelectedDate() != null) {
					Log.d(TAG,
							"Selected time in millis: "
									+ calendar.getSelectedDate().getTime());
					// 检测是否登录,如未登录,跳转登录
					if (app.getLogin() == null) {
						// Request code 1 is not checked on return: onActivityResult reloads the
						// data for any result.
						Intent it = new Intent(InspectionActivity.this,
								LoginActivity.class);
						startActivityForResult(it, 1);
					} else {
						// 已经登录
						mobile = app.getLogin().getMobile();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						// Sent as year-month-day text, the same format ViewTask uses to parse
						// server dates.
						target = sdf.format(calendar.getSelectedDate());
						final com.zf.iosdialog.widget.AlertDialog alert = new com.zf.iosdialog.widget.AlertDialog(
								InspectionActivity.this);
						alert.builder_edit()
								.setTitle("提示")
								.setCancelable(false)
								.setMsg("确定要预约检车?客服人员将会联系您.")
								.setPositiveButton("确定", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										EditText ed = alert.getEdit();
										// More than seven characters keeps the dialog open with a
										// warning; for example, an eight-character plate is
										// refused and the user can edit it.
										if (ed.getText().length() > 7) {
											Toast.makeText(
													InspectionActivity.this,
													"车牌号过长,请检查!",
													Toast.LENGTH_SHORT).show();
										} else {
											alert.dismiss();
											// Above Honeycomb the task runs on the shared thread
											// pool instead of the serial default executor.
											if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
												new SubmitTask()
														.executeOnExecutor(
																AsyncTask.THREAD_POOL_EXECUTOR,
																mobile, target,
																ed.getText()
																		.toString());
											} else {
												new SubmitTask()
														.execute(
																mobile,
																target,
																ed.getText()
																		.toString());
											}
											// Shown after the task starts;
											// SubmitTask.onPostExecute dismisses it.
											mProgress = ProgressDialogWxdj
													.showWithShutdown(
															InspectionActivity.this,
															null);
										}
									}
								})
								.setNegativeButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
					}
				} else {
					Toast.makeText(InspectionActivity.this, "请先选择预约日期!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 布局完成后再显示提示,按钮的位置和大小才已算出
		done.post(new Runnable() {
			@Override
			public void run() {
				showTips();
			}
		});
	}
	
	/**
	 * Builds the guide overlay with the booking instructions and shows it over the calendar; it is
	 * posted from every onCreate.
	 */
	private void showTips(){
		ShowTipsView showtips = new ShowTipsBuilder(this)
        .setTitle("检车预约须知:")
        .setDescription("     本项服务目前处于测试阶段. 主要用于给牡市广大车主提供最快 最省心的检车服务.选择要预约的时间,点击预约,工作人员会在第一时间联系您.")
        .build();
		// Highlight is centred on the done button; onCreate posts this call so it runs after
		// layout, when these coordinates are set.
		showtips.setTarget(findViewById(R.id.calendar_view), done.getLeft()+done.getWidth()/2, done.getTop()+done.getHeight()/2, 1);
		showtips.show(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only acts while theDialog is showing: dimensions are unfixed before the base class
		// handles the change so the calendar is remeasured, then re-fixed in a post that runs
		// after that layout.
		final boolean dialogShowing = theDialog != null && theDialog.isShowing();
		if (dialogShowing) {
			Log.d(TAG, "Config change: unfix the dimens so I'll get remeasured!");
			dialogView.unfixDialogDimens();
		}

		super.onConfigurationChanged(newConfig);

		if (dialogShowing) {
			dialogView.post(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "Config change done: re-fix the dimens!");
					dialogView.fixDialogDimens();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays empty when the user came back without logging in; ViewTask still posts it.
		String mobile = "";
		if (app.getLogin() != null) {
			mobile = app.getLogin().getMobile();
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			new ViewTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					mobile);
		} else {
			new ViewTask().execute(mobile);
		}
		// ViewTask.onPostExecute dismisses this dialog on both outcomes.
		mProgress = ProgressDialogWxdj.showWithShutdown(this, null);
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void goBack(View view) {
		this.finish();
	}

	/**
	 * Posts mobile, day and plate number, which must be passed in that order; the result is the
	 * server's booked day, or null on no response, a nonzero error.code or bad JSON.
	 */
	private class SubmitTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String ret = null;
			String mobile = params[0];
			String targetDay = params[1];
			String hphm = params[2];
			try {
				String url = getString(R.string.serverPath)
						+ "/inspectionSubmit.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
				nameValuePairs
						.add(new BasicNameValuePair("targetDay", targetDay));
				nameValuePairs.add(new BasicNameValuePair("hphm", hphm));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,
						InspectionActivity.this);
				// A zero error.code marks success; the reply's targetDay becomes the result.
				if (jb != null && jb.getInt("error.code") == 0) {
					ret = jb.getString("targetDay");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String result) {
			mProgress.dismiss();
			if (result == null) {
				Toast.makeText(InspectionActivity.this, "网络连接失败！",
						Toast.LENGTH_SHORT).show();
			} else {
				// Success locks the screen the same way onCreate does for an existing booking.
				done.setText("您已预约[" + result + "]检车");
				done.setEnabled(false);
				calendar.init(minDate.getTime(), maxDate.getTime())
						.displayOnly();
				// Counts are updated locally instead of reloading: a day with 2 bookings becomes
				// 3, and a day without an entry becomes 1.
				if (selected != null) {
					Map<Date, Integer> counts = sp.getRows();
					Integer c = counts.get(selected);
					if (c != null) {
						counts.put(selected, c + 1);
						calendar.setInspections(counts);
						calendar.validateAndUpdate();
					} else {
						counts.put(selected, 1);
						calendar.setInspections(counts);
						calendar.validateAndUpdate();
					}
				}
				Toast.makeText(InspectionActivity.this, "预约成功,请等待客服人员联系您!",
						Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Fetches the booking state for a mobile number and turns its rows array into a date-to-count
	 * map; any exception, including a bad date string, gives null.
	 */
	private class ViewTask extends AsyncTask<String, Void, InspectionPack> {

		@Override
		protected InspectionPack doInBackground(String... params) {
			InspectionPack ret = null;
			String mobile = params[0];
			try {
				String url = getString(R.string.serverPath)
						+ "/inspectionView.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("mobile", mobile));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs,
						InspectionActivity.this);
				if (jb != null) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					InspectionPack ip = new InspectionPack();
					Map<Date, Integer> infos = new HashMap<Date, Integer>();
					// selected stays a string; "0" is later treated as no booking.
					ip.setSelected(jb.getString("selected"));
					JSONArray js = jb.getJSONArray("rows");
					for (int i = 0; i < js.length(); i++) {
						JSONObject jo = js.getJSONObject(i);
						Date key = sdf.parse(jo.getString("date"));
						Integer value = jo.getInt("count");
						// A repeated date in rows keeps the last count.
						infos.put(key, value);
					}
					ip.setRows(infos);
					ret = ip;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(InspectionPack result) {
			if (result == null) {
				Toast.makeText(InspectionActivity.this, "网络连接失败！",
						Toast.LENGTH_SHORT).show();
			} else {
				// Replacing sp lets later date selections and submits use the fresh counts.
				sp = result;
				if (result.getSelected() != null
						&& !"0".equals(result.getSelected().trim())) {
					// Same two branches as onCreate, now driven by the server's reply.
					calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
					calendar.setInspections(result.getRows());
					calendar.init(minDate.getTime(), maxDate.getTime())
							.inMode(CalendarPickerView.SelectionMode.SINGLE).displayOnly();
					done.setText("您已预约[" + result.getSelected() + "]检车");
					done.setEnabled(false);
				} else {
					calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
					calendar.setInspections(result.getRows());
					calendar.init(minDate.getTime(), maxDate.getTime())
							.inMode(CalendarPickerView.SelectionMode.SINGLE);
				}
			}
			mProgress.dismiss();
			super.onPostExecute(result);
		}

	}
}
