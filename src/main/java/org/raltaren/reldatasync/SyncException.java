/*
 * Checked failure of a sync call; statusCode holds the HTTP status, or 0 when the error wraps a
 * cause instead.
 */
package org.raltaren.reldatasync;

public class SyncException extends Exception {
	public final int statusCode;

	public SyncException(String message, Exception cause) {
		super(message, cause);
		this.statusCode = 0;
	}

	public SyncException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}
}
