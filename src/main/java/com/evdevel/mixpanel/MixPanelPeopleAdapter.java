/*
 * Static wrapper over the People interface of the client held by MixPanelAdapter. Each public
 * method first calls AssertMixpanelPeople, which requires MixPanelAdapter.Create to have run and
 * fetches the People object lazily, then forwards its arguments. JSON-string arguments are parsed
 * with MixPanelAdapter.DeserializeProperties.
 */
package com.evdevel.mixpanel;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

/**
 * Mixpanel People wrapper.
 */
public class MixPanelPeopleAdapter
{
    /**
     * Fetched on the first successful check and reused afterwards; it is not fetched again while
     * it is non-null.
     */
    private static MixpanelAPI.People People;

    /**
     * Returns false, after MixPanelAdapter has logged its error, when no client exists; otherwise
     * it makes sure People is set and returns true.
     */
    private static boolean AssertMixpanelPeople ()
    {
        boolean result = false;

        // make sure mixpanel is created
        if (MixPanelAdapter.AssertMixpanelCreated())
        {
             if (People == null)
             {
                 People = MixPanelAdapter.mixpanelApi.getPeople();
             }

            result = true;
        }

        return result;
    }

    public static void AddPushDeviceToken(String senderId)
    {
        if (AssertMixpanelPeople())
        {
            People.initPushHandling(senderId);
        }
    }

    public static void AppendProperty(String name, Object value)
    {
        if (AssertMixpanelPeople())
        {
            People.append(name, value);
        }
    }

    public static void ClearCharges()
    {
        if (AssertMixpanelPeople())
        {
            People.clearCharges();
        }
    }

    public static void DeleteUser()
    {
        if (AssertMixpanelPeople())
        {
            People.deleteUser();
        }
    }

    public static void Increment(String name, int value)
    {
        if (AssertMixpanelPeople())
        {
            People.increment(name, value);
        }
    }

    public static void SetProperties(String properties)
    {
        if (AssertMixpanelPeople())
        {
            // Malformed JSON gives null data, which is passed straight to set.
            JSONObject data = MixPanelAdapter.DeserializeProperties(properties);
            People.set (data);
        }
    }

    public static void SetProperty(String name, Object value)
    {
        if (AssertMixpanelPeople())
        {
            People.set(name, value);
        }
    }

    public static void SetDistinctId(String distinctId)
    {
        if (AssertMixpanelPeople())
        {
            People.identify(distinctId);
        }
    }

    public static void TrackCharge(float amount, String properties)
    {
        if (AssertMixpanelPeople())
        {
            // Parsed the same way as in SetProperties, so malformed JSON reaches trackCharge as
            // null.
            JSONObject props = MixPanelAdapter.DeserializeProperties(properties);
            People.trackCharge(amount, props);
        }
    }
}
