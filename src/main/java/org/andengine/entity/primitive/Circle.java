package org.andengine.entity.primitive;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A circle, drawn as an {@link Ellipse} whose two radii are equal.
 */
public class Circle extends Ellipse {
    // ===========================================================
    // Constants
    // ===========================================================

    static final int LOW_RESOLUTION = 15;
    static final int MEDIUM_RESOLUTION = 30;
    static final int HIGH_RESOLUTION = 50;

    /**
     * Tied to HIGH_RESOLUTION, so changing that constant also changes this default, currently 50.
     */
    static final int DEFAULT_RESOLUTION = HIGH_RESOLUTION;

    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * Create a Circle with a line width of 1.
     *
     * @param pX
     *            the X coordinate
     * @param pY
     *            the Y coordinate
     * @param pWidth
     *            the radius, used for both radii of the {@link Ellipse}
     * @param pVertexBufferObjectManager
     *            the {@link VertexBufferObjectManager} to add the vertices to.
     */
    public Circle(final float pX, final float pY, final float pWidth, final VertexBufferObjectManager pVertexBufferObjectManager) {
        // Passing pWidth as both radii is what keeps the shape a circle; the fixed 1 is the line
        // width.
        super(pX, pY, pWidth, pWidth, 1, pVertexBufferObjectManager);
    }

    /**
     * Create a Circle with the given line width.
     *
     * @param pX
     *            the X coordinate
     * @param pY
     *            the Y coordinate
     * @param pWidth
     *            the radius, used for both radii of the {@link Ellipse}
     * @param pLineWidth
     *            the line width of the {@link Circle}.
     * @param pVertexBufferObjectManager
     *            the {@link VertexBufferObjectManager} to add the vertices to.
     */
    public Circle(final float pX, final float pY, final float pWidth, final float pLineWidth, final VertexBufferObjectManager pVertexBufferObjectManager) {
        // Both radii must stay equal here too, or this becomes a plain ellipse; the caller's line
        // width is forwarded as given.
        super(pX, pY, pWidth, pWidth, pLineWidth, pVertexBufferObjectManager);
    }
}
