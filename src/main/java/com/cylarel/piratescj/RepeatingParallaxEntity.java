/*
 * Draws one sprite tiled horizontally across the camera as a scrolling background layer, and keeps
 * attached physics bodies moving consistently with that scroll. calculateOffset accumulates a
 * scroll value from the current rate, and onDraw turns that value into a tiling offset; both also
 * forward to the attached SingleParallaxEntity children. The current rate is either zero or the
 * configured change per second. stopMovement, resumeMovement and setChangePerSecond switch between
 * the two and shift each body's x velocity by rate*factor/32, removing the old compensation before
 * adding the new one.
 */
package com.cylarel.piratescj;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.util.GLState;

public class RepeatingParallaxEntity implements IParallaxEntity
{
    // ===========================================================
    // Constants
    // ===========================================================

	private final Sprite mShape;

    // ===========================================================
    // Fields
    // ===========================================================

	private float mChangePerSecond;
	/**
	 * Rate applied each frame: it starts as the change per second or zero and is only ever set
	 * back to one of those two values.
	 */
	private float mCurrentRate;
	private float mParallaxFactor;
	/**
	 * Accumulated scroll value, advanced by calculateOffset and read both for drawing and by the
	 * distance getters.
	 */
	private float mParallaxEntityValue;
    
    private ArrayList<SingleParallaxEntity> mSingleParallaxEntities = new ArrayList<SingleParallaxEntity>();
    /**
     * Both counts are kept equal to their list sizes by the attach, detach and clear methods, and
     * every loop here runs up to them.
     */
    private int mSingleParallaxEntityCount;
    private ArrayList<Body> mBodies = new ArrayList<Body>();
    private int mBodyCount;

    // ===========================================================
    // Constructors
    // ===========================================================

    public RepeatingParallaxEntity(final float pParallaxFactor, final float pChangePerSecond, final Sprite pShape, boolean pInitMovement)
    {
    	this.mParallaxFactor = pParallaxFactor;
        this.mShape = pShape;
        this.mChangePerSecond = pChangePerSecond;
        
        if(pInitMovement)
        	this.mCurrentRate = pChangePerSecond;
        else
        	this.mCurrentRate = 0;
    }

    // ===========================================================
    // Getter & Setter
    // ===========================================================
    
    public void setParallaxFactor(float pParallaxFactor)
    {
    	this.mParallaxFactor = pParallaxFactor;
    }
    
    @Override
    public void setChangePerSecond(float pChangePerSecond)
    {
    	this.mChangePerSecond = pChangePerSecond;
    	// While stopped, the new value is only stored and takes effect on resumeMovement. While
    	// moving, bodies are recompensated before the rate changes, because updateBodies needs the
    	// old rate.
    	if(this.mCurrentRate != 0)
    	{		
    		this.updateBodies();
			this.setCurrentRate();
    	}
    }
    
    public void setParallaxEntityValue(float value)
    {
    	this.mParallaxEntityValue = value;
    }

    public float getParallaxEntityValue()
    {
    	return this.mParallaxEntityValue;
    }
    
    @Override
    public float getChangePerSecond()
    {
        return this.mChangePerSecond;
    }
    
    public float getParallaxFactor()
    {
    	return this.mParallaxFactor;
    }
    
    public int getDistance()
    {
    	// Integer truncation, e.g. a value of 1234 gives a distance of 123 and, in getBlockCount,
    	// 123/40 = 3 blocks.
    	return (int)(this.mParallaxEntityValue/10);
    }
    
    public int getBlockCount()
    {
    	return this.getDistance()/40;
    }    
    
    public float getParallaxVelocity()
    {
    	// Math.round of a float returns an int, so e.g. a rate of 12.5 becomes 13.0.
    	return Math.round(this.mCurrentRate);
    }
    

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void calculateOffset(final float pSecondsElapsed)
    {
    	mParallaxEntityValue = mParallaxEntityValue + (mCurrentRate * pSecondsElapsed);
    	for(int i = 0; i < this.mSingleParallaxEntityCount; i++)
            this.mSingleParallaxEntities.get(i).calculateOffset(pSecondsElapsed);
    }

    @Override
    public void onDraw(final GLState pGLState, final Camera pCamera)
    {
        if(this.mShape != null)
        {
        	pGLState.pushModelViewGLMatrix();
        	
        	final float cameraWidth = pCamera.getWidth();

            final float shapeWidthScaled = this.mShape.getWidthScaled();
            
            // (x * y % z)
            float baseOffset = (mParallaxEntityValue * mParallaxFactor) % shapeWidthScaled;

            // Java's % keeps the dividend's sign, so a positive product leaves a value from 0 to
            // the width. Shifting it to zero or below makes the first tile start at or left of the
            // screen edge, e.g. 250 with width 100 gives 50, then -50.
            while(baseOffset > 0)
                baseOffset -= shapeWidthScaled;

            float currentMaxX = baseOffset;
            pGLState.translateModelViewGLMatrixf(baseOffset, 0, 0);
            // With camera width 200 and start -50, tiles go at -50, 50 and 150, stopping once the
            // right edge 250 reaches the camera width. The do-while draws at least one tile.
            do
            {
                this.mShape.onDraw(pGLState, pCamera);
                pGLState.translateModelViewGLMatrixf(shapeWidthScaled, 0, 0);
                currentMaxX += shapeWidthScaled;
            }
            while(currentMaxX < cameraWidth);

            // Popping undoes the cumulative translations so the children draw from the
            // untranslated matrix.
            pGLState.popModelViewGLMatrix();
            
            final ArrayList<SingleParallaxEntity> parallaxEntities = this.mSingleParallaxEntities;
            for(int i = 0; i < this.mSingleParallaxEntityCount; i++)
                parallaxEntities.get(i).onDraw(pGLState, pCamera);
        }
    }
    
    @Override
    public void stopMovement()
    {
    	
        for(int i = 0; i < this.mSingleParallaxEntityCount; i++)
            this.mSingleParallaxEntities.get(i).stopMovement();
                
        for (int i = 0; i < this.mBodyCount; i++)
        {
        	Vector2 bodyVelocity = mBodies.get(i).getLinearVelocity();
        	// Removes the compensation rate*factor/32 that the current rate added for the moving
        	// background. E.g. rate 64, factor 0.5 gives 1; a stopped entity added none.
        	float newVelocity = (bodyVelocity.x - ((this.mCurrentRate * this.mParallaxFactor)/32));
        	mBodies.get(i).setLinearVelocity(new Vector2(newVelocity, bodyVelocity.y));
        }

    	// Zeroing has to come after the loop, which still needs the old rate to undo its
    	// compensation.
    	this.mCurrentRate = 0;
    }
    
    @Override
    public void resumeMovement()
    {
         for(int i = 0; i < this.mSingleParallaxEntityCount; i++)
             this.mSingleParallaxEntities.get(i).resumeMovement();
        
         // updateBodies must run before the rate changes since it subtracts using the current
         // rate, e.g. from rest with change 64 and factor 0.5 each body gains +1 in x.
         this.updateBodies();
 		this.setCurrentRate();
    }

    // ===========================================================
    // Methods
    // ===========================================================
    
    public void attachSingleParallaxEntity(final SingleParallaxEntity pSingleParallaxEntities)
    {
        this.mSingleParallaxEntities.add(pSingleParallaxEntities);
        this.mSingleParallaxEntityCount++;
    }
    
    public void attachBody(Body pBody) {
		this.mBodies.add(pBody);
		this.mBodyCount++;
	}
    
    public void detachBody(Body pBody) {
    	// The contains check keeps the count from dropping for an absent body; remove takes out
    	// only the first occurrence of a body attached twice.
    	if(this.mBodies.contains(pBody))
    	{
    		this.mBodies.remove(pBody);
    		this.mBodyCount--;
    	}
	}
    
    public void clearBodies()
    {
    	this.mBodyCount = 0;
    	this.mBodies.clear();
    }
    
    public float getBodyVelocity()
    {
    	// E.g. rate 64 and factor 0.5 give -2 + 1 = -1; when stopped the result is -2.
    	return -2 + ((this.mCurrentRate * this.mParallaxFactor)/32);
    }
    
    public float getDefaultBodyVelocity()
    {
    	// Same formula with a fixed rate of 25, e.g. factor 1 gives -2 + 0.78125 = -1.21875.
    	return -2 + ((25 * this.mParallaxFactor)/32);
    }
    
    public void resetBodyVelocity()
    {
    	for (int i = 0; i < this.mBodyCount; i++)
    	{
    		// Skips null entries and bodies whose user data is the "SEAGULL" string object; all
    		// others are put at rest in both axes.
    		if (this.mBodies.get(i) != null && this.mBodies.get(i).getUserData() != "SEAGULL")
    		{
    			this.mBodies.get(i).setLinearVelocity(0, 0);
    		}
    	}
    }
    
    public void updateBodies()
    {
    	for (int i = 0; i < this.mBodyCount; i++)
    	{
    		if (this.mBodies.get(i) != null)
    		{
    			Vector2 bodyVelocity = mBodies.get(i).getLinearVelocity();
    			// Erst Compensation rückgängig machen, dann neue Velocity draufrechnen...
    			float newVelocity = (bodyVelocity.x - ((this.mCurrentRate * this.mParallaxFactor)/32));
    			// E.g. factor 0.5 going from rate 64 to 32: subtract 1, add 0.5, net -0.5.
    			newVelocity = (newVelocity + ((this.mChangePerSecond * this.mParallaxFactor)/32));
            	mBodies.get(i).setLinearVelocity(newVelocity, bodyVelocity.y);
    		}
    	}
    }
    
 	private void setCurrentRate()
 	{
 		mCurrentRate = mChangePerSecond;
 	}
}
