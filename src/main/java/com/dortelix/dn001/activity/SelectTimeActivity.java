/*
 * Lets the user pick a day on a calendar and returns it two ways: a display string and that day's
 * local midnight as Unix seconds in string form.
 */
package com.dortelix.dn001.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.dortelix.dn001.R;
import com.dortelix.dn001.base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectTimeActivity extends BaseActivity {

	private CalendarView calendarView;
	private TextView tv_time;
	private String showTime; //显示时间
	private String realTime; //实际时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_time);
		initToolBar("选择日期");
		initView();
		initData();
	}

	private void initView() {
		calendarView = (CalendarView) findViewById(R.id.calendarView);
		calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
				// The calendar's month is zero-based, so 1 is added; month and day are padded to
				// two digits, so month 0 and day 5 give 01 and 05.
				showTime = year + " 年 "
						+ ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)) + " 月 "
						+ (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth) + " 日 ";
				tv_time.setText(showTime);
				Calendar c = Calendar.getInstance();
				// Parsing the display string back with the matching pattern drops the time of day;
				// if parsing fails, c keeps the current time.
				SimpleDateFormat format = new SimpleDateFormat("yyyy 年 MM 月 dd 日");
				try {
					Date date  = format.parse(showTime);
					c.setTime(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				realTime = c.getTimeInMillis()/1000 + "";
			}
		});
		tv_time = (TextView) findViewById(R.id.tv_time);
	}

	private void initData() {
		long select = calendarView.getDate();
		// Fallback from the calendar's raw milliseconds, replaced below when the format and parse
		// round trip succeeds and moves the value to midnight.
		realTime = select/1000 + "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy 年 MM 月 dd 日");
		Date date  = new Date(select);
		showTime = format.format(date);
		try {
			realTime = format.parse(showTime).getTime()/1000 + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		tv_time.setText(showTime);
	}

	public void onclick (View view) {
		switch (view.getId()){
			case R.id.btn_ok:
				Intent intent = new Intent();
				intent.putExtra("showTime",showTime);
				intent.putExtra("realTime",realTime);
				setResult(RESULT_OK,intent);
				this.finish();
				break;

			default:
				break;
		}
	}
}
