/*
 * Checks the game's rules by calling its handlers and update methods directly on a fresh n0rad for
 * each test, with no window. setUp seeds the random source, builds every level and loads the
 * current one, and each test then reads the public fields that the handlers change. The press and
 * release helpers set key and keyCode before calling the handler, because the handlers read those
 * fields. The tests cover movement, bounds, health packs, firing, UAP kills and cow abductions,
 * UAP fire, level flow on Enter, and the dev keys.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import processing.core.PConstants;

/**
 * The game's rules without a window: levels are built as setup() builds them, and the key and
 * mouse handlers are called as Processing calls them.
 */
class n0radTest {
	/**
	 * Rebuilt before each test, so no state carries over from one test to the next.
	 */
	n0rad game;

	@BeforeEach
	void setUp() {
		game = new n0rad();
		// A fixed seed makes the UAP and cow placement repeat on every run, so index 0 and the
		// counts below stay stable.
		game.rand = new Random(7);
		// Levels must exist before loadLevel reads one of them.
		game.createLevels();
		game.loadLevel(game.level);
	}

	/**
	 * Letter keys pass their uppercase code as keyCode, as Processing reports them.
	 */
	void press(char key, int keyCode) {
		game.key = key;
		game.keyCode = keyCode;
		game.keyPressed();
	}

	void release(char key, int keyCode) {
		game.key = key;
		game.keyCode = keyCode;
		game.keyReleased();
	}

	void pressEnter() {
		press('\n', PConstants.ENTER);
	}

	@Test
	void movementKeysAndMovesKeepUapsAndBulletsOverTheGround() {
		press('w', 'W');
		// Arrow keys arrive as the CODED key with the arrow in keyCode.
		press((char) PConstants.CODED, PConstants.LEFT);
		assertTrue(game.upPressed && game.leftPressed);
		release('w', 'W');
		release((char) PConstants.CODED, PConstants.LEFT);
		assertFalse(game.upPressed || game.leftPressed);

		int locX = game.locX, locZ = game.locZ;
		float uapX = game.UAPs[0].pos.x, uapZ = game.UAPs[0].pos.z;
		game.fire();
		n0rad.Bullet bullet = game.bullets.get(0);
		float bulletZ = bullet.loc.z;
		// The player's cell changes by one, while UAPs and bullets shift 40 world units the other
		// way, so they stay over the same ground.
		game.moveForward();
		game.moveLeft();
		assertEquals(locZ - 1, game.locZ);
		assertEquals(locX - 1, game.locX);
		assertEquals(uapZ + 40, game.UAPs[0].pos.z);
		assertEquals(uapX + 40, game.UAPs[0].pos.x);
		assertEquals(bulletZ + 40, bullet.loc.z);
		game.moveBackward();
		game.moveRight();
		assertEquals(locZ, game.locZ);
		assertEquals(locX, game.locX);
	}

	@Test
	void locationInBoundsStopsAtEachEdge() {
		// 288 cells a side with a draw window of 32: loc may run from 32 to 256 on both axes.
		assertTrue(game.locationInBounds(32, 144));
		assertFalse(game.locationInBounds(31, 144));
		assertTrue(game.locationInBounds(256, 144));
		assertFalse(game.locationInBounds(257, 144));
		assertTrue(game.locationInBounds(144, 32));
		assertFalse(game.locationInBounds(144, 31));
		assertTrue(game.locationInBounds(144, 256));
		assertFalse(game.locationInBounds(144, 257));
	}

	@Test
	void healthPacksAreTakenWithinReachBelowFullHealthAndNotAfterAFailedLevel() {
		for (n0rad.Block[] row : game.blocks) {
			for (n0rad.Block b : row) {
				b.hasHealth = false;
			}
		}
		int x = game.locX, z = game.locZ;
		// After one step forward the reach runs from z - 11 to z + 8 and x - 10 to x + 9.
		game.blocks[z - 11][x - 10].hasHealth = true;
		game.blocks[z + 8][x + 9].hasHealth = true;
		game.blocks[z + 9][x].hasHealth = true;
		game.health = 50;
		game.moveForward();
		// Two packs are within reach, and 50 + 2 × 20 = 90.
		assertEquals(90, game.health);
		assertFalse(game.blocks[z - 11][x - 10].hasHealth || game.blocks[z + 8][x + 9].hasHealth);
		// z + 9 lies one row past the reach after the step forward.
		assertTrue(game.blocks[z + 9][x].hasHealth);
		assertEquals(15, game.healthReceivedIndicatorTimer);

		game.health = 100;
		// Stepping back brings z + 9 into reach, but at full health the pack stays.
		game.moveBackward();
		assertTrue(game.blocks[z + 9][x].hasHealth);

		game.health = 50;
		// After a failed level, moving takes no packs even below full health.
		game.endLevel(false);
		game.moveForward();
		game.moveBackward();
		assertTrue(game.blocks[z + 9][x].hasHealth);
		assertEquals(50, game.health);
	}

	@Test
	void firingKeepsTheCooldownDriftsTowardTheCursorAndStopsWhenTheLevelEnds() {
		press(' ', ' ');
		assertTrue(game.firePressed);
		release(' ', ' ');
		game.mouseButton = PConstants.LEFT;
		game.mousePressed();
		assertTrue(game.firePressed);
		game.mouseReleased();
		assertFalse(game.firePressed);

		game.mouseX = game.width;
		game.mouseY = game.height / 2;
		game.fire();
		// The second shot falls inside the cooldown, so only one bullet is added.
		game.fire();
		assertEquals(1, game.bullets.size());
		assertTrue(game.bullets.get(0).xSpeed > 0);
		assertEquals(0, game.bullets.get(0).ySpeed);

		game.bulletCooldownTimer = 0;
		// Without mouse control, the bullet gets no sideways speed.
		game.mouseControl = false;
		game.fire();
		assertEquals(2, game.bullets.size());
		assertEquals(0, game.bullets.get(1).xSpeed);

		game.bulletCooldownTimer = 0;
		// Once the level is passed or failed, fire adds nothing even with the cooldown cleared.
		game.endLevel(true);
		game.fire();
		game.endLevel(false);
		game.fire();
		assertEquals(2, game.bullets.size());
	}

	@Test
	void shootingEveryUapPassesTheLevel() {
		// A bullet far from every UAP is not done after an update.
		n0rad.Bullet miss = game.new Bullet(0, 5000, 0);
		miss.update();
		assertFalse(miss.done);
		assertEquals(10, game.uapCount());

		for (n0rad.UAP u : game.UAPs) {
			assertFalse(game.levelPassed);
			// Each kill is checked before the next, so the level passes only after the last UAP
			// goes.
			game.new Bullet(u.pos.x, u.pos.y, u.pos.z).update();
			assertTrue(u.isBlowingTheFuckUp);
		}
		assertEquals(0, game.uapCount());
		assertTrue(game.levelPassed);
	}

	@Test
	void uapsClaimDifferentCowsAndTakingTheLastCowFailsTheLevel() {
		Set<n0rad.Block> claimed = new HashSet<>();
		for (n0rad.UAP u : game.UAPs) {
			// Each UAP holds a different cow block, and that block is marked as targeted.
			assertTrue(u.tgtBlock.hasCow && u.tgtBlock.targeted);
			assertTrue(claimed.add(u.tgtBlock));
		}

		n0rad.UAP u = game.UAPs[0];
		for (n0rad.Block[] row : game.blocks) {
			for (n0rad.Block b : row) {
				b.hasCow = b == u.tgtBlock;
			}
		}
		// An x offset of 10000 keeps the UAP far outside the alarm box, so it never shoots.
		u.update(10000, 0);
		// The UAP is placed on its target so the next update starts the tractor beam.
		u.pos = u.tgt.copy();
		u.update(10000, 0);
		assertTrue(u.tgtBlock.tractorBeaming);
		// The loop is capped at 1000 updates so that a beam that never finishes cannot hang the
		// test.
		for (int i = 0; i < 1000 && u.tgtBlock.hasCow; i++) {
			assertFalse(game.levelFailed);
			u.update(10000, 0);
		}
		assertEquals(1, u.cows);
		assertEquals(0, game.cowCount());
		assertTrue(game.levelFailed);
		// Losing cows costs no health.
		assertEquals(100, game.health);
	}

	@Test
	void alarmedUapShootsAndHitsCostHealthUntilTheLevelFails() {
		n0rad.UAP u = game.UAPs[0];
		// At the origin a UAP is inside the alarm box.
		for (int i = 0; i < 500 && !u.isUapBulletDispatched; i++) {
			u.pos.set(0, 0, 0);
			// The position is reset every frame so that the UAP stays in the alarm box until it
			// fires.
			u.update(0, 0);
		}
		assertTrue(u.isAlarmed && u.isUapBulletDispatched);
		assertEquals(1, game.levels[0].uapShotsFired);

		// A still bullet placed at z 1700 counts as a hit on the next update.
		u.bulletPos.set(0, 0, 1700);
		u.uapBulletSpeedX = 0;
		u.uapBulletSpeedY = 0;
		u.update(0, 0);
		// One hit costs 5 health: 100 → 95.
		assertEquals(95, game.health);
		assertEquals(1, game.levels[0].uapShotsHit);
		assertTrue(game.flashScreen);
		assertFalse(u.isUapBulletDispatched || game.levelFailed);

		game.health = 3;
		u.isUapBulletDispatched = true;
		u.bulletPos.set(0, 0, 1700);
		u.update(0, 0);
		// Health stops at 0 rather than going to −2, and reaching 0 fails the level.
		assertEquals(0, game.health);
		assertTrue(game.levelFailed);

		// After the level ends no UAP becomes alarmed.
		u.isAlarmed = false;
		u.pos.set(0, 0, 0);
		u.update(0, 0);
		assertFalse(u.isAlarmed);
	}

	@Test
	void enterStartsRetriesAndAdvancesLevels() {
		assertTrue(game.titleScreen);
		game.mouseControl = false;
		// Leaving the title screen turns mouse control back on.
		pressEnter();
		assertFalse(game.titleScreen);
		assertTrue(game.mouseControl);

		n0rad.Block[][] ground = game.blocks;
		// Enter during a running level does not reload it.
		pressEnter();
		assertSame(ground, game.blocks);

		game.health = 10;
		game.locX++;
		game.endLevel(false);
		// After a failure Enter reloads the same level, resetting health to 100, locX to the
		// centre cell 144 and the ground blocks.
		pressEnter();
		assertEquals(0, game.level);
		assertEquals(100, game.health);
		assertEquals(144, game.locX);
		assertFalse(game.levelFailed);
		assertNotSame(ground, game.blocks);

		game.endLevel(true);
		pressEnter();
		assertEquals(1, game.level);
		assertEquals(20, game.UAPs.length);
		assertTrue(game.levels[1].rainingObjects);
		n0rad.Bean bean = game.beans.get(0);
		// A bean that reaches the window's bottom is sent back up to −1000.
		bean.position.y = game.height;
		bean.update();
		assertEquals(-1000, bean.position.y);

		game.endLevel(true);
		pressEnter();
		assertEquals(2, game.level);
		game.endLevel(true);
		pressEnter();
		// Passing the third level wraps back to level 0.
		assertEquals(0, game.level);
		assertFalse(game.levelPassed);
	}

	@Test
	void devKeysWorkOnlyInDevMode() {
		String devKeys = "rehlbnmc`";
		for (char k : devKeys.toCharArray()) {
			// Outside dev mode, none of these keys or '|' changes anything.
			press(k, Character.toUpperCase(k));
		}
		press('|', 0);
		assertFalse(game.sceneRotationRight || game.sceneRotationLeft || game.showHitbox || game.showAlarmBox
				|| game.showPlayerHitbox || game.showUapCounts || game.levels[0].rainingObjects);
		assertTrue(game.heavingGround && game.lightingEffects);
		assertEquals(0, game.level);

		// k toggles dev mode.
		press('k', 'K');
		assertTrue(game.devMode);
		for (char k : devKeys.toCharArray()) {
			press(k, Character.toUpperCase(k));
		}
		assertTrue(game.sceneRotationRight && game.sceneRotationLeft && game.showHitbox && game.showAlarmBox
				&& game.showPlayerHitbox && game.showUapCounts && game.levels[0].rainingObjects);
		// Heaving ground and lighting start on, so their keys turn them off.
		assertFalse(game.heavingGround || game.lightingEffects);
		// In dev mode '|' skips to the next level, which has 20 UAPs.
		press('|', 0);
		assertEquals(1, game.level);
		assertEquals(20, game.UAPs.length);
		press('k', 'K');
		assertFalse(game.devMode);
	}
}
