// Stand-in for AndEngine's font: keeps its texture, typeface, size, antialias flag and colour (as
// given), and measures text with an android.graphics.Paint; no glyphs are rendered.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
	private final ITexture mTexture;
	private final Typeface mTypeface;
	private final float mSize;
	private final boolean mAntiAlias;
	private final int mColor;
	private final Paint mPaint;

	public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias,
			final int pColor) {
		this.mTexture = pTexture;
		this.mTypeface = pTypeface;
		this.mSize = pSize;
		this.mAntiAlias = pAntiAlias;
		this.mColor = pColor;
		this.mPaint = new Paint();
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
	}

	public void load() {
		this.mTexture.load();
	}

	/** The pixel width of one line of text. */
	public float measureText(final CharSequence pText) {
		return this.mPaint.measureText(pText, 0, pText.length());
	}

	public float getLineHeight() {
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		return metrics.descent - metrics.ascent;
	}
}
