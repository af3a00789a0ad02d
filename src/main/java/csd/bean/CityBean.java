/*
 * Read-only city record: numeric id, name and the fPinyin string, each exposed by a getter.
 */
package csd.bean;

public class CityBean {
	private int CityId;
	private String CityName;
	private String fPinyin;

	public int getCityId() {
		return CityId;
	}
	public String getCityName() {
		return CityName;
	}
	public String getfPinyin() {
		return fPinyin;
	}
}
