/*
 * Robolectric tests of the static MixPanelAdapter and MixPanelPeopleAdapter calls against a local
 * MixpanelServer stub that records the event and people posts it receives. Each test clears the
 * static mixpanelApi so it starts before Create, and starts a fresh server that @After stops.
 */
package com.evdevel.mixpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.SolriTix.BoxMiUp.MainActivity;
import com.mixpanel.stub.MixpanelServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MixPanelAdapterTest
{
	private MixpanelServer server;

	@Before
	public void startGame() throws Exception
	{
		// Clearing the static instance puts each test before Create, which the test of early calls
		// depends on.
		MixPanelAdapter.mixpanelApi = null;
		server = MixpanelServer.start(Robolectric.setupActivity(MainActivity.class));
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/** Mixpanel posts from its own worker thread: wait for the server to have received them. */
	private static List<JSONObject> await(Supplier<List<JSONObject>> received, int count) throws InterruptedException
	{
		// Up to 1000 rounds of 10 ms, about 10 s; the count must then match exactly, so extra
		// posts fail as well as missing ones.
		for (int i = 0; i < 1000 && received.get().size() < count; i++)
			Thread.sleep(10);
		assertEquals(count, received.get().size());
		return received.get();
	}

	@Test
	public void flushSendsTrackedEventWithSuperPropertiesAndIdentity() throws Exception
	{
		MixPanelAdapter.Create("token-1");
		MixPanelAdapter.RegisterSuperProperties("{\"level\":3}");
		MixPanelAdapter.Identify("player-7");
		MixPanelAdapter.Track("Box Opened", "{\"box\":\"gold\"}");
		MixPanelAdapter.Flush();

		// The super property level, the identified id and the token from Create must all be merged
		// into the tracked event's properties.
		JSONObject event = await(server::events, 1).get(0);
		assertEquals("Box Opened", event.getString("event"));
		JSONObject properties = event.getJSONObject("properties");
		assertEquals("gold", properties.getString("box"));
		assertEquals(3, properties.getInt("level"));
		assertEquals("player-7", properties.getString("distinct_id"));
		assertEquals("token-1", properties.getString("token"));
	}

	@Test
	public void flushIntervalSendsWithoutFlush() throws Exception
	{
		MixPanelAdapter.Create("token-1");
		// SetFlushInterval shortens the automatic flush, so Track alone, with no Flush, must lead
		// to a post.
		MixPanelAdapter.SetFlushInterval(100);
		MixPanelAdapter.Track("Level Up", "{}");

		// The worker's timer runs on Robolectric's clock: let it pass, well short of the default minute.
		for (int i = 0; i < 500 && server.events().isEmpty(); i++)
		{
			Thread.sleep(10);
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
		}
		assertEquals("Level Up", await(server::events, 1).get(0).getString("event"));
	}

	@Test
	public void superPropertiesRegisterOnceClearAndReset() throws Exception
	{
		MixPanelAdapter.Create("token-1");
		MixPanelAdapter.RegisterSuperProperties("{\"level\":3}");
		MixPanelAdapter.RegisterSuperPropertiesOnce("{\"level\":9,\"mode\":\"hard\"}");
		JSONObject registered = MixPanelAdapter.mixpanelApi.getSuperProperties();
		// RegisterSuperPropertiesOnce keeps the earlier level 3 instead of 9 but adds the new key
		// mode.
		assertEquals(3, registered.getInt("level"));
		assertEquals("hard", registered.getString("mode"));

		MixPanelAdapter.ClearSuperProperties();
		assertEquals(0, MixPanelAdapter.mixpanelApi.getSuperProperties().length());

		MixPanelAdapter.Reset();
		MixPanelAdapter.Track("After Reset", "{}");
		MixPanelAdapter.Flush();
		JSONObject event = await(server::events, 1).get(0);
		// After Reset the event must still carry the token from Create.
		assertEquals("token-1", event.getJSONObject("properties").getString("token"));
	}

	@Test
	public void peopleUpdatesReachThePeopleEndpoint() throws Exception
	{
		MixPanelAdapter.Create("token-1");
		MixPanelPeopleAdapter.SetDistinctId("player-7");
		MixPanelPeopleAdapter.SetProperties("{\"name\":\"Ann\"}");
		MixPanelPeopleAdapter.SetProperty("age", 30);
		MixPanelPeopleAdapter.Increment("boxes", 2);
		MixPanelPeopleAdapter.AppendProperty("items", "key");
		MixPanelPeopleAdapter.TrackCharge(1.5f, "{\"sku\":\"gems\"}");
		MixPanelPeopleAdapter.ClearCharges();
		MixPanelPeopleAdapter.DeleteUser();
		MixPanelPeopleAdapter.AddPushDeviceToken("sender-1");
		MixPanelAdapter.Flush();

		// Nine calls give seven updates: SetDistinctId and AddPushDeviceToken post none, and each
		// of the other seven posts one.
		List<JSONObject> updates = await(server::people, 7);
		List<String> operations = new ArrayList<String>();
		for (JSONObject update : updates)
		{
			// Every update must carry the id given by SetDistinctId.
			assertEquals("player-7", update.getString("$distinct_id"));
			for (String operation : new String[] { "$set", "$add", "$append", "$unset", "$delete" })
				if (update.has(operation))
					operations.add(operation);
		}
		// TrackCharge appears as the second $append, of the charge under $transactions, and
		// ClearCharges as the $unset of $transactions.
		assertEquals(Arrays.asList("$set", "$set", "$add", "$append", "$append", "$unset", "$delete"), operations);
		assertEquals("Ann", updates.get(0).getJSONObject("$set").getString("name"));
		assertEquals(30, updates.get(1).getJSONObject("$set").getInt("age"));
		assertEquals(2, updates.get(2).getJSONObject("$add").getInt("boxes"));
		assertEquals("key", updates.get(3).getJSONObject("$append").getString("items"));
		JSONObject charge = updates.get(4).getJSONObject("$append").getJSONObject("$transactions");
		// The float 1.5 must arrive unchanged as the amount, with the properties JSON merged into
		// the charge.
		assertEquals(1.5, charge.getDouble("$amount"), 0);
		assertEquals("gems", charge.getString("sku"));
		assertEquals("$transactions", updates.get(5).getJSONArray("$unset").getString(0));
		// The push check passed and the sender id reached the library's registration, which on SDK 35
		// needs Google Play services: that part is the device's.
		boolean registering = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MixpanelAPI"))
		{
			assertFalse(item.msg, item.msg.startsWith("Can't register for push"));
			registering |= item.msg.contains("push notifications cannot be registered");
		}
		assertTrue(registering);
	}

	@Test
	public void callBeforeCreateLogsAndSendsNothing() throws Exception
	{
		MixPanelAdapter.Track("Too Early", "{}");
		MixPanelPeopleAdapter.SetProperty("age", 30);

		// Each of the two early calls logs once under the tag Mixpanel, the first as an error.
		assertEquals(2, ShadowLog.getLogsForTag("Mixpanel").size());
		assertEquals(ShadowLog.getLogsForTag("Mixpanel").get(0).type, android.util.Log.ERROR);
		// Waits 200 ms so that a stray post from the worker would have time to arrive.
		Thread.sleep(200);
		assertTrue(server.events().isEmpty() && server.people().isEmpty());
	}
}
