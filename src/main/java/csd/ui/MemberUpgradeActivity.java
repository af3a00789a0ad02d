/*
 * Lets a member pick one paid upgrade option and hands it to the recharge screen. init reads the
 * member id from the "information" preferences, wires the buttons and, when a network is present,
 * calls loadUpgradeInfo. That method fetches the upgrade levels on a worker thread and posts the
 * outcome to handler. The handler closes the progress dialog and either shows a failure alert or
 * calls showUpgradeLevels, which appends one header row plus one radio row per option to
 * levelContainer. Every radio row is recorded in radioButtons. Because each row sits in its own
 * LinearLayout instead of one RadioGroup, onCheckedChanged is what keeps at most one of them
 * checked.
 */
package csd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;

import csd.common.ActivityHelper;
import csd.common.AsyncImageLoader;
import csd.common.AsyncImageLoader.ImageLoadListener;
import csd.common.DialogUtil;
import csd.common.NetworkUtil;

import java.util.ArrayList;

import unnamed.MemberApi;
import unnamed.UpgradeLevel;
import unnamed.UpgradeOption;

public class MemberUpgradeActivity extends Activity implements OnCheckedChangeListener{

	TextView titleView;
	Button upgradeButton;
	LinearLayout levelContainer;
	ProgressDialog progressDialog;	
	
	/**
	 * One loader instance serves every level header's icon request.
	 */
	private AsyncImageLoader imageLoader;
	
	//保存支付选项的RadioButton列表
	ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	
	/**
	 * Resolved from R.color.mfont in init and zero until then, so text views must be built after
	 * init has run.
	 */
	int fontColor = 0;	
	int memberId = 0;
	
	/**
	 * Built during construction on the main thread, so its code may touch views. Both message
	 * codes dismiss the progress dialog first, which relies on loadUpgradeInfo having created it
	 * through showProgressDialog.
	 */
	final Handler handler = new Handler(){
		public void handleMessage(Message message) {
			super.handleMessage(message);	
			progressDialog.dismiss();			
			switch (message.what) {
				// Code 1 is sent when the fetch returned null; hiding the button keeps the user
				// from submitting with nothing loaded.
				case 1:
					DialogUtil.AlertDialog("获取升级信息失败", MemberUpgradeActivity.this);
					upgradeButton.setVisibility(View.GONE);
					break;
				// Code 2 carries the non-null list in obj; the unchecked cast matches what
				// loadUpgradeInfo stores there.
				case 2:
					ArrayList<UpgradeLevel> result = (ArrayList<UpgradeLevel>)message.obj;					
					showUpgradeLevels(result);
					break;
			}
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views by id.
        this.setContentView(R.layout.m_upgrade);
        
        this.init();
    }
    
    void init(){    

    	new ActivityHelper(this);
    	SharedPreferences sp= getSharedPreferences("information", MODE_PRIVATE);
		// The stored "MId" string falls back to "0" when absent, giving member id 0; a non-numeric
		// stored value makes parseInt throw inside onCreate.
		this.memberId= Integer.parseInt(sp.getString("MId", "0"));
		imageLoader = new AsyncImageLoader();
    	this.fontColor = getResources().getColor(R.color.mfont);
    	levelContainer = (LinearLayout)this.findViewById(R.id.layout_uplevel_main);
    	upgradeButton = (Button)this.findViewById(R.id.btn_uplevel);
    	// Stays hidden until showUpgradeLevels has at least one level to offer.
    	upgradeButton.setVisibility(View.GONE);
    	titleView = (TextView)findViewById(R.id.m_title_text);
    	titleView.setText("会员升级");
    	Button btn =(Button)this.findViewById(R.id.m_title_back_btn);
	    btn.setOnClickListener(new OnClickListener(){
	    	@Override
   			public void onClick(View v) {
	    		onBackPressed();
   			}
	    });
	    
	    // Collects the checked option and opens MemberRecharge with it.
	    upgradeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 选中的支付选项
				UpgradeOption bean = null;
				String levName="";
				int levid=0;
				// The list is empty when no option rows were built, either because the load failed
				// or because there was nothing to upgrade to.
				if(radioButtons.size() == 0)
					DialogUtil.AlertDialog("您还没有选择升级方式!", MemberUpgradeActivity.this);
				else {try{
					// Takes the first checked row, which onCheckedChanged keeps unique. The
					// option, level id and level name come from the three tags that
					// createPayOption set.
					for(int i = 0; i < radioButtons.size(); ++i){
						if(radioButtons.get(i).isChecked()){
							bean = (UpgradeOption) radioButtons.get(i).getTag();
							// The level id was stored as an Integer under the R.string.gpsprice
							// key; toString followed by parseInt turns it back into an int.
							levid = Integer.parseInt(radioButtons.get(i).getTag(R.string.gpsprice).toString());		
							levName=radioButtons.get(i).getTag(R.string.hello_world).toString();		
							break;
						}
					}
					
					// bean stays null when rows exist but none is checked.
					if(bean != null){
						Intent intent = new Intent(MemberUpgradeActivity.this, MemberRecharge.class);
						Bundle bl = new Bundle();
						// Extras sent are flag 1, the option's payType and money, the level id,
						// and a title made of "升级" plus the level name; for example, a level name
						// "金卡" gives the title "升级金卡".
						bl.putInt("flag", 1);//充值
						bl.putInt("paytype", bean.payType);//paytype
						bl.putInt("levid", levid);//升级，会员类型Id
						bl.putString("money", bean.money);//充值金额
						bl.putString("title","升级"+ levName);//充值方式，标题
						intent.putExtras(bl);
						
						MemberUpgradeActivity.this.startActivity(intent);
					}
					else
						DialogUtil.AlertDialog("请选择升级方式!", MemberUpgradeActivity.this);
				}
				catch(Exception ex){
					// Any exception while reading the tags or building the intent, such as
					// toString on a missing tag, ends in a generic retry alert.
					DialogUtil.AlertDialog("系统繁忙，请重试!", MemberUpgradeActivity.this);
				}		
				}
			}
		});
	    
	    // Without a network the fetch never starts, so the progress dialog is never created and
	    // the handler never runs.
	    if(NetworkUtil.hasNetWork(this.getApplicationContext())){	    	
	    	this.loadUpgradeInfo();
	    }
	    else{
	    	DialogUtil.AlertDialog("找不到网络....", this);
	    	upgradeButton.setVisibility(View.GONE);
	    }
    }
    
    //显示升级信息
    private void showUpgradeLevels(ArrayList<UpgradeLevel> result){

    	// An empty list means there is no higher level, so the upgrade button stays hidden.
    	if(result.size() == 0){
    		upgradeButton.setVisibility(View.GONE);
			DialogUtil.AlertDialog("你已经是最高级别!", this);
    	}    		
    	else{
    		upgradeButton.setVisibility(View.VISIBLE);
    		// Views are appended in the order received, each level's header followed by its
    		// options. Rows are only ever added, so a second call would duplicate both the views
    		// and the radioButtons entries.
    		for(int i = 0; i < result.size(); ++i){
	    		UpgradeLevel entity = result.get(i);	    		
	    		// Passing i == 0 lets the first header drop its top margin.
	    		levelContainer.addView(createLevelHeader(entity, (i == 0)));	

	    		for(int j = 0; j < entity.options.size(); ++j){
	    			// The level id and name are passed down so each radio row can carry them as
	    			// tags.
	    			View vi = createPayOption(entity.options.get(j), entity.levelId, entity.levelName);
	    			levelContainer.addView(vi);
	    		}
	    	}
    	}

    }
    
    /**
     * One dialog instance is reused across calls. It is not cancelable, so only the handler's
     * dismiss closes it.
     */
    private void showProgressDialog(){
		if(progressDialog == null)
			progressDialog = new ProgressDialog(this, R.style.dialog);
		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("请等待...");
		progressDialog.setIcon(android.R.drawable.ic_dialog_map);
		progressDialog.show();
	}
    
    private void loadUpgradeInfo(){
    	//显示载入框
    	showProgressDialog();
    	
    	// The network call runs off the main thread, and its result reaches the UI only through
    	// handler.
    	new Thread(){
    		 public void run() {
    			 ArrayList<UpgradeLevel> result = MemberApi.getMemberUpLevInfo(memberId);    			 
    			 Message msg = new Message();    			 
    			 // A null result counts as failure (code 1), while an empty list still counts as
    			 // success and reaches showUpgradeLevels.
    			 if(result == null)
    				 msg.what = 1;
    			 else{
    				 msg.what = 2;
    				 msg.obj = result;
    			 }
    			 
    			 handler.sendMessage(msg);
    		 }
    	}.start();
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The row is identified by the option object stored with setTag(bean).
		UpgradeOption bean = (UpgradeOption)((RadioButton)buttonView).getTag();
		
		//保证支付方式的唯一性
		if(isChecked){
			// Compares tags by reference, so only rows holding a different option object are
			// cleared. Clearing a row fires this listener again with isChecked false, which does
			// nothing, so the loop does not recurse.
			for(int i = 0; i < radioButtons.size(); ++i){
				if(bean != (UpgradeOption)radioButtons.get(i).getTag())
					radioButtons.get(i).setChecked(false);
			}
		}
	}
	
	//创建每个级别中的升级头部
	private View createLevelHeader(UpgradeLevel bean, boolean isFirst){
		
		//把30个point转换成pixel
		int imageViewWH = (int)TypedValue.applyDimension( 
				TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics() );
		
		// Builds a horizontal row 50dp high with a 30dp icon and the title "升级" plus the level
		// name. The bottom margin is always 10dp; the top margin is 10dp except on the first
		// header.
		LinearLayout layout = new LinearLayout(this);
		final ImageView titleImg = new ImageView(this);
		TextView titleText = new TextView(this);
		
		//给图标添加一个10个pixel的左边距
		LayoutParams parmImg = new LayoutParams(imageViewWH, imageViewWH, 0.0f);
		// This 10 is in raw pixels, unlike the sizes converted from dp above.
		parmImg.setMargins(10, 0, 0, 0);
		parmImg.gravity = (Gravity.CENTER_VERTICAL);
		titleImg.setLayoutParams(parmImg);
		
		// The icon path from bean.icon is appended to a fixed server base. The listener sets the
		// image when the loader calls back with a drawable, and the dr1 check below covers a
		// drawable returned directly. titleImg is final so the callback can reach it.
		Drawable dr1 = imageLoader.loadDrawable("http://203.0.113.10:8055"+bean.icon, "", new ImageLoadListener(){

			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl, String Status) {
				if(imageDrawable != null)
					titleImg.setImageDrawable(imageDrawable);
			}
			
		});
		
		if(dr1 != null) titleImg.setImageDrawable(dr1);
		
		LayoutParams parmText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
		// The 15 here is raw pixels, placing the title beside the icon.
		parmText.setMargins(15, 0, 0, 0);
		parmText.gravity = (Gravity.CENTER_VERTICAL);
				
		titleText.setText("升级" + bean.levelName);
		titleText.setLayoutParams(parmText);
		titleText.setTextSize(18);
		titleText.setTextColor(fontColor);
		
		//把50个point转换成pixel
		int hei = (int)TypedValue.applyDimension( 
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics() );
		
		//把10个point转换成pixel
		int parmint = (int)TypedValue.applyDimension( 
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics() );
		
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		//设置MarginBottom
		LayoutParams parm = new LayoutParams(LayoutParams.MATCH_PARENT, hei, 0.0f);
		if(isFirst)
			parm.setMargins(1, 0, 1, parmint);
		else
			parm.setMargins(1, parmint, 1, parmint);
		layout.setLayoutParams(parm);
		
		layout.setBackgroundResource(R.drawable.sj_item_bg);
		
		layout.addView(titleImg);
		layout.addView(titleText);
		
		return layout;
	}
	
	//支付方式header
	private View createPayTypeHeader(){
		// Builds a vertical block with 10px padding that holds the "升级方式：" label at 17sp.
		LinearLayout layout = new LinearLayout(this);
		TextView titleText = new TextView(this);
		
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams parm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
		layout.setLayoutParams(parm);
		layout.setPadding(10, 10, 10, 10);
		
		LayoutParams parmText = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
		parmText.setMargins(15, 5, 0, 5);
		parmText.gravity = (Gravity.CENTER_VERTICAL);
				
		titleText.setText("升级方式：");
		titleText.setLayoutParams(parmText);
		titleText.setTextSize(17);
		titleText.setTextColor(fontColor);
		
		layout.addView(titleText);
		
		return layout;
	}
	
	//每个支付方式
	private View createPayOption(UpgradeOption bean, int levid, String levName){
		
		//把10个point转换成pixel
		int parmint = (int)TypedValue.applyDimension( 
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics() );
		
		// Builds one horizontal row holding the radio button, the option title, the price in red
		// and "元", indented by 10dp.
		LinearLayout layout = new LinearLayout(this);
		TextView titleText = new TextView(this);
		TextView moneyText = new TextView(this);
		TextView yuanText = new TextView(this);
		RadioButton btn = new RadioButton(this);
		
		// Three tags carry what the upgrade button needs: the option itself as the default tag,
		// the level id under R.string.gpsprice and the level name under R.string.hello_world.
		// Those resource ids act only as tag keys.
		btn.setTag(bean);
		btn.setTag(R.string.gpsprice,levid);		
		btn.setTag(R.string.hello_world,levName);		
		titleText.setText(bean.title);	
		moneyText.setText(bean.money);
		yuanText.setText("元");
		titleText.setTextColor(fontColor);
		moneyText.setTextColor(Color.RED);
		yuanText.setTextColor(fontColor);
		yuanText.setPadding(7,0,0,0);
		titleText.setTextSize(17);
		moneyText.setTextSize(17);
		yuanText.setTextSize(17);
		
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams parm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
		
		layout.setPadding(parmint, 0, 0, 0);
		layout.setLayoutParams(parm);
		
		LayoutParams parmText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
		parmText.setMargins(parmint, 0, 0, 0);
		titleText.setLayoutParams(parmText);		
		
		LayoutParams parmText1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
		moneyText.setLayoutParams(parmText1);
		
		LayoutParams parmText2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
		yuanText.setLayoutParams(parmText2);		
		
		LayoutParams parmR = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
		btn.setLayoutParams(parmR);

		// Adding the row here is what lets onCheckedChanged and the upgrade button see it; a row
		// left out of radioButtons is ignored by both.
		radioButtons.add(btn);		
		btn.setOnCheckedChangeListener(this);
		
		layout.addView(btn);
		layout.addView(titleText);
		layout.addView(moneyText);
		layout.addView(yuanText);
		
		return layout;
	}
}
