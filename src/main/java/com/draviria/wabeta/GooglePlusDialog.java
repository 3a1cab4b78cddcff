/*
 * Shows a modal dialog, built from the google_sign_in layout, holding a sign-out button and a +1
 * button for the app's store page. Sign-out hands off to the shared social handler's logout. A +1
 * click saves a "kiwigplus" preference, starts the widget's intent from the game activity when
 * some activity can handle it, then asks the handler to remove the dialog.
 */
package com.draviria.wabeta;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.plus.PlusOneButton;
import com.draviria.Log.Log;
import com.draviria.animaltown.user.User;
import com.draviria.games.common.GoogleSocialHandler;

public class GooglePlusDialog extends Dialog {

	private final AndroidGame maingame;

	private static final int PLUS_ONE_REQUEST_CODE = 10;
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	private static final String URL = "https://market.android.com/details?id=com.draviria.wabeta";

	PlusOneButton plusonebutton = null;
	Button signoutbutton = null;
	
	GoogleSocialHandler googleSocialHandler = null;
	

	public GooglePlusDialog(AndroidGame game,GoogleSocialHandler gSocialHandler) {
		super(game);
		maingame = game;
		googleSocialHandler = gSocialHandler;
		// The layout must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.google_sign_in);
		setTitle("Google Plus");
		// Only outside touches are blocked; the back key can still cancel the dialog.
		setCanceledOnTouchOutside(false);
		
		signoutbutton = (Button) findViewById(R.id.sign_out_button);
		plusonebutton = (PlusOneButton) findViewById(R.id.plus_one_standard_button);
		
		signoutbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("GooglePlus", "sign out clicked");
				googleSocialHandler.logout();
			}
		});
		
		plusonebutton.initialize(URL, new PlusOneButton.OnPlusOneClickListener() {
            @Override
            public void onPlusOneClick(Intent intent) {
                // The user already clicked the button and interacted with the widget.
            	User.setPreference("kiwigplus", true);
            	// A null result means no installed activity handles the intent, and starting it
            	// would throw ActivityNotFoundException.
            	if (intent.resolveActivity(maingame.getPackageManager()) != null) {
                    // Started from the game activity, so that activity's onActivityResult receives
                    // the result with request code 33.
                    maingame.startActivityForResult(intent, 33);
                }
            	// Runs whether or not the intent was started, and the preference above is saved in
            	// both cases too.
            	googleSocialHandler.removeDialog();
            }
        });
		
	}

	
	

}
