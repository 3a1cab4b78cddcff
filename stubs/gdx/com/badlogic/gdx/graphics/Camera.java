// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.Camera: position, matrices, project/unproject.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public abstract class Camera {
	public final Vector3 position = new Vector3();
	public final Vector3 direction = new Vector3(0, 0, -1);
	public final Vector3 up = new Vector3(0, 1, 0);
	public final Matrix4 projection = new Matrix4();
	public final Matrix4 view = new Matrix4();
	public final Matrix4 combined = new Matrix4();
	public final Matrix4 invProjectionView = new Matrix4();
	public float near = 1;
	public float far = 100;
	public float viewportWidth = 0;
	public float viewportHeight = 0;

	/** Recomputes the projection, view and combined matrices from the fields. */
	public abstract void update ();

	public void translate (float x, float y, float z) {
		position.add(x, y, z);
	}

	/** Screen coordinates (origin top left, y down) to world coordinates, over the whole screen. */
	public void unproject (Vector3 vec) {
		unproject(vec, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public void unproject (Vector3 vec, float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
		float x = vec.x - viewportX;
		float y = Gdx.graphics.getHeight() - vec.y - 1 - viewportY;
		vec.x = 2 * x / viewportWidth - 1;
		vec.y = 2 * y / viewportHeight - 1;
		vec.z = 2 * vec.z - 1;
		vec.prj(invProjectionView);
	}

	/** World coordinates to screen coordinates (origin bottom left, y up), over the whole screen. */
	public void project (Vector3 vec) {
		project(vec, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public void project (Vector3 vec, float viewportX, float viewportY, float viewportWidth, float viewportHeight) {
		vec.prj(combined);
		vec.x = viewportWidth * (vec.x + 1) / 2 + viewportX;
		vec.y = viewportHeight * (vec.y + 1) / 2 + viewportY;
		vec.z = (vec.z + 1) / 2;
	}
}
