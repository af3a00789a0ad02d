/*
 * Checked exception that carries only a message, handed unchanged to Exception's constructor.
 */
package com.renrovel.apptrack;

public class SZ_AppTrackException extends Exception {
	private static final long serialVersionUID = 1L;

	public SZ_AppTrackException(String message) {
		super(message);
	}
}
