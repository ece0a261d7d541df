// Stand-in for AndEngine's font manager: the engine's holder of fonts; no glyphs are uploaded here.
package org.andengine.opengl.font;

public class FontManager {
	public FontManager() {
	}
}
