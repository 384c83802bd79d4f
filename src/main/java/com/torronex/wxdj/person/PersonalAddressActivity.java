/*
 * Shows the saved delivery addresses in a list, adds one from the two input fields and deletes one
 * after a confirm dialog. Every change goes through AddressDAO and then loadAddresses, which
 * fetches the whole list again and tells the adapter to redraw, so the list in memory is never
 * edited in place. The adapter reads the addresses field on every call, which is why replacing the
 * field and calling notifyDataSetChanged is enough. goBack and addAddress take a View, the
 * signature that layout onClick attributes call.
 */
package com.torronex.wxdj.person;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torronex.wxdj.R;
import com.torronex.wxdj.db.dao.AddressDAO;
import com.torronex.wxdj.db.domain.Address;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的地址：保存的送餐地址，列表、添加、删除
 */
public class PersonalAddressActivity extends Activity {

	private EditText name, content;
	private AddressDAO addressDAO;
	/**
	 * Starts empty so the adapter can report zero items before the first load; each load replaces
	 * this list rather than adding to it.
	 */
	private List<Address> addresses = new ArrayList<Address>();
	private AddressAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_address);

		name = (EditText) findViewById(R.id.person_address_name);
		content = (EditText) findViewById(R.id.person_address_content);
		ListView list = (ListView) findViewById(R.id.person_address_list);
		// The ListView shows this view in place of the list whenever getCount returns 0.
		list.setEmptyView(findViewById(R.id.person_address_empty));
		adapter = new AddressAdapter();
		list.setAdapter(adapter);

		addressDAO = new AddressDAO(this);
		// Loading runs after the adapter is attached, so the notify call inside it redraws the
		// list with the fetched rows.
		loadAddresses();
	}

	private void loadAddresses() {
		// Passes a null condition to the DAO; the returned list replaces the field instead of
		// being merged into it.
		addresses = addressDAO.findAllByCondition(null);
		adapter.notifyDataSetChanged();
	}

	public void goBack(View view) {
		finish();
	}

	public void addAddress(View view) {
		String str_content = content.getText().toString().trim();
		// Only the address text is required, and the name may be blank; trimming first means text
		// made only of whitespace counts as empty.
		if ("".equals(str_content)) {
			Toast.makeText(this, "地址不能为空!", Toast.LENGTH_SHORT).show();
			content.requestFocus();
			return;
		}
		Address address = new Address();
		address.setName(name.getText().toString().trim());
		address.setContent(str_content);
		addressDAO.add(address);
		// The fields are cleared only after the insert, and the reload then shows the new row.
		name.setText("");
		content.setText("");
		loadAddresses();
	}

	/**
	 * The row is deleted only when the positive button is pressed; cancel leaves the list
	 * unchanged.
	 */
	private void removeAddress(final Address address) {
		new AlertDialog(this).builder().setTitle("提示").setMsg("确定要删除该地址?")
		.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addressDAO.remove(address);
				loadAddresses();
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).show();
	}

	private class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addresses.size();
		}

		@Override
		public Object getItem(int position) {
			return addresses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return addresses.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.person_address_item, parent, false);
			}
			// Final so the delete listener, set again on every bind, removes the address this
			// possibly recycled row now shows.
			final Address address = addresses.get(position);
			((TextView) convertView.findViewById(R.id.person_address_item_name)).setText(address.getName());
			((TextView) convertView.findViewById(R.id.person_address_item_content)).setText(address.getContent());
			convertView.findViewById(R.id.person_address_item_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeAddress(address);
				}
			});
			return convertView;
		}
	}
}
