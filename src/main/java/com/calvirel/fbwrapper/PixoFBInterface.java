/*
 * Bridges a Unity game and the Facebook Android SDK through static methods that Unity calls by
 * name. Initialize must run first: it stores the host activity, a private preferences file, the
 * app ID and the name of the Unity object that receives replies. All other calls act on the shared
 * session held in FacebookAuthorizeActivity.facebook and answer asynchronously through
 * UnityPlayer.UnitySendMessage. Replies go either to a named Unity method (FBCallback_Authorize,
 * FBCallback_Request and others) or to the single "Message" method as "func:data" text.
 */
package com.calvirel.fbwrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.galromex.GalroMex.FacebookAuthorizeActivity;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

/**
 * Generic interface to the Facebook library
 * 
 */
public final class PixoFBInterface {
	//
	// Callback for Unity
	//   we will send the response back to Unity by sending a message to that object
	//
	public static final String FACEBOOK_AUTH_COMPLETE = "FBCallback_Authorize";
	/**
	 * Used both as a Unity method name (SetFBLoggedOut sends "1" to it) and as the func prefix of
	 * a "Message" payload from FacebookLogout.
	 */
	public static final String FACEBOOK_LOGOUT = "FBCallback_Logout";
	/**
	 * Cancel and error carry the same name, so Unity tells them apart only by the data after the
	 * colon, which is empty on cancel.
	 */
	public static final String FACEBOOK_AUTH_CANCEL = "FBCallback_AuthFail";
	public static final String FACEBOOK_AUTH_ERROR = "FBCallback_AuthFail";
	public static final String FACEBOOK_LOGOUT_ERROR = "FacebookLogoutError";

	/**
	 * Used by token extension and FBAPI_Logout, while FacebookLogin and FacebookLogout use
	 * UnityPlayer.currentActivity instead.
	 */
	private static Activity unityActivity = null;
	/**
	 * Preferences file named after logTag ("PixoFB"), holding "access_token" and "expires_in"; it
	 * stays null until Initialize runs, and SetFBLoggedOut dereferences it.
	 */
	private static SharedPreferences fbPrefs = null;
	/**
	 * Set only when Initialize returns 1; FBAPI_Authorize passes it to FacebookLogin.
	 */
	private static String sfbAppID = null;
	private static String FacebookAppId;

	/**
	 * Name of the Unity GameObject that every UnitySendMessage call targets.
	 */
	private static String unityObject = null;

	private static String logTag = "PixoFB"; // Log tag
	/**
	 * Only the value 1 turns on the Log.d traces of responses and bundles; any other value
	 * silences them.
	 */
	private static int verbose = 1; // Enable verbose logging
	
	/**
	 * Returns 1 on success and 0 when the app ID or Unity object is null or empty. The activity,
	 * its preferences and verbosity are stored even when it returns 0.
	 */
	public static int Initialize(Activity act, String fbAppID,
								String unityCallbackObject, int verboseOutput) {
		verbose = verboseOutput;
		unityActivity = act;
		fbPrefs = act.getSharedPreferences(logTag, Context.MODE_PRIVATE);

		if (fbAppID == null || fbAppID.equals("")) {
			Log.e(logTag, "NULLREF: Initialize must have an appID");
			return 0;
		}
		if (unityCallbackObject == null || unityCallbackObject.equals("")) {
			Log.e(logTag, "NULLREF: Initialize must have a receiving object on Unity side");
			return 0;
		}

        Log.i(logTag, "PixoFB 1.0 Initializing (using Facebook Client 1.2.1)");

		// Assigned only after both checks pass, so a rejected call keeps the app ID and object
		// from an earlier successful one.
		sfbAppID = fbAppID;
		unityObject = unityCallbackObject;

		return 1;
	}

	/**
	 * Takes the values from the host activity's onActivityResult so a login started by the SDK can
	 * finish; it does nothing while no session object exists.
	 */
	public static void FBAPI_AuthorizeCallback(int requestCode, int resultCode, Intent data) {
		if (FacebookAuthorizeActivity.facebook != null)
			FacebookAuthorizeActivity.facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Returns 1 only when a session object exists and its token is valid, otherwise 0.
	 */
	public static int FBAPI_IsSessionValid() {
		if (FacebookAuthorizeActivity.facebook != null && FacebookAuthorizeActivity.facebook.isSessionValid())
			return 1;
		else
			return 0;		
	}

	public static void FBAPI_Authorize(String permissions) {
		// An already valid session is reported straight to FBCallback_Authorize with "1" and no
		// login is started.
		if (FacebookAuthorizeActivity.facebook != null && FacebookAuthorizeActivity.facebook.isSessionValid()) {
			Log.w(logTag, "FBAPI_Authorize: We are already authorized.");
			UnityPlayer.UnitySendMessage(unityObject, FACEBOOK_AUTH_COMPLETE, "1");
		} else {
			// When no valid session exists, permissions must not be null, since split is called on
			// it.
			String perms[] = permissions.split(",");
			for (String s : perms) {
				s.trim();
			}

			if (verbose == 1) Log.d(logTag, "FBAPI_Authorize with permissions: " + permissions);
			
			// The result arrives later through FacebookLogin's listener on the "Message" path, not
			// on FBCallback_Authorize directly.
			FacebookLogin(sfbAppID);
		}
	}
	
	public static void FBAPI_ExtendAccessTokenIfNeeded() {
		// Errors from this call are only logged; Unity hears nothing unless the SDK completes.
		if (FacebookAuthorizeActivity.facebook == null)
			Log.e(logTag, "NULLREF: FBAPI_ExtendAccessTokenIfNeeded called before Initialize!");
		else {
			FacebookAuthorizeActivity.facebook.extendAccessTokenIfNeeded(	unityActivity, 
						new Facebook.ServiceListener() {
							@Override
						    public void onFacebookError(FacebookError e) {
								Log.e(logTag, "ERROR: FBAPI_ExtendAccessTokenIfNeeded: Facebook returned: " + e.getMessage());
							}
							@Override
						    public void onError(Error e) {
								Log.e(logTag, "ERROR: FBAPI_ExtendAccessTokenIfNeeded: " + e.getMessage());
							}
							@Override
						    public void onComplete(Bundle values) {
								if (verbose == 1) {
									Log.d(logTag, "FBAPI_ExtendAccessTokenIfNeeded completed with values:");
									printValues(values);
								}
								// The token and expiry are saved only when the SDK returned a new
								// token, but Unity is told "1" on every completion.
								if (values.containsKey("access_token")) {
									SharedPreferences.Editor editor = fbPrefs.edit();
									editor.putString("access_token", FacebookAuthorizeActivity.facebook.getAccessToken());
									// Stores whatever getAccessExpires returns for the session
									// under the key "expires_in".
									editor.putLong("expires_in", FacebookAuthorizeActivity.facebook.getAccessExpires());
									editor.commit();
								}
								UnityPlayer.UnitySendMessage(unityObject, "FBCallback_ExtendAccessTokenIfNeeded", "1");
							}
						}
			);
		}
	}

	public static void FBAPI_Logout() {
		if (FacebookAuthorizeActivity.facebook == null) {
			Log.e(logTag, "NULLREF: FBAPI_Logout called before Initialize!");
		} else if (!FacebookAuthorizeActivity.facebook.isSessionValid()) {
			Log.e(logTag, "FBAPI_Logout: Session is not valid, reauthorize.");
		} else {
			AsyncFacebookRunner fbAsync = new AsyncFacebookRunner(FacebookAuthorizeActivity.facebook);
			fbAsync.logout(unityActivity, 
					new AsyncFacebookRunner.RequestListener() {
						@Override
						public void onMalformedURLException(MalformedURLException e, Object state) {
							Log.e(logTag, "MALFORMED URL EXCEPTION: FBAPI_Logout: " + e.getMessage());					
						}
						@Override
						public void onIOException(IOException e, Object state) {
							Log.e(logTag, "IO EXCEPTION: FBAPI_Logout: " + e.getMessage());					
						}
						@Override
						public void onFileNotFoundException(FileNotFoundException e, Object state) {
							Log.e(logTag, "FILE NOT FOUND EXCEPTION: FBAPI_Logout: " + e.getMessage());					
						}
						@Override
						public void onFacebookError(FacebookError e, Object state) {
							Log.e(logTag, "ERROR: FBAPI_Logout: Facebook returned: " + e.getMessage());
						}
						@Override
						public void onComplete(String response, Object state) {
							if (verbose == 1) Log.d(logTag, "FBAPI_Logout completed with response: " + response);
							// A "true" reply and a rejected-token reply both clear local login
							// state; any other reply and all exceptions are only logged.
							if (response.equals("true")) {
								PixoFBInterface.SetFBLoggedOut();
							} else if (response.contains("Error validating access token: ")) {
								PixoFBInterface.SetFBLoggedOut();
							}
						}				
					}
			);
		}
	}

	/**
	 * Clears the saved token and expiry, then the in-memory session, then reports
	 * FBCallback_Logout "1". It needs Initialize to have run and a non-null session object; both
	 * callers reach it only after the session object exists.
	 */
	private static void SetFBLoggedOut() {
		SharedPreferences.Editor editor = fbPrefs.edit();
		editor.putString("access_token", null);
		editor.putLong("expires_in", 0);
		editor.commit();
		FacebookAuthorizeActivity.facebook.setAccessToken(null);
		FacebookAuthorizeActivity.facebook.setAccessExpires(0);
		UnityPlayer.UnitySendMessage(unityObject, FACEBOOK_LOGOUT, "1");
	}

	/**
	 * Utility function to print out the values inside from Facebook in a bundle
	 */
	private static void printValues(Bundle values) {
	    for (String key : values.keySet()) {
	        // Bundle.get returns an Object, so each value prints through string concatenation, and
	        // a null value shows as "null".
	        Log.d(logTag, "Value: " + key + ": " + values.get(key));
	    }
	}

	/**
	 * Execute a Facebook Graph Request
	 */
	public static void FBAPI_Request(String graphPath, String httpMethod, Bundle params) {
		if (FacebookAuthorizeActivity.facebook == null)
			Log.e(logTag, "NULLREF: FBAPI_Request called before Initialize!");
		else if (graphPath == null || graphPath.equals("")) {
			Log.e(logTag, "ERROR: FBAPI_Request: We need a graphPath to know what we're doing.");
		} else {
			// A missing params bundle becomes an empty one so the "filename" and "message" lookups
			// below cannot hit null.
			if (params == null) {
				params = new Bundle();
			}
			// A local file named in "filename" is uploaded as the "video" payload
			if(params.containsKey("filename"))
			{
				String fileNameString = params.getString("filename");
				// If the file can't be opened or read, the stack trace is printed and the request
				// is still sent without the "video" bytes.
				try (InputStream iStream = new FileInputStream(fileNameString)) {
					byte[] data = readBytes(iStream);
					params.putByteArray("video", data);
					Log.i("vid", "Added byte[] to bundle");
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			Log.i("vid", String.valueOf(params.getString("message")));
			// "description" mirrors "message"; without a message it is stored as null.
			params.putString("description", params.getString("message"));
			
			AsyncFacebookRunner fbAsync = new AsyncFacebookRunner(FacebookAuthorizeActivity.facebook);
			fbAsync.request(graphPath, params, httpMethod, 
					new AsyncFacebookRunner.RequestListener() {
						@Override
						public void onMalformedURLException(MalformedURLException e, Object state) {
							Log.e(logTag, "MALFORMED URL EXCEPTION: FBAPI_Request: " + e.getMessage());					
						}
						@Override
						public void onIOException(IOException e, Object state) {
							Log.e(logTag, "IO EXCEPTION: FBAPI_Request: " + e.getMessage());					
						}
						@Override
						public void onFileNotFoundException(FileNotFoundException e, Object state) {
							Log.e(logTag, "FILE NOT FOUND EXCEPTION: FBAPI_Request: " + e.getMessage());					
						}
						@Override
						public void onFacebookError(FacebookError e, Object state) {
							Log.e(logTag, "ERROR: FBAPI_Request: Facebook returned: " + e.getMessage());
						}
						@Override
						public void onComplete(String response, Object state) {
							if (verbose == 1) Log.d(logTag, "FBAPI_Request completed with response: " + response);
							
							// A rejected token clears login state instead of returning the
							// response, so Unity then receives FBCallback_Logout rather than
							// FBCallback_Request.
							if (response.contains("Error validating access token: ")) {
								PixoFBInterface.SetFBLoggedOut();
							} else {						
								// Unity gets the raw response text; the closing null argument is
								// the state object handed back to each listener method.
								UnityPlayer.UnitySendMessage(unityObject, "FBCallback_Request", response);
							}
						}
					}, 
					null);
		}
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1 and keeps the whole content in memory; e.g.
	 * 2500 bytes usually arrive as 1024, 1024 and 452. The stream is left open for the caller to
	 * close.
	 */
	public static byte[] readBytes(InputStream iStream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];

		int len;
		while ((len = iStream.read(buffer)) != -1) {
		      baos.write(buffer, 0, len);
		}

		return baos.toByteArray();
	}
	
	public static void FacebookLogin(final String FacebookAppId) {
        // The app ID of the last login.
        PixoFBInterface.FacebookAppId = FacebookAppId;
		FacebookAuthorizeActivity.Authorize(UnityPlayer.currentActivity, FacebookAppId, new Facebook.DialogListener() {
            @Override
            public void onComplete(Bundle values) {
                // Reads the token from the shared session, giving Unity
                // "FBCallback_Authorize:<token>".
                SendMessageToUnity(FACEBOOK_AUTH_COMPLETE, FacebookAuthorizeActivity.facebook.getAccessToken());
            }

            @Override
            public void onFacebookError(FacebookError error) {
                SendMessageToUnity(FACEBOOK_AUTH_ERROR, error.getMessage());
            }

            @Override
            public void onError(DialogError error) {
                SendMessageToUnity(FACEBOOK_AUTH_ERROR, error.getMessage());
            }

            @Override
            public void onCancel() {
                // Sends "FBCallback_AuthFail:" with empty data.
                SendMessageToUnity(FACEBOOK_AUTH_CANCEL);
            }
        });
	}

	public static void FacebookLogout(){

	    // Logs out the shared FacebookAuthorizeActivity.facebook session; without a login there is
	    // none to end.
	    if (FacebookAuthorizeActivity.facebook == null) {
	        SendMessageToUnity(FACEBOOK_LOGOUT_ERROR);
	        return;
	    }
	    // Unlike FBAPI_Logout, this path neither checks session validity nor clears the saved
	    // token or the in-memory session.
	    AsyncFacebookRunner runner = new AsyncFacebookRunner(FacebookAuthorizeActivity.facebook);

        runner.logout(UnityPlayer.currentActivity, new AsyncFacebookRunner.RequestListener() {
            @Override
            public void onComplete(String response, Object state) {
            	// Any completion counts as success whatever the response text says.
            	SendMessageToUnity(FACEBOOK_LOGOUT);
            }

            @Override
            public void onIOException(IOException e, Object state) {
                SendMessageToUnity(FACEBOOK_LOGOUT_ERROR);
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e, Object state) {
                SendMessageToUnity(FACEBOOK_LOGOUT_ERROR);
            }

            @Override
            public void onMalformedURLException(MalformedURLException e, Object state) {
                SendMessageToUnity(FACEBOOK_LOGOUT_ERROR);
            }

            @Override
            public void onFacebookError(FacebookError e, Object state) {
                SendMessageToUnity(FACEBOOK_LOGOUT_ERROR);
            }
        });
    }

    public static void SendMessageToUnity(String func, String data)
    {
        // Every reply reaches the single Unity method "Message" as "func:data". Since a token or
        // error text may contain colons, the receiver should split only at the first colon.
        UnityPlayer.UnitySendMessage(unityObject, "Message", func+":"+data);
    }

    public static void SendMessageToUnity(String func)
    {
        // A call with no data still ends in a colon, e.g. "FacebookLogoutError:".
        SendMessageToUnity(func, "");
    }

}
