/*
 * Holds the Facebook session that UnityAdapter.FacebookInit creates and the activities use.
 */
package com.galromex.GalroMex;

import com.facebook.android.Facebook;

public class FacebookPlugin
{
	public static Facebook facebook;
}
