/*
 * Shows a static layout for a share screen.
 */
package csd.ui;

import android.app.Activity;
import android.os.Bundle;

public class ShareActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_acitivity);
	}
}
