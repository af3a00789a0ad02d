// Stand-in for the Baidu mobile statistics SDK's base activity: a plain Activity that counts nothing.
package com.baidu.mobstat;

import android.app.Activity;

public class StatActivity extends Activity {
}
