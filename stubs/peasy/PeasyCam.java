// Stand-in for the PeasyCam library, written for this project: no registry reachable here serves it.
// It holds only what n0rad calls. The camera never moves the view: it keeps the values it is given,
// and beginHUD/endHUD switch drawing to screen space and back.
package peasy;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.opengl.PGL;
import processing.opengl.PGraphicsOpenGL;

public class PeasyCam {
	private final PApplet parent;
	private final double lookAtX, lookAtY, lookAtZ;
	private double distance, minimumDistance, maximumDistance;
	private boolean active = true;
	private boolean depthTestWasOn;

	public PeasyCam(PApplet parent, double lookAtX, double lookAtY, double lookAtZ, double distance) {
		this.parent = parent;
		this.lookAtX = lookAtX;
		this.lookAtY = lookAtY;
		this.lookAtZ = lookAtZ;
		this.distance = distance;
	}

	public void setMinimumDistance(double minimumDistance) {
		this.minimumDistance = minimumDistance;
	}

	public void setMaximumDistance(double maximumDistance) {
		this.maximumDistance = maximumDistance;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * From here on drawing is in screen pixels, origin at the top-left corner, over the 3D scene.
	 * pushMatrix saves the modelview and camera matrices, pushProjection the projection.
	 */
	public void beginHUD() {
		PGraphicsOpenGL g = (PGraphicsOpenGL) parent.g;
		depthTestWasOn = g.pgl.isEnabled(PGL.DEPTH_TEST);
		g.hint(PConstants.DISABLE_DEPTH_TEST);
		g.pushMatrix();
		g.pushProjection();
		g.camera();
		g.ortho();
		g.noLights();
	}

	/** Puts back the view, matrices, projection and depth testing that beginHUD found. */
	public void endHUD() {
		PGraphicsOpenGL g = (PGraphicsOpenGL) parent.g;
		g.popProjection();
		g.popMatrix();
		if (depthTestWasOn) {
			g.hint(PConstants.ENABLE_DEPTH_TEST);
		}
	}
}
