package com.cylarel.piratescj;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The game's advertisement banner. The code names no ad network, so this shows and hides a plain
 * placeholder banner (a text reading "Advertisement") at the bottom of the game's screen, and
 * fetches no ads.
 * <p>
 * showAdvertisement and hideAdvertisement must be called on the UI thread, as
 * LoadingBaseGameActivity.showAd and hideAd do.
 */
public class PiratesAdvertisement {

	private final Activity mActivity;
	private TextView mBannerView;
	private boolean mDestroyed;

	public PiratesAdvertisement(final Activity pActivity) {
		this.mActivity = pActivity;
	}

	/**
	 * The banner is added over the game's content the first time it shows. Does nothing once
	 * destroyed.
	 */
	public void showAdvertisement() {
		if (this.mDestroyed) {
			return;
		}
		if (this.mBannerView == null) {
			this.mBannerView = new TextView(this.mActivity);
			this.mBannerView.setText("Advertisement");
			this.mBannerView.setTextColor(Color.WHITE);
			this.mBannerView.setBackgroundColor(Color.DKGRAY);
			this.mBannerView.setPadding(24, 8, 24, 8);
			this.mActivity.addContentView(this.mBannerView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
		this.mBannerView.setVisibility(View.VISIBLE);
	}

	public void hideAdvertisement() {
		if (this.mBannerView != null) {
			this.mBannerView.setVisibility(View.GONE);
		}
	}

	/**
	 * With the game paused; the placeholder has nothing to stop or refresh.
	 */
	public void pause() {
	}

	public void resume() {
	}

	/**
	 * Removes the banner for good; later calls to showAdvertisement do nothing. May be called from
	 * any thread (the game quits from the engine's update thread): the view is removed on the UI
	 * thread.
	 */
	public void destroy() {
		this.mDestroyed = true;
		this.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mBannerView != null && mBannerView.getParent() instanceof ViewGroup) {
					((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
				}
				mBannerView = null;
			}
		});
	}
}
