/*
 * Read-only pair of image source and link, both plain strings.
 */
package csd.bean;

public class AdverBean {
	private String imgsrc;
	private String href;

	public String getImgsrc() {
		return imgsrc;
	}
	public String getHref() {
		return href;
	}
}
