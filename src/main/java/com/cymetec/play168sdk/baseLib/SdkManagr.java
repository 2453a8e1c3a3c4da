package com.cymetec.play168sdk.baseLib;

/**
 * The listeners through which the SDK's tasks hand their results back on the main thread.
 */
public class SdkManagr {

	public interface SDKListener {
		void checkSessionComplete(boolean isValid, boolean isDirectPlay);

		void didReceiveGameAccount(String ucbgameaccount);

		void didReceiveGameAccountFailWithError(String error);
	}

	public interface AsyncListener {
		void DoSyncResult(String result);
	}

	public interface CheckDNSListener {
		void CheckDNSComplete(String status, String result, String domain);
	}

	public interface GameAccountTaskListener {
		void GameAccountComplete(String status, String code);

		void GameAccountException(String status, String message);
	}
}
