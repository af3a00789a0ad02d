package csd.bean;

/** One ID-card type: code (e.g. "1") and name (e.g. "身份证"). */
public class CarBean {
	/**
	 * The code is kept as text, so compare codes with equals rather than by number.
	 */
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
