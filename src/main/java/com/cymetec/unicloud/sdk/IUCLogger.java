/*
 * Debug and error logging hooks used by the UniCloud classes.
 */
package com.cymetec.unicloud.sdk;

public interface IUCLogger {
	void Debug(String message);

	void Error(String message);
}
