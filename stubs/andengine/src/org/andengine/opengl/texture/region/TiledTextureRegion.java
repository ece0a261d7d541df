// Stand-in for AndEngine's tiled texture region: a region split into columns x rows equal tiles,
// numbered row by row; one tile is current and gives the size.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITiledTextureRegion {
	private final ITexture mTexture;
	private final ITextureRegion[] mTextureRegions;
	/**
	 * Unlike AndEngine, this stub has no setter for the current tile, so it stays 0 and the size
	 * always comes from the first tile.
	 */
	private int mCurrentTileIndex;

	public TiledTextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth,
			final float pTextureHeight, final int pTileColumns, final int pTileRows) {
		this.mTexture = pTexture;
		this.mTextureRegions = new ITextureRegion[pTileColumns * pTileRows];
		final float tileWidth = pTextureWidth / pTileColumns;
		final float tileHeight = pTextureHeight / pTileRows;
		for (int row = 0; row < pTileRows; row++) {
			for (int column = 0; column < pTileColumns; column++) {
				this.mTextureRegions[row * pTileColumns + column] = new TextureRegion(pTexture, pTextureX + column * tileWidth,
						pTextureY + row * tileHeight, tileWidth, tileHeight);
			}
		}
	}

	private TiledTextureRegion(final ITexture pTexture, final ITextureRegion[] pTextureRegions, final int pCurrentTileIndex) {
		this.mTexture = pTexture;
		this.mTextureRegions = pTextureRegions;
		this.mCurrentTileIndex = pCurrentTileIndex;
	}

	@Override
	public int getTileCount() {
		return this.mTextureRegions.length;
	}

	@Override
	public float getWidth() {
		return this.mTextureRegions[this.mCurrentTileIndex].getWidth();
	}

	@Override
	public float getHeight() {
		return this.mTextureRegions[this.mCurrentTileIndex].getHeight();
	}

	@Override
	public TiledTextureRegion deepCopy() {
		final ITextureRegion[] textureRegions = new ITextureRegion[this.mTextureRegions.length];
		for (int i = 0; i < textureRegions.length; i++) {
			textureRegions[i] = this.mTextureRegions[i].deepCopy();
		}
		return new TiledTextureRegion(this.mTexture, textureRegions, this.mCurrentTileIndex);
	}
}
