// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.math.Matrix3: a 3x3 matrix, column-major in val.
package com.badlogic.gdx.math;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class Matrix3 {
	public float[] val = new float[9];

	public Matrix3 () {
		idt();
	}

	public Matrix3 idt () {
		val[0] = 1; val[1] = 0; val[2] = 0;
		val[3] = 0; val[4] = 1; val[5] = 0;
		val[6] = 0; val[7] = 0; val[8] = 1;
		return this;
	}

	/** this = this * m */
	public Matrix3 mul (Matrix3 m) {
		float[] a = val, b = m.val;
		float v00 = a[0] * b[0] + a[3] * b[1] + a[6] * b[2];
		float v01 = a[0] * b[3] + a[3] * b[4] + a[6] * b[5];
		float v02 = a[0] * b[6] + a[3] * b[7] + a[6] * b[8];
		float v10 = a[1] * b[0] + a[4] * b[1] + a[7] * b[2];
		float v11 = a[1] * b[3] + a[4] * b[4] + a[7] * b[5];
		float v12 = a[1] * b[6] + a[4] * b[7] + a[7] * b[8];
		float v20 = a[2] * b[0] + a[5] * b[1] + a[8] * b[2];
		float v21 = a[2] * b[3] + a[5] * b[4] + a[8] * b[5];
		float v22 = a[2] * b[6] + a[5] * b[7] + a[8] * b[8];
		a[0] = v00; a[1] = v10; a[2] = v20;
		a[3] = v01; a[4] = v11; a[5] = v21;
		a[6] = v02; a[7] = v12; a[8] = v22;
		return this;
	}

	public float det () {
		float[] v = val;
		return v[0] * v[4] * v[8] + v[3] * v[7] * v[2] + v[6] * v[1] * v[5] - v[0] * v[7] * v[5] - v[3] * v[1] * v[8]
			- v[6] * v[4] * v[2];
	}

	public Matrix3 inv () {
		float det = det();
		if (det == 0) throw new GdxRuntimeException("Can't invert a singular matrix");
		float inv = 1.0f / det;
		float[] v = val;
		float v00 = v[4] * v[8] - v[5] * v[7];
		float v10 = v[2] * v[7] - v[1] * v[8];
		float v20 = v[1] * v[5] - v[2] * v[4];
		float v01 = v[5] * v[6] - v[3] * v[8];
		float v11 = v[0] * v[8] - v[2] * v[6];
		float v21 = v[2] * v[3] - v[0] * v[5];
		float v02 = v[3] * v[7] - v[4] * v[6];
		float v12 = v[1] * v[6] - v[0] * v[7];
		float v22 = v[0] * v[4] - v[1] * v[3];
		v[0] = inv * v00; v[1] = inv * v10; v[2] = inv * v20;
		v[3] = inv * v01; v[4] = inv * v11; v[5] = inv * v21;
		v[6] = inv * v02; v[7] = inv * v12; v[8] = inv * v22;
		return this;
	}
}
