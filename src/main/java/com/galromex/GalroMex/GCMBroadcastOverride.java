/*
 * Makes the GCM receiver hand incoming intents to this package's GCMIntentService, named by its
 * full class name.
 */
package com.galromex.GalroMex;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMBroadcastOverride extends GCMBroadcastReceiver
{
    protected String getGCMIntentServiceClassName(Context context)
    {
        return "com.galromex.GalroMex.GCMIntentService";
    }
}
