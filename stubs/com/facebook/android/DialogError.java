/* Stand-in for the Facebook SDK's DialogError (com.facebook.android): a Facebook dialog that failed to load. */
package com.facebook.android;

public class DialogError extends Throwable
{
	/**
	 * Takes only a message; the SDK's DialogError also takes an error code and a failing URL.
	 */
	public DialogError(String message)
	{
		super(message);
	}
}
