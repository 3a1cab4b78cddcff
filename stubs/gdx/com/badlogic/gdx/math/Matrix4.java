// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.math.Matrix4: a 4x4 matrix, column-major in val.
package com.badlogic.gdx.math;

import com.badlogic.gdx.utils.GdxRuntimeException;

public class Matrix4 {
	public static final int M00 = 0, M01 = 4, M02 = 8, M03 = 12;
	public static final int M10 = 1, M11 = 5, M12 = 9, M13 = 13;
	public static final int M20 = 2, M21 = 6, M22 = 10, M23 = 14;
	public static final int M30 = 3, M31 = 7, M32 = 11, M33 = 15;

	public final float[] val = new float[16];

	public Matrix4 () {
		val[M00] = val[M11] = val[M22] = val[M33] = 1;
	}

	public Matrix4 set (Matrix4 matrix) {
		return set(matrix.val);
	}

	public Matrix4 set (float[] values) {
		System.arraycopy(values, 0, val, 0, val.length);
		return this;
	}

	public Matrix4 idt () {
		for (int i = 0; i < 16; i++)
			val[i] = 0;
		val[M00] = val[M11] = val[M22] = val[M33] = 1;
		return this;
	}

	/** this = this * matrix */
	public Matrix4 mul (Matrix4 matrix) {
		float[] a = val, b = matrix.val, r = new float[16];
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++) {
				float s = 0;
				for (int k = 0; k < 4; k++)
					s += a[k * 4 + row] * b[col * 4 + k];
				r[col * 4 + row] = s;
			}
		System.arraycopy(r, 0, a, 0, 16);
		return this;
	}

	public Matrix4 inv () {
		float[] m = val, inv = new float[16];
		inv[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15] + m[9] * m[7] * m[14] + m[13] * m[6] * m[11] - m[13] * m[7] * m[10];
		inv[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15] - m[8] * m[7] * m[14] - m[12] * m[6] * m[11] + m[12] * m[7] * m[10];
		inv[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15] + m[8] * m[7] * m[13] + m[12] * m[5] * m[11] - m[12] * m[7] * m[9];
		inv[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14] - m[8] * m[6] * m[13] - m[12] * m[5] * m[10] + m[12] * m[6] * m[9];
		inv[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15] - m[9] * m[3] * m[14] - m[13] * m[2] * m[11] + m[13] * m[3] * m[10];
		inv[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15] + m[8] * m[3] * m[14] + m[12] * m[2] * m[11] - m[12] * m[3] * m[10];
		inv[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15] - m[8] * m[3] * m[13] - m[12] * m[1] * m[11] + m[12] * m[3] * m[9];
		inv[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14] + m[8] * m[2] * m[13] + m[12] * m[1] * m[10] - m[12] * m[2] * m[9];
		inv[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15] + m[5] * m[3] * m[14] + m[13] * m[2] * m[7] - m[13] * m[3] * m[6];
		inv[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15] - m[4] * m[3] * m[14] - m[12] * m[2] * m[7] + m[12] * m[3] * m[6];
		inv[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15] + m[4] * m[3] * m[13] + m[12] * m[1] * m[7] - m[12] * m[3] * m[5];
		inv[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14] - m[4] * m[2] * m[13] - m[12] * m[1] * m[6] + m[12] * m[2] * m[5];
		inv[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11] - m[5] * m[3] * m[10] - m[9] * m[2] * m[7] + m[9] * m[3] * m[6];
		inv[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11] + m[4] * m[3] * m[10] + m[8] * m[2] * m[7] - m[8] * m[3] * m[6];
		inv[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11] - m[4] * m[3] * m[9] - m[8] * m[1] * m[7] + m[8] * m[3] * m[5];
		inv[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10] + m[4] * m[2] * m[9] + m[8] * m[1] * m[6] - m[8] * m[2] * m[5];
		float det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
		if (det == 0) throw new GdxRuntimeException("non-invertible matrix");
		for (int i = 0; i < 16; i++)
			m[i] = inv[i] / det;
		return this;
	}

	/** An orthographic projection of the given box. */
	public Matrix4 setToOrtho (float left, float right, float bottom, float top, float near, float far) {
		idt();
		val[M00] = 2 / (right - left);
		val[M11] = 2 / (top - bottom);
		val[M22] = -2 / (far - near);
		val[M03] = -(right + left) / (right - left);
		val[M13] = -(top + bottom) / (top - bottom);
		val[M23] = -(far + near) / (far - near);
		return this;
	}

	public Matrix4 setToOrtho2D (float x, float y, float width, float height) {
		return setToOrtho(x, x + width, y, y + height, 0, 1);
	}

	/** A view matrix looking from position along direction with the given up vector. */
	public Matrix4 setToLookAt (Vector3 position, Vector3 direction, Vector3 up) {
		float fx = direction.x, fy = direction.y, fz = direction.z;
		float fl = (float)Math.sqrt(fx * fx + fy * fy + fz * fz);
		fx /= fl; fy /= fl; fz /= fl;
		float sx = fy * up.z - fz * up.y, sy = fz * up.x - fx * up.z, sz = fx * up.y - fy * up.x;
		float sl = (float)Math.sqrt(sx * sx + sy * sy + sz * sz);
		sx /= sl; sy /= sl; sz /= sl;
		float ux = sy * fz - sz * fy, uy = sz * fx - sx * fz, uz = sx * fy - sy * fx;
		idt();
		val[M00] = sx; val[M01] = sy; val[M02] = sz;
		val[M10] = ux; val[M11] = uy; val[M12] = uz;
		val[M20] = -fx; val[M21] = -fy; val[M22] = -fz;
		val[M03] = -(sx * position.x + sy * position.y + sz * position.z);
		val[M13] = -(ux * position.x + uy * position.y + uz * position.z);
		val[M23] = fx * position.x + fy * position.y + fz * position.z;
		return this;
	}
}
