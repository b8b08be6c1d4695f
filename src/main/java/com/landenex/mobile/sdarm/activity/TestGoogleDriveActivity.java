/*
 * Connects a GoogleApiClient to the Drive API, with file scope, while the activity is started.
 * onCreate builds the client and wires two buttons that only show message dialogs. onStart checks
 * that Google Play services is available and either connects or shows the platform error dialog,
 * and onStop disconnects, so each start pairs with a stop. The connection callbacks log their
 * results, and a failed connection either shows an error dialog or starts the resolution flow that
 * the failure offers.
 */
package com.landenex.mobile.sdarm.activity;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.landenex.mobile.sdarm.R;
import com.landenex.mobile.sdarm.util.DialogUtil;
import com.landenex.mobile.sdarm.util.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

public class TestGoogleDriveActivity extends Activity 
implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
   //*************************************************************************************
   // Properties
   private static final String CLASSNAME = TestGoogleDriveActivity.class.getSimpleName();
   
   /**
    * Request code passed to startResolutionForResult, so the outcome of the resolution comes back
    * to this activity under this value.
    */
   protected static final int REQUEST_CODE_RESOLUTION = 1;

   /**
    * Built once in onCreate, connected in onStart and disconnected in onStop.
    */
   private GoogleApiClient mGoogleApiClient;
   private Button btnSave;
   private Button btnDelete;

   //*************************************************************************************
   // Abstract Methods
	
	@Override
	public void onConnected(Bundle connectionHint) {
		Logger.i(CLASSNAME + ".onConnected()", "GoogleApiClient connected");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		final String METHOD_NAME = CLASSNAME + ".onConnectionFailed()";

		// Called whenever the API client fails to connect.
		Logger.i(METHOD_NAME, "GoogleApiClient connection failed: " + result.toString());
		// When there is no resolution, the user can only be shown the error; that dialog uses
		// request code 0, not the resolution code.
		if (!result.hasResolution()) {
			// show the localized error dialog.
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
			return;
		}
      // The failure has a resolution. Resolve it.
      try {
         // Launches the activity carried by the failure so the user can resolve it.
         result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);

      } catch (IntentSender.SendIntentException e) {
         // Thrown when that pending intent can no longer be sent; the error is only logged, so the
         // client stays unconnected.
         Logger.e(METHOD_NAME, "Exception while starting resolution activity", e);
      }
	}
	
	@Override
	public void onConnectionSuspended(int arg0) {
		Logger.i(CLASSNAME + ".onConnectionSuspended()",
            "GoogleApiClient connection suspended");
	}

   //*************************************************************************************
   // Android Methods
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      final String METHOD_NAME = CLASSNAME + ".onCreate()";
      super.onCreate(savedInstanceState);

      Logger.v(METHOD_NAME, "begin");
      setContentView(R.layout.test_google_drive);
       
      // get view elements
      btnSave = (Button)findViewById(R.id.btnSave);
      btnDelete = (Button)findViewById(R.id.btnDelete);
      
		// Both button handlers only show a message dialog and make no Drive calls.
		btnSave.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final String METHOD_NAME = CLASSNAME + ".btnLessonText.onClick()";
				Logger.v(METHOD_NAME, "save file");
				DialogUtil.createMsgDialog(TestGoogleDriveActivity.this, "save file");
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final String METHOD_NAME = CLASSNAME + ".btnChapter.onClick()";
				Logger.v(METHOD_NAME, "delete file");
				DialogUtil.createMsgDialog(TestGoogleDriveActivity.this, "delete file");
			}
		});

      // The activity acts as both listeners, so connection events arrive in onConnected,
      // onConnectionSuspended and onConnectionFailed.
      mGoogleApiClient = new GoogleApiClient.Builder(this)
              .addApi(Drive.API).addScope(Drive.SCOPE_FILE)
              .addConnectionCallbacks(this)
              .addOnConnectionFailedListener(this)
              .build();

      Logger.v(METHOD_NAME, "end");
   }

   @Override
   protected void onStart() {
      final String METHOD_NAME = CLASSNAME + ".onStart()";
      super.onStart();

      Logger.v(METHOD_NAME, "on start");
      int googlePlayStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
      Logger.v(METHOD_NAME, "google play status: " + googlePlayStatus);
      
      // Only SUCCESS connects. The three listed problem codes show the Google Play services error
      // dialog, and any other status is ignored without connecting.
      switch (googlePlayStatus) {
      case ConnectionResult.SUCCESS: // play services OK
	      Logger.v(METHOD_NAME, "connecting");
      	mGoogleApiClient.connect();
      	break;
      	
      case ConnectionResult.SERVICE_MISSING:
	      Logger.v(METHOD_NAME, "service missing");
      	GooglePlayServicesUtil.getErrorDialog(googlePlayStatus, this, 0).show();
      	break;
      	
      case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
	      Logger.v(METHOD_NAME, "service version update required");
      	GooglePlayServicesUtil.getErrorDialog(googlePlayStatus, this, 0).show();
      	break;
      	
      case ConnectionResult.SERVICE_DISABLED:
	      Logger.v(METHOD_NAME, "service disabled");
      	GooglePlayServicesUtil.getErrorDialog(googlePlayStatus, this, 0).show();
      	break;
      	
      default:
      	break;
      }
   }
   
   @Override
   protected void onResume() {
      final String METHOD_NAME = CLASSNAME + ".onResume()";
      super.onResume();
      Logger.v(METHOD_NAME, "on resume");
   }
   
   @Override
   protected void onRestart() {
      final String METHOD_NAME = CLASSNAME + ".onRestart()";
      super.onRestart();
      Logger.v(METHOD_NAME, "on restart");
   }
   
   @Override
   protected void onStop() {
      final String METHOD_NAME = CLASSNAME + ".onStop()";
      super.onStop();
      Logger.v(METHOD_NAME, "on stop");

      // Paired with the connect in onStart, so the connection is released once the activity stops.
      mGoogleApiClient.disconnect();
   }
}
