/*
 * Takes an activation code from the member and submits it to the activation service. The click
 * handler checks network and input, disabling the button while an ActivateTask runs. The task
 * shows a progress dialog, builds the request from the saved MId and the encoded code and fetches
 * it in the background through ActivityNavigator.getResult, then dismisses the dialog, shows the
 * returned message and re-enables the button.
 */
package csd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import csd.common.ActivityHelper;
import csd.common.ActivityNavigator;
import csd.common.DialogUtil;
import csd.common.NetworkUtil;
import csd.common.PhoneValidator;

import unnamed.ApiResult;

public class M_AtivateActivity extends Activity {

    private EditText codeInput;
    private TextView titleText;
    private Button backButton;
    private Button activateButton;
    private Dialog progressDialog;
    boolean enabled = true;
    boolean active = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m_myativate);

        initViews();
    }

    private void initViews() {
        new ActivityHelper(M_AtivateActivity.this);
        codeInput = (EditText) findViewById(R.id.myevFavorNumber);
        
        titleText = (TextView) findViewById(R.id.m_title_text);
        titleText.setText("活动激活");

        ((Button) findViewById(R.id.m_title_menu_btn)).setVisibility(View.GONE);
        backButton = (Button) findViewById(R.id.m_title_back_btn);

        activateButton = (Button) findViewById(R.id.myfav_btn);
        activateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// Disabled before the checks so repeated taps cannot start several tasks; each
            	// path that does not start one enables it again, and showResult does so after the
            	// task.
            	activateButton.setClickable(false);
                if(!NetworkUtil.hasNetWork(M_AtivateActivity.this)) {
                    Toast.makeText(M_AtivateActivity.this,
                            "网络异常！请检查网络！",
                            Toast.LENGTH_LONG).show();
                    activateButton.setClickable(true);
                } else if (codeInput.getText().toString().equals("") || codeInput.getText().toString() == null) {
                    Toast.makeText(M_AtivateActivity.this, "请输入激活码！",
                            Toast.LENGTH_LONG).show();
                    activateButton.setClickable(true);
                } else {
                    new ActivateTask().execute();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the default back behaviour, which finishes this screen.
                onBackPressed();
            }
        });
    }

    private class ActivateTask extends AsyncTask<Void, Void, ApiResult> {

        @Override
        protected void onPreExecute() {
            // Cancelable, so Back can close the dialog, but no listener cancels the task itself.
            progressDialog = ProgressDialog.show(M_AtivateActivity.this, "",
                    "验证激活码，请稍等 …", true, true);
        }

        /**
         * Runs on the background thread; the code text is read from the field there.
         */
        protected ApiResult requestActivation(Void... params) {
            SharedPreferences share = M_AtivateActivity.this.getSharedPreferences("information", MODE_PRIVATE);
            String url = "http://203.0.113.10:8055/api/Member/ActivityActivation?memberid="
                    + share.getString("MId", "")
                    + "&couponnumber="
                    + PhoneValidator.encode(codeInput.getText().toString());
            return ActivityNavigator.getResult(url);
        }

        /**
         * Runs on the main thread after the request, so it may dismiss the dialog and show the
         * alert built from the result's message.
         */
        protected void showResult(ApiResult bean) {
            progressDialog.dismiss();
            DialogUtil.AlertDialog(bean.message, M_AtivateActivity.this);
            activateButton.setClickable(true);
        }

        @Override
        protected ApiResult doInBackground(Void... params) {
            return requestActivation(params);
        }

        @Override
        protected void onPostExecute(ApiResult result) {
            showResult(result);
        }
    }
}
