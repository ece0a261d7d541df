/*
 * Scene background that fills with black and then draws a list of parallax layers in attach order,
 * so later layers appear over earlier ones. onUpdate advances every layer's offset before onDraw
 * paints them. Speed, stop and resume calls are broadcast to all layers, and mParallaxEntityCount
 * mirrors the list size and bounds every loop.
 */
package com.cylarel.piratesracer;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.background.Background;
import org.andengine.opengl.util.GLState;

public class ParallaxBackground extends Background
{
    // ===========================================================
    // Fields
    // ===========================================================

    private final ArrayList<IParallaxEntity> mParallaxEntities = new ArrayList<IParallaxEntity>();
	private int mParallaxEntityCount;
    
    // ===========================================================
    // Constructors
    // ===========================================================

    public ParallaxBackground()
    {
        super(0, 0, 0);
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    
    public float getChangePerSecond()
    {
        // Reads only the last attached layer; with no layers attached, get(-1) throws an
        // IndexOutOfBoundsException.
        return this.mParallaxEntities.get(this.mParallaxEntityCount - 1).getChangePerSecond();
    }
    
    public void setChangePerSecond(float pChangePerSecond)
    {
    	// Every layer receives the same rate, so after this call any layer's value matches what
    	// the getter reports.
    	for(int i = 0; i < this.mParallaxEntityCount; i++)
    		this.mParallaxEntities.get(i).setChangePerSecond(pChangePerSecond);
    }        

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onUpdate(final float pSecondsElapsed)
    {
        super.onUpdate(pSecondsElapsed);
        
        for(int i = 0; i < this.mParallaxEntityCount; i++)
            this.mParallaxEntities.get(i).calculateOffset(pSecondsElapsed);
    }

    @Override
    public void onDraw(final GLState pGLState, final Camera pCamera)
    {
        // The base draw fills with the background color first, so the layers paint over it.
        super.onDraw(pGLState, pCamera);
        final ArrayList<IParallaxEntity> parallaxEntities = this.mParallaxEntities;
        for(int i = 0; i < this.mParallaxEntityCount; i++)
            parallaxEntities.get(i).onDraw(pGLState, pCamera);
    }

    // ===========================================================
    // Methods
    // ===========================================================
    
    public void stopMovement()
    {
    	for(int i = 0; i < this.mParallaxEntityCount; i++)
            this.mParallaxEntities.get(i).stopMovement();
    }
    
    public void resumeMovement()
    {
    	for(int i = 0; i < this.mParallaxEntityCount; i++)
            this.mParallaxEntities.get(i).resumeMovement();
    }

    public void attachParallaxEntity(final IParallaxEntity pParallaxEntity)
    {
        this.mParallaxEntities.add(pParallaxEntity);
        this.mParallaxEntityCount++;
    }

    public boolean detachParallaxEntity(final IParallaxEntity pParallaxEntity)
    {
        // Decrementing first and restoring on failure keeps the count equal to the list size
        // whether or not the layer was found. Only the first occurrence of the layer is removed.
        this.mParallaxEntityCount--;
        final boolean success = this.mParallaxEntities.remove(pParallaxEntity);
        if(success == false)
        {
            this.mParallaxEntityCount++;
        }
        return success;
    }
}
