package csd.common;

import csd.utils.IDCardUtil;

/** The checks of the old 15-digit and the 18-digit ID card numbers. */
public class IdCardValidator {

	public boolean isValidate15Idcard(String id) {
		// The length is checked first, so each method accepts only its own format.
		return id.length() == 15 && IDCardUtil.isIDCard(id);
	}

	public boolean isValidate18Idcard(String id) {
		return id.length() == 18 && IDCardUtil.isIDCard(id);
	}
}
