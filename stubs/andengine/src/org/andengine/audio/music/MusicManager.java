// Stand-in for AndEngine's music manager: the engine's holder of music; there is no audio output.
package org.andengine.audio.music;

public class MusicManager {
	public MusicManager() {
	}
}
