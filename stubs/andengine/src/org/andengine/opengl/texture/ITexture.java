// Stand-in for AndEngine's GLES2 texture interface: no OpenGL here, a texture can only be loaded.
package org.andengine.opengl.texture;

public interface ITexture {
	public void load();
}
