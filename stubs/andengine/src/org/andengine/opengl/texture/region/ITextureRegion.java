// Stand-in for AndEngine's texture region interface: a rectangle of a texture, sized from the
// asset image it was made from.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	public float getWidth();

	public float getHeight();

	public ITextureRegion deepCopy();
}
