/*
 * Mutable holder for update-check fields, defaulting to zero or empty.
 */
package csd.model;

public class UpdateResult {

	public double LastestVersion = 0.0;
	public int IsUpdate = 0;
	public int IsMust = 0;
	public String Msg = "";
}
