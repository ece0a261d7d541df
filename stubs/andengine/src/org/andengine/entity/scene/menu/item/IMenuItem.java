// Stand-in for AndEngine's menu item interface: a touchable shape with an ID that is told when it
// is selected (finger down on it) and unselected.
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.shape.IAreaShape;

public interface IMenuItem extends IAreaShape {
	public int getID();

	public void onSelected();

	public void onUnselected();
}
