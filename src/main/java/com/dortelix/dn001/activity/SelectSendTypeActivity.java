/*
 * Shows the send types from a string array resource as a single-choice list and, on a tap, returns
 * the chosen label and a numeric id to the caller, then closes.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortelix.dn001.R;
import com.dortelix.dn001.adapter.SingleAdapter;
import com.dortelix.dn001.base.BaseActivity;

public class SelectSendTypeActivity extends BaseActivity {

	private ListView listView;
	private String[] dataset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_send_type);
		initToolBar("送货方式选择");
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		dataset = getResources().getStringArray(R.array.send_type);
		SingleAdapter adapter = new SingleAdapter(this, dataset);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("send_type", dataset[position]);
				// Ids are one-based positions: the first array entry returns 1 and the third
				// returns 3, so the resource order defines the ids.
				intent.putExtra("send_type_id", (position + 1));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
