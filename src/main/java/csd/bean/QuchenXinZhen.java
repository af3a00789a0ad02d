package csd.bean;

import java.util.List;

/**
 * 区县及其门店
 */
public class QuchenXinZhen {
	private String DistrictName;
	private List<StoreBean> Tradarea;

	public String getDistrictName() {
		return DistrictName;
	}
	public void setDistrictName(String districtName) {
		DistrictName = districtName;
	}
	public List<StoreBean> getTradarea() {
		return Tradarea;
	}
	public void setTradarea(List<StoreBean> tradarea) {
		Tradarea = tradarea;
	}
}
