/* Stand-in for the Facebook SDK's FacebookError (com.facebook.android): an error that Facebook answered. */
package com.facebook.android;

public class FacebookError extends RuntimeException
{
	/**
	 * Takes only a message; the SDK's FacebookError also has constructors for an error type and
	 * code.
	 */
	public FacebookError(String message)
	{
		super(message);
	}
}
