/*
 * Creates the process's single Volley request queue the first time getInstance is called and hands
 * it out afterwards.
 */
package com.cymetec.play168sdk.baseLib;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the process.
 */
public class VolleyLab {
	private static VolleyLab instance;
	private RequestQueue requestQueue;

	private VolleyLab(Context context) {
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * Synchronized so that concurrent first calls still create one queue; the context only matters
	 * on that first call.
	 */
	public static synchronized VolleyLab getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyLab(context);
		}
		return instance;
	}

	/**
	 * Stops the shared queue, but the instance is kept, so later calls get the stopped queue back.
	 */
	public void stopRequestQueue() {
		requestQueue.stop();
	}
}
