// Stand-in for AndEngine's SAX helpers: reads attributes of a parsed element.
package org.andengine.util;

import org.xml.sax.Attributes;

public final class SAXUtils {
	public static int getIntAttributeOrThrow(final Attributes pAttributes, final String pAttributeName) {
		final String value = pAttributes.getValue(pAttributeName);
		if (value == null) {
			throw new IllegalArgumentException("No value found for attribute: '" + pAttributeName + "'");
		}
		return Integer.parseInt(value.trim());
	}
}
