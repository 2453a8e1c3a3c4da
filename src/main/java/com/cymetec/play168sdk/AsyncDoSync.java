/*
 * Runs one GET request through CustomerHttpClient on a background thread and hands the reply
 * string to an optional listener on the UI thread. The constructor builds a spinner dialog only
 * when a listener is given. onPreExecute shows it, doInBackground fetches with up to three
 * retries, and onPostExecute dismisses it before calling DoSyncResult. Without a listener the
 * request still runs, but its result goes nowhere.
 */
package com.cymetec.play168sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cymetec.play168sdk.baseLib.CustomerHttpClient;
import com.cymetec.play168sdk.baseLib.SdkManagr;

import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncDoSync extends AsyncTask<List<NameValuePair>, Integer, String> {
	private SdkManagr.AsyncListener listener;
	private ProgressDialog Pd ;
	/**
	 * Passed unchanged to every CustomerHttpClient.get call, including each retry.
	 */
	private String InternetError_Result ;
	private Context context;
	private String strResult;
	private String strUrl;
	
	public AsyncDoSync(Context c,String Url,String msg,String InternetError_STR,SdkManagr.AsyncListener listener)
	{
		context = c;
		strUrl = Url;
		InternetError_Result = InternetError_STR;
		this.listener = listener;
		// Pd exists only when a listener exists, so onPreExecute and onPostExecute guard on
		// listener rather than on Pd.
		if (this.listener != null) {
			Pd = new ProgressDialog(context);
			Pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			Pd.setMessage(msg);
		}			
	}
	
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	
	@Override
	protected void onPostExecute(String result) {
		if (listener != null) {
			Pd.dismiss();
			listener.DoSyncResult(result);
		}

	}

	@Override
	protected void onPreExecute() {
		if (listener != null) 
			Pd.show();
	}

	@Override
	protected String doInBackground(List<NameValuePair>... params) {

		if(params.length==0){
			Log.e("AsyncDoSync params","null");
		}else{
			Log.e("AsyncDoSync params","not null");		
		}
		
		// params is the varargs array given to execute(), and each retry sends the same array.
		strResult = CustomerHttpClient.get(InternetError_Result,strUrl, params);
		
		// Retry up to three more times while the result starts with "0"
		if ( strResult.substring(0, 1).equals("0"))
		{
			Log.e("AsyncDoSync CustomerHttpClient again1", strResult);
			strResult = CustomerHttpClient.get(InternetError_Result,strUrl, params);		
			if ( strResult.substring(0, 1).equals("0"))
			{
				Log.e("AsyncDoSync CustomerHttpClient again2", strResult);
				strResult = CustomerHttpClient.get(InternetError_Result,strUrl, params);		
				if ( strResult.substring(0, 1).equals("0"))
				{
					Log.e("AsyncDoSync CustomerHttpClient again3", strResult);
					// This fourth call is the last one, and its reply is returned even if it still
					// starts with "0".
					strResult = CustomerHttpClient.get(InternetError_Result,strUrl, params);		
				}
			}
		}
		
		Log.e("AsyncDoSync strResult", strResult);

		return strResult;
	}
	

}
