/*
 * Connects the game to Google+ through one shared PlusClient and shows a +1 dialog once signed in.
 * The constructor builds the client with this object as both its connection and its failure
 * callback, so connect requests from login end in onConnected or onConnectionFailed. plusOne
 * either shows the dialog now or sets plusOneIntent so that onConnected shows it after the connect
 * finishes. The client and the last failure result are static, so each new instance replaces the
 * client for every caller, and onDestroy clears both.
 */
package com.draviria.games.common;

import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.PlusClient;
import com.draviria.Log.Log;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GooglePlusDialog;

public class GoogleSocialHandler implements GooglePlayServicesClient.ConnectionCallbacks,
    GooglePlayServicesClient.OnConnectionFailedListener {
  
  /**
   * Set by each constructor and nulled by onDestroy; after that, plusOne and logout only log.
   */
  public static PlusClient mPlusClient;
  
  public static ConnectionResult    mConnectionResult;
  
  /**
   * Set by plusOne before a connect completes; onConnected shows the dialog only while it is set,
   * and showDialog clears it so the dialog opens once.
   */
  public boolean plusOneIntent = false;
  
  /**
   * Passed to startResolutionForResult; the outcome of the resolution comes back to the game
   * activity under this code.
   */
  public static final int           REQUEST_CODE_RESOLVE_ERR = 9000;

  private AndroidGame               androidGame;

  private GooglePlusDialog          googlePlusDialog         = null;

  private final static int          PLUS_ONE_REQUEST_CODE    = 10;                          
  
  private static final String URL = "https://developers.google.com/+";  

  public GoogleSocialHandler(AndroidGame gm) {
    this.androidGame = gm;
    mPlusClient = new PlusClient.Builder(androidGame.getApplicationContext(), this, this).build(); 
  }

  
  @Override
  public void onConnectionFailed(ConnectionResult result) {
    Log.e("GOOGLEPLUS", "setting mconnectionresult");
    // Only resolvable failures start the resolution flow. If the intent cannot be sent, a plain
    // connect is retried. The result is stored in both cases.
    if (result.hasResolution()) {
      Log.e("googleplus", "Gplus has resolution");
        try {
          Log.e("googleplus", "Start resolution for result");
          result.startResolutionForResult(androidGame, REQUEST_CODE_RESOLVE_ERR);
        } catch (IntentSender.SendIntentException e) {
          mPlusClient.connect();
        }
    }
    mConnectionResult = result;
  }

  
  
  @Override
  public void onConnected(Bundle arg0) {
    Log.e("GOOGLEPLUS", "Connected to google plus");
    Log.e("GOOGLEPLUS", "Show the dialog for plus one");
    if(plusOneIntent) showDialog();
   }

  @Override
  public void onDisconnected() {
   Log.e("GOOGLEPLUS", "Disconnected from google plus");
   if(googlePlusDialog != null && googlePlusDialog.isShowing()) {
     Log.e("GOOGLEPLUS", "Dismiss this dialog");
     googlePlusDialog.dismiss();
  }
 }  
  

   /**
    * Does nothing when already connected. Otherwise the outcome arrives later through onConnected
    * or onConnectionFailed.
    */
   public void login() {
    Log.e("GooglePlus", "Trying to login");
    if (!mPlusClient.isConnected() ) {
       mPlusClient.connect();
    }
  }
  
  /**
   * Acts only on a connected client: it clears the default account before disconnecting, drops the
   * stored failure and closes any open dialog.
   */
  public void logout() {
    Log.e("GooglePlus", "Log Out called");
    if (mPlusClient == null) {} 
    else if (mPlusClient.isConnected()) {
      mPlusClient.clearDefaultAccount();
      mPlusClient.disconnect();
      mConnectionResult = null;
      if(googlePlusDialog != null && googlePlusDialog.isShowing()) {
        googlePlusDialog.dismiss();
      }
    }
  }

  
  
  public void plusOne() {
    Log.e("GooglePlus", "Trying to Plus One");
    if (mPlusClient == null) {
      Log.d("GooglePlus", "mPlusClient is null!");
    } 
    else if (!mPlusClient.isConnected()) {
      Log.e("GooglePlus", "Not signed in yet.");
      login();
      // connect is asynchronous, so this flag is already set when onConnected runs.
      plusOneIntent = true;
    } 
    else {
      showDialog();
    }
  }
  
  /**
   * Builds a new dialog on every call and replaces the stored one. show is posted to the game's
   * handler and is skipped if the window lacks focus when the post runs.
   */
  public void showDialog(){
    plusOneIntent = false;
    googlePlusDialog = new GooglePlusDialog(androidGame, this);
    Handler handler = ((Handler)androidGame.getHandlerObject());
    handler.post(new Runnable() {
      
      @Override
      public void run() {
        if(AndroidGame.isWindowFocused) {
          googlePlusDialog.show();
        }
      }
    });
  }


  /**
   * A connected client goes through logout, which clears the account and closes the dialog; any
   * other client is just disconnected. Both statics are then nulled.
   */
  public void onDestroy() {
    if(mPlusClient != null) {
      if (mPlusClient.isConnected()) {
        logout();
      } else {
        mPlusClient.disconnect();
      }
      mPlusClient = null;
      mConnectionResult = null;
    }
  }
  
  public void removeDialog() {
    if(googlePlusDialog!= null && googlePlusDialog.isShowing()) {
      googlePlusDialog.dismiss();
    }
  }
  
}
