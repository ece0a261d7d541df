// Stand-in for AndEngine's pinch-zoom detector: watches the fingers whose touch events it is given;
// when a second finger comes down a pinch starts, and each move reports the fingers' distance over
// their distance at the start (measured in view pixels, from the events' MotionEvent); a pinch
// ends when one of the two fingers is lifted.
package org.andengine.input.touch.detector;

import java.util.ArrayList;

import org.andengine.input.touch.TouchEvent;

import android.view.MotionEvent;

public class PinchZoomDetector {
	private final IPinchZoomDetectorListener mPinchZoomDetectorListener;
	private final ArrayList<Integer> mPointerIDs = new ArrayList<Integer>();
	private boolean mPinching;
	private float mInitialDistance;
	private float mZoomFactor = 1;

	public PinchZoomDetector(final IPinchZoomDetectorListener pPinchZoomDetectorListener) {
		this.mPinchZoomDetectorListener = pPinchZoomDetectorListener;
	}

	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		final Integer pointerID = pTouchEvent.getPointerID();
		if (pTouchEvent.isActionDown()) {
			// Fingers lifted while their events went elsewhere are forgotten.
			final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
			for (int i = this.mPointerIDs.size() - 1; i >= 0 && !this.mPinching; i--) {
				if (motionEvent != null && motionEvent.findPointerIndex(this.mPointerIDs.get(i)) < 0) {
					this.mPointerIDs.remove(i);
				}
			}
			if (!this.mPointerIDs.contains(pointerID)) {
				this.mPointerIDs.add(pointerID);
			}
			if (!this.mPinching && this.mPointerIDs.size() >= 2) {
				final float distance = this.getDistance(pTouchEvent.getMotionEvent());
				if (distance > 0) {
					this.mPinching = true;
					this.mInitialDistance = distance;
					this.mZoomFactor = 1;
					this.mPinchZoomDetectorListener.onPinchZoomStarted(this, pTouchEvent);
				}
			}
		} else if (pTouchEvent.isActionMove()) {
			if (this.mPinching && this.mPointerIDs.indexOf(pointerID) < 2) {
				final float distance = this.getDistance(pTouchEvent.getMotionEvent());
				if (distance > 0) {
					this.mZoomFactor = distance / this.mInitialDistance;
					this.mPinchZoomDetectorListener.onPinchZoom(this, pTouchEvent, this.mZoomFactor);
				}
			}
		} else if (pTouchEvent.isActionUp() || pTouchEvent.isActionCancel()) {
			final int index = this.mPointerIDs.indexOf(pointerID);
			if (index >= 0) {
				this.mPointerIDs.remove(index);
				if (this.mPinching && index < 2) {
					this.mPinching = false;
					this.mPinchZoomDetectorListener.onPinchZoomFinished(this, pTouchEvent, this.mZoomFactor);
				}
			}
		}
		return true;
	}

	/** Distance between the first two watched fingers in the event, or 0 if one is missing. */
	private float getDistance(final MotionEvent pMotionEvent) {
		if (pMotionEvent == null || this.mPointerIDs.size() < 2) {
			return 0;
		}
		final int first = pMotionEvent.findPointerIndex(this.mPointerIDs.get(0));
		final int second = pMotionEvent.findPointerIndex(this.mPointerIDs.get(1));
		if (first < 0 || second < 0) {
			return 0;
		}
		final float dX = pMotionEvent.getX(first) - pMotionEvent.getX(second);
		final float dY = pMotionEvent.getY(first) - pMotionEvent.getY(second);
		return (float) Math.sqrt(dX * dX + dY * dY);
	}

	public static interface IPinchZoomDetectorListener {
		public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pSceneTouchEvent);

		public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor);

		public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor);
	}
}
