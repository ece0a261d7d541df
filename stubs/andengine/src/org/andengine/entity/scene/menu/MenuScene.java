// Stand-in for AndEngine's menu scene: a scene of menu items placed by its animator. A finger down
// on an item selects it (onSelected); the item is unselected (onUnselected) when that finger moves
// off it or is lifted, and a lift on the item first reports the click to the IOnMenuItemClickListener.
// Items are hit-tested in the order they were added, visible or not. Touches on no item go on to
// the scene's touch areas and listener.
package org.andengine.entity.scene.menu;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.menu.animator.IMenuAnimator;
import org.andengine.entity.scene.menu.item.IMenuItem;
import org.andengine.input.touch.TouchEvent;

public class MenuScene extends Scene {
	private final Camera mCamera;
	private final ArrayList<IMenuItem> mMenuItems = new ArrayList<IMenuItem>();
	private IMenuAnimator mMenuAnimator;
	private IOnMenuItemClickListener mOnMenuItemClickListener;
	private IMenuItem mSelectedMenuItem;
	private int mSelectedPointerID;

	public MenuScene(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	public void addMenuItem(final IMenuItem pMenuItem) {
		this.mMenuItems.add(pMenuItem);
		this.attachChild(pMenuItem);
	}

	public int getMenuItemCount() {
		return this.mMenuItems.size();
	}

	public IMenuItem getMenuItem(final int pIndex) {
		return this.mMenuItems.get(pIndex);
	}

	public void setMenuAnimator(final IMenuAnimator pMenuAnimator) {
		this.mMenuAnimator = pMenuAnimator;
	}

	public void setOnMenuItemClickListener(final IOnMenuItemClickListener pOnMenuItemClickListener) {
		this.mOnMenuItemClickListener = pOnMenuItemClickListener;
	}

	/** The animator places each item where its animation starts, then animates it. */
	public void buildAnimations() {
		if (this.mMenuAnimator != null) {
			final float width = this.mCamera == null ? 0 : this.mCamera.getSurfaceWidth();
			final float height = this.mCamera == null ? 0 : this.mCamera.getSurfaceHeight();
			this.mMenuAnimator.prepareAnimations(this.mMenuItems, width, height);
			this.mMenuAnimator.buildAnimations(this.mMenuItems, width, height);
		}
	}

	@Override
	public void back() {
		this.unselectMenuItem();
		super.back();
	}

	private void unselectMenuItem() {
		final IMenuItem selected = this.mSelectedMenuItem;
		if (selected != null) {
			this.mSelectedMenuItem = null;
			selected.onUnselected();
		}
	}

	private IMenuItem getMenuItemAt(final float pX, final float pY) {
		for (final IMenuItem menuItem : this.mMenuItems) {
			if (menuItem.contains(pX, pY)) {
				return menuItem;
			}
		}
		return null;
	}

	@Override
	protected boolean onOwnTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
		final IMenuItem selected = this.mSelectedMenuItem;
		final boolean selectingFinger = selected != null && pSceneTouchEvent.getPointerID() == this.mSelectedPointerID;
		if (pSceneTouchEvent.isActionDown()) {
			final IMenuItem menuItem = this.getMenuItemAt(x, y);
			if (menuItem != null) {
				if (selected != null && selected != menuItem) {
					this.unselectMenuItem();
				}
				this.mSelectedMenuItem = menuItem;
				this.mSelectedPointerID = pSceneTouchEvent.getPointerID();
				menuItem.onSelected();
				return true;
			}
		} else if (selectingFinger && pSceneTouchEvent.isActionMove()) {
			if (!selected.contains(x, y)) {
				this.unselectMenuItem();
			}
			return true;
		} else if (selectingFinger && (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel())) {
			if (pSceneTouchEvent.isActionUp() && selected.contains(x, y) && this.mOnMenuItemClickListener != null) {
				final float[] local = selected.convertSceneToLocalCoordinates(x, y);
				this.mOnMenuItemClickListener.onMenuItemClicked(this, selected, local[0], local[1]);
			}
			this.unselectMenuItem();
			return true;
		}
		return super.onOwnTouchEvent(pSceneTouchEvent);
	}

	public static interface IOnMenuItemClickListener {
		public boolean onMenuItemClicked(final MenuScene pMenuScene, final IMenuItem pMenuItem, final float pMenuItemLocalX, final float pMenuItemLocalY);
	}
}
