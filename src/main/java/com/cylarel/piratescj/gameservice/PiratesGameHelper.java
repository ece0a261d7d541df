/*
 * Connects the game to the Google Play Games sign-in flow and offers leaderboard, achievement and
 * score calls on top of it. GameHelper reports sign-in results through the callbacks here, and
 * these record the outcome in the static flag PiratesCaptainJack.IS_SIGNED_INTO_GAME_SERVICE. The
 * show, submit and unlock methods read that flag before using the Games API. setupGameHelper must
 * run first, because mHelper stays null until its Runnable has run. When the user is not signed
 * in, the show methods show a toast and the submit and unlock methods do nothing.
 */
package com.cylarel.piratescj.gameservice;

import android.util.Log;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.cylarel.piratescj.PiratesCaptainJack;
import com.cylarel.piratescj.R;
import com.cylarel.piratescj.util.Utils;

public class PiratesGameHelper implements GameHelper.GameHelperListener {

    /**
     * Client request flag for the games client.
     *
     * @see GameHelper
     */
    public static final int CLIENT_GAMES = 1;

    /**
     * Client request flag for the plus client.
     *
     * @see GameHelper
     */
    public static final int CLIENT_PLUS = 2;


    /**
     * Request flag for the app state client. The flags are separate bits, so CLIENT_ALL = 1 | 2 |
     * 4 = 7.
     */
    public static final int CLIENT_APPSTATE = 4;

    /**
     * Client request flags for all services.
     *
     * @see GameHelper
     */
    public static final int CLIENT_ALL = 7;

    /**
     * Built inside setupGameHelper's UI-thread Runnable and null before that runs, which is why
     * most methods below check it.
     */
    protected GameHelper mHelper;

    private PiratesCaptainJack activity;


    public PiratesGameHelper(PiratesCaptainJack activity) {

        this.activity = activity;
    }

    /**
     * Passed to the GameHelper constructor: 1 | 4 = 5, so the plus client (2) is not requested.
     */
    protected int mRequestedClients = CLIENT_GAMES | CLIENT_APPSTATE;

    @Override
    public void onSignInFailed() {
        // Clearing the flag makes later leaderboard and achievement requests show toasts and makes
        // score and unlock calls do nothing.
        PiratesCaptainJack.IS_SIGNED_INTO_GAME_SERVICE = false;
        Utils.Toast(activity, activity.getString(R.string.signed_out_greeting));
    }

    @Override
    public void onSignInSucceeded() {
        try {
            // If this lookup throws, the catch below also skips setting the flag, so it keeps its
            // previous value.
            Player p = Games.Players.getCurrentPlayer(mHelper.getApiClient());
            if (p != null) {
                Utils.Toast(activity, "Welcome " + p.getDisplayName() + "! You are signed in!");
            }
            // Set even when no player came back, so a null player only skips the greeting.
            PiratesCaptainJack.IS_SIGNED_INTO_GAME_SERVICE = true;
        } catch (Exception ex) {
            Log.e("racer", "onSignInSucceeded error: " + ex.getMessage());
        }
    }

    @Override
    public void onSignOutSucceeded() {
        PiratesCaptainJack.IS_SIGNED_INTO_GAME_SERVICE = false;
    }

    public void showLeaderBoards() {
        // Only the shared flag is tested here, and onSignInSucceeded is the only place that sets
        // it true.
        if (PiratesCaptainJack.IS_SIGNED_INTO_GAME_SERVICE) {
            activity.startActivityForResult(Games.Leaderboards.
                    getAllLeaderboardsIntent(mHelper.getApiClient()), RC_UNUSED);
        } else {
            Utils.Toast(activity, R.string.leaderboards_not_available);
        }

    }

    public void showAchievements() {
        if (PiratesCaptainJack.IS_SIGNED_INTO_GAME_SERVICE && mHelper != null && mHelper.getApiClient() != null) {
            activity.startActivityForResult(Games.Achievements.
                    getAchievementsIntent(mHelper.getApiClient()), RC_UNUSED);
        } else {
            Utils.Toast(activity, R.string.achievements_not_available);
        }
    }

    public void submitScoreToLeaderBoard(final boolean highestScore, final long distance) {
        // Posted to the engine's update thread; the sign-in and helper checks run when the
        // Runnable executes, not at call time.
        activity.getEngine().runOnUpdateThread(new Runnable() {

            @Override
            public void run() {
                if (PiratesCaptainJack.IS_SIGNED_INTO_GAME_SERVICE && mHelper != null && mHelper.getApiClient() != null) {
                    // highestScore chooses which leaderboard ID string resource to use, and
                    // distance is the score sent to either one.
                    Games.Leaderboards.submitScoreImmediate(mHelper.getApiClient(),
                            activity.getString(highestScore ? R.string.leaderboard_survival_highest_score :
                                    R.string.leaderboard_survival_longest_boating), distance);
                }
            }

        });

    }

    public void unlockAchievement(final int id) {
        activity.getEngine().runOnUpdateThread(new Runnable() {

            @Override
            public void run() {
                if (PiratesCaptainJack.IS_SIGNED_INTO_GAME_SERVICE && mHelper != null && mHelper.getApiClient()
                        != null) {
                    // id is a string resource ID; getString turns it into the achievement ID sent
                    // to the Games API.
                    Games.Achievements.unlock(mHelper.getApiClient(), activity.getString(id));
                }
            }

        });

    }

    /**
     * Request codes for activity results; the leaderboard and achievement screens are launched
     * with RC_UNUSED.
     */
    final int RC_RESOLVE = 5000, RC_UNUSED = 5001;

    public void setupGameHelper() {
        // Construction, setup and sign-in start happen in this order on the UI thread. Setup
        // registers this object as listener before sign-in begins, so the callbacks above receive
        // the result.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mHelper = new GameHelper(activity, mRequestedClients);
                    mHelper.setup(PiratesGameHelper.this);
                    mHelper.beginUserInitiatedSignIn();
                } catch (Exception ex) {
                    // Any failure in these three steps is shown to the user with the exception
                    // message and does not propagate.
                    Utils.Toast(activity, "You may have problem with" +
                            " Google Services!\n" + ex.getMessage());
                }
            }
        });
    }

    public GameHelper getMHelper() {
        return mHelper;
    }
}
