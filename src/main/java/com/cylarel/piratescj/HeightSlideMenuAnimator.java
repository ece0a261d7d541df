/*
 * Slides menu items horizontally into place, using a per-item config that is looked up by the
 * item's ID. prepareAnimations puts every item at its start point, and buildAnimations registers a
 * move from there to the target. Both methods use the same start formula, so the two must be kept
 * in step. A larger delay pushes the start further out and lengthens the move by the same share,
 * so a delayed item keeps the average speed of an undelayed one. The timing values are static, so
 * every instance shares them.
 */
package com.cylarel.piratescj;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.menu.animator.IMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

public class HeightSlideMenuAnimator implements IMenuAnimator {
	// ===========================================================
	// Fields
	// ===========================================================

	protected final IEaseFunction mEaseFunction;
	/**
	 * Shared by all instances; the float-duration constructor overwrites it for every animator.
	 */
	public static float SLIDE_DURATION = 1.5f;
	public static float LEFT_SLIDE_POINT = -100.0f;
	public static float RIGHT_SLIDE_POINT = 580.0f;

	protected final HashMap<Integer, SlideMenuConfig> menuConfig;

	// ===========================================================
	// Constructors
	// ===========================================================

	public HeightSlideMenuAnimator(HashMap<Integer, SlideMenuConfig> pMenuConfig) {
		this(pMenuConfig, EaseCubicOut.getInstance());
	}

	public HeightSlideMenuAnimator(HashMap<Integer, SlideMenuConfig> pMenuConfig, final IEaseFunction pEaseFunction) {
		this.mEaseFunction = pEaseFunction;
		this.menuConfig = pMenuConfig;
	}

	public HeightSlideMenuAnimator(HashMap<Integer, SlideMenuConfig> pMenuConfig, final float pSlideDuration) {
		this(pMenuConfig, EaseCubicOut.getInstance());
		SLIDE_DURATION = pSlideDuration;
	}
	

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void buildAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
		final int menuItemCount = pMenuItems.size();
		for(int i = 0; i < menuItemCount; i++) {
			final IMenuItem menuItem = pMenuItems.get(i);
			// Every item ID must have an entry; a missing one yields null, and the field reads
			// below then throw.
			SlideMenuConfig config = this.menuConfig.get(menuItem.getID());
			
			float toX = config.targetX;
			float baseY = config.targetY;
			float fromX;
			
			if (config.slideFromLeft) {
				// Example with SLIDE_DURATION 1.5, targetX 200 and delay 0.5: fromX = -100 - 300 *
				// (0.5 / 1.5) = -200, and the move lasts 2.0 seconds.
				fromX = LEFT_SLIDE_POINT - ((toX - LEFT_SLIDE_POINT) * (config.delay / SLIDE_DURATION));  
			} else {
				fromX = RIGHT_SLIDE_POINT - ((toX - RIGHT_SLIDE_POINT) * (config.delay / SLIDE_DURATION));
			}

			final MoveModifier moveModifier = new MoveModifier(SLIDE_DURATION + config.delay, fromX, toX, baseY, baseY, this.mEaseFunction);
			
			// Keeps the modifier on the item after it finishes instead of letting it unregister
			// itself.
			moveModifier.setAutoUnregisterWhenFinished(false);

			menuItem.registerEntityModifier(moveModifier);
		}
	}

	@Override
	public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
		final int menuItemCount = pMenuItems.size();
		for(int i = 0; i < menuItemCount; i++) {
			final IMenuItem menuItem = pMenuItems.get(i);
			SlideMenuConfig config = this.menuConfig.get(menuItem.getID());
			
			float toX = config.targetX;
			float baseY = config.targetY;
			float fromX;
			
			if (config.slideFromLeft) {
				fromX = LEFT_SLIDE_POINT - ((toX - LEFT_SLIDE_POINT) * (config.delay / SLIDE_DURATION));  
			} else {
				fromX = RIGHT_SLIDE_POINT - ((toX - RIGHT_SLIDE_POINT) * (config.delay / SLIDE_DURATION));
			}
			menuItem.setPosition(fromX, baseY);
		}
	}
}
