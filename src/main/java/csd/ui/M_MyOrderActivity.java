/*
 * Collects order search filters, an order state and two dates picked from a calendar dialog, and
 * opens the order list screen with them as extras. initViews wires the title bar, state picker and
 * search button; initCalendar must run after it because it attaches listeners to the date
 * TextViews that initViews finds. One calendar view is shared by both date fields: pickTarget
 * records which field opened it, and selectedDate holds the last tapped day until submit writes it
 * as yyyy-MM-dd. Back handling depends on whether a jumpNote extra arrived.
 */
package csd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import csd.common.ActivityHelper;
import csd.common.DateComparer;
import csd.common.MyApplication;
import csd.common.NetworkUtil;
import csd.lib.calendar.CalendarDate;
import csd.lib.calendar.CalendarLayout;
import csd.lib.calendar.CalendarView;

import java.util.Calendar;

import csd.adapter.CityTimeAdapter;

public class M_MyOrderActivity extends Activity implements
		CalendarLayout.OnDayClickListener, CalendarView.OnMonthChangeListener {

	private TextView titleText;
	private Button backButton;
	private Button searchButton;

	private LayoutInflater inflater;
	private View stateDialogView;
	private Dialog stateDialog;
	private Dialog calendarDialog;
	private TextView stateText;
	private TextView listTitleText;
	private int dialogWidth;
	private int dialogHeight;
	private CharSequence[] orderStates;
	private CityTimeAdapter stateAdapter;
	private ListView timeList;

	/**
	 * Sent as "orderstateid"; it is the 1-based position of the chosen order_state entry, so the
	 * first entry gives "1", which is also the default.
	 */
	private String orderStateId = "1";
	private String jumpNote;

	// CalendarView on its parent LinearLayout view
	private LinearLayout.LayoutParams layoutParams;
	// The CalendarView for picking date
	private View calendarContainer;
	private CalendarView calendarView;
	private CalendarDate selectedDate;
	// Show the selected year and month
	private TextView monthText;
	private CalendarLayout calendarLayout;
	// Indicate which date TextView should be set
	private int pickTarget = 0;
	// 得车时间 / 还车时间
	private TextView getCarTimeText;
	private TextView returnCarTimeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_myorder);
		initViews();
		initCalendar();
	}

	private void initViews() {
		new ActivityHelper(this);
		Button m_title_menu_btn = (Button) findViewById(R.id.m_title_menu_btn);
		m_title_menu_btn.setVisibility(View.GONE);

		titleText = (TextView) findViewById(R.id.m_title_text);
		getCarTimeText = (TextView) findViewById(R.id.m_mycds_getcartime);
		returnCarTimeText = (TextView) findViewById(R.id.m_mycds_returncartime);

		Intent intent = getIntent();
		// Null when the activity is started without this extra; the member grid passes "grid".
		jumpNote = intent.getStringExtra("jumpNote");

		titleText.setText("我的订单");

		searchButton = (Button) findViewById(R.id.m_order_search);

		orderStates = getResources().getTextArray(R.array.order_state);

		backButton = (Button) findViewById(R.id.m_title_back_btn);

		stateText = (TextView) findViewById(R.id.myorder_state);
		stateDialog = new Dialog(this, R.style.dialog);
		inflater = LayoutInflater.from(this);
		stateDialogView = inflater.inflate(R.layout.citytime_list, null);
		// The state dialog is 80% of the display width, rounded down, and 1.6 times as tall; for
		// example, a 720-pixel-wide display gives 576 by 921.
		dialogWidth = (int) Math.floor(getWindowManager().getDefaultDisplay()
				.getWidth() * 0.8);
		dialogHeight = (int) (dialogWidth * 1.6);

		stateAdapter = new CityTimeAdapter(this, orderStates, null);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without jumpNote the application's exit() is called before going back; with it,
				// only the normal back step runs.
				if (jumpNote != null) {
					onBackPressed();
				} else {
					// back click exit
					MyApplication.getInstance().exit();
					onBackPressed();
				}

			}
		});

		stateText.setOnClickListener(stateClickListener);
		searchButton.setOnClickListener(searchClickListener);
	}

	public void initCalendar() {
		// initialize the calendar UI
		calendarContainer = getLayoutInflater().inflate(
				R.layout.part_select_calendar, null);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		calendarDialog = new Dialog(this, R.style.dialog);

		calendarLayout = (CalendarLayout) calendarContainer
				.findViewById(R.id.myCalendar);
		calendarView = calendarLayout.getMainView();
		calendarView.setMonthChangeListener(this);
		calendarLayout.setDayClickListener(this);

		// Show current year and month
		monthText = (TextView) calendarContainer.findViewById(R.id.month);
		// Builds the same year-month header text as onMonthChanged, so the header is correct
		// before any month change.
		monthText.setText(new StringBuilder(String.valueOf(calendarView
				.getYear())).append("年").append(calendarView.getMonth())
				.append("月").toString());

		// Previous month
		ImageButton prevBtn = (ImageButton) calendarContainer
				.findViewById(R.id.prevBtn);
		prevBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarLayout.prev();
			}
		});

		// Next month
		ImageButton nextBtn = (ImageButton) calendarContainer
				.findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarLayout.next();
			}
		});

		/**
		 * The calendarContainer will show when user clicks the get-car or
		 * return-car time TextView, in case users want to change the date.
		 */
		getCarTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0 marks the get-car field as the target of the next submit and 1 the return-car
				// field; the same calendarContainer is put into the dialog on every opening.
				pickTarget = 0;
				calendarDialog.show();		
				calendarDialog.getWindow().setContentView(calendarContainer);

			}
		});


		returnCarTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTarget = 1;
				calendarDialog.show();		
				calendarDialog.getWindow().setContentView(calendarContainer);

			}
		});

		ImageButton submitCalendarBtn = (ImageButton) calendarContainer
				.findViewById(R.id.submitCalendarBtn);
		submitCalendarBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// selectedDate stays null until a day cell is tapped, and it is not cleared when
				// the dialog reopens, so submitting without a new tap reuses the last picked day.
				if (selectedDate == null) {
					Toast.makeText(M_MyOrderActivity.this, "选择的日期不能为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					Calendar nextDay = Calendar.getInstance();
					nextDay.set(selectedDate.getYear(),
							selectedDate.getMonth() - 1,
							selectedDate.getDayOfMonth());
					nextDay.add(Calendar.DATE, 1);

					// Month and day are zero-padded, so month 3 and day 9 give "-03-09" after the
					// year.
					String txtDay = selectedDate.getYear() + "-"
							+ changeMMdd(selectedDate.getMonth()) + "-"
							+ changeMMdd(selectedDate.getDayOfMonth());

					if (pickTarget == 0) {
						getCarTimeText.setText(txtDay);
					} else {
						returnCarTimeText.setText(txtDay);
					}
					calendarDialog.dismiss();
				}

			}
		});
	}

	/**
	 * change month or day from 5 to 05
	 */
	public String changeMMdd(int md) {
		// Pads only one-character values, so 5 gives "05" while 12 is kept as is.
		String temp = String.valueOf(md);
		if (temp.length() == 1) {
			temp = "0" + temp;
		}
		return temp;
	}

	/**
	 * calendarView change month
	 */
	@Override
	public void onMonthChanged() {
		monthText.setText(new StringBuilder(String.valueOf(calendarView
				.getYear())).append("年").append(calendarView.getMonth())
				.append("月").toString());
	}

	/**
	 * calendarView when day click
	 */
	@Override
	public void onDayClick() {
		// getmTouchedCell may return null, which leaves selectedDate null so submit shows its
		// empty-date toast.
		selectedDate = calendarView.getmTouchedCell();
		if (selectedDate != null) {
			Calendar selectDate = Calendar.getInstance();
			Calendar now = Calendar.getInstance();
			selectDate.set(selectedDate.getYear(), selectedDate.getMonth() - 1,
					selectedDate.getDayOfMonth());
		}
	}

	/**
	 * view click event
	 */
	View.OnClickListener searchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checked before the fields are read, so without a network nothing is validated or
			// opened.
			if (!NetworkUtil.hasNetWork(M_MyOrderActivity.this)) {
				Toast.makeText(M_MyOrderActivity.this, "网络异常！请检查网络！",
						Toast.LENGTH_LONG).show();
			} else {

				String getcartime = getCarTimeText.getText().toString();
				String returncartime = returnCarTimeText.getText().toString();
				// Dates are compared only when both are set; with either one empty, the search
				// proceeds and the empty text is sent as the extra.
				if (!getcartime.equals("") && !returncartime.equals("")) {
					DateComparer ct = new DateComparer();
					// A true result stops the search with the end-before-start message and opens
					// nothing.
					if (ct.compareDate1(getcartime, returncartime)) {
						Toast.makeText(M_MyOrderActivity.this,
								"结束时间须在开始时间之后，请重新选择", Toast.LENGTH_LONG).show();
						return;
					}
				}
				Intent in = new Intent();
				in.putExtra("getcartime", getcartime);
				in.putExtra("returncartime", returncartime);
				in.putExtra("orderstateid", orderStateId);

				in.setClass(M_MyOrderActivity.this, M_MyOrderListActivity.class);

				startActivity(in);

			}

		}
	};

	View.OnClickListener stateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// choose the order state

			timeList = (ListView) stateDialogView
					.findViewById(R.id.listview_time);
			// The list, adapter and item listener are set again on every opening; they act on the
			// one inflated stateDialogView, so each call replaces the earlier settings.
			timeList.setBackgroundResource(R.drawable.list_shape);
			timeList.setAdapter(stateAdapter);

			timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// position indexes orderStates directly because stateAdapter was built from
					// that same array.
					stateText.setText(orderStates[position]);
					orderStateId = Integer.toString(position + 1);
					stateDialog.dismiss();
				}

			});
			listTitleText = (TextView) stateDialogView
					.findViewById(R.id.ct_listtitle);
			listTitleText.setText("订单状态");
			stateDialog.show();
			// Window gravity, size and content are applied after show() each time the dialog
			// opens.
			stateDialog.getWindow().setGravity(Gravity.CENTER);
			stateDialog.getWindow().setLayout(dialogWidth, dialogHeight);
			stateDialog.getWindow().setContentView(stateDialogView);

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key runs the same jumpNote logic as the title back button, then still passes
		// the event on to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (jumpNote != null) {
				onBackPressed();
			} else {
				// back click exit
				MyApplication.getInstance().exit();
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	

}
