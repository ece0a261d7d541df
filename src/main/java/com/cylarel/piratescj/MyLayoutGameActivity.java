package com.cylarel.piratescj;

import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Shows the game in an Android layout: the content view comes from getLayoutID(), and the
 * RenderSurfaceView with the id getRenderSurfaceViewID() in it renders the engine.
 */
public abstract class MyLayoutGameActivity extends BaseGameActivity {
	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onSetContentView() {
		super.setContentView(this.getLayoutID());

		this.mRenderSurfaceView = (RenderSurfaceView) this.findViewById(this.getRenderSurfaceViewID());
		this.mRenderSurfaceView.setRenderer(this.mEngine, this);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();
}
