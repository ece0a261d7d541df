// Stand-in for AndEngine's text: keeps its string (up to the character capacity it was built with;
// whitespace does not count) and sizes itself from the font: lines split at newlines and, when
// auto-wrap is on, at the last letter that fits the wrap width.
package org.andengine.entity.text;

import java.util.ArrayList;

import org.andengine.entity.shape.Shape;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Shape {
	private final Font mFont;
	private final int mCharactersMaximum;
	private final TextOptions mTextOptions;
	private CharSequence mText;
	private ArrayList<CharSequence> mLines = new ArrayList<CharSequence>();

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final TextOptions pTextOptions,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		// The capacity here counts only non-whitespace characters, unlike AndEngine, which passes
		// pText.length(). So "a b" gives 2 here but 3 in AndEngine.
		this(pX, pY, pFont, pText, countCharacters(pText), pTextOptions, pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pCharactersMaximum, new TextOptions(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final int pCharactersMaximum,
			final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		this.mFont = pFont;
		this.mCharactersMaximum = pCharactersMaximum;
		this.mTextOptions = pTextOptions;
		this.setText(pText);
	}

	private static int countCharacters(final CharSequence pText) {
		int count = 0;
		for (int i = 0; i < pText.length(); i++) {
			if (!Character.isWhitespace(pText.charAt(i))) {
				count++;
			}
		}
		return count;
	}

	public CharSequence getText() {
		return this.mText;
	}

	public void setText(final CharSequence pText) throws OutOfCharactersException {
		if (countCharacters(pText) > this.mCharactersMaximum) {
			throw new OutOfCharactersException("Characters: maximum: '" + this.mCharactersMaximum + "' required: '" + countCharacters(pText) + "'.");
		}
		this.mText = pText;
		this.mLines = this.splitLines(pText);
		float width = 0;
		for (final CharSequence line : this.mLines) {
			width = Math.max(width, this.mFont.measureText(line));
		}
		if (this.mTextOptions.getAutoWrap() != AutoWrap.NONE && this.mTextOptions.getAutoWrapWidth() > 0) {
			// A wrapped text spans its wrap width, the box its lines are aligned in.
			width = this.mTextOptions.getAutoWrapWidth();
		}
		final float lineHeight = this.mFont.getLineHeight();
		this.setSize(width, this.mLines.size() * lineHeight + (this.mLines.size() - 1) * this.mTextOptions.getLeading());
	}

	private ArrayList<CharSequence> splitLines(final CharSequence pText) {
		final ArrayList<CharSequence> lines = new ArrayList<CharSequence>();
		final float wrapWidth = this.mTextOptions.getAutoWrapWidth();
		final boolean wrap = this.mTextOptions.getAutoWrap() != AutoWrap.NONE && wrapWidth > 0;
		for (final String paragraph : pText.toString().split("\n", -1)) {
			if (!wrap) {
				lines.add(paragraph);
				continue;
			}
			String rest = paragraph;
			while (this.mFont.measureText(rest) > wrapWidth && rest.length() > 1) {
				int end = rest.length() - 1;
				while (end > 1 && this.mFont.measureText(rest.substring(0, end)) > wrapWidth) {
					end--;
				}
				lines.add(rest.substring(0, end));
				rest = rest.substring(end).trim();
			}
			lines.add(rest);
		}
		return lines;
	}
}
