package com.cymetec.unicloud.define;

/**
 * The collector that events are sent to: production, or sandbox for test data.
 */
public class Server {
	private static final String PRODUCTION_URL = "http://collect.unicloud.example/collect";
	private static final String SANDBOX_URL = "http://sandbox.unicloud.example/collect";
	private static boolean sandbox = false;

	public static void setSandbox(boolean isSandbox) {
		sandbox = isSandbox;
	}

	public static String getUrl() {
		return sandbox ? SANDBOX_URL : PRODUCTION_URL;
	}
}
