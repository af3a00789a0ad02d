/*
 * Shows a fixed block of numbered car pickup instructions in a text view, and closes the screen
 * when the back image button is tapped.
 */
package csd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class QucheActivity extends Activity{
	private TextView tvCont;
	private ImageButton btnBanck;
/**
 * Built once per instance; the blank lines between steps come from the embedded double line
 * breaks, so the text view shows each step as its own paragraph.
 */
private String notice="1. 出示证件登记资料：取车当日，请客户携带本人第二 代大陆身份证原件、驾驶证原件和信用卡，按时到达取车 地点进行身份验证。（客户若在车速递系统“两证一卡”）\n\n" +
	 	"(1)承租人本人有效的第二代身份证原件；\n\n" +
	 	"(2)承租人本人的由交通管理部门颁发有效的《中华人民共和国机动车驾驶证》正本及副本原件；\n\n" +
	 	"(3)承租人本人的有银联标记有效 信用卡（北京地区缴纳违章罚款的工行牡丹信用卡除外， " +
	 	"车速递不作为信用卡认证通过）.资料不全，我们将在出车 时扫描用户身份证、驾驶证、信用卡/银行卡信息至车速 递系统）\n\n" +
		"3. 租车单据确认签字：刷取“订单押金”后，在《租车须知》和《租车单》上确认签字。\n\n" +
	 	"4. 检验车辆确认签字：交接车辆时，营运人员将陪同客 户完成整个验车流程，并请客户在《验车单》上签字确 认。验车单友情提示：验车单将作为客户返还车辆时， " +
	 	"车速递对还车验车的凭证；请客户在营运人员的陪同下 仔细验车，一经签字则视为对车况的认可。\n\n" +
	 	"5. 完成取车：完成上述取车手续后，即可成功提取车辆。";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quche);
		tvCont=(TextView)findViewById(R.id.tv_quche_cont);
		btnBanck=(ImageButton)findViewById(R.id.quche_banck);
		btnBanck.setOnClickListener(new View.OnClickListener() {  
			    
			public void onClick(View v) {  
				QucheActivity.this.finish();  
			   }   
		});  
		// Set after the listener is wired; the text never changes afterwards because nothing else
		// writes to tvCont.
		tvCont.setText(notice);
		
	}

}
