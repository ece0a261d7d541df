/*
 * Holds the settings for one sliding menu: its id, target position, start delay and side. The
 * shorter constructors default the delay to 0 and the side to not from the left.
 */
package com.cylarel.piratescj;

public class SlideMenuConfig{
	public int menuID;
	public float targetX, targetY;
	public float delay;
	public boolean slideFromLeft;

	public SlideMenuConfig(int menuID, float targetX, float targetY){
		this(menuID, targetX, targetY, 0);
	}

	public SlideMenuConfig(int menuID, float targetX, float targetY, float delay){
		this(menuID, targetX, targetY, delay, false);
	}

	public SlideMenuConfig(int menuID, float targetX, float targetY, float delay, boolean slideFromLeft){
		this.menuID = menuID;
		this.targetX = targetX;
		this.targetY = targetY;
		this.slideFromLeft = slideFromLeft;
		this.delay = delay;
	}
}
