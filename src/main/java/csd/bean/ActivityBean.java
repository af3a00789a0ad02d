/*
 * Holds a single title string, readable and writable through its accessors.
 */
package csd.bean;

public class ActivityBean {
	private String title;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
