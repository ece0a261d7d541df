// Stand-in for AndEngine's sound manager: the engine's holder of sounds; there is no audio output.
package org.andengine.audio.sound;

public class SoundManager {
	public SoundManager() {
	}
}
