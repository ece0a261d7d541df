// Stand-in for AndEngine's tiled texture region interface: a region split into equal tiles, one
// of them current; getWidth and getHeight give the current tile's size.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	public int getTileCount();

	public int getCurrentTileIndex();

	public void setCurrentTileIndex(final int pCurrentTileIndex);

	public ITextureRegion getTextureRegion(final int pTileIndex);

	@Override
	public ITiledTextureRegion deepCopy();
}
