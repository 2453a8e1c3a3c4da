/*
 * Picks a server host that answers and calls an endpoint on it, then reports which host was used.
 * doInBackground downloads a JSON array of domains from a fixed list URL and tries strUrl on each
 * listed domain in order until a reply's first "@@@" field is "200". If none does, or the list
 * cannot be read, it falls back to a fixed default host. The chosen host is kept in the domain
 * field. On a "200" status onPostExecute saves it to private SharedPreferences under "DNS" and
 * passes it to CheckDNSComplete. The spinner is shown before the work and dismissed after it.
 */
package com.cymetec.play168sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.cymetec.play168sdk.baseLib.CustomSqlite;
import com.cymetec.play168sdk.baseLib.CustomerHttpClient;
import com.cymetec.play168sdk.baseLib.SdkManagr;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class CheckDNSAsync extends AsyncTask<List<NameValuePair>, Integer, String> {
	private SdkManagr.CheckDNSListener listener;
	private ProgressDialog Pd;
	private String InternetError_Result ;
	private Context context;
	private String strResult;
	private String strUrl;
	private String domain;
	/**
	 * The reply's second "@@@" field must parse as a JSON array of objects with a "domain" key.
	 */
	private String DNSList_URL = "http://edge.cdn.vendor.example/sdk/dnlist/domain.json";
	private static final String Cymetec_SharedPreferences_NAME = "Cymetec_Data";
	private static final String Cymetec_SharedPreferences_DNS_NAME = "DNS";
    private static final String Cymetec_HttpPost_STATUS_OK = "200";

	
	public CheckDNSAsync(Context c,String Url,String msg,String InternetError_STR,SdkManagr.CheckDNSListener listener)
	{
		context = c;
		strUrl = Url;
		InternetError_Result = InternetError_STR;
		this.listener = listener;
		Pd = new ProgressDialog(context);
        Pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Pd.setMessage(msg);
		
	}
	
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	
	@Override
	protected void onPostExecute(String result) {
		Pd.dismiss();
		Log.e("result", result);
		try{
	          if(result.split("@@@")[0].equals(Cymetec_HttpPost_STATUS_OK))
	          {
	            // Only a successful final status overwrites the stored host, so a failed check
	            // leaves the previous value in place.
	            SharedPreferences preferences = context.getSharedPreferences( Cymetec_SharedPreferences_NAME, Context.MODE_PRIVATE);
	            preferences.edit().putString( Cymetec_SharedPreferences_DNS_NAME, domain ).commit();
	          }
          }catch(Exception e1)
          {
            Log.e("DoSyncResult", e1.toString());
          }

		
		// strResult is the same string doInBackground returned as result, so status and body come
		// from the last request made.
		if(result.split("@@@")[0].equals(Cymetec_HttpPost_STATUS_OK))
		{
			listener.CheckDNSComplete(strResult.split("@@@")[0], strResult.split("@@@")[1], domain);
		}
		else
		{
			// On failure the listener gets the fixed portal address, not the domain field, even
			// though doInBackground set domain to the default host.
			listener.CheckDNSComplete(strResult.split("@@@")[0], strResult.split("@@@")[1], "http://www.portal.example");
		}

	}

	@Override
	protected void onPreExecute() {
			Pd.show();
			CustomSqlite.newInstance(context);
	
	}

	@Override
	protected String doInBackground(List<NameValuePair>... params) {
		
	    strResult = CustomerHttpClient.get(InternetError_Result,DNSList_URL, params);

	    Boolean isget = false;
	    try{
	    	String [] info = strResult.split("@@@");
			// If the list download itself fails, the loop is skipped and isget stays false, so the
			// default host is tried next.
			if(info[0].equals(Cymetec_HttpPost_STATUS_OK)){
				JSONArray array = new JSONArray(info[1]);

				int length = array.length(); 
				 if (length > 0){
					// Try each listed domain until one answers with status 200
					for (int i = 0; i < array.length(); i++) { 
						domain = "http://" + array.getJSONObject(i).optString("domain");
																										    	
				    	strResult = CustomerHttpClient.get(InternetError_Result,domain + strUrl, params);
				    	if(strResult.split("@@@")[0].equals(Cymetec_HttpPost_STATUS_OK)){
				    		
				    		isget = true;
				    		break;
				    	}
					}
				}else{
					// An empty array is treated like a list in which no domain answered.
					isget = false;
				}
			}
			
			if(!isget){
				domain = "http://" + "www.portal.example";//預設
		    	strResult = CustomerHttpClient.get(InternetError_Result,domain + strUrl, params);
		    	if(strResult.split("@@@")[0].equals(Cymetec_HttpPost_STATUS_OK)){
		    		isget = true;
		    	}
			}
			
					    
		} catch (JSONException e2) {
            // isget is still false here, because it becomes true only after the last JSON call. A
            // malformed list or entry therefore still falls through to the default host.
            e2.printStackTrace();
            
            if(!isget){
				domain = "http://" + "www.portal.example";//預設
		    	strResult = CustomerHttpClient.get(InternetError_Result,domain + strUrl, params);
		    	if(strResult.split("@@@")[0].equals(Cymetec_HttpPost_STATUS_OK)){
		    		isget = true;
		    	}
			}
	    } catch(Exception e)
	    {
	         // Any other exception is only logged, and the most recently stored strResult is
	         // returned.
	         Log.e("CheckDNSAsyne result", e.toString());
	    }

		return strResult;
	}
	

}
