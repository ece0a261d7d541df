// Stand-in for AndEngine's tiled texture region interface: a region split into equal tiles, one
// of them current; getWidth and getHeight give the current tile's size.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	public int getTileCount();

	@Override
	public ITiledTextureRegion deepCopy();
}
