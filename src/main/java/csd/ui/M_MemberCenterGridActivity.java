/*
 * Shows the member-center screen: a title bar with a back button and a logout button, and an
 * eight-cell grid whose taps open member pages. initViews builds all of it once from onCreate,
 * after setContentView, because every view it looks up comes from that layout. Logout asks for
 * confirmation, wipes the "information" preferences except an "IsUpdate" value of "1", and
 * replaces this screen with the login screen.
 */
package csd.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatActivity;

import csd.common.ActivityHelper;
import csd.common.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class M_MemberCenterGridActivity extends StatActivity {

	private TextView titleText;
	private GridView gridView;

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_member_center_grid);
		initViews();
	}

	private void initViews() {
		new ActivityHelper(this);
		// The shared title bar's menu button is reused here as the logout button, made visible and
		// given its own background.
		Button m_title_menu_btn = (Button) findViewById(R.id.m_title_menu_btn);
		m_title_menu_btn.setVisibility(View.VISIBLE);
		m_title_menu_btn.setBackgroundResource(R.drawable.title_button4);
		m_title_menu_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(M_MemberCenterGridActivity.this);
				builder.setMessage("确定注销？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								SharedPreferences sharedata = getSharedPreferences("information", MODE_PRIVATE);
								// Read before clear() so the flag can be written back; for example
								// "1" survives the logout, while "0" or a missing value leaves the
								// key removed.
								String update_yon = sharedata.getString("IsUpdate", "0");
								SharedPreferences.Editor edit = sharedata.edit();// 获取编辑器
										// On commit, an Editor applies clear() before any puts
										// regardless of call order, so the putString below is not
										// wiped.
										edit.clear(); // 清除数据，注销程序
										if (update_yon.equals("1"))
											edit.putString("IsUpdate", update_yon);
										edit.commit();// 提交修改
										Intent in = new Intent();
											in.setClass(M_MemberCenterGridActivity.this, M_LoginActivity.class);
											startActivity(in);
										// Closing this screen means back navigation from the login
										// screen does not return to the member center.
										finish();
									}
								});
	
						builder.show();					
					}
				});

		titleText = (TextView) findViewById(R.id.m_title_text);
		titleText.setText("会员中心");
		Button backButton = (Button) findViewById(R.id.m_title_back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		//配置grid显示内容
		String [] member_item ={"我的订单","活动激活","我的优惠","会员升级","我的账户","个人信息","常用发票","修改密码"};
		
		// Index i pairs picture i with label i; the loop runs over images.length and reads
		// member_item[i], so images must never be longer than member_item or an
		// ArrayIndexOutOfBoundsException is thrown.
		int [] images={R.drawable.grid1,R.drawable.grid2,R.drawable.grid3
				,R.drawable.grid4,R.drawable.grid5,R.drawable.grid6
				,R.drawable.grid8,R.drawable.grid9
				};
		
		// Each map is one grid cell; the keys "ItemImage" and "ItemText" must match the from-array
		// given to SimpleAdapter below.
		ArrayList<HashMap<String, Object>>meumList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < images.length; i++)
		{
		HashMap<String, Object>map = new HashMap<String, Object>();
		map.put("ItemImage", images[i]);
		
		map.put("ItemText", member_item[i]);
		meumList.add(map);
		}
		// SimpleAdapter sets each Integer image value as a drawable resource on grid_img and the
		// label as text on grid_text.
		SimpleAdapter saMenuItem = new SimpleAdapter(this, meumList, 
		R.layout.m_member_center_griditem,
		new String[] { "ItemImage", "ItemText" }, 
		new int[] { R.id.grid_img, R.id.grid_text } );
		gridView = (GridView)findViewById(R.id.member_center_list);
		gridView.setAdapter(saMenuItem);
		//添加点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
							@Override
							public void onItemClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) 
							{
								// position is the cell index, so the cases follow the array order
								// above: position 0 is the first label, and reordering the arrays
								// changes which screen a cell opens.
								switch(position){
								
								case 0:{
									//我的订单
									Intent in = new Intent();
									in.setClass(M_MemberCenterGridActivity.this, M_MyOrderActivity.class);
									// A non-null jumpNote tells the order screen it was opened
									// from here, so its back handling only steps back instead of
									// first calling the application's exit().
									in.putExtra("jumpNote", "grid");
									startActivity(in);
									}break;
								case 1:{
									//活动激活
									Intent in = new Intent();
									in.setClass(M_MemberCenterGridActivity.this, M_AtivateActivity.class);
									startActivity(in);}break;
								case 2:{
									//我的优惠
									if (!NetworkUtil.hasNetWork(M_MemberCenterGridActivity.this)) {
										// Only this entry checks connectivity first; without a
										// network it shows a toast and stays on this screen.
										Toast.makeText(M_MemberCenterGridActivity.this, "网络异常！请检查网络！", Toast.LENGTH_LONG).show();
									} else 
									{
										Intent in = new Intent();
										in.setClass(M_MemberCenterGridActivity.this,M_MyfavorableActivity.class);
										startActivity(in);
									}
								}break;
								case 3:{
									//会员升级
										Intent in = new Intent();
										in.setClass(M_MemberCenterGridActivity.this,MemberUpgradeActivity.class);
										startActivity(in);}
										break;
								case 4:{
									//我的账户
									Intent in = new Intent();
										in.setClass(M_MemberCenterGridActivity.this, MemberAccount.class);
										startActivity(in);}
										break;
								case 5:{
									//个人信息
									Intent in = new Intent();
										in.setClass(M_MemberCenterGridActivity.this, MemberUser.class);
										startActivity(in);}
										break;
								case 6:{
									//常用发票
									Intent in = new Intent();
									in.setClass(M_MemberCenterGridActivity.this,MemberBill.class);
									startActivity(in);
								}break;
								case 7:{
									//修改密码
									Intent in = new Intent();
									in.setClass(M_MemberCenterGridActivity.this, MemberPassword.class);
									startActivity(in);
								}break;
								
								}
							}
		});
	}

}
