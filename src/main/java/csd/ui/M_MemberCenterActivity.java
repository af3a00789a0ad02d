/*
 * Shows the member center as a list whose rows are the member_item_text strings paired by index
 * with nine icons. A tap opens the screen for that row, and positions outside 0 to 8 do nothing.
 * The title back button simply calls onBackPressed, and the menu button is hidden.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.MemberMenuAdapter;

public class M_MemberCenterActivity extends Activity
{
    private CharSequence[] menuItems;
    private ListView menuList;
    private MemberMenuAdapter menuAdapter;
    private TextView titleText;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_member_center);
        initViews();
    }
    private void initViews() 
    {
        (((Button) findViewById(R.id.m_title_menu_btn))).setVisibility(View.GONE);
       
        titleText = (TextView) findViewById(R.id.m_title_text);
        titleText.setText("会员中心");
        (((Button) findViewById(R.id.m_title_back_btn))).setOnClickListener(new View.OnClickListener() 
        {	
			@Override
			public void onClick(View v) 
			{
				 onBackPressed();
			}
		});
        
        // The adapter takes the texts and icons as parallel arrays, so the icon at index i belongs
        // to text row i. Reordering one array without the other mismatches rows.
        menuItems = getResources().getTextArray(R.array.member_item_text);
        int imgs[] = { R.drawable.imgs_item2, R.drawable.imgs_item1,
        		 R.drawable.imgs_item3,R.drawable.imgs_item4,
        		 R.drawable.imgs_item5,R.drawable.imgs_item6,
        		 R.drawable.info2,R.drawable.info3,
        		 R.drawable.info4
        		};
        // The adapter receives nine icons, so the text array is expected to hold nine entries to
        // match the switch below.
        menuAdapter = new MemberMenuAdapter(this, menuItems, imgs);
        menuList = (ListView) findViewById(R.id.member_center_list);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) 
			{
				 // position is the tapped row, in the same order as the text array.
				 switch (position)
		            {
				 //订单查询
		            case 0:
		            {
		            	Intent in =new Intent();
		            	in.setClass(M_MemberCenterActivity.this, M_MyOrderActivity.class);
						startActivity(in);
		            	
		            	break;
		            }
		            case 1:
		            {
		            	Intent in =new Intent();
		            	in.setClass(M_MemberCenterActivity.this, M_AtivateActivity.class);
						startActivity(in);
		            	
		            	break;
		            }
		            // Rows 1 and 2 both open M_AtivateActivity.
		            case 2:
		            {
		            	Intent in =new Intent();
		            	in.setClass(M_MemberCenterActivity.this, M_AtivateActivity.class);
						startActivity(in);
		            	
		            	break;
		            }
		            case 3:
		            {
		            	Intent in =new Intent();
		            	in.setClass(M_MemberCenterActivity.this, MemberUpgradeActivity.class);
						startActivity(in);
		            	
		            	break;
		            }
		            case 4:
		            {
		            	Intent in =new Intent();
		            	in.setClass(M_MemberCenterActivity.this, MemberAccount.class);
						startActivity(in);
		            	
		            	break;
		            }
		            case 5:
		            {
		            	Intent in =new Intent();
		            	in.setClass(M_MemberCenterActivity.this, MemberUser.class);
		            	startActivity(in);
		            	
		            	break;
		            }
		            case 6:
		            {
		            	Intent in =new Intent();
		            	in.setClass(M_MemberCenterActivity.this, MemberAddress.class);
		            	startActivity(in);
		            	break;
		            }
		            case 7:
		            {
		            	Intent in =new Intent();
		            	in.setClass(M_MemberCenterActivity.this, MemberBill.class);
		            	startActivity(in);
		            	break;
		            }
		            case 8:
		            {
		            	Intent in =new Intent();
		            	in.setClass(M_MemberCenterActivity.this, MemberPassword.class);
		            	startActivity(in);
		            	break;
		            }
		            default:
		                break;
		            }
				
			}
        });
        
    }
}
