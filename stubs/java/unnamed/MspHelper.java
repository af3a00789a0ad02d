// Stand-in for the Alipay secure-pay client (service check): the stand-in payer is always there.
package unnamed;

import android.app.Activity;

public class MspHelper {

	public MspHelper(Activity activity) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
