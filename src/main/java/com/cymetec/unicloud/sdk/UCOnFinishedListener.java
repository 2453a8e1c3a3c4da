package com.cymetec.unicloud.sdk;

import java.util.Map;

/**
 * Told after each event is sent: its name, what was sent, and whether the collector took it.
 */
public interface UCOnFinishedListener {
	void onFinished(String eventToken, Map<String, String> parameters, boolean success);
}
