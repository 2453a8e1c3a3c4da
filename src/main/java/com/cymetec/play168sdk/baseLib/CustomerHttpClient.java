/*
 * Performs blocking HTTP requests through the Apache HttpClient API. post and get each obtain a
 * newly configured client from getHttpClient, so no connection state is shared between calls. post
 * returns the raw response body and reports failure by throwing or by returning an empty string.
 * get never throws and encodes its outcome as "statusCode@@@body", falling back to "0@@@" plus the
 * caller's error text, so callers split on "@@@".
 */
package com.cymetec.play168sdk.baseLib;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class CustomerHttpClient {

	/**
	 * Used as the default content charset, for form encoding in post and for decoding post
	 * responses; get decodes its body without it.
	 */
	private static final String CHARSET = "UTF-8";
	private static final String TAG = "CustomerHttpClient";
	
	/***
	 * 獲得 HttpClient
	 */
	public static synchronized HttpClient getHttpClient() {
		HttpClient client;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			// HTTPS uses this factory with browser-compatible hostname checks and is registered on
			// port 443 below.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, CHARSET);
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams.setUserAgent(params, "HttpComponents/1.1");

			// 4000 ms each for waiting on a pooled connection, for connecting, and for silence
			// between received data, so a stalled server fails a request after about 4 s instead
			// of blocking.
			ConnManagerParams.setTimeout(params,
					4000L);
			HttpConnectionParams
					.setConnectionTimeout(
							params,
							4000);
			HttpConnectionParams.setSoTimeout(params,
					4000);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", sf, 443));

			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);

			client = new DefaultHttpClient(conMgr, params);

		} catch (Exception e) {
			e.printStackTrace();
			// If configuring fails, a plain DefaultHttpClient is returned, without the timeouts
			// and scheme setup above.
			client = new DefaultHttpClient();
		}
		return client;
	}

	/**
	 * 以 POST 送出表單參數並回傳回應內容
	 * 
	 * @param url
	 * @param params
	 * @return 回應內容，編碼或協定錯誤時為空字串
	 */
	public static String post(Context context, String url,
			List<NameValuePair>... params) {
		String result;
		// Outcomes: a 200 gives the body decoded as UTF-8, encoding or protocol errors give "",
		// and other I/O errors or non-200 statuses throw RuntimeException.
		try {
			// 定義HttpClient
			HttpClient client = getHttpClient();
			// 實例化HTTP方法
			HttpPost httpPost = new HttpPost(url);

			// The value from Util.getUniqueId is sent as a header on every POST.
			httpPost.setHeader("X-Unique_ID", Util.getUniqueId(context));

			// 建立一個NameValuePair清單，用於存儲欲傳送的參數

			if (params.length != 0) {
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				for (NameValuePair p : params[0]) {
					formparams.add(p);
				}

				// 新增引數HttpEntity
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
						formparams, CHARSET);
				httpPost.setEntity(entity);
			}

			// 發起請求
			HttpResponse httpResponse = client.execute(httpPost);

			// 狀態碼==200代表請求處理成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				HttpEntity resEntity = httpResponse.getEntity();
				// A 200 with no entity yields null rather than an empty string.
				result = (resEntity == null) ? null : EntityUtils.toString(
						resEntity, CHARSET);

			} else {
				// This RuntimeException is not one of the caught types below, so it reaches the
				// caller.
				throw new RuntimeException("請求失敗");
			}
		} catch (java.io.UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
			result = "";
		} catch (org.apache.http.client.ClientProtocolException e) {
			Log.e(TAG, e.getMessage());
			result = "";
		} catch (java.io.IOException e) {

			// Other I/O failures, such as the 4 s timeouts, are rethrown unchecked with the cause
			// attached.
			throw new RuntimeException("連線失敗", e);
		}

		return result;
	}

	/**
	 * 以 GET 送出請求，回傳 "狀態碼@@@內容"
	 * 
	 * @param InternetError_STR
	 *            連線失敗時附在結果中的訊息
	 * @param strUrl
	 * @param params
	 * @return
	 */
	public static String get(String InternetError_STR, String strUrl,
			List<NameValuePair>... params) {

		Log.v(TAG, " get(" + InternetError_STR + ", " + strUrl + ", params");
		// Preset failure value, returned unchanged if the response has no entity.
		String strResult = "0" + "@@@"
				+ InternetError_STR;

		try {
			HttpClient httpClient = getHttpClient();

			HttpResponse httpResponse;
			if (0 != params.length) {
				// A non-empty first list is appended as a query string, e.g. pairs (a,"1") and
				// (b,"x y") give strUrl?a=1&b=x+y; an empty list leaves the URL unchanged.
				if (params != null && params[0].size() != 0)
					strUrl = strUrl
							+ "?"
							+ URLEncodedUtils.format(params[0], "utf-8");

				HttpGet httpGet = new HttpGet(strUrl);
				httpResponse = httpClient.execute(httpGet);
			} else {
				HttpGet httpGet = new HttpGet(strUrl);
				httpResponse = httpClient.execute(httpGet);
			}

			HttpEntity result = httpResponse.getEntity();
			if (result != null) {
				// The status code becomes the prefix: for 200 the body follows the separator,
				// otherwise the caller's error text does, e.g. "404@@@" plus InternetError_STR.
				strResult = Integer.toString(httpResponse.getStatusLine()
						.getStatusCode());
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					InputStream inputStream = result.getContent();
					strResult = strResult + "@@@"
							+ getStringFromInputStream(inputStream);
					inputStream.close();
				} else {
					strResult = strResult + "@@@"
							+ InternetError_STR;
				}
			} else {
				Log.e("AsyncDoSync", "result == null");
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			{
				strResult = "0" + "@@@"
						+ InternetError_STR;
			}
		} catch (Exception e) {
			// Any failure, including a read error rethrown by getStringFromInputStream, collapses
			// to status 0 with the error text.
			e.printStackTrace();
			{
				strResult = "0" + "@@@"
						+ InternetError_STR;
			}
		}

		return strResult;
	}

	/**
	 * Reads the whole stream in 1 KB chunks. A read error is rethrown unchecked. Bytes are
	 * decoded with the platform default charset, not CHARSET.
	 */
	private static String getStringFromInputStream(InputStream is) {
		byte[] data = new byte[1024];
		int ret;

		// A null stream yields null, which get would append as the text "null".
		if (is == null)
			return null;

		ByteArrayOutputStream mByteArrayOutputStream = new ByteArrayOutputStream();
		try {
			while ((ret = is.read(data)) != -1) {
				mByteArrayOutputStream.write(data, 0, ret);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return new String(mByteArrayOutputStream.toByteArray());
	}

}
