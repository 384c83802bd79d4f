/*
 * Lets the logged-in user view and edit their profile: name, sex, birthday, career and area.
 * onCreate fills the widgets from the Person held by MyApp. The two sex handlers keep the field
 * sex in step with the two images. submitPersonData collects the widget values into a new Person
 * and runs SubmitPersonDataTask off the main thread. When the server returns error code 0, the
 * task copies the fields into the shared login Person and the screen closes; otherwise a toast
 * shows the server or network message.
 */
package com.torronex.wxdj.person;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.base.MyApp;
import com.torronex.wxdj.person.model.Person;
import com.torronex.wxdj.util.DateTimePickerDialog;
import com.torronex.wxdj.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDataActivity extends Activity {

	private ImageView woman;
	private ImageView man;
	private TextView personal_data_phone;
	private EditText personal_data_name;
	private Spinner personal_data_spinner;
	private TextView birthday;
	private Spinner personal_data_area;
	private MyApp myApp;
	/**
	 * Sex code sent to the server. 0 goes with the man image selected and 1 with the woman image.
	 * It is set from the login in onCreate and changed by the two select handlers.
	 */
	private int sex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data);
		
		personal_data_phone = (TextView)findViewById(R.id.personal_data_phone);
		woman = (ImageView) findViewById(R.id.personal_detail_data_content_nsex);
		man = (ImageView) findViewById(R.id.personal_detail_data_content_sex);
		birthday = (TextView) findViewById(R.id.personal_detail_data_birth);
		personal_data_name = (EditText) findViewById(R.id.personal_data_name);
		personal_data_spinner = (Spinner) findViewById(R.id.personal_data_spinner);
		personal_data_area = (Spinner) findViewById(R.id.personal_data_area);
		
		myApp = (MyApp)getApplication();
		
		// Without a logged-in Person the widgets keep their layout defaults and sex stays 0.
		if(myApp.getLogin()!=null){
			Person login = myApp.getLogin();
			personal_data_name.setText(login.getName());
			personal_data_phone.setText(login.getMobile());
			// Any stored value other than 0 is treated as 1, so saving from this screen turns it
			// into 1.
			if(login.getSex() == 0){
				sex = 0;
				woman.setImageResource(R.drawable.personal_data_woman_unselected);
				man.setImageResource(R.drawable.personal_data_man_selected);
			}else{
				sex = 1;
				woman.setImageResource(R.drawable.personal_data_woman_selected);
				man.setImageResource(R.drawable.personal_data_man_unselected);
			}
			birthday.setText(login.getBirthday());
			// Spinners are matched by text: getPosition looks up the stored career string among
			// the adapter's entries. The cast relies on the spinner already having an ArrayAdapter
			// of strings.
			ArrayAdapter<String> adapter_career = (ArrayAdapter<String>) personal_data_spinner.getAdapter();
			int position_career = adapter_career.getPosition(login.getCareer());
			personal_data_spinner.setSelection(position_career, true);
			ArrayAdapter<String> adapter_area = (ArrayAdapter<String>) personal_data_area.getAdapter();
			int position_area = adapter_area.getPosition(login.getArea());
			personal_data_area.setSelection(position_area, true);
		}
	}

	public void goBack(View view) {
		finish();
	}

	public void selectNV(View view) {
		sex = 1;
		woman.setImageResource(R.drawable.personal_data_woman_selected);
		man.setImageResource(R.drawable.personal_data_man_unselected);
	}

	public void selectNAN(View view) {
		sex = 0;
		woman.setImageResource(R.drawable.personal_data_woman_unselected);
		man.setImageResource(R.drawable.personal_data_man_selected);
	}

	/**
	 * The dialog writes the chosen date into the birthday TextView, and submitPersonData later
	 * reads that text back.
	 */
	public void selectBirthday(View view) {
		DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(
				PersonalDataActivity.this);
		dateTimePicKDialog.dateTimePicKDialog(birthday, 1);
	}
	

	/**
	 * Mobile is copied from the current login; the phone TextView is only shown, never read back.
	 */
	public void submitPersonData(View view){
		Person submitPerson = new Person();
		submitPerson.setArea(personal_data_area.getSelectedItem().toString());
		submitPerson.setBirthday(birthday.getText().toString());
		submitPerson.setCareer(personal_data_spinner.getSelectedItem().toString());
		submitPerson.setMobile(myApp.getLogin().getMobile());
		submitPerson.setName(personal_data_name.getText().toString());
		submitPerson.setSex(sex);
		
		SubmitPersonDataTask spt = new SubmitPersonDataTask();
		// From Honeycomb on, AsyncTask runs tasks one at a time by default, so newer levels use
		// the thread pool executor to let this task run beside others.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			spt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, submitPerson);
        } else {
        	spt.execute(submitPerson);
        }
		
	}

	
	/**
	 * Returns null on success or a message to show on failure; onPostExecute uses this to choose
	 * between closing the screen and showing a toast.
	 */
	private class SubmitPersonDataTask extends AsyncTask<Person, Void, String>{

		@Override
		protected String doInBackground(Person... params) {
			String ret = null;
			Person ps = params[0];
			try {
				String url = getString(R.string.serverPath)+"/updtPersonData.action";
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("person.area", ps.getArea()));
				nameValuePairs.add(new BasicNameValuePair("person.birthday", ps.getBirthday()));
				nameValuePairs.add(new BasicNameValuePair("person.career", ps.getCareer()));
				nameValuePairs.add(new BasicNameValuePair("person.name", ps.getName()));
				// Sex is sent as a decimal string, e.g. 1 becomes "1".
				nameValuePairs.add(new BasicNameValuePair("person.sex", ps.getSex()+""));
				nameValuePairs.add(new BasicNameValuePair("person.mobile", ps.getMobile()));
				JSONObject jb = NetUtil.getResponseForPost(url, nameValuePairs, PersonalDataActivity.this);
				if(jb != null){
					// A nonzero "error.code" means the server refused the update, and its "msg" is
					// returned. Only code 0 changes the local login.
					if(jb.getInt("error.code") != 0){
						ret = jb.getString("msg");
					}else{
						// The shared login Person is updated in place so other screens read the
						// new values. Mobile is left alone because it was copied from this same
						// login.
						Person plogin = myApp.getLogin();
						plogin.setArea(ps.getArea());
						plogin.setBirthday(ps.getBirthday());
						plogin.setCareer(ps.getCareer());
						plogin.setName(ps.getName());
						plogin.setSex(ps.getSex());
						// Area push registration is skipped for a null or blank area, such as "
						// ", which is empty after trim.
						if(ps.getArea()!=null && !"".equals(ps.getArea().trim())){
							myApp.registMiPush(ps.getArea());
						}
					}
				}else{
					// A null response from NetUtil returns the same network error text as a JSON
					// parse failure.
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
			// A null result means success, so the screen closes.
			if(result != null){
				Toast.makeText(PersonalDataActivity.this, result, Toast.LENGTH_SHORT).show();
			}else{
				finish();
			}
			super.onPostExecute(result);
		}
	}

}
