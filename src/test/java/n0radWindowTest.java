import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.KeyEvent;
import processing.event.MouseEvent;
import processing.opengl.PGraphicsOpenGL;

/**
 * Starts the real game in its full-screen P3D window, with the arguments that main hands to
 * Processing, and drives it with posted key and mouse events. It needs a display (Xvfb here).
 */
class n0radWindowTest {
	static class Game extends n0rad {
		volatile float[] cameraAfterDraw;
		volatile int healthMeterPixel;

		@Override
		public void draw() {
			super.draw();
			cameraAfterDraw = ((PGraphicsOpenGL) g).camera.get(null);
			if (!titleScreen) {
				healthMeterPixel = get(healthLeft + 5, healthTop + 50);
			}
		}

		// Closing the sketch must not end the test JVM.
		@Override
		public void exitActual() {
		}
	}

	Game game = new Game();

	void frames(int count) throws InterruptedException {
		int target = game.frameCount + count;
		long deadline = System.currentTimeMillis() + 60_000;
		while (game.frameCount < target) {
			assertTrue(System.currentTimeMillis() < deadline, "no frame drawn for a minute");
			Thread.sleep(20);
		}
	}

	void hold(char key, int keyCode) {
		game.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, key, keyCode, false));
	}

	void key(char key, int keyCode) throws InterruptedException {
		hold(key, keyCode);
		game.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.RELEASE, 0, key, keyCode, false));
		frames(2);
	}

	void mouse(int action, int x, int y, int button) {
		game.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, button, 1));
	}

	@Test
	void gameDrawsTitleLevelAndHudThroughEveryControl() throws InterruptedException {
		PApplet.runSketch(new String[] {"--full-screen", "--bgcolor=#000000", "--stop-color=#cccccc", "n0rad"}, game);
		try {
			frames(3);
			assertTrue(game.titleScreen);
			float[] defaultCamera = game.cameraAfterDraw;
			key('\n', PConstants.ENTER);
			assertFalse(game.titleScreen);
			// The HUD's health meter starts red at the window's top-left, over the 3D scene.
			assertTrue(game.red(game.healthMeterPixel) > 200 && game.blue(game.healthMeterPixel) < 128);

			// While the ground heaves, each drawn block's height is getBlockY of its own cell.
			game.waveSpeed = 0;
			frames(2);
			for (int z = game.locZ - 32; z < game.locZ + 32; z++) {
				for (int x = game.locX - 32; x < game.locX + 32; x++) {
					n0rad.Block b = game.blocks[z][x];
					assertEquals(game.getBlockY(b.x, b.z), b.y);
				}
			}

			int locZ = game.locZ;
			hold('w', 'W');
			frames(3);
			key('w', 'W');
			assertTrue(game.locZ <= locZ - 3);

			// The mouse turns the view, and the HUD leaves that view in place for the next frame.
			mouse(MouseEvent.MOVE, game.width - 1, 0, 0);
			frames(2);
			float[] turned = game.cameraAfterDraw;
			assertFalse(Arrays.equals(defaultCamera, turned));
			key('/', '/');
			mouse(MouseEvent.MOVE, 0, game.height - 1, 0);
			frames(2);
			assertArrayEquals(turned, game.cameraAfterDraw);
			key('/', '/');
			mouse(MouseEvent.PRESS, 0, 0, PConstants.RIGHT);
			mouse(MouseEvent.RELEASE, 0, 0, PConstants.RIGHT);
			mouse(MouseEvent.CLICK, 0, 0, PConstants.RIGHT);
			frames(2);
			assertArrayEquals(defaultCamera, game.cameraAfterDraw);

			// Paused, a held move key and a held trigger do nothing.
			key('p', 'P');
			locZ = game.locZ;
			int shots = game.bullets.size();
			hold('w', 'W');
			hold(' ', ' ');
			frames(3);
			assertEquals(locZ, game.locZ);
			assertEquals(shots, game.bullets.size());
			key('p', 'P');
			assertTrue(game.bullets.size() > shots);
			key('w', 'W');
			key(' ', ' ');

			// Dev mode with every overlay drawn.
			for (char k : "kbnmclhe`".toCharArray()) {
				key(k, Character.toUpperCase(k));
			}
			assertTrue(game.devMode && game.showHitbox && game.showUapCounts && game.levels[0].rainingObjects);
			frames(3);
		} finally {
			game.exit();
		}
	}
}
