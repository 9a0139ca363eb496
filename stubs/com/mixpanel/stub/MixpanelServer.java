/*
 * Stand-in for Mixpanel's servers, which can't be reached from here: a small HTTP server on
 * loopback, at the address that the app manifest's Mixpanel settings
 * (com.mixpanel.android.MPConfig.*Endpoint) name. It receives the library's posts to the events and
 * people endpoints (a form field "data": base64 of a JSON array), decodes and keeps them, answers
 * "1" for accepted data, and answers decide requests with nothing to show.
 */
package com.mixpanel.stub;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MixpanelServer
{
	private final HttpServer server;
	private final List<JSONObject> events = new ArrayList<JSONObject>();
	private final List<JSONObject> people = new ArrayList<JSONObject>();

	/** Starts at the events endpoint that the app's manifest names. */
	public static MixpanelServer start(Context context) throws Exception
	{
		Bundle settings = context.getPackageManager()
				.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
		URI endpoint = URI.create(settings.getString("com.mixpanel.android.MPConfig.EventsEndpoint"));
		return new MixpanelServer(new InetSocketAddress(endpoint.getHost(), endpoint.getPort()));
	}

	private MixpanelServer(InetSocketAddress address) throws IOException
	{
		server = HttpServer.create(address, 0);
		server.createContext("/track", exchange -> accept(exchange, events));
		server.createContext("/engage", exchange -> accept(exchange, people));
		server.createContext("/decide", exchange -> answer(exchange, "{\"notifications\":[],\"surveys\":[]}"));
		server.start();
	}

	public List<JSONObject> events()
	{
		synchronized (events)
		{
			return new ArrayList<JSONObject>(events);
		}
	}

	public List<JSONObject> people()
	{
		synchronized (people)
		{
			return new ArrayList<JSONObject>(people);
		}
	}

	public void stop()
	{
		server.stop(0);
	}

	private static void accept(HttpExchange exchange, List<JSONObject> records) throws IOException
	{
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String answer = "0";
		for (String field : form.split("&"))
		{
			if (!field.startsWith("data="))
				continue;
			byte[] data = Base64.getMimeDecoder().decode(URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8));
			try
			{
				JSONArray received = new JSONArray(new String(data, StandardCharsets.UTF_8));
				synchronized (records)
				{
					for (int i = 0; i < received.length(); i++)
						records.add(received.getJSONObject(i));
				}
				answer = "1";
			}
			catch (JSONException e)
			{
				answer = "0";
			}
		}
		answer(exchange, answer);
	}

	private static void answer(HttpExchange exchange, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
