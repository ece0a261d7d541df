/*
 * Serializable island with grid coordinates, a size that shrinks by a random speed on each call,
 * and an integer status that decides whether it shrinks.
 */
package com.cylarel.piratescj;

import java.io.Serializable;
import java.util.Random;

public class Island implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private int _x, _y;
	private float _size = 0, _speed = 0;
	private int _status = 1;
	private Random generator;
	private boolean level7Status;
	
	public Island(int x, int y) {
		this.setX(x);
		this.setY(y);
		// New islands start at status 0 and full size 1, so setNewSpeed below draws a speed.
		_status = 0;
		_size = 1;
		level7Status = false;
		setNewSpeed();
	}

	public void setSpeed(float speed) {
		_speed = speed;
	}
	
	public void setNewSpeed() {
		if (this.getStatus() <= 0) {
			generator = new Random();
			// nextInt(15) + 5 gives 5 to 19, so the speed ranges from 0.00125 to 0.00475 per
			// reduceSize call.
			int rand = generator.nextInt(15) + 5;
			_speed = rand / 4000.f;
		}
	}
	
	public float getSpeed() {
		return _speed;
	}

	public float getSize() {
		return _size;
	}

	public void reduceSize() {
		
		// Size is frozen when the status is a positive multiple of 7 or 9, or is 3, 13, 17, 22 or
		// 23; any other status, including zero or negative, shrinks.
		if ( (_status % 7 != 0 || _status <= 0) 
				&& (_status % 9 != 0 || _status <= 0)
				&& (_status != 13 )
				&& (_status != 3)
				&& (_status != 17)
				&& (_status != 22)
				&& (_status != 23) ) {
			_size -= _speed;
			if (_size < 0.25f) {
				_size = 0;
				_status = 0;
			}
		}
	}

	public void setSize(float size) {
		_size = size;
	}
	
	public void setSizetoDefault() {
		_size = 1;
	}

	public void setStatus(int state) {
		_status = state;
	}

	public int getStatus() {
		return _status;
	}
	
	public void setLevel7Status(boolean stepped) {
		level7Status = stepped;
	}
	
	public boolean getLevel7Status() {
		return level7Status;
	}

	public int getX() {
		return _x;
	}

	public void setX(int x) {
		_x = x;
	}

	public int getY() {
		return _y;
	}

	public void setY(int y) {
		_y = y;
	}

}
