/*
 * Static bridge that lets Unity code drive one shared Mixpanel client. Create builds the client
 * from the current Unity activity's application context and a token. Every other call first checks
 * that the client exists, and logs an error and does nothing if it does not. Property arguments
 * arrive as JSON strings and are parsed by DeserializeProperties before they are handed to the
 * client.
 */
package com.evdevel.mixpanel;

import android.content.Context;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Wrapper for MixPanel.
 */
public class MixPanelAdapter
{
    /**
     * Kept so that Reset can rebuild the client with the same token.
     */
    private static String apiToken;
    /**
     * Public so that the people wrapper can reach the same client; it is null until Create runs
     * and is briefly null again during Reset.
     */
    public static MixpanelAPI mixpanelApi;

    /**
     * Every wrapper call is gated on this check, so a call made before Create only logs the error
     * and does nothing else.
     */
    public static boolean AssertMixpanelCreated ()
    {
        boolean result = true;

        if (mixpanelApi == null)
        {
            Log.e("Mixpanel", "This method requires an existing Mixpanel object to be created using Mixpanel.Create(apiToken)");
            result = false;
        }

        return result;
    }

    /**
     * Needs UnityPlayer.currentActivity to be set, because the application context is taken from
     * it.
     */
    public static void Create(String apiToken)
    {
        Context context = UnityPlayer.currentActivity.getApplicationContext();

        mixpanelApi = MixpanelAPI.getInstance(context, apiToken);
        MixPanelAdapter.apiToken = apiToken;
    }

    public static void ClearSuperProperties()
    {
        if (AssertMixpanelCreated())
        {
            mixpanelApi.clearSuperProperties();
        }
    }

    public static void Flush()
    {
        if (AssertMixpanelCreated())
        {
            mixpanelApi.flush();
        }
    }

    public static void Identify(String id)
    {
        if (AssertMixpanelCreated())
        {
            mixpanelApi.identify(id);
        }
    }

    public static void RegisterSuperProperties(String prop)
    {
        if (AssertMixpanelCreated())
        {
            // A malformed string yields null here, and that null is passed on to the client
            // unchanged.
            JSONObject properties = DeserializeProperties(prop);

            mixpanelApi.registerSuperProperties(properties);
        }
    }

    public static void RegisterSuperPropertiesOnce(String prop)
    {
        if (AssertMixpanelCreated())
        {
            JSONObject properties = DeserializeProperties(prop);
            mixpanelApi.registerSuperPropertiesOnce(properties);
        }
    }

    public static void Reset()
    {
        if (AssertMixpanelCreated())
        {
            // TODO: consider removing old Mixpanel object

            mixpanelApi = null;
            // Reuses the token stored by the last Create; this line is only reached when a client
            // exists, so that token has been set.
            Create(apiToken);
        }
    }

    public static void SetFlushInterval(long intervalMs)
    {
        if (AssertMixpanelCreated())
        {
            // The interval is set through a static call on the context rather than on the stored
            // client.
            Context context = UnityPlayer.currentActivity.getApplicationContext();
            MixpanelAPI.setFlushInterval(context, intervalMs);
        }
    }

    public static void Track(String event, String properties)
    {
        if (AssertMixpanelCreated())
        {
            JSONObject json = DeserializeProperties(properties);
            mixpanelApi.track(event, json);
        }
    }

    /**
     * Parses a JSON object string such as {"level":3}; on a JSONException it logs and returns null
     * instead of throwing, so callers get null for malformed input.
     */
    public static JSONObject DeserializeProperties(String properties)
    {
        JSONObject props = null;

        try
        {
            JSONTokener tokener = new JSONTokener(properties);
            props = new JSONObject(tokener);
        }
        catch (JSONException ex)
        {
            Log.e("MixPanel", "Error deserializing properties from JSON string.");
        }

        return props;
    }
}
