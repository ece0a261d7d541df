// Stand-in for AndEngine's OpenGL state: nothing is drawn; the model-view matrix calls only keep a
// stack of translations so that draw code runs.
package org.andengine.opengl.util;

import java.util.ArrayDeque;

public class GLState {
	private final ArrayDeque<float[]> mModelViewStack = new ArrayDeque<float[]>();
	private float[] mModelView = new float[3];

	public void pushModelViewGLMatrix() {
		this.mModelViewStack.push(this.mModelView.clone());
	}

	public void popModelViewGLMatrix() {
		if (!this.mModelViewStack.isEmpty()) {
			this.mModelView = this.mModelViewStack.pop();
		}
	}

	public void translateModelViewGLMatrixf(final float pX, final float pY, final float pZ) {
		this.mModelView[0] += pX;
		this.mModelView[1] += pY;
		this.mModelView[2] += pZ;
	}
}
