// Stand-in for AndEngine's vertex buffer manager: there is no GPU here, so it holds nothing; shapes
// only take it as their constructors do.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
