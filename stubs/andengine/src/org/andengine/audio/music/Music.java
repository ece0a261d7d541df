// Stand-in for AndEngine's music: keeps play/pause/stop, looping and volume state; there is no audio
// output, so a started track plays until paused or stopped.
package org.andengine.audio.music;

public class Music {
	private float mVolume = 1.0f;
	private boolean mLooping;
	private boolean mPlaying;

	public Music(final MusicManager pMusicManager, final String pAssetPath) {
	}

	public void play() {
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public void resume() {
		this.mPlaying = true;
	}

	public void stop() {
		this.mPlaying = false;
	}

	public boolean isPlaying() {
		return this.mPlaying;
	}

	public void setLooping(final boolean pLooping) {
		this.mLooping = pLooping;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}
}
