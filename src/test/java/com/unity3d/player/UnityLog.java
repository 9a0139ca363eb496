package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What Unity would have received: the stand-in's log lines, "object.method: message". */
public final class UnityLog
{
	public static List<String> messages()
	{
		List<String> messages = new ArrayList<String>();
		// Only lines under the "Unity" tag, in the order they were logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			messages.add(item.msg);
		return messages;
	}
}
