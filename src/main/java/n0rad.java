/*
 * A Processing P3D game in which flying UAPs home in on cow-carrying ground blocks and lift the
 * cows away with a tractor beam, while the player shoots them down from a fixed viewpoint. draw()
 * drives every frame: it shows the title screen until Enter is pressed, then renders a square
 * window of the ground grid around locX/locZ. After the ground it updates and draws the UAPs,
 * player bullets, raining beans and stars, applies held movement and fire keys, and paints the
 * HUD. Walking never moves the player; it shifts the grid window and moves every UAP and bullet by
 * one cube the opposite way. endLevel sets the passed or failed flags, which the HUD and the Enter
 * handler read. loadLevel needs createLevels to have run, and it builds the blocks and places cows
 * before creating UAPs, because each UAP picks a cow block as soon as it is constructed.
 */
import java.util.ArrayList;
import java.util.Random;

import peasy.PeasyCam;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PShape;
import processing.core.PVector;

/**
 * Every nested class reads this sketch's fields directly, so the level settings, rand, the grid
 * and the flags are shared by all of them.
 */
public class n0rad extends PApplet {
	PeasyCam cam;
	Random rand;
	
	/**
	 * While true, draw renders only the starfield, the spinning pyramid and the title text, and no
	 * game state advances.
	 */
	Boolean titleScreen = true;
	Boolean devMode = false;
	Boolean slowMode = false;
	Boolean mouseControl = true;
	/**
	 * The fixed point that player bullets start from and that UAP bullets aim at. loadLevel sets
	 * it, and nothing moves it afterwards, because walking shifts the world instead.
	 */
	PVector player;
	Boolean showPlayer = false;
	/**
	 * Index into levels. Enter and the '|' key change it, and each change goes through loadLevel.
	 */
	int level = 0;
	int health = 100;

	// Level completion and failure variables
	Boolean flashScreen = false;
	/**
	 * The millis() value recorded by triggerFlash. draw shows the white overlay until
	 * flashDuration ms have passed since it.
	 */
	int flashStartTime;
	int flashDuration = 1000;
	Boolean levelPassed = false;
	Boolean levelFailed = false;

	// Level array
	Level[] levels;
	// Fonts
	PFont gameFont;
	PFont titleFont;
	// Textures
	PImage[] textures = new PImage[4];
	PImage uapTexture = new PImage();
	PImage marbleTex = new PImage();
	PShape uap;
	PShape uapBullet;
	PShape eyeShape;
	PShape explosion;
	PImage cowTexture = new PImage();
	PImage cowWithHearts = new PImage();
	PImage background = new PImage();
	PImage eye = new PImage();
	PImage explosionTex = new PImage();

	/**
	 * Ground grid indexed [z][x], built by loadLevel with 2·gridDepth rows and 2·gridWidth
	 * columns; every method indexes it in that order.
	 */
	Block[][] blocks;
	UAP[] UAPs;
	Star[] stars;
	ArrayList<Bullet> bullets = new ArrayList<Bullet>();
	/**
	 * Grid indices of the cell the view is centred on. The drawn window extends
	 * drawWidth/drawDepth cells either side, and locationInBounds keeps that window inside the
	 * grid.
	 */
	int locX, locZ;

	// Movement variables
	float rotX = 0, rotY = 0, rotZ = 0;
	/**
	 * Base ground height in scene units. Positive y is down in Processing, so the wormLevel and
	 * uapLevel values of -300 lie above the ground.
	 */
	int floorLevel = 300;
	int wormLevel = -300;
	int uapLevel = -300;
	int mapLeft;
	int mapTop;
	int healthLeft;
	int healthTop;
	int hudTextLeft;
	int hudTextTop;
	int healthReceivedIndicatorTimer = 0;
	Boolean sceneRotationLeft = false;
	Boolean sceneRotationRight = false;
	float sceneRotationSpeed = 0.05f;
	int spazR;
	int spazG;
	int spazB;
	int spazRspeed = 10;
	int spazGspeed = 25;
	int spazBspeed = 50;
	int targetProximityRequirement = 100;
	float uapRotationSpeed = 0.025f;
	float healthRotationSpeed = 0.05f;
	int uapHitboxWidth = 120;
	int uapHitboxHeight = 55;
	int uapHitboxDepth = 120;
	/**
	 * Alarm box bounds, in coordinates relative to the screen-centred origin. A UAP whose position
	 * lies strictly inside the box may start shooting.
	 */
	int uapAlarmBoxBack = -450;
	int uapAlarmBoxLeft = -600;
	int uapAlarmBoxRight = 600;
	int uapAlarmBoxFront = 1200;
	int uapAlarmBoxTop = -100;
	int uapAlarmBoxBottom = 100;
	/**
	 * Box that UAP bullets are tested against; its z range from 1600 to 2200 lies toward the
	 * viewer.
	 */
	int playerHitboxLeft = -150;
	int playerHitboxRight = 150;
	int playerHitboxTop = -100;
	int playerHitboxBottom = 100;
	int playerHitboxFront = 2200;
	int playerHitboxBack = 1600;
	/**
	 * UAP shots are aimed so they arrive at this z, and they are dropped once past it.
	 */
	float uapBulletFinalZ = 2200;
	Boolean paused = false;
	/**
	 * Ground wave settings read by getBlockY. The phase advances by millis()·waveSpeed, which is
	 * one unit every 300 ms.
	 */
	float waveSpeed = 1f/300f;
	float waveHeight = 50f;
	float waveFrequency = 0.45f;
	float wormWaveSpeed = 1f/300f;
	float wormWaveHeight = 12;
	float wormWaveFrequency = 0.05f;
	int wormSegmentCount = 6;
	int wormSegmentSize = 100;
	float wormSegmentRotationSpeed = -0.0333f;
	Boolean heavingGround = true;
	float bulletInitialZ = 1850f;
	/**
	 * Player bullets move toward negative z and are marked done at or beyond this value.
	 */
	float bulletFinalZ = -2500f;
	/**
	 * Frames between player shots. draw counts bulletCooldownTimer down, and fire only shoots when
	 * it reaches zero.
	 */
	int bulletCooldownDelay = 10;
	int bulletCooldownTimer;
	int explosionSize = 100;
	float explosionSpeed = 0.05f;
	/**
	 * Set in setupUi from the screen width. Both the HUD text size and the line pitch derive from
	 * it.
	 */
	int hudTextVerticalSpacing;
	int hudTextVerticalSpacingSmall = 40;
	int hudTextVerticalSpacingLarge = 76;
	
	// UI variables
	Boolean upPressed = false;
	Boolean downPressed = false;
	Boolean leftPressed = false;
	Boolean rightPressed = false;
	Boolean firePressed = false;
	Boolean lightingEffects = true;
	Boolean showWorm = true;
	Boolean showHitbox = false;
	Boolean showAlarmBox = false;
	Boolean showPlayerHitbox = false;
	Boolean showUapCounts = false;
	/**
	 * Spot light position, recomputed each frame on a circle of radius slRadius around the y axis.
	 */
	float slX, slY, slZ;
	float slLightingAngle = 0f;
	float slRadius = 50f;
	float slSpeed = 0.025f;
	/**
	 * Half-width, in cells, of the square that absorbNearbyHealth scans around the player.
	 */
	int objectCollectionDistance = 10;
	PShape beanModel;
	ArrayList<Bean> beans;
	float beanAngle;
	int menuTextGrayValue = 0;
	int menuTextGrayValueSpeed = 7;
	int menuScreenFadeAlpha = 32;
	int menuTetLargeStayTime = 20;
	int menuTetLargeTime;
	float menuScreenPyramidAngle = 0f;
	float menuScreenPyramidAngleSpeed = 0.01f;
	float titlePyramidSize = 200;

	/**
	 * Runs once, after settings. Its order matters: loadLevel reads the levels array built by
	 * createLevels and uses rand, and the textures, shapes and fonts must exist before the first
	 * draw.
	 */
	public void setup() {
		rand = new Random(millis());
		// The eye distance (height/2)/tan(30°) is Processing's default camera distance, so the
		// view starts out with the default perspective. The camera is set inactive so mouse drags
		// don't orbit it; it is used for its HUD mode.
		cam = new PeasyCam(this, width / 2.0f, height / 2.0f, (height / 2.0f) / tan(PI * 60.0f / 360.0f), 0);
		cam.setMinimumDistance(0);
		cam.setMaximumDistance(2500);
		cam.setActive(false);
		// Stars are created here rather than per level, so the title screen and every level that
		// enables stars share the same 500.
		stars = new Star[500];
		for (int i = 0; i < stars.length; i++) {
			stars[i] = new Star();
		}
		noCursor();
		createLevels();
		loadTextures();
		loadModels();
		setupUi();
		loadLevel(level);
		// Most motion advances per frame, so 7 fps slows the game itself. The ground waves follow
		// millis() and keep real-time speed.
		if (slowMode) {
			frameRate(7);
		}
		else {
			frameRate(60);
		}
		// NORMAL texture mode makes the 0..1 uv values in drawTexturedCube and drawBox span the
		// whole image.
		textureMode(NORMAL);
		colorMode(RGB, 255, 255, 255);
		blendMode(BLEND);
		background(0);
	}

	public void draw() {
		// Moves the origin to the screen centre, so every scene coordinate below is relative to
		// it.
		translate(width / 2, height / 2);
		
		if (titleScreen) {
			background(0);
			for (Star star : stars) {
				star.update();
				star.display();
			}
			pushMatrix();
			// The angle is wrapped once it passes 360 so it stays bounded.
			menuScreenPyramidAngle += menuScreenPyramidAngleSpeed;
			rotateY(menuScreenPyramidAngle);
			if (menuScreenPyramidAngle > 360) {
				menuScreenPyramidAngle -= 360;
			}
			fill(0,0,127,127);
			drawPyramid(titlePyramidSize);
			popMatrix();

			// HUD mode resets the transform, so the origin is moved to the centre again before the
			// title text is drawn.
			cam.beginHUD();
			translate(width / 2, height / 2);
			textFont(titleFont);
			fill(255);
			String text = "n0rad";
			int glowSize = 30;
			// Draws 30 offset copies from the outermost inward. alpha = map(i, 0, 30, 0, 191): i =
			// 30 gives 191 at size 318 shifted 45 px left, and i = 15 gives about 95 at size 303.
			// The final unshifted white copy then sits on top of the glow.
			for (int i = glowSize; i > 0; i--) {
			    float alpha = map(i, 0, glowSize, 0, 191);
			    fill(0, alpha / 2.0f, 0, alpha);
			    textSize(288 + i);
			    text(text, -475 - (i * 1.5f), i);
			    textSize(72);
			    text("press enter to play", -383, 200);
			}
			text(text, -475, 0);
			textSize(72);
			text("press enter to play", -383, 200);
			cam.endHUD();
		}
		else {
			background(0);
			// The backdrop is drawn with depth testing off so it never hides the 3D scene drawn
			// after it.
			hint(DISABLE_DEPTH_TEST);
			image(background, 0, 0, width, height);
			hint(ENABLE_DEPTH_TEST);
			if (levels[level].lightingRegular) {
				lights();
			}
			// Only the regular lights ignore the lightingEffects toggle. The other four light
			// types need both the toggle and the level's own flag.
			if (lightingEffects && levels[level].lightingAmbient) {
				ambientLight(levels[level].ambientR, levels[level].ambientG, levels[level].ambientB);
			}
			if (lightingEffects && levels[level].lightingPointed) {
				pointLight(levels[level].pointR, levels[level].pointG, levels[level].pointB, 200, 300, 0);
			}
			if (lightingEffects && levels[level].lightingDirectional) {
				directionalLight(levels[level].directionalR, levels[level].directionalG, levels[level].directionalB, 1, 0, 0);
			}
			if (lightingEffects && levels[level].lightingSpot) {
				// The light circles the y axis at radius 50, 200 units down. Its direction
				// argument is (slX, 0, slZ), so it points horizontally away from the circle's
				// centre. The orbit only advances when the game is not paused.
				slX = slRadius * cos(slLightingAngle);
				slY = 200;
				slZ = slRadius * sin(slLightingAngle);
				if (!paused) {
					slLightingAngle += slSpeed;
				}
				spotLight(255, 255, 255, slX, slY, slZ, slX, 0, slZ, PI / 4, 1.5f);
			}
			if (sceneRotationLeft) {
				rotY += sceneRotationSpeed;
			}
			if (sceneRotationRight) {
				rotY -= sceneRotationSpeed;
			}
			// rotY is kept within 0..360 whichever way the dev rotation keys turn the scene.
			if (rotY > 360) {
				rotY -= 360;
			}
			if (rotY < 0) {
				rotY += 360;
			}
			rotateY(rotY);

			// Both offsets come from the first block of the window and are passed to every block
			// and UAP. Ground and UAP targets therefore share one placement formula.
			int xOffset = 0;
			int zOffset = 0;
			Boolean first = true;
			
			// Ground
			for (int z = -levels[level].drawDepth + locZ; z < levels[level].drawDepth + locZ; z++) {
				for (int x = -levels[level].drawWidth + locX; x < levels[level].drawWidth + locX; x++) {
					// Example with locX = 144 on a 144-wide grid: the first column is index 112,
					// so block.x = -32 and xOffset = 1280. In Block.display each block then lands
					// at (index − locX)·cubeSize, from -1280 to +1240 across the 64 drawn columns.
					if (first) {
						xOffset = blocks[z][x].x * levels[level].cubeSize * -1;
						zOffset = blocks[z][x].z * levels[level].cubeSize * -1;
						first = false;
					}
					if (!paused) {
						// Heights are recomputed every unpaused frame. Toggling heavingGround off
						// flattens the whole window at floorLevel.
						blocks[z][x].y = heavingGround ? getBlockY(blocks[z][x].x, blocks[z][x].z) : floorLevel;
					}
					blocks[z][x].display(xOffset, zOffset);
				}
			}

			// UAPs
			for (UAP u : UAPs) {
				// A UAP that is exploding or already exploded no longer moves or shoots. display
				// still runs during the explosion so it can animate.
				if (!paused && !u.isBlowedTheFuckUp && !u.isBlowingTheFuckUp) {
					u.update(xOffset, zOffset);
				}
				if (!u.isBlowedTheFuckUp) {
					u.display();
				}
			}

			// The count down happens once per frame whether or not firing is held, so with a delay
			// of 10 a held trigger fires once every 10 frames.
			if (bulletCooldownTimer > 0) {
				bulletCooldownTimer--;
			}

			// Bullets
			for (Bullet b : bullets) {
				if (!b.done) {
					if (!paused) {
						b.update();
					}
					b.display();
				}
			}
			// Finished bullets are removed only after the loop, because removing from the list
			// inside a for-each would throw ConcurrentModificationException.
			bullets.removeIf(b -> b.done);

			// Beans are updated here even while paused; only the level's rainingObjects flag gates
			// them.
			if (levels[level].rainingObjects) {
				for (Bean b : beans) {
					b.update();
					b.display();
				}
			}

			if (levels[level].stars) {
				for (Star star : stars) {
					star.update();
					star.display();
				}
			}

			// UAP alarm box
			if (showAlarmBox) {
				drawBox(uapAlarmBoxLeft, uapAlarmBoxRight, uapAlarmBoxBack, uapAlarmBoxFront, uapAlarmBoxTop, uapAlarmBoxBottom, true, textures[3], true, false, true);
			}

			// Player hitbox
			if (showPlayerHitbox) {
				drawBox(playerHitboxLeft, playerHitboxRight, playerHitboxBack, playerHitboxFront, playerHitboxTop, playerHitboxBottom, true, textures[2], true, true, true);
			}
			
			// Player eye
			if (showPlayer) {
				pushMatrix();
				translate(player.x, player.y, player.z);
				rotateY(55);
				shape(eyeShape);
				popMatrix();
			}
			
			// Flash screen when player is hit
			if (flashScreen) {
				// The flash is timed in milliseconds, not frames, so it lasts one second at any
				// frame rate.
				if (millis() - flashStartTime < flashDuration) {
					fill(255,100);
					// The rectangle spans twice the screen from (-width, -height), so it still
					// covers the view after the origin shift and the scene rotation.
					rect(-width, -height, width * 2, height * 2);
				}
				else {
					flashScreen = false;
				}
			}
			
			if (!paused) {
				// Each step is checked with the location it would move to, so a move that would
				// push the draw window off the grid is refused. Holding two keys moves diagonally.
				if (upPressed && locationInBounds(locZ - 1, locX)) {
					moveForward();
				}
				if (downPressed && locationInBounds(locZ + 1, locX)) {
					moveBackward();
				}
				if (leftPressed && locationInBounds(locZ, locX - 1)) {
					moveLeft();
				}
				if (rightPressed && locationInBounds(locZ, locX + 1)) {
					moveRight();
				}
				if (firePressed) {
					fire();
				}
			}

			// Color cycling
			spazR += spazRspeed;
			// Each channel wraps by subtracting 256, so it stays within 0..255. For example, R at
			// 250 plus 10 gives 260, which becomes 4. The three speeds make the tractor-beam tint
			// flicker.
			spazG += spazGspeed;
			spazB += spazBspeed;
			if (spazR > 255) {
				spazR -= 256;
			}
			if (spazG > 255) {
				spazG -= 256;
			}
			if (spazB > 255) {
				spazB -= 256;
			}

			// HUD elements are drawn in screen coordinates, unaffected by the scene rotation or
			// the mouse-driven camera.
			cam.beginHUD();
			drawHealth();
			hudText();
			drawMap();
			drawCrosshairs();
			cam.endHUD();
		}
	}

	/**
	 * Lines are stacked at multiples of hudTextVerticalSpacing below hudTextLeft/hudTextTop. The
	 * health number is placed beside the meter drawn by drawHealth.
	 */
	public void hudText() {
		textFont(gameFont);
		pushMatrix();
		translate(hudTextLeft, hudTextTop, 0);
		textSize(hudTextVerticalSpacing - 1);
		fill(255, 255, 255);
		text(health, 845, -42);
		text("Level: " + level, 0, hudTextVerticalSpacing);
		// Shows the position relative to the grid centre, so a freshly loaded level reads 0, 0, 0.
		text("loc: " + (locX - levels[level].gridWidth) + ", 0, " + (locZ - levels[level].gridDepth), 0, hudTextVerticalSpacing * 2);
		text("UAPs left: " + uapCount(), 0, hudTextVerticalSpacing * 3);
		text("Cows left: " + cowCount(), 0, hudTextVerticalSpacing * 4);
		if (levelPassed) {
			fill(0, 255, 0);
		}
		else if (levelFailed) {
			fill(255, 0, 0); 
		}
		// Paused takes priority over the level result. The passed text matches the Enter handler:
		// below level 2 Enter advances, and otherwise it restarts at level 0.
		text(paused ? "Paused." : (levelPassed ? (level < 2 ? "Level passed. Press Enter to advance." : "Game demo complete. Press Enter to restart at level zer0.") : (levelFailed ? "Level failed. Press Enter to retry." : "")), 0, hudTextVerticalSpacing * 5);
		fill(255, 255, 255);
		if (devMode) {
			text("UAP shots fired/hit: " + levels[level].uapShotsFired + "/" + levels[level].uapShotsHit, 0, hudTextVerticalSpacing * 6);
			text("Resolution: " + displayWidth + "x" + displayHeight, 0, hudTextVerticalSpacing * 7);
			text("Mouse coords: " + mouseX + "," + mouseY, 0, hudTextVerticalSpacing * 8);
			fill(32, 32, 32);
			text("Sam Sample / studio.example", 0, height > 1080 ? 1900 : 1500);
			if (showUapCounts) {
				fill(80, 80, 80);
				textSize(hudTextVerticalSpacing - 3);
				// Lists up to 30 UAPs in three columns of ten. Rows step by 0.75 of the line
				// pitch, and each column sits 8.3 line pitches to the right of the previous one.
				for (int i = 0; i < UAPs.length && i < 10; i++) {
					text("UAP " + i + ": " + UAPs[i].cows + " cows", 0, hudTextVerticalSpacing * 5 + (hudTextVerticalSpacing * i * 0.75f));
				}
				if (UAPs.length > 10) {
					for (int i = 10; i < UAPs.length && i < 20; i++) {
						text("UAP " + i + ": " + UAPs[i].cows + " cows", hudTextVerticalSpacing * 8.3f, hudTextVerticalSpacing * 5 + (hudTextVerticalSpacing * (i-10) * 0.75f));
					}
				}
				if (UAPs.length > 20) {
					for (int i = 20; i < UAPs.length && i < 30; i++) {
						text("UAP " + i + ": " + UAPs[i].cows + " cows", hudTextVerticalSpacing * 8.3f * 2, hudTextVerticalSpacing * 5 + (hudTextVerticalSpacing * (i-20) * 0.75f));
					}
				}
			}
		}
		popMatrix();
		fill(255, 255, 255);
	}

	/**
	 * The 1000-px meter is split into 100 cells of 10 px, one per health point. Lost health leaves
	 * the grey backing visible.
	 */
	public void drawHealth() {
		float meterWidth = 1000.0f;
		float meterHeight = 100.0f;
		float cornerRadius = 15.0f;
		int colors = 100;
		float step = meterWidth / colors;
		// For 15 frames after a pickup, the whole screen alternates a faint blue and red each
		// frame, starting from the value absorbNearbyHealth sets.
		if (healthReceivedIndicatorTimer > 0) {
			healthReceivedIndicatorTimer--;
			if (healthReceivedIndicatorTimer % 2 == 0) {
				fill(0, 0, 255, 20);
			}
			else {
				fill(255, 0, 0, 20);
			}
			rect(-width, -height, width * 2, height * 2);
		}
		else {
			fill(150);
		}
		rect(healthLeft, healthTop, meterWidth, meterHeight, cornerRadius);
		// Cell colour fades from red to blue along the bar: cell 0 is (255, 0, 0) and cell 50 is
		// about (127, 0, 127). At zero health no cells are drawn.
		for (int i = 0; i < health; i++) {
			float colorHue = map(i, 0, colors, 0, 255);
			fill(255 - colorHue, 0, colorHue);
			noStroke();
			rect(healthLeft + (i * step), healthTop, step, meterHeight, cornerRadius);
		}
		fill(255, 64);
		rect(healthLeft, healthTop, meterWidth, meterHeight, cornerRadius);
	}

	/**
	 * Each grid cell is a 2-px dot. The background square is gridWidth·4 px wide, which is 576 px
	 * for a 144 grid, and it is also used for the depth, which matches in every level.
	 */
	public void drawMap() {
		fill(128, 128, 128, 128);
		square(mapLeft, mapTop, levels[level].gridWidth * 4);
		fill(255, 255, 255, 128);
		// Highlights the drawn window: its corner is (locX − drawWidth)·2 and its side is
		// 4·drawWidth, 128 px for the 64-cell window.
		square(mapLeft + (locX * 2) - (levels[level].drawWidth * 2), mapTop + (locZ * 2) - (levels[level].drawDepth * 2), (levels[level].drawWidth - -levels[level].drawWidth) * 2);
		for (int z = 0; z < levels[level].gridDepth * 2; z++) {
			for (int x = 0; x < levels[level].gridWidth * 2; x++) {
				Block b = blocks[z][x];
				int pointx = mapLeft + (x * 2);
				int pointy = mapTop + (z * 2);
				// Cow dots are green and health dots blue. A block with both would show green, but
				// loadLevel never puts both on one block.
				if (b.hasCow) {
					fill(0, 255, 0);
					square(pointx, pointy, 3);
				} else if (b.hasHealth) {
					fill(0, 0, 255);
					square(pointx, pointy, 3);
				}
			}
		}
		fill(255, 255, 255, 255);
	}

	public void drawCrosshairs() {
		stroke(255,0,0);
		strokeWeight(2);
		int crosshairSize = 20;
		line(width / 2 - crosshairSize, height / 2, width / 2 + crosshairSize, height / 2);
		line(width / 2, height / 2 - crosshairSize, width / 2, height / 2 + crosshairSize);
	}

	/**
	 * Restores the default camera and undoes any dev-mode scene rotation.
	 */
	public void resetView() {
		camera(width / 2.0f, height / 2.0f, (height / 2.0f) / tan(PI * 60.0f / 360.0f), width / 2.0f, height / 2.0f, 0, 0, 1, 0);
		rotY = 0;
	}

	public void mouseMoved() {
		if (mouseControl) {
			// The eye stays at the default position while the look-at point becomes (mouseX,
			// mouseY, 0), so the view turns toward the pointer.
			camera((float)width / 2, (float)height / 2, (height / 2.0f) / tan(PI * 60.0f / 360.0f), (float)width / 2 + (mouseX - (float)width / 2), (float)height / 2 + (mouseY - (float)height / 2), 0, 0, 1, 0);
		}
	}

	public void mouseClicked() {
		if (mouseButton == RIGHT) {
			resetView();
		}
	}

	public void mousePressed() {
		// The left button and the space bar share firePressed, so releasing either one stops
		// firing even if the other is still held.
		if (mouseButton == LEFT) {
			firePressed = true;
		}
	}

	public void mouseReleased() {
		if (mouseButton == LEFT) {
			firePressed = false;
		}
	}

	/**
	 * Movement and fire keys only set flags that draw reads each frame, so holding a key keeps
	 * acting. Every other key acts once per press, and both letters and arrow keys are accepted.
	 */
	public void keyPressed() {
		if (key == 'w' || key == 'W' || keyCode == UP) {
			upPressed = true;
		}
		if (key == 's' || key == 'S' || keyCode == DOWN) {
			downPressed = true;
		}
		if (key == 'a' || key == 'A' || keyCode == LEFT) {
			leftPressed = true;
		}
		if (key == 'd' || key == 'D' || keyCode == RIGHT) {
			rightPressed = true;
		}
		if (key == ' ') {
			firePressed = true;
		}
		if (key == 'p' || key == 'P') {
			// Pausing freezes heaving, UAPs, bullets, movement, explosions and the spot light.
			// Beans, stars and the colour cycle keep running.
			paused = !paused;
		}
		if (key == '/') {
			mouseControl = !mouseControl;
		}
		if (key == 'k' || key == 'K') {
			devMode = !devMode;
		}
		// Enter starts play from the title, reloads the same level after a failure, or moves on
		// after a pass. While a level is in progress it does nothing.
		if (keyCode == ENTER) {
			if (titleScreen) {
				titleScreen = false;
				mouseControl = true;
			}
			else if (levelFailed) {
				loadLevel(level);
			}
			else if (levelPassed) {
				// Levels 0, 1 and 2 are played in turn, and after level 2 play wraps back to 0.
				if (level < 2) {
					level++;
				}
				else {
					level = 0;
				}
				loadLevel(level);
			}
		}
		if (devMode) {
			if (key == 'r' || key == 'R') {
				sceneRotationRight = !sceneRotationRight;
			}
			if (key == 'e' || key == 'E') {
				sceneRotationLeft = !sceneRotationLeft;
			}
			if (key == 'h' || key == 'H') {
				heavingGround = !heavingGround;
			}
			if (key == 'l' || key == 'L') {
				lightingEffects = !lightingEffects;
			}
			if (key == 'b' || key == 'B') {
				showHitbox = !showHitbox;
			}
			if (key == 'n' || key == 'N') {
				showAlarmBox = !showAlarmBox;
			}
			if (key == 'm' || key == 'M') {
				showPlayerHitbox = !showPlayerHitbox;
			}
			if (key == 'c' || key == 'C') {
				showUapCounts = !showUapCounts;
			}
			if (key == '|') {
				// Dev shortcut that cycles through levels 0..4, which are the only slots
				// createLevels fills, and reloads the chosen level.
				loadLevel(level = level < 4 ? level + 1 : 0);
			}
			if (key == '`') {
				// Toggles the rain on the current Level object, so the change lasts until the
				// program restarts, even across reloads.
				levels[level].rainingObjects = !levels[level].rainingObjects;
			}
		}
	}

	/**
	 * Only the held-key flags are cleared on release. The toggles change on press only.
	 */
	public void keyReleased() {
		if (key == 'w' || key == 'W' || keyCode == UP) {
			upPressed = false;
		}
		if (key == 's' || key == 'S' || keyCode == DOWN) {
			downPressed = false;
		}
		if (key == 'a' || key == 'A' || keyCode == LEFT) {
			leftPressed = false;
		}
		if (key == 'd' || key == 'D' || keyCode == RIGHT) {
			rightPressed = false;
		}
		if (key == ' ') {
			firePressed = false;
		}
	}

	/**
	 * Scans a square of 2*objectCollectionDistance cells, from loc-10 to loc+9. locationInBounds
	 * keeps loc at least drawWidth (32) cells from every edge, so these indices stay in range.
	 * Every health in the square is taken, each adding healthsValue up to 100 and starting the
	 * 15-frame flash.
	 */
	public void absorbNearbyHealth() {
		for (int x = locX - objectCollectionDistance; x < locX + objectCollectionDistance; x++) {
			for (int z = locZ - objectCollectionDistance; z < locZ + objectCollectionDistance; z++) {
				Block b = blocks[z][x];
				if (b.hasHealth) {
					healthReceivedIndicatorTimer = 15;
					b.hasHealth = false;
					health = min(100, health + levels[level].healthsValue);
				}
			}
		}
	}

	/**
	 * Blocks are drawn at (index − locZ)·cubeSize, so decreasing locZ shifts the ground one cube
	 * toward +z. UAPs and bullets are moved by the same amount so they stay in place over the
	 * ground.
	 */
	public void moveForward() {
		locZ--;
		for (int i = 0; i < UAPs.length; i++) {
			UAPs[i].pos.z += levels[level].cubeSize;
		}
		for (Bullet b : bullets) {
			b.loc.z += levels[level].cubeSize;
		}
		// Pickups are skipped at full health, so health blocks stay on the map until they are
		// needed.
		if (!levelFailed) {
			if (health < 100) {
				absorbNearbyHealth();
			}
		}
	}

	public void moveBackward() {
		locZ++;
		for (int i = 0; i < UAPs.length; i++) {
			UAPs[i].pos.z -= levels[level].cubeSize;
		}
		for (Bullet b : bullets) {
			b.loc.z -= levels[level].cubeSize;
		}
		if (!levelFailed) {
			if (health < 100) {
				absorbNearbyHealth();
			}
		}
	}

	public void moveLeft() {
		locX--;
		for (int i = 0; i < UAPs.length; i++) {
			UAPs[i].pos.x += levels[level].cubeSize;
		}
		for (Bullet b : bullets) {
			b.loc.x += levels[level].cubeSize;
		}
		if (!levelFailed) {
			if (health < 100) {
				absorbNearbyHealth();
			}
		}
	}

	public void moveRight() {
		locX++;
		for (int i = 0; i < UAPs.length; i++) {
			UAPs[i].pos.x -= levels[level].cubeSize;
		}
		for (Bullet b : bullets) {
			b.loc.x -= levels[level].cubeSize;
		}
		if (!levelFailed) {
			if (health < 100) {
				absorbNearbyHealth();
			}
		}
	}

	/**
	 * A shot only leaves while a level is in progress and the cooldown has reached zero. It starts
	 * from the fixed player point.
	 */
	public void fire() {
		if (!levelPassed && !levelFailed) {
			if (bulletCooldownTimer == 0) {
				bullets.add(new Bullet(player.x, player.y, player.z));
				bulletCooldownTimer = bulletCooldownDelay;
			}
		}
	}

	/**
	 * Restarts the one-second white flash that draw shows.
	 */
	public void triggerFlash() {
		flashScreen = true;
		flashStartTime = millis();
	}

	/**
	 * Two sine waves, one in x and one in z, each ±50, plus floorLevel and 0..20 of Perlin noise,
	 * give heights of about 200..420. The 0.225 per-cell factor gives a period of about 28 cells,
	 * and the time term repeats about every 3.8 s.
	 */
	public int getBlockY(int x, int z) {
		float waveTime = millis() * waveSpeed;
		return (int) (
				(sin((x * waveFrequency + waveTime) * 0.5f) * waveHeight) + 
				(sin((z * waveFrequency + waveTime) * 0.5f) * waveHeight) 
			) + floorLevel + (int)(noise(x,z) * 20);
	}

	/**
	 * Uses the same time base as getBlockY, oscillating ±24 around wormLevel with a gentler
	 * spatial frequency.
	 */
	public int getWormY(float x, float z) {
		float waveTime = millis() * waveSpeed;
		return (int) (
				(sin((x * wormWaveFrequency + waveTime) * 0.5f) * wormWaveHeight) + 
				(sin((z * wormWaveFrequency + waveTime) * 0.5f) * wormWaveHeight)
			) + wormLevel;
	}

	/**
	 * Checks both the first and last row and column of the window that would be drawn around the
	 * given cell. For the 288-cell grid with a 32-cell half-width this allows indices 32..256, so
	 * the z range is 32 ≤ locZ ≤ 256.
	 */
	public Boolean locationInBounds(int locZ, int locX) {
		if (
			(-levels[level].drawDepth + locZ) >= 0 &&
			(-levels[level].drawDepth + locZ) < blocks.length &&
			(levels[level].drawDepth + locZ - 1) >= 0 &&
			(levels[level].drawDepth + locZ - 1) < blocks.length
		) {
			if (
				(-levels[level].drawWidth + locX) >= 0 &&
				(-levels[level].drawWidth + locX) < blocks[0].length &&
				(levels[level].drawWidth + locX - 1) >= 0 &&
				(levels[level].drawWidth + locX - 1) < blocks[0].length
			) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Scans the whole grid. A UAP calls it after each capture, and a zero result fails the level.
	 */
	public int cowCount() {
		int result = 0;
		for (int z = 0; z < levels[level].gridDepth * 2; z++) {
			for (int x = 0; x < levels[level].gridWidth * 2; x++) {
				if (blocks[z][x].hasCow) {
					result++;
				}
			}
		}
		return result;
	}

	/**
	 * A UAP stops counting the moment it is hit, before its explosion finishes, so the last hit
	 * passes the level at once.
	 */
	public int uapCount() {
		int result = 0;
		for (UAP u : UAPs) {
			if (!u.isBlowedTheFuckUp && !u.isBlowingTheFuckUp) {
				result++;
			}
		}
		return result;
	}
	
	/**
	 * True when every remaining cow is already someone's target, including the case of no cows at
	 * all. A UAP then idles instead of calling pickNewTarget, which would find nothing to pick.
	 */
	public Boolean allTargetableCowsGone() {
		for (int z = 0; z < levels[level].gridDepth * 2; z++) {
			for (int x = 0; x < levels[level].gridWidth * 2; x++) {
				if (blocks[z][x].hasCow && !blocks[z][x].targeted) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * One ground cell. x and z are grid indices shifted so the grid centre is 0 (index 0 is -144
	 * on a 144 grid). y is recomputed by draw, and a textureIndex of -1 marks a hole that is never
	 * drawn.
	 */
	class Block {
		int x, y, z, textureIndex, state, cowInversionIndex;
		float cowY;
		float rotY;
		Boolean targeted;
		Boolean hasCow, butNotReally, hasHealth, tractorBeaming;
		Boolean cowFacingLeft;

		Block(int x, int y, int z, int textureIndex) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.textureIndex = textureIndex;
			state = 1;
			// A random starting phase, so cows on a passed level flip at different frames rather
			// than all together.
			cowInversionIndex = rand.nextInt(0, 49);
			targeted = false;
			hasCow = false;
			butNotReally = false;
			hasHealth = false;
			cowY = 0;
			rotY = rand.nextFloat(0, 100);
			tractorBeaming = false;
			cowFacingLeft = true;
		}

		public void display(int xOffset, int zOffset) {
			pushMatrix();
			// tgtX reduces to (x − first window x − drawWidth)·cubeSize, placing the window
			// centred on the origin. The same expression is used in UAP.update for targets.
			float tgtX = (x * levels[level].cubeSize) + (xOffset - (levels[level].drawWidth * levels[level].cubeSize));
			float tgtY = y;
			float tgtZ = (z * levels[level].cubeSize) + (zOffset - (levels[level].drawWidth * levels[level].cubeSize));
			translate(tgtX, tgtY, tgtZ);
			if (textureIndex > -1 && state != 0) {
				// Each edge flag is true within drawDepth/drawWidth cells of that edge of the
				// grid.
				Boolean nearFrontEdge = z < -levels[level].gridDepth + levels[level].drawDepth;
				Boolean nearBackEdge = z > levels[level].gridDepth - levels[level].drawDepth;
				Boolean nearLeftEdge = x < -levels[level].gridWidth + levels[level].drawWidth;
				Boolean nearRightEdge = x > levels[level].gridWidth - levels[level].drawWidth;
				if (tractorBeaming) {
					tint(spazR, spazG, spazB, 255.0f);
				} else if (targeted) {
					tint(255, 255, 0, 255.0f);
				} else if (nearFrontEdge || nearBackEdge || nearLeftEdge || nearRightEdge) {
					// Near an edge, alpha equals the distance to it in cells. For example, z =
					// -144 gives alpha 0 and z = -120 gives 24, so the outer cells fade out. A
					// tractor beam or target tint takes precedence over this fade.
					tint(127, 127, 127, (nearFrontEdge ? (z - -levels[level].gridDepth) : (nearBackEdge ? (levels[level].gridDepth - z) : (nearLeftEdge ? (x - -levels[level].gridWidth) : (nearRightEdge ? ((levels[level].gridWidth - x)) : 0)))));
				}
				else {
					tint(127, 127, 127, 255.0f);
				}
				noStroke();
				drawTexturedCube(levels[level].cubeSize, textures[textureIndex]);
				// The tint is reset after the cube so the cow and health sprites are drawn in
				// their own colours.
				tint(255, 255.0f);
				if (hasCow) {
					// Sprites sit 50 units above the cube centre. cowY, which a tractor beam
					// drives negative, lifts the cow further, and scale(-1, 1) mirrors it to face
					// right.
					translate(0, -50, 0);
					imageMode(CENTER);
					if (cowFacingLeft == false) {
						scale(-1, 1);
					}
					if (butNotReally) {
						drawPyramid(levels[level].cubeSize);
					} else {
						// Check if level passed by user
						if (levelPassed == false) {
							image(cowTexture, 0, cowY);
						} else {
							image(cowWithHearts, 0, cowY);
							// On a passed level the cow swaps direction every 50 frames, counting
							// from its random phase.
							cowInversionIndex++;
							if (cowInversionIndex == 50) {
								cowInversionIndex = 0;
								cowFacingLeft = !cowFacingLeft;
							}
						}
					}
				} else if (hasHealth) {
					translate(0, -50, 0);
					// The pickup is two 20×60×20 boxes, the second turned 90° about z, forming a
					// spinning plus. Both use the blue fill set before the first box.
					rotateY(rotY += healthRotationSpeed);
					if (rotY > 360) {
						rotY -= 360;
					}
					float boxWidth = 20, boxHeight = 60, boxDepth = 20;
					pushMatrix();  
					translate(0, 0, 0);  
					fill(0, 0, 255, 191);  
					box(boxWidth, boxHeight, boxDepth);  
					popMatrix(); 

					pushMatrix();  
					translate(0, 0, 0);  
					rotateZ(HALF_PI); 
					box(boxWidth, boxHeight, boxDepth); 
					popMatrix(); 
					fill(255, 255, 255, 255);
				}
			}
			popMatrix();
		}
	}

	/**
	 * An enemy craft that flies toward a targeted cow block, beams the cow up, and fires at most
	 * one shot at a time while it is inside the alarm box. update advances its state, and display
	 * draws it, its shot, its beam or its explosion.
	 */
	class UAP {
		PVector pos, bulletPos, tgt;
		ArrayList<Particle> particles;
		int cows;
		float speed, uapBulletSpeedX, uapBulletSpeedY, uapBulletSpeedZ;
		Block tgtBlock;
		int xOffset, zOffset;
		Boolean tractorBeamOn, idling, wasBlowingTheFuckUp, isBlowingTheFuckUp, isBlowedTheFuckUp, isAlarmed, isUapBulletDispatched;
		int tractorBeamIntensity, tractorBeamIntensitySpeed, considerFiringDelay, considerFiringCounter;
		float rotY, explosionXscale, explosionYscale, explosionZscale, explosionAlpha, tractorBeamPower;

		/**
		 * Speed, shot speed, decision delay and beam power are each drawn at random from the
		 * current level's ranges, so every UAP behaves a little differently.
		 */
		UAP(PVector start) {
			speed = rand.nextFloat(levels[level].minUapSpeed, levels[level].maxUapSpeed);
			uapBulletSpeedZ = rand.nextFloat(levels[level].minUapBulletSpeed, levels[level].maxUapBulletSpeed);
			wasBlowingTheFuckUp = false;
			isBlowingTheFuckUp = false;
			isBlowedTheFuckUp = false;
			isAlarmed = false;
			isUapBulletDispatched = false;
			considerFiringDelay = rand.nextInt(levels[level].uapDecisionCounterMin, levels[level].uapDecisionCounterMax);
			considerFiringCounter = considerFiringDelay;
			explosionXscale = 0.3f;
			explosionYscale = 0.3f;
			explosionZscale = 0.3f;
			tractorBeamPower = rand.nextFloat(levels[level].minTractorBeamPower, levels[level].maxTractorBeamPower);
			particles = new ArrayList<Particle>();

			cows = 0;
			idling = false;
			tractorBeamOn = false;
			tractorBeamIntensity = 127;
			tractorBeamIntensitySpeed = 3;
			rotY = rand.nextFloat(0, 100);
			// The start vector is copied, so later lerp calls don't change the caller's vector.
			pos = start.copy();
			pickNewTarget();
		}

		/**
		 * Releases the previous target and then samples random cells until it finds an untargeted
		 * cow block. It needs at least one such block to exist; update checks this first, and
		 * every level places more cows than UAPs.
		 */
		public void pickNewTarget() {
			if (tgtBlock != null) {
				tgtBlock.targeted = false;
			}
			Block b;
			do {
				int z = rand.nextInt(levels[level].gridDepth * 2);
				int x = rand.nextInt(levels[level].gridWidth * 2);
				b = blocks[z][x];
			} while (b.textureIndex == -1 || !b.hasCow || b.targeted);
			tgtBlock = b;
			tgtBlock.targeted = true;
		}

		/**
		 * Freeing the target lets another UAP pick that cow. Resetting cowY drops a half-lifted
		 * cow back onto its block.
		 */
		public void blowTheFuckUp() {
			isBlowingTheFuckUp = true;
			tgtBlock.targeted = false;
			tgtBlock.tractorBeaming = false;
			tgtBlock.cowY = 0;
		}

		public void update(int xOffset, int zOffset) {
			// Recomputed every frame from the block's current y and the window offsets, so the
			// target follows the heaving ground and the player's movement, 300 units above the
			// block.
			tgt = new PVector((tgtBlock.x * levels[level].cubeSize) + (xOffset - (levels[level].drawWidth * levels[level].cubeSize)), tgtBlock.y + uapLevel, (tgtBlock.z * levels[level].cubeSize) + (zOffset - (levels[level].drawWidth * levels[level].cubeSize)));
			// Within 100 units the UAP stops flying and works the target. Once idling it hovers
			// there for the rest of the level.
			if (PVector.dist(pos, tgt) < targetProximityRequirement) {
				if (!idling) {
					if (tgtBlock.hasCow) {
						tractorBeamOn = true;
						tgtBlock.tractorBeaming = true;
						// The cow rises by tractorBeamPower each frame until it is 150 above the
						// UAP's y. For example, with pos.y of 0 and a power of 1.0, that takes
						// about 150 frames.
						tgtBlock.cowY -= tractorBeamPower;
						if (tgtBlock.cowY < pos.y - 150) {
							cows++;
							tgtBlock.hasCow = false;
							// Losing the last cow fails the level, even if the player still has
							// health.
							if (cowCount() == 0) {
								endLevel(false);
							}
						}
					} else {
						tractorBeamOn = false;
						tgtBlock.tractorBeaming = false;
						// If the target's cow is gone, the UAP moves to a free cow, or idles when
						// every cow left is already taken.
						if (!allTargetableCowsGone()) {
							pickNewTarget();
						} else {
							idling = true;
						}
					}
				}
			} else {
				// Each frame covers the fraction speed of the remaining distance. At 0.05 a
				// 1000-unit gap becomes 950 and then 902.5, so the UAP slows as it closes in.
				pos.lerp(tgt, speed);
			}
			rotY += uapRotationSpeed;
			if (rotY > 360) {
				rotY -= 360;
			}
			// The beam brightness bounces between about 127 and 256 in steps of 3.
			tractorBeamIntensity += tractorBeamIntensitySpeed;
			if (tractorBeamIntensity > 255 || tractorBeamIntensity < 128) {
				tractorBeamIntensitySpeed *= -1;
			}

			// Uses strict comparisons, so a UAP exactly on a box face counts as outside.
			Boolean amIinTargetableRange = pos.x > uapAlarmBoxLeft && pos.x < uapAlarmBoxRight && pos.y > uapAlarmBoxTop && pos.y < uapAlarmBoxBottom && pos.z > uapAlarmBoxBack && pos.z < uapAlarmBoxFront;
			// UAP bullets
			if (!isUapBulletDispatched && !isAlarmed) {
				// Become alarmed while inside the alarm box
				if (!levelPassed && !levelFailed && amIinTargetableRange) {
					// States: not alarmed, alarmed and counting down, or shot in flight. After a
					// shot ends the UAP stays alarmed and counts down again; the alarm only clears
					// when a decision finds it outside the box or the level over.
					isAlarmed = true;
				}
				else {
					isAlarmed = false;
				}
			}
			else if (!isUapBulletDispatched && isAlarmed) {
				// Count down until the next firing decision
				considerFiringCounter--;
				// Every considerFiringDelay frames the UAP makes one firing decision and then
				// restarts the count.
				if (considerFiringCounter == 0) {
					considerFiringCounter = considerFiringDelay;

					// rand.nextInt(0, n) == 1 is a 1-in-n chance. At level 0, n = 2 fires on half
					// the decisions.
					if (!levelPassed && !levelFailed && amIinTargetableRange) {
						// Decide whether to fire or not
						if (rand.nextInt(0, levels[level].uapOneInWhatChanceOfDecidingToFire) == 1) {
							// Fire!
							bulletPos = pos.copy();
							// The shot is timed to reach uapBulletFinalZ. From z = 0 at speed 100
							// that is 22 frames, so from x = 440 with the player at x = 0 it moves
							// about -20 per frame in x, plus up to ±10 of random spread.
							float zDiff = uapBulletFinalZ - pos.z;
							float zSteps = zDiff / uapBulletSpeedZ;
							uapBulletSpeedX = ((player.x - bulletPos.x) / zSteps) + rand.nextFloat(-10, 10);
							uapBulletSpeedY = ((player.y - bulletPos.y) / zSteps) + rand.nextFloat(-10, 10);
							isUapBulletDispatched = true;
							levels[level].uapShotsFired++;
						}
					}
					else {
						isAlarmed = false;
					}
				}
			}
			else {
				// Only one shot per UAP is in flight. bulletPos is reused for each new shot.
				bulletPos.x += uapBulletSpeedX;
				bulletPos.y += uapBulletSpeedY;
				bulletPos.z += uapBulletSpeedZ;
				// A hit costs uapBulletDamage, clamped at zero, flashes the screen and ends the
				// shot. Reaching zero health fails the level.
				if (bulletPos.x > playerHitboxLeft && bulletPos.x < playerHitboxRight && bulletPos.y > playerHitboxTop && bulletPos.y < playerHitboxBottom && bulletPos.z > playerHitboxBack && bulletPos.z < playerHitboxFront) {
					levels[level].uapShotsHit++;
					triggerFlash();
					health = max(0,health - levels[level].uapBulletDamage);
					isUapBulletDispatched = false;
					if (health == 0) {
						endLevel(false);
					}
				}
				// A shot that passes the player plane without hitting is dropped, letting the UAP
				// fire again.
				if (bulletPos.z > uapBulletFinalZ) {
					isUapBulletDispatched = false;
				}
			}
		}

		public void display() {
			// UAPs outside the drawn ground window, ±drawDepth·cubeSize = ±1280 on each axis, are
			// not drawn, though update still moves them.
			if (!(pos.z < -levels[level].drawDepth * levels[level].cubeSize) && !(pos.z > levels[level].drawDepth * levels[level].cubeSize) && !(pos.x < -levels[level].drawWidth * levels[level].cubeSize) && !(pos.x > levels[level].drawWidth * levels[level].cubeSize)) {
				pushMatrix();
				translate(pos.x, pos.y, pos.z);
				noStroke();
				if (showHitbox) {
					box(uapHitboxWidth, uapHitboxHeight, uapHitboxDepth);
				}

				pushMatrix();
				rotateY(rotY);
				uap = createShape(SPHERE, 50);
				uap.setStroke(false);
				uap.setTexture(uapTexture);
				// Scaling the radius-50 sphere to 1.66 by 0.5 by 1.66 flattens it into a saucer
				// about 166 wide and 50 tall.
				scale(1.66f, 0.5f, 1.66f);
				shape(uap, 0, 0);
				if (devMode) {
					textSize(32);
					text((isAlarmed ? "Alarmed" : ""), 0, -160);
					text(pos.x, 0, -130);
					text(pos.y, 0, -100);
				}
				popMatrix();
				// The first frame of an explosion spawns 100 particles at the UAP's position, and
				// the was-flag stops this from repeating on later frames.
				if (!wasBlowingTheFuckUp && isBlowingTheFuckUp) {
					// Create new particles if UAP in process of blowing up
					for (int i = 0; i < 100; i++) {
						particles.add(new Particle(new PVector(pos.x, pos.y, pos.z)));
					}
					explosionAlpha = 255.0f;
					wasBlowingTheFuckUp = true;
				}
				if (isBlowingTheFuckUp) {
					if (!paused) {
						// Growth pauses with the game. Each axis starts at 0.3, with y growing at
						// two thirds of the rate.
						explosionXscale += explosionSpeed;
						explosionYscale += explosionSpeed * 0.67f;
						explosionZscale += explosionSpeed;
					}
					pushMatrix();
					scale(explosionXscale, explosionYscale, explosionZscale);
					shape(explosion, 0, 0);
					popMatrix();
					for (int i = particles.size() - 1; i >= 0; i--) {
						Particle p = particles.get(i);
						if (!paused) {
							p.update();
						}
						p.display();
						if (p.isDead()) {
							particles.remove(i);
						}
					}
					// At 0.05 per frame, x goes from 0.3 past 2 after 35 frames. The UAP then
					// counts as destroyed and is no longer displayed, along with any particles
					// still alive.
					if (explosionXscale > 2) {
						wasBlowingTheFuckUp = false;
						isBlowingTheFuckUp = false;
						isBlowedTheFuckUp = true;
						explosionXscale = 0.2f;
						explosionYscale = 0.2f;
						explosionZscale = 0.2f;
					}
					directionalLight(255, 127, 0, pos.x, 0, pos.z);
				} else {
					if (!isBlowedTheFuckUp) {
						if (isUapBulletDispatched) {
							pushMatrix();
							pointLight(0, 255, 0, bulletPos.x, bulletPos.y, bulletPos.z);
							translate(bulletPos.x, bulletPos.y, bulletPos.z);
							shape(uapBullet,0,0);
							popMatrix();
						}
						
						// Drawn with additive blending so the beam brightens what lies behind it.
						// It is a 6-sided cone from radius 5 to 33, 275 units long, starting 25
						// below the saucer.
						if (tgtBlock.tractorBeaming) {
							blendMode(ADD);
							fill(tractorBeamIntensity * 0.66f, tractorBeamIntensity * 0.75f, 0, 100);
							pushMatrix();
							translate(0, 25, 0);
							drawCylinder(5, 33, 275, 6);
							popMatrix();
							blendMode(BLEND);
							fill(255, 255, 255, 255);
						}
					}
				}
				popMatrix();
			}
		}

	}
	
	/**
	 * A falling eye sphere for levels with rain. It keeps falling 25 units per frame and is
	 * recycled to the top.
	 */
	class Bean {
		PVector position, velocity;
		
		Bean(float x, float y, float z, float ySpeed) {
			position = new PVector(x, y, z);
			velocity = new PVector(0, ySpeed, 0);
		}
		
		public void update() {
			position.add(velocity);
			
			// Reset position if it's below the bottom of the screen
			if (position.y > height) {
				// Once below the screen height it restarts 1000 units up, at a random x and z
				// within ±width/2.
				position.y = -1000;
				position.x = rand.nextInt(0, width) - width / 2;
				position.z = rand.nextInt(0, width) - width / 2;
			}
		}
		
		public void display() {
			pushMatrix();
			translate(position.x, position.y, position.z);
			// beanAngle is shared, so each bean drawn advances it. With 30 beans the spin grows by
			// 0.75 per frame, and each bean gets a different angle.
			rotate(beanAngle+=0.025f);
			shape(eyeShape);
			popMatrix();
		}
	}

	/**
	 * A player shot: a spinning textured cube that flies toward -z, aimed sideways by the mouse,
	 * and destroys any live UAP it overlaps.
	 */
	class Bullet {
		PVector loc;
		float angle, angleSpeed, xSpeed, ySpeed, zSpeed;
		Boolean done;

		Bullet(float x, float y, float z) {
			angleSpeed = rand.nextFloat(0.2f, 0.5f);
			xSpeed = 0;
			ySpeed = 0;
			zSpeed = 150;
			done = false;
			loc = new PVector(x, y, z);
			// Aim using mouse
			if (mouseControl) {
				// The offset from the screen centre sets the sideways speed. At the right edge
				// xSpeed is 192 per frame, and at the bottom ySpeed is 108. With mouseControl off
				// the shot flies straight.
				xSpeed = (mouseX - width / 2.0f) / (width / 384.0f);
				ySpeed = (mouseY - height / 2.0f) / (height / 216.0f);
			}
		}

		public void update() {
			// The hitbox sizes are treated as distances either side of the UAP centre. The loop
			// does not stop at a hit, so one bullet overlapping two UAPs in the same frame
			// destroys both.
			for (UAP u : UAPs) {
				// Check for hit
				if (loc.x > u.pos.x - uapHitboxWidth && loc.x < u.pos.x + uapHitboxWidth && loc.y > u.pos.y - uapHitboxHeight && loc.y < u.pos.y + uapHitboxHeight && loc.z > u.pos.z - uapHitboxDepth && loc.z < u.pos.z + uapHitboxDepth && !u.isBlowedTheFuckUp && !u.isBlowingTheFuckUp) {
					// Blow up a UAP
					u.blowTheFuckUp();
					// Kill bullet
					done = true;
					// Checked after each hit, so the level passes on the frame the last live UAP
					// is struck.
					if (uapCount() == 0) {
						endLevel(true);
					}
				}
			}

			loc.x += xSpeed;
			loc.y += ySpeed;
			loc.z -= zSpeed;
			angle += angleSpeed;
			// At 150 per frame a bullet from z 1850 reaches -2500 after 29 updates.
			if (loc.z <= bulletFinalZ) {
				done = true;
			}
			if (angle > 360) {
				angle -= 360;
			}
		}

		public void display() {
			pushMatrix();
			translate(loc.x, loc.y, loc.z);
			rotateY(angle);
			drawTexturedCube(25, uapTexture);
			popMatrix();
		}
	}

	/**
	 * An explosion spark that moves in a straight line while fading and shrinking.
	 */
	class Particle {
		PVector position, velocity;
		float lifespan, size;

		Particle(PVector position) {
			this.position = position.copy();
			// A random unit direction scaled to a speed of 0.5..10 per frame.
			velocity = PVector.random3D();
			velocity.mult(random(0.5f, 10));
			lifespan = 255;
			size = rand.nextInt(5, 20);
		}

		public void update() {
			position.add(velocity);
			// From 255 at 5 per frame, lifespan first drops below zero on the 52nd update, and
			// isDead then reports it. Each update also shrinks the size by 5%.
			lifespan -= 5;
			size *= 0.95f;
		}

		public void display() {
			noStroke();
			fill(255, 127, 0, lifespan);
			pushMatrix();
			translate(position.x, position.y, position.z);
			sphere(size);
			popMatrix();
		}

		public boolean isDead() {
			if (lifespan < 0) {
				return true;
			}
			else {
				return false;
			}
		}
	}

	/**
	 * A starfield point that moves toward the viewer and is drawn with a simple perspective
	 * divide.
	 */
	class Star {
		float x, y, z;

		Star() {
			x = random(-width, width);
			y = random(-height, height);
			z = random(width);
		}

		public void update() {
			// Moves 10 units closer per frame and respawns at depth width with a new random x and
			// y once z drops below 1, which also keeps the divide in display away from zero.
			z = z - 10;
			if (z < 1) {
				z = width;
				x = random(-width, width);
				y = random(-height, height);
			}
		}

		public void display() {
			// The screen position is x/z scaled by the screen size. For example, x = 100 and z =
			// 1000 on a 1920-wide screen gives sx = 192, and the radius is map(1000, 0, 1920, 8,
			// 0), about 3.8, growing as the star nears.
			float sx = map(x / z, 0, 1, 0, width);
			float sy = map(y / z, 0, 1, 0, height);
			float r = map(z, 0, width, 8, 0);
			fill(255);
			noStroke();
			ellipse(sx, sy, r, r);
		}
	}

	/**
	 * Loads every image from the data folder and then builds the reusable textured spheres. The
	 * shapes come after the images because setTexture needs them loaded.
	 */
	public void loadTextures() {
		textures[0] = loadImage("data/texture1.jpg");
		textures[1] = loadImage("data/texture2.jpg");
		textures[2] = loadImage("data/texture3.jpg");
		textures[3] = loadImage("data/texture4.jpg");
		uapTexture = loadImage("data/uap.jpg");
		marbleTex = loadImage("data/marble.jpg");
		cowTexture = loadImage("data/cow.png");
		cowWithHearts = loadImage("data/cowheart.png");
		background = loadImage("data/galaxy.jpg");
		eye = loadImage("data/eye.jpg");
		explosionTex = loadImage("data/firey.jpg");
		
		explosion = createShape(SPHERE, explosionSize);
		explosion.setStroke(false);
		explosion.setTexture(explosionTex);

		eyeShape = createShape(SPHERE, wormSegmentSize);
		eyeShape.setStroke(false);
		eyeShape.setTexture(eye);
		
		uapBullet = createShape(SPHERE, 10);
		uapBullet.setStroke(false);
		uapBullet.setTexture(marbleTex);
	}
	
	public void loadModels() {

	}

	/**
	 * Loads both fonts and picks HUD offsets, with larger values when the screen is wider than
	 * 1920 pixels.
	 */
	public void setupUi() {
		gameFont = loadFont("data/Future-Now-48.vlw");
		titleFont = loadFont("data/Larson288s.vlw");
		mapTop = (width > 1920 ? 60 : 40);
		healthLeft = (width > 1920 ? 90 : 70);
		healthTop = (width > 1920 ? 60 : 40);
		hudTextLeft = (width > 1920 ? 90 : 70);
		hudTextTop = (width > 1920 ? 170 : 140);
		hudTextVerticalSpacing = (width > 1920 ? hudTextVerticalSpacingLarge : hudTextVerticalSpacingSmall);
	}

	/**
	 * Each face maps the full image, given the NORMAL texture mode set in setup.
	 */
	public void drawTexturedCube(float side, PImage textureImg) {
		float halfSide = side / 2.0f;
		/* Draws a cube offset by half a side in each direction so that
		 * the cube is centered on the current origin
		 */
		beginShape(QUADS);
		texture(textureImg);

		// Front face
		vertex(-halfSide, -halfSide, halfSide, 0, 0);
		vertex(halfSide, -halfSide, halfSide, 1, 0);
		vertex(halfSide, halfSide, halfSide, 1, 1);
		vertex(-halfSide, halfSide, halfSide, 0, 1);

		// Back face
		vertex(-halfSide, -halfSide, -halfSide, 0, 0);
		vertex(halfSide, -halfSide, -halfSide, 1, 0);
		vertex(halfSide, halfSide, -halfSide, 1, 1);
		vertex(-halfSide, halfSide, -halfSide, 0, 1);

		// Left face
		vertex(-halfSide, -halfSide, -halfSide, 0, 0);
		vertex(-halfSide, -halfSide, halfSide, 1, 0);
		vertex(-halfSide, halfSide, halfSide, 1, 1);
		vertex(-halfSide, halfSide, -halfSide, 0, 1);

		// Right face
		vertex(halfSide, -halfSide, -halfSide, 0, 0);
		vertex(halfSide, -halfSide, halfSide, 1, 0);
		vertex(halfSide, halfSide, halfSide, 1, 1);
		vertex(halfSide, halfSide, -halfSide, 0, 1);
		// Top face
		vertex(-halfSide, -halfSide, -halfSide, 0, 0);
		vertex(halfSide, -halfSide, -halfSide, 1, 0);
		vertex(halfSide, -halfSide, halfSide, 1, 1);
		vertex(-halfSide, -halfSide, halfSide, 0, 1);

		// Bottom face
		vertex(-halfSide, halfSide, -halfSide, 0, 0);
		vertex(halfSide, halfSide, -halfSide, 1, 0);
		vertex(halfSide, halfSide, halfSide, 1, 1);
		vertex(-halfSide, halfSide, halfSide, 0, 1);

		endShape();
	}

	/**
	 * Draws a translucent debug volume. Markers go at the four corners of the y = 0 plane, and
	 * each pair of opposite faces is drawn only when its flag is set.
	 */
	public void drawBox(int left, int right, int back, int front, int top, int bottom, Boolean texture, PImage textureImg, Boolean drawLeftRight, Boolean drawBackFront, Boolean drawTopBottom) {
		// Draw corner markers
		pushMatrix();
		translate(left,0,back);
		sphere(10);
		popMatrix();
		
		pushMatrix();
		translate(left,0,front);
		sphere(10);
		popMatrix();
		
		pushMatrix();
		translate(right,0,back);
		sphere(10);
		popMatrix();
		
		pushMatrix();
		translate(right,0,front);
		sphere(10);
		popMatrix();
		
		// The tint and fill set here stay in effect for whatever is drawn after this call.
		tint(127,127,127,64);
		pushMatrix();
		beginShape(QUADS);
		if (texture) {
			texture(textureImg);
		}
		fill(128,128,128,128);
		if (drawBackFront) {
			// Front face
			vertex(left, top, front, 0, 0);
			vertex(right, top, front, 1, 0);
			vertex(right, bottom, front, 1, 1);
			vertex(left, bottom, front, 0, 1);

			// Back face
			vertex(left, top, back, 0, 0);
			vertex(right, top, back, 1, 0);
			vertex(right, bottom, back, 1, 1);
			vertex(left, bottom, back, 0, 1);
		}
		
		if (drawLeftRight) {
			// Left face
			vertex(left, top, back, 0, 0);
			vertex(left, top, front, 1, 0);
			vertex(left, bottom, front, 1, 1);
			vertex(left, bottom, back, 0, 1);

			// Right face
			vertex(right, top, back, 0, 0);
			vertex(right, top, front, 1, 0);
			vertex(right, bottom, front, 1, 1);
			vertex(right, bottom, back, 0, 1);
		}

		if (drawTopBottom) {
			// Top face
			vertex(left, top, back, 0, 0);
			vertex(right, top, back, 1, 0);
			vertex(right, top, front, 1, 1);
			vertex(left, top, front, 0, 1);

			// Bottom face
			vertex(left, bottom, back, 0, 0);
			vertex(right, bottom, back, 1, 0);
			vertex(right, bottom, front, 1, 1);
			vertex(left, bottom, front, 0, 1);
		}
		
		endShape();
		popMatrix();
	}

	/**
	 * A tapered tube around the y axis, from topRadius at y = 0 down to bottomRadius at y = tall,
	 * open at both ends.
	 */
	public void drawCylinder(float topRadius, float bottomRadius, float tall, int sides) {
		float angle = 0;
		float angleIncrement = TWO_PI / sides;
		beginShape(QUAD_STRIP);
		// Looping sides + 1 times repeats the first angle at the end, closing the strip. Six sides
		// give 14 vertices.
		for (int i = 0; i < sides + 1; i++) {
			vertex(topRadius * cos(angle), 0, topRadius * sin(angle));
			vertex(bottomRadius * cos(angle), tall, bottomRadius * sin(angle));
			angle += angleIncrement;
		}
		endShape();
	}

	/**
	 * The base spans ±halfSide in x and z at y = +halfSide, with the apex at y = -halfSide, so the
	 * pyramid is 2·halfSide tall.
	 */
	public void drawPyramid(float halfSide) {
		// TRIANGLES groups vertices in threes, so the 12 vertices below form four sides: apex with
		// front-left and front-right, apex with front-right and back-right, apex with back-right
		// and back-left, and apex with back-left and front-left.
		beginShape(TRIANGLES);

		// Apex
		vertex(0, -halfSide, 0);

		// Four side faces
		vertex(-halfSide, halfSide, halfSide); // Front-left
		vertex(halfSide, halfSide, halfSide); // Front-right
		vertex(0, -halfSide, 0); // Apex

		vertex(halfSide, halfSide, halfSide); // Front-right
		vertex(halfSide, halfSide, -halfSide); // Back-right
		vertex(0, -halfSide, 0); // Apex

		vertex(halfSide, halfSide, -halfSide); // Back-right
		vertex(-halfSide, halfSide, -halfSide); // Back-left
		vertex(0, -halfSide, 0); // Apex

		vertex(-halfSide, halfSide, -halfSide); // Back-left
		vertex(-halfSide, halfSide, halfSide); // Front-left

		endShape();

		// Base of the pyramid
		beginShape(QUADS);
		vertex(-halfSide, halfSide, halfSide); // Front-left
		vertex(halfSide, halfSide, halfSide); // Front-right
		vertex(halfSide, halfSide, -halfSide); // Back-right
		vertex(-halfSide, halfSide, -halfSide); // Back-left
		endShape();
	}
		
	/**
	 * Per-level settings. createLevels fills them in, except the shot counters, which loadLevel
	 * resets and the UAPs increment.
	 */
	class Level {
		int cows, healths, uaps, emptyBlocks, cubeSize, gridWidth, gridDepth, drawWidth, drawDepth;
		int healthsValue;
		Boolean lightingRegular, lightingAmbient, lightingPointed, lightingDirectional, lightingSpot;
		int ambientR, ambientG, ambientB;
		int pointR, pointG, pointB;
		int directionalR, directionalG, directionalB;
		float minUapSpeed, maxUapSpeed, minUapBulletSpeed, maxUapBulletSpeed, minTractorBeamPower, maxTractorBeamPower;
		int uapBulletDamage, uapDecisionCounterMin, uapDecisionCounterMax, uapOneInWhatChanceOfDecidingToFire;
		int beanCount;
		Boolean rainingObjects, stars;
		int uapShotsFired, uapShotsHit;
	}
	
	/**
	 * Rebuilds all per-level state from the Level settings: flags, health, grid, holes, cows,
	 * healths, UAPs and beans. Cows must be placed before the UAPs are created, because each UAP
	 * picks a cow block in its constructor.
	 */
	public void loadLevel(int level) {
		levelPassed = false;
		levelFailed = false;
		health = 100;

		// Set player location to center
		locX = levels[level].gridWidth;
		// Starts in the grid's centre cell, so the HUD shows location 0.
		locZ = levels[level].gridDepth;
		
		levels[level].uapShotsFired = 0;
		levels[level].uapShotsHit = 0;
		
		// Right-aligns the minimap at x 1880, or 3760 on wider screens, minus its width. For a 144
		// grid that gives 1880 − 576 = 1304.
		mapLeft = (width > 1920 ? 3760 : 1880) - (levels[level].gridWidth * 4);
		// Any existing grid is replaced, and rows are indexed by z.
		blocks = new Block[levels[level].gridDepth * 2][levels[level].gridWidth * 2];
		// Initialize ground blocks
		for (int i = 0; i < levels[level].gridDepth * 2; i++) {
			for (int j = 0; j < levels[level].gridWidth * 2; j++) {
				int textureIndex = rand.nextInt(textures.length);
				blocks[i][j] = new Block(j - levels[level].gridWidth, floorLevel, i - levels[level].gridDepth, textureIndex);
			}
		}

		// Set empty squares
		for (int i = 0; i < levels[level].emptyBlocks; i++) {
			// Cells are picked with replacement, so repeats make fewer distinct holes than
			// emptyBlocks. For level 0 that is at most 16384 of 82944 cells.
			Block selectedBlock = blocks[rand.nextInt(levels[level].gridDepth * 2)][rand.nextInt(levels[level].gridWidth * 2)];
			selectedBlock.textureIndex = -1;
			selectedBlock.state = -1;
		}

		// Randomly assign cows to available blocks
		for (int i = 0; i < levels[level].cows; i++) {
			Block b;
			do {
				// Cows are placed only where the full draw window fits around them, which is
				// indices 32..255 for a 144 grid. Holes and already-used cells are redrawn.
				b = blocks[rand.nextInt(levels[level].gridDepth * 2 - levels[level].drawDepth * 2) + levels[level].drawDepth][rand.nextInt(levels[level].gridWidth * 2 - levels[level].drawWidth * 2) + levels[level].drawWidth];
			} while (b.textureIndex == -1 || b.hasCow);
			b.hasCow = true;
		}

		// Randomly assign health to available blocks
		for (int i = 0; i < levels[level].healths; i++) {
			// Besides holes, cows and other healths, a health cannot go in the 39-by-39-cell
			// square around the starting cell.
			int x, z;
			Block b;
			do {
				x = rand.nextInt(levels[level].gridWidth * 2 - levels[level].drawWidth * 2) + levels[level].drawWidth;
				z = rand.nextInt(levels[level].gridDepth * 2 - levels[level].drawDepth * 2) + levels[level].drawDepth;
				b = blocks[z][x];
			} while (b.textureIndex == -1 || b.hasCow || b.hasHealth || (x > levels[level].gridWidth - 20 && x < levels[level].gridWidth + 20 && z > levels[level].gridDepth - 20 && z < levels[level].gridDepth + 20));
			b.hasHealth = true;
		}

		// Create UAPs
		UAPs = new UAP[levels[level].uaps];
		// UAPs spawn at random x and z in -500..500, 1000 units above the origin, and fly to their
		// targets from there.
		for (int i = 0; i < UAPs.length; i++) {
			UAPs[i] = new UAP(new PVector(rand.nextFloat(1000) - 500, -1000, rand.nextFloat(1000) - 500));
		}

		// Populate raining objects if any, depending on current level
		beans = new ArrayList<Bean>();
		// Beans start within the screen width horizontally and up to one screen height above the
		// origin.
		for (int i = 0; i < levels[level].beanCount; i++) {
			beans.add(new Bean(rand.nextInt(0, width) - width/2, rand.nextInt(0, height) - height, rand.nextInt(0, width) - width/2, 25));
		}

		// Update player current location
		player = new PVector(0, 0, height / 2.0f / tan(PI * 30.0f / 180.0f));
	}
	
	/**
	 * Sets exactly one of the two result flags. The HUD and the Enter handler read them, and fire
	 * checks them to stop shooting.
	 */
	public void endLevel(Boolean success) {
		if (success) {
			levelPassed = true;
			levelFailed = false;
		}
		else {
			levelFailed = true;
			levelPassed = false;
		}
	}

	/**
	 * Only slots 0 to 4 of the 10 are filled. Enter cycles through levels 0..2, while the dev '|'
	 * key reaches 3 and 4.
	 */
	public void createLevels() {
		levels = new Level[10];
		// Level 0
		levels[0] = new Level();
		// Level 0 uses only the regular lights and has fewer cows and UAPs than the later levels.
		levels[0].cows = 50;
		levels[0].healths = 4;
		levels[0].uaps = 10;
		// The hole count for this level. Later levels reuse the grid size but change counts,
		// lighting and UAP settings.
		levels[0].emptyBlocks = 128 * 128;
		levels[0].cubeSize = 40;
		levels[0].gridWidth = 144;
		levels[0].gridDepth = 144;
		levels[0].drawWidth = 32;
		levels[0].drawDepth = levels[0].drawWidth;
		levels[0].healthsValue = 20;
		levels[0].lightingRegular = true;
		levels[0].lightingAmbient = false;
		levels[0].lightingPointed = false;
		levels[0].lightingDirectional = false;
		levels[0].lightingSpot = false;
		levels[0].ambientR = 255;
		levels[0].ambientG = 255;
		levels[0].ambientB = 255;
		levels[0].pointR = 255;
		levels[0].pointG = 0;
		levels[0].pointB = 0;
		levels[0].directionalR = 0;
		levels[0].directionalG = 0;
		levels[0].directionalB = 255;
		levels[0].minUapSpeed = 0.04f;
		levels[0].maxUapSpeed = 0.064f;
		levels[0].minUapBulletSpeed = 90f;
		levels[0].maxUapBulletSpeed = 120f;
		levels[0].minTractorBeamPower = 0.8f;
		levels[0].maxTractorBeamPower = 1.3f;
		levels[0].uapBulletDamage = 5;
		levels[0].uapDecisionCounterMin = 1;
		levels[0].uapDecisionCounterMax = 4;
		levels[0].uapOneInWhatChanceOfDecidingToFire = 2;
		levels[0].beanCount = 30;
		levels[0].rainingObjects = false;
		levels[0].stars = true;

		// Level 1
		levels[1] = new Level();
		levels[1].cows = 100;
		levels[1].healths = 8;
		levels[1].uaps = 20;
		levels[1].emptyBlocks = 128 * 128;
		levels[1].cubeSize = 40;
		levels[1].gridWidth = 144;
		levels[1].gridDepth = 144;
		levels[1].drawWidth = 32;
		levels[1].drawDepth = levels[1].drawWidth;
		levels[1].healthsValue = 20;
		levels[1].lightingRegular = false;
		levels[1].lightingAmbient = true;
		levels[1].lightingPointed = true;
		levels[1].lightingDirectional = true;
		levels[1].lightingSpot = true;
		levels[1].ambientR = 127;
		levels[1].ambientG = 127;
		levels[1].ambientB = 127;
		levels[1].pointR = 255;
		levels[1].pointG = 0;
		levels[1].pointB = 0;
		levels[1].directionalR = 0;
		levels[1].directionalG = 0;
		levels[1].directionalB = 255;
		levels[1].minUapSpeed = 0.04f;
		levels[1].maxUapSpeed = 0.064f;
		levels[1].minUapBulletSpeed = 90f;
		levels[1].maxUapBulletSpeed = 120f;
		levels[1].minTractorBeamPower = 0.8f;
		levels[1].maxTractorBeamPower = 1.3f;
		levels[1].uapBulletDamage = 5;
		levels[1].uapDecisionCounterMin = 2;
		levels[1].uapDecisionCounterMax = 10;
		levels[1].uapOneInWhatChanceOfDecidingToFire = 3;
		levels[1].beanCount = 30;
		levels[1].rainingObjects = true;
		levels[1].stars = true;

		// Level 2
		levels[2] = new Level();
		levels[2].cows = 250;
		levels[2].healths = 12;
		levels[2].uaps = 30;
		levels[2].emptyBlocks = 128 * 128;
		levels[2].cubeSize = 40;
		levels[2].gridWidth = 144;
		levels[2].gridDepth = 144;
		levels[2].drawWidth = 32;
		levels[2].drawDepth = levels[2].drawWidth;
		levels[2].healthsValue = 20;
		levels[2].lightingRegular = false;
		levels[2].lightingAmbient = true;
		levels[2].lightingPointed = true;
		levels[2].lightingDirectional = true;
		levels[2].lightingSpot = true;
		levels[2].ambientR = 32;
		levels[2].ambientG = 32;
		levels[2].ambientB = 32;
		levels[2].pointR = 255;
		levels[2].pointG = 0;
		levels[2].pointB = 0;
		levels[2].directionalR = 0;
		levels[2].directionalG = 0;
		levels[2].directionalB = 255;
		levels[2].minUapSpeed = 0.04f;
		levels[2].maxUapSpeed = 0.064f;
		levels[2].minUapBulletSpeed = 90f;
		levels[2].maxUapBulletSpeed = 120f;
		levels[2].minTractorBeamPower = 0.8f;
		levels[2].maxTractorBeamPower = 1.3f;
		levels[2].uapBulletDamage = 5;
		levels[2].uapDecisionCounterMin = 2;
		levels[2].uapDecisionCounterMax = 10;
		levels[2].uapOneInWhatChanceOfDecidingToFire = 3;
		levels[2].beanCount = 30;
		levels[2].rainingObjects = false;
		levels[2].stars = false;

		// Level 3
		levels[3] = new Level();
		levels[3].cows = 200;
		levels[3].healths = 12;
		levels[3].uaps = 20;
		levels[3].emptyBlocks = 32767;
		levels[3].cubeSize = 40;
		levels[3].gridWidth = 144;
		levels[3].gridDepth = 144;
		levels[3].drawWidth = 32;
		levels[3].drawDepth = levels[3].drawWidth;
		levels[3].healthsValue = 15;
		levels[3].lightingRegular = false;
		levels[3].lightingAmbient = false;
		levels[3].lightingPointed = false;
		levels[3].lightingDirectional = false;
		levels[3].lightingSpot = true;
		levels[3].ambientR = 0;
		levels[3].ambientG = 0;
		levels[3].ambientB = 0;
		levels[3].pointR = 255;
		levels[3].pointG = 0;
		levels[3].pointB = 0;
		levels[3].directionalR = 0;
		levels[3].directionalG = 0;
		levels[3].directionalB = 255;
		levels[3].minUapSpeed = 0.04f;
		levels[3].maxUapSpeed = 0.064f;
		levels[3].minUapBulletSpeed = 90f;
		levels[3].maxUapBulletSpeed = 120f;
		levels[3].minTractorBeamPower = 0.8f;
		levels[3].maxTractorBeamPower = 1.3f;
		levels[3].uapBulletDamage = 5;
		levels[3].uapDecisionCounterMin = 2;
		levels[3].uapDecisionCounterMax = 5;
		levels[3].uapOneInWhatChanceOfDecidingToFire = 3;
		levels[3].beanCount = 0;
		levels[3].rainingObjects = false;
		levels[3].stars = false;

		// Level 4
		levels[4] = new Level();
		levels[4].cows = 200;
		levels[4].healths = 12;
		levels[4].uaps = 10;
		levels[4].emptyBlocks = 32767;
		levels[4].cubeSize = 40;
		levels[4].gridWidth = 144;
		levels[4].gridDepth = 144;
		levels[4].drawWidth = 32;
		levels[4].drawDepth = levels[4].drawWidth;
		levels[4].healthsValue = 15;
		levels[4].lightingRegular = false;
		levels[4].lightingAmbient = false;
		levels[4].lightingPointed = false;
		levels[4].lightingDirectional = false;
		levels[4].lightingSpot = true;
		levels[4].ambientR = 0;
		levels[4].ambientG = 0;
		levels[4].ambientB = 0;
		levels[4].pointR = 255;
		levels[4].pointG = 0;
		levels[4].pointB = 0;
		levels[4].directionalR = 0;
		levels[4].directionalG = 0;
		levels[4].directionalB = 255;
		levels[4].minUapSpeed = 0.064f;
		levels[4].maxUapSpeed = 0.128f;
		levels[4].minUapBulletSpeed = 90f;
		levels[4].maxUapBulletSpeed = 120f;
		levels[4].minTractorBeamPower = 0.8f;
		levels[4].maxTractorBeamPower = 1.3f;
		levels[4].uapBulletDamage = 5;
		levels[4].uapDecisionCounterMin = 2;
		levels[4].uapDecisionCounterMax = 5;
		levels[4].uapOneInWhatChanceOfDecidingToFire = 3;
		levels[4].beanCount = 0;
		levels[4].rainingObjects = false;
		levels[4].stars = false;

	}
	
	/**
	 * fullScreen with the P3D renderer must be requested here, before setup, because the 3D
	 * drawing calls in this sketch need it.
	 */
	public void settings() { 
		fullScreen(P3D);
		smooth(2);
	}

	/**
	 * The launch options come first and the sketch class name follows. concat appends any
	 * command-line arguments after the name, where PApplet passes them to the sketch.
	 */
	static public void main(String[] passedArgs) {
		String[] appletArgs = new String[] {"--full-screen", "--bgcolor=#000000", "--stop-color=#cccccc", "n0rad"};
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		}
		else {
			PApplet.main(appletArgs);
		}
	}
}
