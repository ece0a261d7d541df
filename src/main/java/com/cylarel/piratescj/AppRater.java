package com.cylarel.piratescj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the player to rate the game on Google Play.
 */
public class AppRater {

	/**
	 * Shows the rating dialog; must run on the UI thread. Rate opens the game's store page and
	 * Later closes the dialog. No thanks closes it and stops the game asking again
	 * (PiratesCaptainJack.rating, saved with the options).
	 */
	public static void showRateDialog(final Activity pActivity, final SharedPreferences.Editor pEditor) {
		final String appName = pActivity.getString(R.string.app_name);
		new AlertDialog.Builder(pActivity)
				.setTitle("Rate " + appName)
				.setMessage("Enjoying " + appName + "? Please give it a rating on Google Play.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface pDialog, final int pWhich) {
						openStorePage(pActivity);
						pDialog.dismiss();
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface pDialog, final int pWhich) {
						pDialog.dismiss();
					}
				})
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface pDialog, final int pWhich) {
						PiratesCaptainJack.rating = false;
						pDialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * The game's page in the Play Store app, or on the web when that app is missing.
	 */
	private static void openStorePage(final Activity pActivity) {
		final String packageName = pActivity.getPackageName();
		try {
			pActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			pActivity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
