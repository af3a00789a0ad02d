// Stand-in for the Alipay client's order signer: no key, the "signature" is only a hash of the text.
package unnamed;

public class AlipaySigner {

	public static boolean checkInfo() {
		return true;
	}

	public static String sign(String orderInfo) {
		return Integer.toHexString(orderInfo.hashCode());
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
