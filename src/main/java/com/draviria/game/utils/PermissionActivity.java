/*
 * Gate screen shown before the game. It displays a disclosure with clickable privacy and terms
 * links and records acceptance in user preferences. It requests storage permission on API 29 and
 * below, and account permission on builds whose package name contains a marker string. On other
 * builds it makes sure a valid primary email is stored, opening the system account chooser if not.
 * checkAndStartNextActivity is the single decision point. onStart, the accept button, permission
 * results and the chooser result all call it, and it leaves the screen up, fires a permission
 * request, opens the chooser, or starts AndroidGame and finishes. Rejection, permission denial and
 * a cancelled chooser all finish the activity.
 */
package com.draviria.game.utils;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.R;

public class PermissionActivity extends Activity {

    /**
     * Preference keys that the accept button writes together. The stored strings must stay
     * unchanged, or users who already accepted are asked again.
     */
    public static String PERMISSION_GRANTED = "animaltown_permission_granted";
    public static String TERMS_CHANGED_DIALOG_SHOWN = "animaltown_terms_changed_dialog_shownn";


    /**
     * Request codes that come back to onRequestPermissionsResult and onActivityResult to tell the
     * requests apart, so they must stay distinct.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 12321;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 12322;
    public static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS = 12323;
    public static final int ACCOUNT_PICKET = 12324;

    protected Button accept;
    protected Button reject;
    protected TextView txtTitle;

    /**
     * Created in onStart. showPermissionDialog reads it, so it must be set before any decision
     * runs.
     */
    AndroidUserPreference prefs;

    public Context context;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful chooser result is handled. Any other result, including a cancel,
        // finishes the activity. The chosen account name is stored under googlemail, and the full
        // check runs again with it.
        if (requestCode == ACCOUNT_PICKET && resultCode == Activity.RESULT_OK) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            AndroidUserPreference prefs = AndroidUserPreference.getInstance(false,getApplicationContext());
            prefs.put("googlemail",accountName);
            checkAndStartNextActivity();
        } else {
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A grant in any of the three cases reruns checkAndStartNextActivity, which re-checks
        // every condition, so a second missing permission is requested next. An empty result
        // array, which is returned when a request is interrupted, counts as a denial.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkAndStartNextActivity();
                } else {
                    finish();
                }
                return;
            }

            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkAndStartNextActivity();
                } else {
                    // permission denied, cannot start
                    finish();
                    // finish() does not end this method, so the toast is still shown.
                    Toast.makeText(this, getResources().getString(R.string.storage_permission_required), Toast.LENGTH_SHORT).show();
                }
                return;
            }

            case MY_PERMISSIONS_REQUEST_GET_ACCOUNTS:
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkAndStartNextActivity();
                } else {
                    // permission denied, cannot start
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Returns true while the game must not start yet. That happens when the disclosure still needs
     * accepting, or when a permission request was just fired; in the second case the answer
     * arrives later in onRequestPermissionsResult.
     */
    boolean showPermissionDialog() {

        boolean showPermDiagRequired = false;
        // Until the accept button sets this flag, no permission is requested. The disclosure
        // therefore always comes first, even for users who earlier set only PERMISSION_GRANTED.
        if(!prefs.getBoolean(TERMS_CHANGED_DIALOG_SHOWN,false)){
          return true;
        }

        // Storage permission is requested only on API 29 and below; on API 30, for example, this
        // block is skipped. Returning right after the request means the account permission is
        // requested in a later pass, not together with it.
        if (Build.VERSION.SDK_INT <= 29) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                return true;

            }
        }

        // On packages whose name contains this marker, the account permission is requested here,
        // and the email check in checkAndStartNextActivity is skipped later.
        if (getPackageName().contains("amazon")) {

            if (checkCallingOrSelfPermission(
                    Manifest.permission.GET_ACCOUNTS) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        MY_PERMISSIONS_REQUEST_GET_ACCOUNTS);
                showPermDiagRequired = true;
            }
        }

        if(showPermDiagRequired){
            return true;
        }

        // Returning false here, with both flags set and no request pending, lets
        // checkAndStartNextActivity go on.
        if (!prefs.getBoolean(PERMISSION_GRANTED, false)) {
            // show if old persmission not granted
            return true;
        } else {
            // permission was already granted.
            return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();



        // The layout and listeners are set up in onStart rather than onCreate, so they are
        // rebuilt, and the check at the end runs again, every time the screen becomes visible.
        setContentView(R.layout.activity_permission);
        context = this;
        if (prefs == null) {
            // Kept across restarts of the same instance, so it is created only once.
            prefs = new AndroidUserPreference(this);
        }
        accept = (Button) findViewById(R.id.button4);
        reject = (Button) findViewById(R.id.button5);
        txtTitle = (TextView) findViewById(R.id.textView2);

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.put(PERMISSION_GRANTED, true);
                prefs.put(TERMS_CHANGED_DIALOG_SHOWN,true);
                // start next Activity
                checkAndStartNextActivity();

            }
        });

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Users who accepted earlier but have not yet seen the terms-changed disclosure get a
        // different title.
        if (prefs.getBoolean(PERMISSION_GRANTED, false)) {
            if(!prefs.getBoolean(TERMS_CHANGED_DIALOG_SHOWN,false)){
                txtTitle.setText(getString(R.string.disclosure_title_existing_user));
            }
        }

        TextView textView = (TextView) findViewById(R.id.textView4);
        // Each link is found by searching this view's layout text for the link string, so each
        // string resource must appear word for word in that text, or that link is skipped without
        // any error.
        SpannableStringBuilder spannableTerms = new SpannableStringBuilder(textView.getText());
        addClickableSpan(spannableTerms, getString(R.string.privacy_policy_link_text), new Runnable() {
            @Override
            public void run() {
                AndroidUtils.launchUriInGame("https://www.studio.example/privacy-policy-2",context);
            }
        });
        addClickableSpan(spannableTerms, getString(R.string.terms_of_service_link_text), new Runnable() {
            @Override
            public void run() {
                AndroidUtils.launchUriInGame("https://www.studio.example/termsofservice",context);
            }
        });
        textView.setText(spannableTerms);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Runs on every start, so a user who has already accepted everything passes straight
        // through without using the screen.
        checkAndStartNextActivity();
    }

    /**
     * Makes only the first occurrence of linkText bold and clickable. For example, with the text
     * 'Read our Terms' and the link 'Terms', the span covers indices 9 to 14.
     */
    public void addClickableSpan(SpannableStringBuilder builder, String linkText, Runnable onClickAction) {
        int textIndex = builder.toString().indexOf(linkText);

        if (textIndex >= 0) {
            int linkEndIndex = linkText.length() + textIndex;
            builder.setSpan(new StyleSpan(Typeface.BOLD), textIndex, linkEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View v) {
                    onClickAction.run();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Reads the link color through the context field, which onStart sets before
                    // any span is built.
                    ds.setColor(ContextCompat.getColor(context, android.R.color.holo_blue_light));
                    ds.setUnderlineText(true);
                }

            }, textIndex, linkEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void startGameActivity() {
        startActivity(new Intent(this, AndroidGame.class));
        // Finishing removes this screen, so pressing back in the game does not return here.
        finish();
    }


    boolean checkAndStartNextActivity() {
        // The returned value is true when either the game or the account chooser was started, and
        // false when something is still pending.
        boolean nextActivityStarted = !showPermissionDialog();

        if (nextActivityStarted) {

            // non-amazon builds need a valid primary e-mail, otherwise the account picker is shown first
            if (getPackageName().contains("amazon")) {
                startGameActivity();
            } else if (!AndroidUserPreference.isValidEmail(AndroidUserPreference.getInstance(false,getApplicationContext()).getPrimaryEmail())) {
                // The system account chooser is limited to two account types. Its result returns
                // to onActivityResult with the ACCOUNT_PICKET request code.
                Intent google_account_intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google",
                                "com.google.android.legacyimap"},
                        false, null, null, null, null);
                startActivityForResult(google_account_intent, ACCOUNT_PICKET);
            } else {
                startGameActivity();
            }
        }

        return nextActivityStarted;
    }
}
