/*
 * Serializable state of one island at integer x, y, with a size that shrinks by its speed on each
 * reduceSize call until it sinks. The constructor starts an island at status 0 and full size, and
 * draws a random speed. Status codes decide whether reduceSize shrinks the island at all.
 */
package com.cylarel.piratesracer;

import java.io.Serializable;
import java.util.Random;

public class Island implements Serializable {

	private static final long serialVersionUID = 1L;
	private Random generator;
	private int _x;
	private int _y;
	private float _size = 0; //0.0 = gone, 1.0 = full size
	private float _speed = 0;
	private int _status = 1; //0 = sink, 1 = large, 2 and greater is a terrain type.
	private boolean level1status;
	
	public Island(int x, int y)
	{
		this.setX(x);
		this.setY(y);
		_status = 0;
		_size = 1.0f;
		level1status = false;
		setNewSpeed();
		
	}
	
	public void setSpeed(float speed)
	{
		_speed = speed;
	}
	
	public void setNewSpeed()
	{
		if (this.getStatus() <= 0)
		{
			// A new speed is drawn only while status is 0 or less; nextInt(15) + 5 gives 5 to 19,
			// so the speed lies between 0.00125 and 0.00475 per call.
			generator = new Random();
		    int rand = generator.nextInt(15)+5;
		    _speed = (float) rand / 4000.0f;
		}
	}
	
	public float getSpeed()
	{
		return _speed;
	}
	
	public float getSize()
	{
		return _size;
	}
	
	public void reduceSize()
	{
		// Sizes never shrink for positive multiples of 7 or 9, nor for status 3, 13, 17, 22 or 23;
		// for example, status 14 stays full size while status 8 shrinks.
		if (((_status % 7) != 0 || _status <= 0) && ((_status % 9) != 0 || _status <= 0) //Barrel
				&& _status != 13 && _status != 3 && _status != 17 && _status != 22 && _status != 23) //Mine and quicksand
		{
			_size -= _speed;
			// Snaps to 0 and status 0 below a quarter of full size; at a speed of 0.004 a size of
			// 0.252 becomes 0.248 and sinks at once.
			if (_size < 0.25f)
			{
				_size = 0;
				_status = 0;
			}
		}
	}
	
	public void setSize(float size)
	{
		_size = size;
	}
	
	public void setSizetoDefault()
	{
		_size = 1.0f;
	}
	
	public void setStatus(int state) //0 = sink, 1 = large, 2 and greater is a terrain type.
	{
		_status = state;
	}
	
	public int getStatus()
	{
		return _status;
	}
	
	public void setLevel7Status(boolean stepped)
	{
		level1status = stepped;
	}
	
	public boolean getLevel7Status()
	{
		return level1status;
	}

	public int getX() {
		return _x;
	}

	public void setX(int _x) {
		this._x = _x;
	}

	public int getY() {
		return _y;
	}

	public void setY(int _y) {
		this._y = _y;
	}
	
	
	
	
}
