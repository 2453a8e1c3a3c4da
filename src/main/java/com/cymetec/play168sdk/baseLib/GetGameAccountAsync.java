/*
 * Runs a GET request off the main thread while a spinner dialog is shown, then turns the
 * "statusCode@@@body" string from CustomerHttpClient.get into a listener call. onPreExecute shows
 * the dialog, doInBackground sends the request with the constructor's URL and the lists passed to
 * execute, and onPostExecute dismisses the dialog and reports either the parsed status and Code or
 * the error.
 */
package com.cymetec.play168sdk.baseLib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class GetGameAccountAsync extends AsyncTask<List<NameValuePair>, Integer, String> {
	/**
	 * Compared as text against the prefix before "@@@".
	 */
	private static final String HttpPost_STATUS_OK = "200";
	private Context context;
	private String InternetError_Result;
	private String strUrl;
	private ProgressDialog Pd;
	private SdkManagr.GameAccountTaskListener listener;

	public GetGameAccountAsync(Context c, String Url,
			String msg, String InternetError_STR,
			boolean EnableMemIdForDirectPlay,
			SdkManagr.GameAccountTaskListener listener) {
		context = c;
		strUrl = Url;
		InternetError_Result = InternetError_STR;
		this.listener = listener;
		Pd = new ProgressDialog(context);
		Pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		Pd.setMessage(msg);
	}

	@Override
	protected String doInBackground(List<NameValuePair>... params) {
		return CustomerHttpClient.get(InternetError_Result, strUrl, params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		Pd.dismiss();
		Log.e("result", result);
		try {
			// 結果格式為 "狀態碼@@@內容"
			String[] info = result.split("@@@");
			if (info[0].equals(HttpPost_STATUS_OK)) {
				JSONObject jsobj = new JSONObject(info[1]);
				String Status = jsobj.optString("status");
				String Code = jsobj.optString("Code");
				listener.GameAccountComplete(Status, Code);
			} else {
				listener.GameAccountException(info[0], info[1]);
			}
		} catch (Exception e1) {
			// A body that is not JSON, or "200@@@" whose split drops the empty tail and leaves no
			// info[1], ends here as a toast, and the listener is not called.
			Toast.makeText(context, e1.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPreExecute() {
		Pd.show();
	}
}
