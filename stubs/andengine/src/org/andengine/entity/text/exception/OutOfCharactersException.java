// Stand-in for AndEngine's exception for a text longer than the capacity its Text was built with.
package org.andengine.entity.text.exception;

public class OutOfCharactersException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public OutOfCharactersException(final String pMessage) {
		super(pMessage);
	}
}
