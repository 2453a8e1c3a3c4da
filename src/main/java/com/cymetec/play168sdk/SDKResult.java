package com.cymetec.play168sdk;

import java.io.Serializable;

/**
 * What the login screen hands back: the portal's status and, on a login, the session.
 */
public class SDKResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int httpStatus;
	private String UCBSession;

	public SDKResult(int httpStatus, String session) {
		this.httpStatus = httpStatus;
		UCBSession = session;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public String getUCBSession() {
		return UCBSession;
	}
}
