// Stand-in for libGDX (pre-0.9.6) com.badlogic.gdx.graphics.OrthographicCamera: a 2D camera with zoom.
package com.badlogic.gdx.graphics;

public class OrthographicCamera extends Camera {
	public float zoom = 1;

	public OrthographicCamera () {
		this.near = 0;
	}

	/**
	 * Unlike libGDX, this stub updates no view frustum.
	 */
	@Override
	public void update () {
		projection.setToOrtho(zoom * -viewportWidth / 2, zoom * viewportWidth / 2, zoom * -viewportHeight / 2,
			zoom * viewportHeight / 2, Math.abs(near), Math.abs(far));
		view.setToLookAt(position, direction, up);
		combined.set(projection).mul(view);
		invProjectionView.set(combined).inv();
	}
}
