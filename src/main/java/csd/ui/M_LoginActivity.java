/*
 * Shows a login form, checks the input on the UI thread, and then runs the login and the follow-up
 * order checks on a worker thread. The worker stores its results in activity fields and posts a
 * numeric code to messageHandler, which picks the next dialog and screen on the main thread. The
 * "information" preferences file is shared state: it supplies the rental dates, city and pickup
 * place that the worker reads. It also receives the member profile, the temp stock id, the
 * remembered credentials and, after a full success with a store change, the new place. The intent
 * extras read in initViews (car type, store change, city-time flag, login type) decide which
 * server calls run and where each dialog leads. initViews must run before bindLoginButton, because
 * bindLoginButton uses the loginButton field that initViews assigns.
 */
package csd.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import csd.common.ActivityHelper;
import csd.common.Crypto;
import csd.common.DialogUtil;
import csd.common.MyApplication;
import csd.common.NetworkUtil;

import unnamed.ApiResult;
import unnamed.LoginBean;
import unnamed.LoginDao;
import unnamed.OrderService;
import unnamed.TempStockResult;

public class M_LoginActivity extends Activity
{
    /**
     * stockStatus holds the code from the temp stock call: 0 lets the booking continue, and 2
     * sends showErrorDialog to CityTimeActivity. changePlace is 1 only when the caller asks to
     * switch stores, and newPlaceId is then parsed from a string extra.
     */
    private int stockStatus,changePlace,newPlaceId;
    private Dialog progressDialog;
    private EditText usernameEdit, passwordEdit;
    private CheckBox rememberPassword;
    private Button loginButton, registButton;
    private TextView titleText;
    /**
     * Most of these are written by LoginTask on the worker thread and read by messageHandler on
     * the main thread. The reads are correct only because each sendMessage comes after the writes.
     */
    private String username, password, loginMessage, memberId, phone, 
    	memberLevel,memberLevelName,realName,blackListFlag,flag,takeDateTime,returnDateTime,
    	newPlaceName,stockErrorMsg,tempStockId,cityId,carTypeId,savedTempStockId,carTypeName,reserved,
    	cityTimeGo,loginTypeId,idCardNo;
    @Override   	
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_login);
        MyApplication.getInstance().addActivity(this);
        initViews();
        bindLoginButton();
    }
    
    private void initViews()
    {
        new ActivityHelper(this);
        (((Button) findViewById(R.id.m_title_menu_btn))).setVisibility(View.GONE);
        (((Button) findViewById(R.id.m_title_back_btn))).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// cityTimeGo is assigned later in initViews, but it is read only at click time. A
            	// non-null value means the caller came from the city-time flow, so back opens that
            	// screen explicitly instead of popping the stack.
            	if(cityTimeGo!=null)
            	{
            		Intent in = new Intent();
						 in.setClass(M_LoginActivity.this, CityTimeActivity.class);
						 startActivity(in);
            		 finish();
            	}
            	else
            	{
            	onBackPressed();
            	}
            }
        });
        loginTypeId = getIntent().getStringExtra("LoginTypeID");
        carTypeId=getIntent().getStringExtra("CarTypeId");
        changePlace=getIntent().getIntExtra("isChangePlace", 0);
        if(changePlace==1){
        	
        	// Integer.valueOf throws NumberFormatException on a non-numeric string, so a caller
        	// that sets isChangePlace to 1 must also pass a numeric "newPlaceID" string.
        	newPlaceId=Integer.valueOf(getIntent().getStringExtra("newPlaceID"));
        	newPlaceName=getIntent().getStringExtra("newPlaceNM");
        }
        
        cityTimeGo=getIntent().getStringExtra("CTACTGO");
        carTypeName=getIntent().getStringExtra("CarTypeName");
        titleText = (TextView) findViewById(R.id.m_title_text);
        titleText.setText("登录");
        
        loginButton = (Button) findViewById(R.id.login_btn);
        registButton = (Button) findViewById(R.id.regist_btn);
        usernameEdit = (EditText) findViewById(R.id.username);
        passwordEdit = (EditText) findViewById(R.id.password);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        rememberPassword = (CheckBox) findViewById(R.id.rember_password);
        // Every screen here shares the "information" file, so key names
        // must match exactly, misspellings included.
        SharedPreferences share = getSharedPreferences("information", MODE_PRIVATE);
        // A value of 1 means credentials were saved. The password is stored through Crypto.encrypt
        // in LoginTask and is turned back into text here with Crypto.Decrypt.
        int remember_password = share.getInt("rember_password", 0);
        if (remember_password == 1)
        {
            usernameEdit.setText(share.getString("username_share", ""));
            passwordEdit.setText(Crypto.Decrypt(share.getString("password_share", "")));
            rememberPassword.setChecked(true);
        }
        //清空发票信息
        SharedPreferences.Editor invoiceEditor = share.edit();
        invoiceEditor.putString("IsInvoice", "0");
        invoiceEditor.putString("ReceivePersion", "");
        invoiceEditor.putString("InvoiceTitle", "");
        invoiceEditor.putString("RefAddress","");
        invoiceEditor.putString("ZipCode", "");
        invoiceEditor.commit();
        registButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent in = new Intent();
                // The car type is forwarded to registration only when it is non-empty, so a
                // booking started before login can go on after registering. finish drops login
                // from the back stack.
                if(carTypeId!=null&&!carTypeId.equals("")){
                	in.putExtra("CarTypeId",carTypeId);
                	in.putExtra("CarTypeName",carTypeName);
                }
                in.setClass(M_LoginActivity.this, M_RegistActivity.class);	
                startActivity(in);
                finish();
            }
        });
    }

    private void bindLoginButton()
    {
        loginButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	InputMethodManager inputMethodManager =
            			(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            	// The keyboard is hidden first so it does not cover the toast or the progress
            	// dialog shown below.
            	inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
            			   InputMethodManager.HIDE_NOT_ALWAYS);
                username = usernameEdit.getText().toString();
                password = passwordEdit.getText().toString();
                // The checks run in order: network, then empty username, then empty password. The
                // first one that fails shows a toast, and no login thread starts.
                if (!NetworkUtil.hasNetWork(M_LoginActivity.this))
                {
                    Toast.makeText(M_LoginActivity.this, "网络异常！请检查网络！", Toast.LENGTH_LONG).show();
                }
                else if (username.equals(""))
                {
                    Toast.makeText(M_LoginActivity.this, "账号不能为空！", Toast.LENGTH_SHORT).show();
                }
                else if (password.equals(""))
                {
                    Toast.makeText(M_LoginActivity.this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Network work runs off the main thread. Each handler case dismisses this
                    // dialog once a result arrives.
                    progressDialog = ProgressDialog.show(M_LoginActivity.this, null, "正在登录...", true, true);
                    Thread loginThread = new Thread(new LoginTask());
                    loginThread.start();
                }
            }
        });
    }

    /**
     * Performs the login and, for an approved member, the existing-order check and the stock lock.
     * It then saves the profile and sends exactly one message code describing the outcome.
     */
    class LoginTask implements Runnable
    {

        @Override
        public void run()
        {
            LoginDao logindao = new LoginDao();
            LoginBean logbean = new LoginBean();
            // The bean fields are copied into activity fields so that messageHandler can read them
            // after this thread ends.
            logbean = logindao.Login(username, password);
            loginMessage = logbean.message;
            memberId = logbean.memberId;
            phone = logbean.phone;
            idCardNo=logbean.idCard;
            memberLevel = logbean.memberLevel;
        	memberLevelName = logbean.memberLevelName;
        	realName= logbean.realName;
        	blackListFlag=logbean.isBlackList;
        	flag=logbean.flag;
            
            SharedPreferences share = getSharedPreferences("information", MODE_PRIVATE);
            
            // Date and time are joined with a single space. For example, TakeDate "D" and TakeTime
            // "T" give "D T"; if both are missing, the result is just " ".
            takeDateTime = share.getString("TakeDate", "")+" "+share.getString("TakeTime","");
            returnDateTime = share.getString("ReturnDate", "")+" "+share.getString("ReturnTime","");
            // The int city id is turned into a string, and a missing value gives "0". The same
            // string is later passed as both city arguments.
            cityId=share.getInt("CityId", 0)+"";
            
            // 初始化tempStockId 
            savedTempStockId = share.getString("TempStrockId", "");
           
            Log.e("CarTypeId@@@","CarTypeId:"+carTypeId+"strock_status:"+stockStatus+"CarTypeName:"+carTypeName+"logmsg:"+loginMessage
            		+"logbean.Status:"+logbean.status+"logbean.Msg:"+logbean.message);
            // Status 0 is a successful login, 10 leads to the phone-verification prompt (code 6),
            // and any other status is a failure (code 1).
            if (logbean.status == 0)
            {
            	// 查询是否已有订单
            	ApiResult basebean = OrderService.IsExistOrderDetail(memberId,takeDateTime,returnDateTime);
            	
            	// The stock lock is tried only when both id card number and real name are
            	// non-empty. Otherwise stockStatus keeps its earlier value, initially 0, and
            	// tempStockId keeps its earlier value, initially null.
            	if(!idCardNo.equals("")&&!realName.equals("")){
            	// The place argument is newPlaceId when switching stores, and otherwise the saved
            	// TakePalceId, with 0 when missing. Either is sent as a string.
            	if(changePlace==1){//更换门店
            		TempStockResult res_bean = OrderService.getTempStockResul(memberId,cityId, cityId, takeDateTime, returnDateTime, carTypeId, savedTempStockId,String.valueOf(newPlaceId));
            		stockStatus=res_bean.code;
            		stockErrorMsg=res_bean.message;
            		tempStockId = res_bean.tempStockId;  
            	}
            	else{//初始默认门店
            		TempStockResult res_bean = OrderService.getTempStockResul(memberId,cityId, cityId, takeDateTime, returnDateTime, carTypeId, savedTempStockId,String.valueOf(share.getInt("TakePalceId",0)));
            		stockStatus=res_bean.code;
            		stockErrorMsg=res_bean.message;
            		tempStockId = res_bean.tempStockId;   
            	}
            	}
            	// The profile is saved before routing, so every later screen can read it under
            	// these keys whatever message code follows.
            	SharedPreferences.Editor personEditor = share.edit();
                personEditor.putString("MId", memberId);
                personEditor.putString("RPhone", phone);
                personEditor.putString("MLev", memberLevel);
                personEditor.putString("MLevName", memberLevelName);
                personEditor.putString("RealName", realName);
                personEditor.putString("IsBlackList", blackListFlag);
                personEditor.putString("Flag",flag);
               
               
                // This overwrites the stored TempStrockId with the id from this run's stock call.
                personEditor.putString("TempStrockId", tempStockId);
               
                if(carTypeId!=null){ 
                			// parseInt requires a numeric carTypeId whenever one was passed in.
                			personEditor.putInt("CarTypeId", Integer.parseInt(carTypeId));
                			personEditor.putString("CarTypeName",carTypeName);
                		}
            	
                
                personEditor.commit();
                // Credentials go in a second commit. When the box is unchecked, only the flag is
                // cleared: an older saved username and password stay in the file but are no longer
                // filled in.
                if (rememberPassword.isChecked())
                {
                	personEditor.putString("username_share", username);
                    personEditor.putString("password_share", Crypto.encrypt(password));
                    personEditor.putInt("rember_password", 1);
                    personEditor.commit();
                }
                else
                {
                    personEditor.putInt("rember_password", 0);
                    personEditor.commit();
                }
                
                // Codes are chosen by priority. A blacklist flag "1" or a flag other than "10"
                // gives 2; then, in the booking flow only, an existing order gives 4 and a failed
                // stock lock gives 3; then missing identity gives 5; otherwise 0. For example,
                // blacklist "0", flag "10", no car type and an empty id card gives 5.
                if (logbean.isBlackList.equals("1") || (!logbean.flag.equals("10")))
                {
                    Message msg = new Message();
                    msg.what = 2;
                    messageHandler.sendMessage(msg);
                }
                else if(basebean.status==1&&carTypeId!=null&&!carTypeId.equals("")){ 	//已有订单
    		            Message msg = new Message();
    				    msg.what = 4;
                       	msg.obj=basebean.message;
     				    messageHandler.sendMessage(msg);             		
                }
                else if (stockStatus!=0 && carTypeId!=null&&!carTypeId.equals("")){  //库存锁定失败
            	
                	Message msg = new Message();
                	msg.what = 3;
                	messageHandler.sendMessage(msg);
                	
                }
                else if(idCardNo.equals("")||realName.equals(""))
                {
                	Message msg = new Message();
                	msg.what = 5;
                	messageHandler.sendMessage(msg);
                }
          
                
                else
                {
                    Message msg = new Message();
                    msg.what = 0;
                    messageHandler.sendMessage(msg);
                }
            }
           
            else if(logbean.status==10)
            {
            	Message msg = new Message();
                msg.what = 6;
                messageHandler.sendMessage(msg);
            }
            else
            {
                Message msg = new Message();
                msg.what = 1;
                messageHandler.sendMessage(msg);
            }
           
        }
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * may touch views and start activities.
     */
    Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Log.i("msg.what","msg.what:"+msg.what);
            switch (msg.what)
            {
                case 0: //	登录成功
                	
                    progressDialog.dismiss();
                   
                    // With no car type this is a plain login. After the server message is
                    // confirmed, the next screen is CityTimeActivity if cityTimeGo is set, else
                    // the order list if loginTypeId is set, else the member center grid.
                    if(carTypeId==null||carTypeId.equals("")){
                    	AlertDialog.Builder builder = new AlertDialog.Builder(M_LoginActivity.this);
                		builder.setMessage(loginMessage).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.dismiss();
                                Intent in =new Intent();
                                if(cityTimeGo!=null){
                                	in.setClass(M_LoginActivity.this, CityTimeActivity.class);
                                }
                                else if(loginTypeId!=null){
                                	in.setClass(M_LoginActivity.this, M_MyOrderActivity.class);
                                }
                                else{
                                	in.setClass(M_LoginActivity.this, M_MemberCenterGridActivity.class);}
								 startActivity(in);
								 finish();
                            }
                        });
                		builder.show();
                    }
              
                    
                    else{
                    
                        SharedPreferences share = getSharedPreferences("information", MODE_PRIVATE);
                       
                        
                        Log.i("Login页面", "newPlaceNM:"+newPlaceName);
                        // A store change is written only here, after a full success. Both take and
                        // return places are set to the new store.
                        if(changePlace==1){
                            SharedPreferences.Editor personEditor = share.edit();
                            personEditor.putInt("TakePalceId",newPlaceId);
                            personEditor.putInt("ReturnPlaceId",newPlaceId);
                            personEditor.putString("TakePlcaeName", newPlaceName);	//更换门店信息
                            personEditor.putString("ReturnPlaceName", newPlaceName);//更换门店信息
                            
                            personEditor.commit();
                        }
                        
                    	// The car type list is closed before Favorable opens, as it is also in
                    	// cases 3 and 4.
                    	MyApplication.getInstance().exitCarTypeList();
                        Intent in = new Intent();
                    	in.setClass(M_LoginActivity.this, Favorable.class);
                    	startActivity(in);
                    	finish();
                    }
                    break;
                case 1: //	登录失败
               
                	progressDialog.dismiss();
                   DialogUtil.AlertDialog(loginMessage, M_LoginActivity.this);
                   break;
                case 2://	会员账号异常
                    progressDialog.dismiss();
                    // showErrorDialog routes by stockStatus, so this account error also leads to
                    // CityTimeActivity or CarTypeList.
                    showErrorDialog("您的帐号异常", "详情请致电示例租车4000-000-000！");
                    break;
                 case 3: //预定失败
                	 MyApplication.getInstance().exitCarTypeList();
                 	progressDialog.dismiss();
                 	showErrorDialog("失败", stockErrorMsg);
                 	break;
                 case 4:	//已有订单
                  	MyApplication.getInstance().exitCarTypeList();
                 	progressDialog.dismiss();
                 	// msg.obj carries the server message from the existing-order check.
                 	showErrorDialog("预定失败", msg.obj.toString());
                 	break;
                 case 5://用户信息不完整
                 {
                	 progressDialog.dismiss();
                		AlertDialog.Builder builer=new AlertDialog.Builder(M_LoginActivity.this);
	                	 builer.setTitle("信息缺失");
	                	builer.setMessage("请完善个人信息");
	                	builer.setNegativeButton("确定", new DialogInterface.OnClickListener() {
	                		
	                		@Override
	                		public void onClick(DialogInterface dialog, int which) {
	                			
	                			// Without a car type, missing profile data follows the same
	                			// destinations as a plain success, plus exitCityTime before
	                			// CityTime. With a car type, MemberUser opens with isCarType 1,
	                			// and any store change is forwarded using the original string
	                			// extra.
	                			if(carTypeId==null||carTypeId.equals("")){
	                				Intent in =new Intent();
	                				if(cityTimeGo!=null){
	                					MyApplication.getInstance().exitCityTime();
	                					in.setClass(M_LoginActivity.this, CityTimeActivity.class);
	                				}
	                				else if(loginTypeId!=null){
	                					in.setClass(M_LoginActivity.this, M_MyOrderActivity.class);
	                				}
	                				else{
	                					in.setClass(M_LoginActivity.this, M_MemberCenterGridActivity.class);
	                				}
										 startActivity(in);
										 finish();
	                			}
	                			else{
	                				Intent in2=new Intent();
	                				in2.putExtra("isCarType", 1);
	                				if(changePlace==1){
	                		            in2.putExtra("isChangePlace", 1);
	                		            in2.putExtra("newPlaceID", getIntent().getStringExtra("newPlaceID"));
	                		            in2.putExtra("newPlaceNM", newPlaceName);
	                		              }
	                				in2.setClass(M_LoginActivity.this,MemberUser.class);
									startActivity(in2);
									finish();
	                			}
	                		}
	                	});
	                	AlertDialog dialog1=builer.create();
	                	dialog1.show();
	                	break;
                 }
                 case 6://用户未进行手机认证
                 {
                	 progressDialog.dismiss();
                		AlertDialog.Builder builer1=new AlertDialog.Builder(M_LoginActivity.this);
	                	 builer1.setTitle("系统提示");
	                	builer1.setMessage("您还未进行手机认证，请确实");
	                	builer1.setNegativeButton("确定", new DialogInterface.OnClickListener() {
	                		
	                		@Override
	                		public void onClick(DialogInterface dialog, int which) {
	                			
	                			// The registration screen gets the username as "num". This screen
	                			// is not finished, so it stays underneath.
	                			Intent in=new Intent();
	                			if(carTypeId!=null&&!carTypeId.equals("")){
	                				in.putExtra("CarTypeId", carTypeId);
	                				in.putExtra("CarTypeName", carTypeName);
	                				 if(changePlace==1){
	             		            	
	                					in.putExtra("isChangePlace", 1);
	             		            	in.putExtra("newPlaceID",getIntent().getStringExtra("newPlaceID"));
	             		            	 in.putExtra("newPlaceNM", newPlaceName);
	             		              }
	             					
	             				}
	                			in.putExtra("num", username);
	                			in.setClass(M_LoginActivity.this, M_First_RegistActivity.class);
	                			startActivity(in);
	                		}
	                	});
	                	AlertDialog dialog1=builer1.create();
	                	dialog1.show();
	                	
	                	break;
                 }
            }
        }
    };

    /**
     * Shows a one-button dialog. The button leads to CityTimeActivity when stockStatus is 2, and
     * to CarTypeList otherwise, closing this screen in both cases.
     */
    protected void showErrorDialog(String title, String reason)
    {

        AlertDialog.Builder builer=new AlertDialog.Builder(this);
    	builer.setTitle(title);
    	builer.setMessage(reason);
    	builer.setNegativeButton("确定", new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			if(stockStatus==2){
    				Intent in2=new Intent();
					in2.setClass(M_LoginActivity.this,CityTimeActivity.class);
					startActivity(in2);
					finish();
    			}
    			else{
					Intent in2=new Intent();
					in2.setClass(M_LoginActivity.this,CarTypeList.class);
					startActivity(in2);
					finish();
    			}
    		}
    	});
    	AlertDialog dialog=builer.create();
    	dialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key mirrors the title back button, and super.onKeyDown still runs afterwards
        // for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(cityTimeGo!=null)
        	{
            Intent in = new Intent();
			 in.setClass(M_LoginActivity.this, CityTimeActivity.class);
			 startActivity(in);
			 finish();
        	}
        	else
        	{
        	onBackPressed();
        	}      
        }
                return super.onKeyDown(keyCode, event);
    }
}
