/*
 * Shows a member's profile and, while the real name and ID card are still editable, lets the
 * member submit them. onCreate reads the launch extras and calls showProgressDialog(1), whose
 * worker thread loads the profile into memberInfo. The handler then inflates either an editable or
 * a read-only form into the scroll view. Submitting valid input calls showProgressDialog(2), which
 * sends the edit and, when isCarType is 1, also requests a temporary stock record. The handler
 * then caches the real name and, on success, sharedWrite stores the stock id and opens Favorable.
 * Worker threads hand their results over only through the memberInfo, editResult and tempStock
 * fields.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import csd.common.ActivityHelper;
import csd.common.ActivityNavigator;
import csd.common.DialogUtil;
import csd.common.DialogUtil.DialogCallback;
import csd.common.IdCardValidator;
import csd.common.MyApplication;
import csd.common.NetworkUtil;
import csd.common.PhoneValidator;

import unnamed.ApiResult;
import unnamed.MemberApi;
import unnamed.MemberBean;
import unnamed.OrderService;
import unnamed.TempStockResult;

public class MemberUser extends Activity{
	ProgressDialog progressDialog;
	
	/**
	 * Set by the profile-loading thread and read by the handler on message 1.
	 */
	MemberBean memberInfo;
	SharedPreferences prefs;
	
	
	EditText realNameEdit, idCardEdit;
	/**
	 * Filled only when isCarType is 1 and the edit succeeded; the handler reads it on message 2.
	 */
	TempStockResult tempStock;
	ApiResult editResult;
	/**
	 * Written to preferences under "TempStrockId" by sharedWrite.
	 */
	String tempStockId="";
	/**
	 * 0 makes a successful edit only show the server message; 1 also requests temporary stock and
	 * moves on to Favorable.
	 */
	int isCarType=0;
	//新取车网点/还车网点ID
	String newPlaceId="",newPlaceName="";
	//是否修改了取车网点/还车网点
	int isChangePlace=0;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.member_user);
        
        // With no network the profile is never requested, and the screen shows nothing but the
        // alert.
        if(!NetworkUtil.hasNetWork(this))
    	{
    		DialogUtil.AlertDialog("网络连接错误！", this);
    	}
    	else {
        	new ActivityHelper(this);
			prefs = this.getSharedPreferences("information", MODE_PRIVATE);	
        	
        	Intent _intent = getIntent();
    		isCarType= _intent.getIntExtra("isCarType", 0);//是否是热门车型进入会员资料
    		newPlaceId= _intent.getStringExtra("newPlaceID");//新的取车网点ID
    		// Defaults to "0" so the log call and the parseInt in sharedWrite always receive a
    		// numeric string; newPlaceName can still be null.
    		if(newPlaceId==null)
    			newPlaceId="0";
	    	Log.e("newPlaceID", newPlaceId);
    		newPlaceName=_intent.getStringExtra("newPlaceNM");//新的取车网点NM
    		isChangePlace= _intent.getIntExtra("isChangePlace", 0);//是否修改了网点
	    	
	    	Button btn =(Button)findViewById(R.id.m_title_back_btn);
		    btn.setOnClickListener(new OnClickListener(){
		    	@Override
    			public void onClick(View v) {
		    		onBackPressed();
    			}
		    });
		    
		    TextView titleText = (TextView)findViewById(R.id.m_title_text);
	    	titleText.setText("个人信息");
	    	
	    	// Starts the profile load; the rest of the screen is built by the handler once the
	    	// result arrives.
	    	showProgressDialog(1);
    	}
        
        
	}
	
	 /**
	  * Created on the main thread, so it can touch views. Message 1 means the profile was loaded,
	  * and message 2 means the edit request finished.
	  */
	 final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
			
				//载入显示结束
	    	   
	    	   if(msg.what==1)
	    	   {
	    		    progressDialog.dismiss();
		    	    // Status 1 means the server returned an error message to show, and status 0
		    	    // means the profile is usable.
		    	    if(memberInfo.status==1)
		    		{
						DialogUtil.AlertDialog(memberInfo.message, MemberUser.this);
	    		    }
	    		    else if(memberInfo.status==0)
	    		    {
	    		    	LayoutInflater inflater = LayoutInflater.from(MemberUser.this); 
	    		    	
	    		    	ScrollView sv=(ScrollView)findViewById(R.id.ScrollView1);
	    		    	// An isEdit of "1" inflates the editable form with a submit button, and
	    		    	// "0" inflates a read-only one. Any other value alerts and returns before
	    		    	// the phone row is set up.
	    		    	if(memberInfo.isEdit.equals("1"))
	    		    	{
	    		    		sv.addView(inflater.inflate(R.layout.part_member_info1, null));
	    		    		
	    		    		realNameEdit=(EditText)findViewById(R.id.real_name);
	    	    		   	idCardEdit=(EditText)findViewById(R.id.id_card);
	    	    		   	
	    	    		   	realNameEdit.setText(memberInfo.realName);
	    	    			idCardEdit.setText(memberInfo.idCard);
	    	    			
	    	    			((TextView)findViewById(R.id.memberTitle)).setText("个人信息");
	    	    		   	((ImageView)findViewById(R.id.memberTitleImg)).setBackgroundResource(R.drawable.phone_info);
	    	    		   	
	    	    		   	Button submitButton=(Button)findViewById(R.id.btn_submit);
	    	    			submitButton.setOnClickListener(new OnClickListener() {
	    						
	    						@Override
	    						public void onClick(View v) {
	    							// Checks run in this order: empty name, name length 2–10,
	    							// empty ID, ID format, then a Chinese-only name. Only 15- and
	    							// 18-character IDs reach the validator; any other length
	    							// leaves flag false and produces the ID error.
	    							if(realNameEdit.getText().toString().length()==0)
	    				    		{
	    				    			DialogUtil.AlertDialog("真实姓名不能为空!", MemberUser.this);
	    				    		}
	    				        	else if(realNameEdit.getText().toString().length()<2||realNameEdit.getText().toString().length()>10)
	    				    		{
	    				    			DialogUtil.AlertDialog("真实姓名必须为2-10个汉字!", MemberUser.this);
	    				    		}
	    				        	else if(idCardEdit.getText().toString().length()==0)
	    				    		{
	    				    			DialogUtil.AlertDialog("证件号码不能为空!", MemberUser.this);
	    				    		}
	    				    		else
	    				    		{
	    				    			
	    				    			IdCardValidator idCardValidator=new IdCardValidator();
	    				    			boolean flag=false;
	    				    			if(idCardEdit.getText().toString().length()==15)
		    				    		{
	    				    				flag=idCardValidator.isValidate15Idcard(idCardEdit.getText().toString());
		    				    		}
		    				    		else if(idCardEdit.getText().toString().length()==18)
		    				    		{
		    				    			flag=idCardValidator.isValidate18Idcard(idCardEdit.getText().toString());
		    				    		}
	    				    				
	    				    			
	    				    			if(!PhoneValidator.isChinese(realNameEdit.getText().toString())){
	    				    				DialogUtil.AlertDialog("真实姓名必须为汉字!", MemberUser.this);
	    			    				} else if(!flag) {
	    			    					DialogUtil.AlertDialog("身份证号码有误!", MemberUser.this);
	    				    			}else
	    				    			{
	    				    				// Only input that passes every check starts the submit
	    				    				// thread.
	    				    				showProgressDialog(2);
	    				    			}
	    				    		}
	    						}
	    					});
	    		    		
	    		    	}
	    		    	else if(memberInfo.isEdit.equals("0"))
 		    		   	{
	    		    		sv.addView(inflater.inflate(R.layout.part_member_info2, null));
	    		    		
	    		    		((TextView)findViewById(R.id.real_name)).setText(memberInfo.realName);
	    	    		   	((TextView)findViewById(R.id.id_card)).setText(memberInfo.idCard);
	    	    			((TextView)findViewById(R.id.memberTitle)).setText("个人信息");
	    	    		   	((ImageView)findViewById(R.id.memberTitleImg)).setBackgroundResource(R.drawable.phone_info);
 		    		   	}
	    		    	else
	    		    	{
	    		    		DialogUtil.AlertDialog("错误", MemberUser.this);
	    		    		return;
	    		    	}
	    		    	
	    		    	// Runs for both form variants and wires the phone edit button and phone
	    		    	// text.
	    		    	Button buttonPhone= (Button)findViewById(R.id.edit_phone);
			    		buttonPhone.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								ActivityNavigator.startActivity(MemberUser.this, MemberUserPhone.class);
								
								// Removes this screen so it does not remain behind the phone
								// editor.
								finish();
							}
						});
			    		TextView tv=(TextView)findViewById(R.id.textView1);
			    		tv.setText(memberInfo.phone);
	    		    }  	   		
	    	   }
	    	   else if(msg.what==2)
	    	   {
	    		   progressDialog.dismiss();
	    		   // Status 0 means the edit was saved, so the real name is cached locally under
	    		   // "RealName".
	    		   if(editResult.status==0)
	    		   {
	    			   SharedPreferences wShare=getSharedPreferences("information", Context.MODE_PRIVATE);
	    			   Editor edit=wShare.edit();
	    			   edit.putString("RealName", realNameEdit.getText().toString());
	    			   edit.commit();
	    			   if(isCarType==0)//不是热门车型进入会员资料
	    			   {
	    				   DialogUtil.AlertDialog(editResult.message, MemberUser.this); 
	    			   }
	    			   else//为热门车入会员资料
	    			   {
	    				   //生成临时库存
	    				   if(tempStock.code==0)
	    				   {
	    					   tempStockId=tempStock.tempStockId;
	    					   sharedWrite();
	    				   }
	    				   else
	    				   {
	    					   DialogUtil.AlertDialog(tempStock.message, MemberUser.this,new DialogCallback(){
									@Override
									public void run() {
										MemberUser.this.onBackPressed();
									};
								});
	    					   
	    				   }
	    			   }
	    		   }
	    		   else
	    		   {
	    			   DialogUtil.AlertDialog(editResult.message,MemberUser.this);  
	    		   }
	    	   }
			}
		};
		
		//会员个人资料
		public void showProgressDialog(final int id){
			// Creates a new dialog on every call, and the handler dismisses it. An id of 1 loads
			// the profile, and 2 submits the edit.
			progressDialog=DialogUtil.fullProgressDialog(this);
			progressDialog.show();
			switch(id){
			case 1:
				//获取会员个人资料，异步获取组件数据
				new Thread()
				{
					@Override
					public void run() {
						memberInfo= MemberApi.getMemberUser(prefs.getString("MId", ""));
				    	
						Message m=new Message();//创建消息
		             	m.what=1;
		             	//将消息放入消息队列
		             	handler.sendMessage(m);
					}
				}.start();
				break;
			case 2:
				new Thread() {
					public void run()
					{
						// The name and ID card pass through PhoneValidator.encode before going
						// into the query string; the member id is inserted straight from
						// preferences.
						String url="http://203.0.113.10:8055/api/Member/EditMemberInfo?memberid="+prefs.getString("MId", "")+"&realname="+PhoneValidator.encode(realNameEdit.getText().toString())+"&idcard="+PhoneValidator.encode(idCardEdit.getText().toString());
						
						editResult=ActivityNavigator.getResult(url);
						
						// Temporary stock is requested only after a successful edit made from the
						// car type flow.
						if(isCarType==1&&editResult.status==0){
							//生成临时库存
							String takeplaceid = String.valueOf(prefs.getInt("TakePalceId", 0));
							// The pickup place defaults to the stored "TakePalceId" and is
							// replaced by newPlaceId when the place was changed. The stored city
							// id is sent for both cities, and each time joins its date and time
							// with a space, so "X" and "Y" become "X Y".
							if(isChangePlace==1)
								takeplaceid=newPlaceId;
							
							//生成临时库存
							tempStock=OrderService.getTempStockResul(prefs.getString("MId",""), 
									String.valueOf(prefs.getInt("CityId",1)), 
									String.valueOf(prefs.getInt("CityId",1)), 
									prefs.getString("TakeDate","")+" "+prefs.getString("TakeTime",""),
									prefs.getString("ReturnDate","")+" "+prefs.getString("ReturnTime",""),
									String.valueOf(prefs.getInt("CarTypeId",0)),
									prefs.getString("TempStrockId", ""),
									takeplaceid						
									);
						}
						
						
						// Sent whether or not the edit succeeded, so the handler always closes the
						// dialog.
						Message m=new Message();//创建消息
		             	m.what=2;
		             	//将消息放入消息队列
		             	handler.sendMessage(m);
					};
				}.start();
				
				break;
			}
		}
		
		/**
		 * Reached only after the temporary stock succeeded. When the place was changed, pickup and
		 * return are both set to the new place, which requires newPlaceId to parse as an int. The
		 * screen then opens Favorable and finishes.
		 */
		public void sharedWrite()
		{
			SharedPreferences writeShare=getSharedPreferences("information", Context.MODE_PRIVATE);
			Editor edit=writeShare.edit();
			if(isChangePlace==1)
			{
				
				edit.putInt("TakePalceId", Integer.parseInt(newPlaceId));
				edit.putString("TakePlcaeName", newPlaceName);
				edit.putInt("ReturnPlaceId", Integer.parseInt(newPlaceId));
				edit.putString("ReturnPlaceName", newPlaceName);
			}
			edit.putString("TempStrockId", tempStockId);
			edit.commit();
			MyApplication.getInstance().exitCarTypeList();
			Intent in=new Intent();
			in.setClass(MemberUser.this, Favorable.class);
			startActivity(in);
			finish();
		}
}
