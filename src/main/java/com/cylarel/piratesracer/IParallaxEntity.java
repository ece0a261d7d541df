package com.cylarel.piratesracer;

import org.andengine.engine.camera.Camera;
import org.andengine.opengl.util.GLState;

/**
 * Contract for entities that scroll at their own rate, such as parallax layers, with offset
 * calculation kept apart from drawing.
 */
public interface IParallaxEntity {

    /**
     * Get the current change rate per second in the perspective of the current velocity and camera zoom level
     * @return The currently reported change rate per second
     */
    float getChangePerSecond();

    /**
     * Sets the change rate for this entity. If a zoom level of the camera is set to less than 1,
     * the change rate will get smaller to disguise the fact that the distance is effectively further if the world is zoomed out.
     * If the value given here should not change on camera zoom, it has to be mulitplied by the current zoom factor
     * @param pChangePerSecond The desired change rate
     */
    void setChangePerSecond(float pChangePerSecond);

    /**
     * Offsets the sprite that has been attached.
     * It should affect the current view by applying an offset to the sprite as desired.
     * @param pOffset The offset in pixels
     */
    void calculateOffset(float pOffset);

    /**
     * Paused the movement of the relative entity.
     * This should not affect the UPS,
     * it is on purpose so speeding up again will
     * resume at the desired speed
     */
    void stopMovement();

    /**
     * Resumes the movement of the relative entity.
     * Should resume at the previous speed.
     */
    void resumeMovement();
    
    /**
     * Draws the entity using the given GL state and camera.
     */
    public abstract void onDraw(GLState pGlState, Camera pCamera);

}
