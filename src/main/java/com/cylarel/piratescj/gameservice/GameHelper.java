package com.cylarel.piratescj.gameservice;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the player in to the game services through a GoogleApiClient and reports the outcome to
 * its GameHelperListener. setup must come before beginUserInitiatedSignIn.
 */
public class GameHelper {

    /**
     * Told how sign-in and sign-out end; called on the thread that started them.
     */
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();

        void onSignOutSucceeded();
    }

    /**
     * The result code that the game reads for a change of sign-in, with the boolean extras
     * EXTRA_SIGN_IN and EXTRA_SIGN_OUT (see PiratesCaptainJack.onActivityResult).
     */
    public static final int RESULT_SIGN_CHANGED = 1;
    public static final String EXTRA_SIGN_IN = "signin";
    public static final String EXTRA_SIGN_OUT = "signout";

    private GoogleApiClient mGoogleApiClient;
    private GameHelperListener mListener;

    /**
     * @param activity the activity that signs in.
     * @param clients the services asked for, as PiratesGameHelper's CLIENT_* flags; the
     *        stand-in client serves the games whatever is asked for.
     */
    public GameHelper(Activity activity, int clients) {
    }

    /**
     * Builds the client; nothing is signed in until beginUserInitiatedSignIn.
     */
    public void setup(GameHelperListener listener) {
        mListener = listener;
        mGoogleApiClient = new GoogleApiClient();
    }

    /**
     * Connects the client and tells the listener whether the player is signed in.
     */
    public void beginUserInitiatedSignIn() {
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
        if (mGoogleApiClient.isConnected()) {
            mListener.onSignInSucceeded();
        } else {
            mListener.onSignInFailed();
        }
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Sees every activity result first and keeps the client in step with a sign-in change; the
     * game then tells its listener itself.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (mGoogleApiClient == null || responseCode != RESULT_SIGN_CHANGED || intent == null) {
            return;
        }
        if (intent.getBooleanExtra(EXTRA_SIGN_IN, false)) {
            mGoogleApiClient.connect();
        } else if (intent.getBooleanExtra(EXTRA_SIGN_OUT, false)) {
            mGoogleApiClient.disconnect();
        }
    }
}
