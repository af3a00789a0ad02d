/*
 * Confirms a finished payment with one button that opens the user's order list.
 */
package csd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class PaySuccessActivity extends Activity{
	private Button btnOrder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		btnOrder = (Button) findViewById(R.id.btn_pay_susss_bank);
		btnOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the order list without finishing this screen, so it stays on the back
				// stack.
				Intent intent = new Intent(PaySuccessActivity.this,UserOrderActivity.class);
				startActivity(intent);
			}
		});
	}
}
