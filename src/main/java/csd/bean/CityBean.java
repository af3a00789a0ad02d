package csd.bean;

public class CityBean {
	private int CityId;
	private String CityName;
	private String fPinyin;

	public int getCityId() {
		return CityId;
	}
	public void setCityId(int cityId) {
		CityId = cityId;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public String getfPinyin() {
		return fPinyin;
	}
	public void setfPinyin(String fPinyin) {
		this.fPinyin = fPinyin;
	}
}
