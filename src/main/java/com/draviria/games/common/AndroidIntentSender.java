/*
 * Opens store pages, web links, email and installed apps from the game through Android intents,
 * using the Context given at construction. The two store methods follow one pattern: a
 * market-scheme intent is tried first and a browser URL second, with a package or game id appended
 * to either prefix. Each launch checks resolveActivity before startActivity, so a missing handler
 * ends quietly, and failures are printed rather than thrown to callers.
 */
package com.draviria.games.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IntentSender;
import com.draviria.game.utils.AndroidUtils;

public class AndroidIntentSender implements IntentSender {
    /**
     * Every PackageManager lookup and startActivity call uses this Context, so it has to stay
     * valid for as long as the sender is used.
     */
    Context ctx;

    public AndroidIntentSender(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void rateApp() {
        // The store-scheme intent comes first. The browser URL is tried when resolveActivity
        // finds no handler or startActivity throws ActivityNotFoundException.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AndroidIntentSender.MARKET_STATIC_STRING + Config.APP_PACKAGE_NAME));

        try {
            if (marketIntent.resolveActivity(ctx.getPackageManager()) != null) {
                ctx.startActivity(marketIntent);
            } else {
                throw new ActivityNotFoundException();
            }
        }
        catch (ActivityNotFoundException exp) {
            try {
                Intent otherintent = new Intent(Intent.ACTION_VIEW, Uri.parse(AndroidIntentSender.MARKET_BROWSER_STRING + Config.APP_PACKAGE_NAME));
                // If the browser URL has no handler either, the method returns without opening
                // anything and without reporting an error.
                if (otherintent.resolveActivity(ctx.getPackageManager()) != null) {
                    ctx.startActivity(otherintent);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void launchUri(String url) {
        try {
            AndroidUtils.launchUriInGame(url, ctx);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static String MARKET_STATIC_STRING = "market://details?id=";
    public static String MARKET_BROWSER_STRING = "http://play.google.com/store/apps/details?id=";

    @Override
    public void goToGame(String gameId) {
        // Works the same way as rateApp, but the caller's game id takes the place of this app's
        // package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AndroidIntentSender.MARKET_STATIC_STRING + gameId));
        try {
            if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                ctx.startActivity(intent);
            } else {
                // The no-handler case goes into the same catch as a failed launch, so both fall
                // back to the browser URL.
                throw new ActivityNotFoundException();
            }
        } catch (ActivityNotFoundException anfe) {
            try {
                Intent otherintent = new Intent(Intent.ACTION_VIEW, Uri.parse(AndroidIntentSender.MARKET_BROWSER_STRING + gameId));
                if (otherintent.resolveActivity(ctx.getPackageManager()) != null) {
                    ctx.startActivity(otherintent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void launchEmailClient(String emailAddresses, String subject, String body) {

        // Support mails with an empty body get the device details filled in
        if(emailAddresses != null && emailAddresses.equals(UiText.KIWI_INFO_ADDRESS.getText()) && body.trim().isEmpty()) {
            // The details go on separate lines after the original blank body, and Build.USER
            // follows after a blank line. Because trim is called on body, body must be non-null
            // whenever the support address is passed.
            body = body + "Email: "+ AndroidUserPreference.getRealEmail();
            body = body + "\nDevice Id: " + User.getUserPreferences().getDeviceId();
            body = body + "\nAndroid Id: " + User.getUserPreferences().getAndroidId();
            body = body + "\nDevice Model: " + User.getUserPreferences().getDeviceModel();
            body = body + "\nManufacturer: " + User.getUserPreferences().getDeviceManufacturer();
            body = body + "\nOS Version: " + User.getUserPreferences().getReleaseVersion();
            body = body + "\nApp Version: " + User.getUserPreferences().getAppVersion();
            body = body + "\nLanguage: " + ctx.getResources().getConfiguration().locale.getDisplayName();
            body = body + "\n\n" + Build.USER;
        }

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        // The message/rfc822 type limits the chooser to apps that handle email messages.
        // EXTRA_EMAIL expects an array, so the single address string is wrapped in a one-element
        // array.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] { emailAddresses });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);

        // One chooser intent is built to test that it resolves and a second one to start it. When
        // it does not resolve, nothing is launched.
        if (Intent.createChooser(emailIntent, "Send email").resolveActivity(ctx.getPackageManager()) != null)
            ctx.startActivity(Intent.createChooser(emailIntent, "Send email"));
    }

    @Override
    public void launchPackage(String packageName) {
        PackageManager pm = ctx.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and then nothing happens.
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if(intent!=null){

            try {
                if (intent.resolveActivity(pm) != null) {
                    ctx.startActivity(intent);
                }
            }
            catch (ActivityNotFoundException exp) {
                exp.printStackTrace();
            }
        }
    }

}
