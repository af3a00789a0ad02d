// Stand-in for the Alipay client's result-signature check: it accepts every result.
package unnamed;

public class PayResultChecker {
	public PayResultChecker(String result) {
	}

	/** 1 means the signature check failed; the stand-in answers 2 (passed). */
	public int checkSign() {
		return 2;
	}
}
