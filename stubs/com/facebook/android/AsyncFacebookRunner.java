/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner (com.facebook.android). Facebook's Graph API
 * is not reached: a request is answered with what it asked for, computed from the request, and a
 * missing or expired token gets Graph's error instead.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners are called at once on the caller's thread; the SDK runs logout and requests on a
 * background thread.
 */
public class AsyncFacebookRunner
{
	private final Facebook fb;

	public interface RequestListener
	{
		void onComplete(String response, Object state);
		void onIOException(IOException e, Object state);
		void onFileNotFoundException(FileNotFoundException e, Object state);
		void onMalformedURLException(MalformedURLException e, Object state);
		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook fb)
	{
		this.fb = fb;
	}

	/** Clears the session; answers "true" when there was one. */
	public void logout(Context context, RequestListener listener)
	{
		boolean hadSession = fb.getAccessToken() != null;
		fb.setAccessToken(null);
		fb.setAccessExpires(0);
		listener.onComplete(String.valueOf(hadSession), null);
	}

	/** Answers the path, the method and each parameter sent (a byte array as its size). */
	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object state)
	{
		try
		{
			JSONObject response = new JSONObject();
			if (!fb.isSessionValid())
			{
				JSONObject error = new JSONObject().put("type", "OAuthException").put("code", 190).put("message",
						"Error validating access token: " + (fb.getAccessToken() == null ? "no access token." : "Session has expired."));
				listener.onComplete(response.put("error", error).toString(), state);
				return;
			}
			JSONObject sent = new JSONObject();
			for (String key : parameters.keySet())
			{
				Object value = parameters.get(key);
				sent.put(key, value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
			}
			response.put("path", graphPath).put("method", httpMethod).put("params", sent);
			listener.onComplete(response.toString(), state);
		}
		catch (JSONException e)
		{
			listener.onFacebookError(new FacebookError(e.getMessage()), state);
		}
	}
}
