// Stand-in for AndEngine's music: keeps play/pause/stop, looping and volume state; there is no audio
// output, so a started track plays until paused or stopped.
package org.andengine.audio.music;

public class Music {
	private final String mAssetPath;
	private float mVolume = 1.0f;
	private boolean mLooping;
	private boolean mPlaying;
	private boolean mReleased;

	public Music(final MusicManager pMusicManager, final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}

	public void play() {
		this.checkNotReleased();
		this.mPlaying = true;
	}

	public void pause() {
		this.checkNotReleased();
		this.mPlaying = false;
	}

	public void resume() {
		this.checkNotReleased();
		this.mPlaying = true;
	}

	public void stop() {
		this.checkNotReleased();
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

	private void checkNotReleased() {
		if (this.mReleased) {
			throw new IllegalStateException("Music already released: " + this.mAssetPath);
		}
	}
}
