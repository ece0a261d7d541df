// Stand-in for AndEngine's GLES2 texture interface: no OpenGL here, a texture only keeps its size
// and whether it is loaded.
package org.andengine.opengl.texture;

public interface ITexture {
	public int getWidth();

	public int getHeight();

	public void load();

	public void unload();

	public boolean isLoadedToHardware();
}
