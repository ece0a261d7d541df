// Stand-in for AndEngine's render surface: a plain View, not a GL surface. Given the engine as its
// renderer it reports the surface as created, sizes itself by the engine's resolution policy and
// passes its touches to the engine (in view pixels, which the engine maps onto the camera).
package org.andengine.opengl.view;

import org.andengine.engine.Engine;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.opengl.util.GLState;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RenderSurfaceView extends View {
	private Engine mEngine;

	public RenderSurfaceView(final Context pContext) {
		super(pContext);
	}

	public RenderSurfaceView(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
	}

	public void setRenderer(final Engine pEngine, final IRendererListener pRendererListener) {
		this.mEngine = pEngine;
		requestLayout();
		if (pRendererListener != null) {
			pRendererListener.onSurfaceCreated(new GLState());
		}
	}

	@Override
	protected void onMeasure(final int pWidthMeasureSpec, final int pHeightMeasureSpec) {
		final RatioResolutionPolicy policy = this.mEngine == null ? null : this.mEngine.getEngineOptions().getResolutionPolicy();
		if (policy == null) {
			super.onMeasure(pWidthMeasureSpec, pHeightMeasureSpec);
			return;
		}
		final int[] size = policy.measure(pWidthMeasureSpec, pHeightMeasureSpec);
		this.setMeasuredDimension(size[0], size[1]);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		if (this.mEngine == null) {
			return super.onTouchEvent(pMotionEvent);
		}
		this.mEngine.onTouchEvent(pMotionEvent, this.getWidth(), this.getHeight());
		return true;
	}
}
