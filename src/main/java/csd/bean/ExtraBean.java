/*
 * Value-added service record: code and name can be set, while price and dis have no setters and
 * stay null until the private fields are filled directly.
 */
package csd.bean;

/**
 * 增值服务: 编号、名称、单价(元/天)、说明
 */
public class ExtraBean {
	private String code;
	private String name;
	private String price;
	private String dis;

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
	public String getPrice() {
		return price;
	}
	public String getDis() {
		return dis;
	}
}
