/*
 * Hosts the Unity player and bridges it to a login SDK and to Google Play licensing, reporting
 * results to the Unity object "AndroidManager" through UnitySendMessage. Unity calls StartUCB,
 * which builds and configures the SDK and asks for a session check. checkSessionComplete then
 * either reports the session or opens the login screen with request code 9999. onActivityResult
 * reads that screen's result and, on HTTP status 200, stores the session and reports it.
 * CheckLicense runs on its own path, and its callback turns each outcome into one result string
 * for Unity. The sdk field is shared by every SDK method and is set only by StartUCB.
 */
package com.calvivia.npluto.crien2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.cymetec.play168sdk.SDKResult;
import com.cymetec.play168sdk.CalviviaSDK;
import com.cymetec.play168sdk.baseLib.SdkManagr;
import com.cymetec.play168sdk.baseLib.VolleyLab;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity implements SdkManagr.SDKListener {


	/**
	 * Null until StartUCB runs. LogIn checks for null, but LogOut, UCBSessionAquired,
	 * checkSessionComplete and the account callbacks use it directly, so they depend on StartUCB
	 * having run first.
	 */
	private CalviviaSDK sdk;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the SDK and VolleyLab receive the activity as their context.
		activity = this;
	}

	/**
	 * Each call builds a new CalviviaSDK and replaces the previous one. lang 1 to 6 becomes the
	 * same digit as a string, and any other value keeps the default "2"; for example, lang 9 sends
	 * "2".
	 */
	public void StartUCB(String gameID, int lang, boolean forceBind,
			boolean showPlayButton) {
    	Log.d("UCB SDK","UCB SDK StartUCB");
		//Set Language
		String language = "2";
		switch (lang) {
		case 1:
			language = "1";
			break;
		case 2:
			language = "2";
			break;
		case 3:
			language = "3";
			break;
		case 4:
			language = "4";
			break;
		case 5:
			language = "5";
			break;
		case 6:
			language = "6";
			break;
		}
		Log.d("UCB SDK","UCB SDK lan selected - "+language);
		
		sdk = new CalviviaSDK(activity);
		// The listener is registered before checkSession, so checkSessionComplete is delivered to
		// this activity.
		sdk.setSDKListener(this);//SDK 콜백을 이 액티비티에서 받음
		sdk.initWithUCBGameID(gameID);
		sdk.loginWithLanguage(language);
		sdk.setForceBind(forceBind);
		sdk.setShowPlayButton(showPlayButton);	

		
		Log.d("UCB SDK","UCB SDK checkSession");
		sdk.checkSession();
	}


	// Volley 요청 큐 중지
    @Override
    protected void onStop() {
        super.onStop();
        // Stops the shared Volley queue every time the activity stops. onStart does not restart it
        // here.
        VolleyLab.getInstance(activity).stopRequestQueue();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    
    // 로그아웃
	public void LogOut() {
    	Log.d("UCB SDK","UCB SDK LogOut");
		sdk.closeSession(this);
	}



	/**
	 * Only a session that is valid and not direct play is reported straight away. Every other
	 * case, for example isValid true with isDirectPlay true, first sends "IsUCBFirstLogin" and
	 * then opens the login screen.
	 */
	@Override
	public void checkSessionComplete(boolean isValid, boolean isDirectPlay) {
    	Log.d("UCB SDK","UCB SDK checkSessionComplete");
		if (isValid&&!isDirectPlay) {
			// Session Is available,
			// You can start game normally....
            Log.d("SessionTest","1 " + sdk.UCBSession);
			UCBSessionAquired();
		} else {
			     //Session is not available, show Login scene at first
            UnityPlayer.UnitySendMessage("AndroidManager", "UCBLoginCheck", "IsUCBFirstLogin");
            Log.d("SessionTest","2 " + sdk.UCBSession);
	    	LogIn();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UCB SDK","UCB SDK onActivityResult");
	    super.onActivityResult(requestCode, resultCode, data);
	    SDKResult info;

        // Only request code 9999 is handled, which is the code LogIn uses.
        switch (requestCode) {
	        case 9999:{
	        	Log.d("UCB SDK","UCB SDK requestCode is Login");
	        	// A result other than OK, or missing data, reopens the login screen, so login
	        	// repeats until it succeeds.
	        	if ( RESULT_OK == resultCode && null != data ) {
	    			info = (SDKResult) data.getSerializableExtra("com.cymetec.LoginSDK.LoginResult");
		        	Log.d("UCB SDK","UCB SDK "+info.getHttpStatus());
					// Only status 200 stores the returned session and reports it. Any other status
					// does nothing further.
					switch (info.getHttpStatus()) {
						case 200:{
				        	Log.d("UCB SDK","UCB SDK "+sdk.UCBSession);
				        	Log.d("UCB SDK","UCB SDK "+info.getUCBSession());
	    	                sdk.UCBSession = info.getUCBSession();
	    	                UCBSessionAquired();
	    	                break;
	    	            }
	    	        }
	    		} else {
                	Log.d("UCB SDK","UCB SDK "+sdk.UCBSession);
		    		LogIn();
	            }
	    	}
        }
	}

    
    // 로그인
    public void LogIn() {
        // Guards against calls made before StartUCB, which would otherwise have no SDK to use.
        if(sdk == null)
        {
            Log.d("UCB SDK","UCB SDK is null....");
        }
        else
        {
            Log.d("UCB SDK","UCB SDK LogIn");
            startActivityForResult(CalviviaSDK.OpenSession(), 9999);
        }
    }
    

	public void UCBSessionAquired() {
		//Successfully got session, You can start game
		Log.d("UCB SDK","UCB SDK UCBSessionAquired - " + sdk.UCBSession);
		// The session string itself is passed as the message argument.
		UnityPlayer.UnitySendMessage("AndroidManager", "UCBSessionAquired", sdk.UCBSession);
	}

	@Override
	public void didReceiveGameAccount(String ucbgameaccount) {
    	Log.d("UCB SDK","UCB SDK didReceiveGameAccount - " + sdk.UCBSession);
		//Account is complete....
	}

	@Override
	public void didReceiveGameAccountFailWithError(String error) {
		//Account failed...
    	Log.d("UCB SDK","UCB SDK didReceiveGameAccountFailWithError - " + sdk.UCBSession);
        // A failed account lookup sends the user back to the login screen.
        LogIn();
	}    

	
	
	/**
	 * Null unless CheckLicense has run. onDestroy relies on that null check.
	 */
	LicenseChecker mChecker;
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
	        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
	        0 };

	public void CheckLicense(String BASE64_PUBLIC_KEY) {
		String deviceId = Settings.Secure.getString(getContentResolver(),
	              Settings.Secure.ANDROID_ID); 
		
	    Log.d("", "Checking google licenscing.");
	    mChecker = new LicenseChecker(
	        this, new ServerManagedPolicy(this,
	            new AESObfuscator(SALT, this.getPackageName(), deviceId)),
	            BASE64_PUBLIC_KEY
	    );
	    
	    LicenseCheckerCallback mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		mChecker.checkAccess(mLicenseCheckerCallback);
	    
	}
	

	
	/**
	 * Each outcome sends exactly one string to OnGoogleLicenseResult, unless the activity is
	 * already finishing.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		private String LICENSED = "LICENSED";
		private String NOT_LICENSED = "NOT_LICENSED";
		private String RETRY		= "RETYR";
		private String ERROR		= "ERROR";

		@Override
		public void allow(int policyReason) {
					
			String result;
			
			Log.d("", "Google licenscing result - "+policyReason);
			
	        // Reason 256 sends LICENSED. Any other reason sends the value of RETRY.
	        if (isFinishing()) {
	            // Don't update UI if Activity is finishing.
	            return;
	        }else{
	        	
	        	// 유효 라이센스
	        	if(policyReason == 256)
	        	{
	        		result = LICENSED;
	        	}
	        	else
	        	{
	        		result = RETRY;
	        	}
	        	UnityPlayer.UnitySendMessage("AndroidManager", "OnGoogleLicenseResult", result);
	        }
	    }

		@Override
	    public void dontAllow(int policyReason) {
	    	
	    	String result;
	    	
	    	Log.d("", "Google licenscing result - "+policyReason);
	    	
	        // Reason 561 sends NOT_LICENSED. Any other reason sends the value of RETRY.
	        if (isFinishing()) {
	            // Don't update UI if Activity is finishing.
	            return;
	        }
	        else
	        {
	        	// 라이센스 없음
	        	if (policyReason == 561)
	        	{
	        		result = NOT_LICENSED;
	        	}
	        	else
	        	{
		        	result = RETRY;
	        	}
	        	
	        	UnityPlayer.UnitySendMessage("AndroidManager", "OnGoogleLicenseResult",result);
	        }
	    }

		@Override
	    public void applicationError(int errorCode) {
	    	String result;
	    	
	    	Log.e("", "Google licenscing error - " + errorCode);
	    	
	        if (isFinishing()) {
	            // Don't update UI if Activity is finishing.
	            return;
	        }
	        else
	        {
		        String errorId;
		        // Known codes are sent by name. An unknown code, for example 42, is sent as
		        // "ERROR_UNKNOWN(42)".
		        switch (errorCode) {
		            case ERROR_INVALID_PACKAGE_NAME:
		                errorId = "ERROR_INVALID_PACKAGE_NAME";
		                break;
		            case ERROR_NON_MATCHING_UID:
		                errorId = "ERROR_NON_MATCHING_UID";
		                break;
		            case ERROR_NOT_MARKET_MANAGED:
		                errorId = "ERROR_NOT_MARKET_MANAGED";
		                break;
		            case ERROR_CHECK_IN_PROGRESS:
		                errorId = "ERROR_CHECK_IN_PROGRESS";
		                break;
		            case ERROR_INVALID_PUBLIC_KEY:
		                errorId = "ERROR_INVALID_PUBLIC_KEY";
		                break;
		            case ERROR_MISSING_PERMISSION:
		                errorId = "ERROR_MISSING_PERMISSION";
		                break;
		            default:
		                errorId = "ERROR_UNKNOWN(" + errorCode + ")";
		                break;
		        }
		        
		        result = errorId;
		        
		        UnityPlayer.UnitySendMessage("AndroidManager", "OnGoogleLicenseResult", result);
	        }
	    }
	}

	@Override
	protected void onDestroy() {
	   super.onDestroy();
	   // 라이센스 확인을 하지 않았으면 mChecker는 null
	   if (mChecker != null) {
	       // Lets the checker release the resources it holds once the activity is gone.
	       mChecker.onDestroy();
	   }
	}    
	
    
}
