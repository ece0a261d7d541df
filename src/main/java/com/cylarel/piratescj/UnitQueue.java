package com.cylarel.piratescj;

/**
 * One entry of a level block: the unit type that AddUnitToWorld maps and its place in the block.
 */
public class UnitQueue {

	private final int type, x, y;

	public UnitQueue(final int type, final int x, final int y) {
		this.type = type;
		this.x = x;
		this.y = y;
	}

	public int getType() {
		return type;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
