/*
 * Fetches member data from strUrl in the background and reports either a game account or an error
 * to an SDKListener. doInBackground does the GET with up to three retries. onPostExecute splits
 * the reply on "@@@", expects "200" in the first field and a JSON object in the second, and calls
 * didReceiveGameAccount with "MemSN" when "status" is "E000". A different status or a non-"200"
 * reply clears the stored login status and play-now records in CustomSqlite before the failure
 * callback. Caught exceptions pass their text as the error.
 */
package com.cymetec.play168sdk;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cymetec.play168sdk.baseLib.CustomSqlite;
import com.cymetec.play168sdk.baseLib.CustomerHttpClient;
import com.cymetec.play168sdk.baseLib.SdkManagr;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class CheckMemberDataAsync  extends AsyncTask<List<NameValuePair>, Integer, String>{
	private SdkManagr.SDKListener V_listener;
	private String InternetError_Result ;
	/**
	 * The constructor only obtains the instance; it is opened and closed around each group of
	 * deletes in onPostExecute.
	 */
	private CustomSqlite customSqlite = null;
	private String strResult;
	private String strUrl;
	
	public CheckMemberDataAsync(Context c, String Url, String msg, String InternetError_STR, SdkManagr.SDKListener listener)
	{
		strUrl = Url;
		InternetError_Result = InternetError_STR;
		V_listener = listener;

		// Obtained here from the Context, which is not stored, so onPostExecute can use the
		// database without it.
		customSqlite = CustomSqlite.newInstance(c);
	}
	
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	
	@Override
	protected void onPostExecute(String result) {
		
		try{
			 // Example: "200@@@{\"status\":\"E000\",\"MemSN\":\"7\"}" splits into "200" and the
			 // JSON, which leads to didReceiveGameAccount("7").
			 String [] info = result.split("@@@");
			 if(info[0].equals("200")){
				JSONObject jsobj = new JSONObject(info[1]);
		      if (jsobj.optString("status").equals("E000"))
		      {
		    	  Log.e("onPostExecute","E000");
		         V_listener.didReceiveGameAccount(jsobj.optString("MemSN"));
		      }else{
			  	  // The deletes finish and the database is closed before the failure callback
			  	  // runs.
			  	  customSqlite.open();
				  customSqlite.DeleteLoginStatus();
				  customSqlite.DeletePlayNow();
				  customSqlite.close();
		    	  // On a non-"E000" status the "MemSN" field, not a message field, is passed as
		    	  // the error text.
		    	  V_listener.didReceiveGameAccountFailWithError(jsobj.optString("MemSN"));
		      }	
		      Log.e("CheckComplete",jsobj.optString("status") + "~" + jsobj.optString("MemSN") 
		    		  											+ jsobj.optString("IsPassCellPhone") + "~" + jsobj.optString("IsPassEMail") );
			 }else{
		    	  customSqlite.open();
				  customSqlite.DeleteLoginStatus();
				  customSqlite.DeletePlayNow();
				  customSqlite.close();
		         Log.e("CheckExceptionError 1",info[0] + "~" + info[1]);
		    	  // Here the error text is the raw second "@@@" field of the reply.
		    	  V_listener.didReceiveGameAccountFailWithError(info[1]);
			 }
		      
		}catch (Exception e) {
			 // Catches JSON parse errors and a reply with no second field, and reports the
			 // exception's text.
			 Log.e("CheckExceptionError Exception",e.toString());
			 V_listener.didReceiveGameAccountFailWithError(e.toString());
		}
		
	}

	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(List<NameValuePair>... params) {
		
		strResult = CustomerHttpClient.get(InternetError_Result,strUrl, params);
		
		// Retry up to three more times while the result starts with "0"
		if ( strResult.substring(0, 1).equals("0"))
		{
			Log.e("CustomerHttpClient again1", strResult);
			strResult = CustomerHttpClient.get(InternetError_Result,strUrl, params);		
			if ( strResult.substring(0, 1).equals("0"))
			{
				Log.e("CustomerHttpClient again2", strResult);
				strResult = CustomerHttpClient.get(InternetError_Result,strUrl, params);		
				if ( strResult.substring(0, 1).equals("0"))
				{
					Log.e("CustomerHttpClient again3", strResult);
					// This fourth call is the last; its reply is returned whatever its first
					// character.
					strResult = CustomerHttpClient.get(InternetError_Result,strUrl, params);		
				}
			}
		}
		 
		 Log.e("strResult", strResult);
		return strResult;
	}
	

}
