/*
 * Places menu items off screen and slides each one horizontally to its target position, using a
 * SlideMenuConfig looked up by the item's ID. prepareAnimations sets each item at its start point,
 * and buildAnimations registers a move from that same start point to the target, so the two
 * start-point formulas must stay identical. An item's delay moves its start point further out in
 * proportion to delay / SLIDE_DURATION and adds the delay to its move time. SLIDE_DURATION is
 * static, so every animator shares it.
 */
package com.cylarel.piratesracer;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.menu.animator.IMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.util.modifier.ease.EaseCubicOut;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * A menu item animator that creates a slide effect.
 * It is fixed to a target position supplied by the SlideMenuConfig for that menu item.
 */
public class HeightSlideMenuAnimator implements IMenuAnimator {

    /**
     * The length of time the menu items take to slide into position, not counting their delay
     */
    public static float SLIDE_DURATION = 1.5f;
    
    /**
     * Off-screen edges the items start from; with toX = 300 and delay 0.5 under the default 1.5 s
     * duration, a left item starts at -100 - 400 * (1/3) ≈ -233.3 and a right item at 580 + 280 *
     * (1/3) ≈ 673.3.
     */
    public static float LEFT_SLIDE_POINT = -100;
    public static float RIGHT_SLIDE_POINT = 580;

    /**
     * Every menu item ID must have an entry, because a missing key returns null and reading
     * config.targetX then throws a NullPointerException.
     */
    protected final HashMap<Integer, SlideMenuConfig> menuConfig;
    protected final IEaseFunction mEaseFunction;

    public HeightSlideMenuAnimator(final HashMap<Integer, SlideMenuConfig> pMenuConfig) {
        this(pMenuConfig, EaseCubicOut.getInstance());
    }

    public HeightSlideMenuAnimator(final HashMap<Integer, SlideMenuConfig> pMenuConfig, final IEaseFunction pEaseFunction) {
        this.mEaseFunction = pEaseFunction;
        this.menuConfig = pMenuConfig;
    }
    
    public HeightSlideMenuAnimator(final HashMap<Integer, SlideMenuConfig> pMenuConfig, float pSlideDuration){
    	this(pMenuConfig, EaseCubicOut.getInstance());
    	// Assigns the static field, so the new duration also applies to every other instance and
    	// to any animator built later.
    	SLIDE_DURATION = pSlideDuration;
    }

    @Override
    public void buildAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
        final int menuItemCount = pMenuItems.size();
        for(int i = 0; i < menuItemCount; i++) {
            final IMenuItem menuItem = pMenuItems.get(i);
            final SlideMenuConfig config = menuConfig.get(menuItem.getID());
            final float toX = config.targetX, fromX, toY = config.targetY;
            
            if (config.slideFromLeft)
            	fromX = LEFT_SLIDE_POINT - ((toX - LEFT_SLIDE_POINT) *  (config.delay / SLIDE_DURATION));
            else
            	fromX = RIGHT_SLIDE_POINT - ((toX - RIGHT_SLIDE_POINT) *  (config.delay / SLIDE_DURATION));
            
            // Move time is SLIDE_DURATION plus the delay, so the 0.5 s example above slides for
            // 2.0 s; the y value stays at targetY throughout, so the motion is horizontal only.
            MoveModifier moveModifier = new MoveModifier(HeightSlideMenuAnimator.SLIDE_DURATION + config.delay,
                    fromX, toX, toY, toY, this.mEaseFunction);
            // Keeps the modifier registered on the item after it finishes instead of having it
            // removed automatically.
            moveModifier.setAutoUnregisterWhenFinished(false);
            menuItem.registerEntityModifier(moveModifier);
        }
    }

    @Override
    public void prepareAnimations(final ArrayList<IMenuItem> pMenuItems, final float pCameraWidth, final float pCameraHeight) {
        final int menuItemCount = pMenuItems.size();
        for(int i = 0; i < menuItemCount; ++i) {
            final IMenuItem menuItem = pMenuItems.get(i);
            final SlideMenuConfig config = menuConfig.get(menuItem.getID());
            final float toX = config.targetX, fromX, toY = config.targetY;
            
            if (config.slideFromLeft)
            	fromX = LEFT_SLIDE_POINT - ((toX - LEFT_SLIDE_POINT) *  (config.delay / SLIDE_DURATION));
            else
            	fromX = RIGHT_SLIDE_POINT - ((toX - RIGHT_SLIDE_POINT) *  (config.delay / SLIDE_DURATION));
            
            // Uses the same start point that buildAnimations computes, so the item does not jump
            // when its move begins.
            menuItem.setPosition(fromX, toY);
        }
    }
}
