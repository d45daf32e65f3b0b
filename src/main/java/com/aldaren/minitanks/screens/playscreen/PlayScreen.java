/*
 * Runs one level. show() builds a zero-gravity Box2D world, a tile map loaded from a TMX file,
 * input handling, a camera and a dialog stage. Each render frame is throttled to about 60 FPS. It
 * steps physics and updates the map and GUI only once the countdown has finished and no dialog or
 * world-unlock pause is active, then draws the layers in a fixed order and checks for a completed
 * or failed level. The public static flags are reset in the constructor and read when the level
 * ends to submit scores, events and achievements. The end path goes from levelCompleted or
 * gameOver into dialog(), which moves input to the dialog stage and may show a new-skin dialog
 * before the result dialog.
 */
package com.aldaren.minitanks.screens.playscreen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.aldaren.minitanks.google.GameServices;
import com.aldaren.minitanks.handlers.MyContactListener;
import com.aldaren.minitanks.input.GUI;
import com.aldaren.minitanks.input.MyInputProcessor;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.main.MyGame;
import com.aldaren.minitanks.map.Map;
import com.aldaren.minitanks.map.RainbowMap;
import com.aldaren.minitanks.screens.levelselectscreen.LevelSelectScreen;
import com.aldaren.minitanks.storage.Skins;

public class PlayScreen implements Screen {

	/**
	 * Index 0 turns on map, player and GUI debug drawing and GUI stage debug; index 1 turns on the
	 * Box2D debug renderer. The constructor clears both.
	 */
	public static boolean[] debug = new boolean[2];

	/**
	 * Velocity and position iteration counts passed to world.step each frame.
	 */
	private final int VELOCITYITERATIONS = 8;
	private final int POSITIONITERATION = 3;
	/**
	 * Static, so every PlayScreen shares one field; each show() replaces it with a new world and
	 * dispose() disposes it.
	 */
	public static World world;
	private Box2DDebugRenderer debugRenderer;
	private SpriteBatch batch;
	private OrthographicCamera camera;
	private Map map;
	private GUI gui;
	private Stage stage;
	private Skin skin;
	private MyInputProcessor mip;
	private MyGame game;
	private int level;
	private boolean showDialog;
	private boolean newWorldUnlocked;
	public static int tanksKilledInLevel;
	public static boolean PlayerMovedInLevel = false;
	public static boolean PlayerFiredAProjectile = false;
	public static boolean PlayerTouchedEnemyTank = false;
	public static boolean PlayerHideout1Minute = false;
	public static boolean PlayerBombardment = false;
	/**
	 * Timestamp of the end of the previous sleep() call, used to measure how long the last frame
	 * took.
	 */
	private long start = System.currentTimeMillis();
	private MyDialog myDialog;
	private NewSkinDialog newSkinDialog;
	/**
	 * Copy of the unlocked achievement IDs taken at construction, compared at level end to find
	 * achievements unlocked during this level.
	 */
	private Array<String> unlockedAchievementIdsAtLevelStart;
	public static boolean countdownFinished;

	/**
	 * Seconds the game stays paused after a new world unlocks before the result dialog appears.
	 */
	private static final float NEW_WORLD_TIME = 2.5f;
	private float newWorldTimer;

	public static boolean gameOver;

	/**
	 * Fixed physics step, so physics advances 1/60 s per simulated frame whatever the real delta
	 * is.
	 */
	public static float TIMESTEP;
	private static final int FPS = 60;

	private MyContactListener contactListener;

	private long diff;

	public PlayScreen(MyGame game, int level) {
		this.game = game;
		// Clamps the level, so a request past the last level loads MAX_LEVEL.
		this.level = Math.min(level, LevelSelectScreen.MAX_LEVEL);
		Gdx.input.setCatchKey(Keys.BACK, true);
		gameOver = false;
		showDialog = false;
		newWorldUnlocked = false;
		newWorldTimer = 0;
		countdownFinished = false;
		tanksKilledInLevel = 0;
		PlayScreen.debug[0] = false;
		PlayScreen.debug[1] = false;
		// A new Array copies the elements, so later unlocks added to GameServices do not change
		// this snapshot.
		unlockedAchievementIdsAtLevelStart = new Array<String>(GameServices.unlockedAchievementIds);
		PlayerMovedInLevel = false;
		PlayerTouchedEnemyTank = false;
		PlayerFiredAProjectile = false;
		PlayerHideout1Minute = false;
		PlayerBombardment = false;
	}

	@Override
	public void show() {
		AudioManager.music.setVolume(AudioManager.music_volume_playScreen);

		// No gravity in either axis; the true argument lets resting bodies sleep.
		world = new World(new Vector2(0, 0), true);
		debugRenderer = new Box2DDebugRenderer();

		TIMESTEP = 1 / 60f;

		contactListener = new MyContactListener();
		world.setContactListener(contactListener);

		createMap(level);

		mip = new MyInputProcessor(game, this);
		gui = new GUI(this);
		// The multiplexer offers each event to mip first; the GUI stage sees only events mip does
		// not handle.
		Gdx.input.setInputProcessor(new InputMultiplexer(mip, gui.getStage()));

		batch = new SpriteBatch();

		camera = new OrthographicCamera();
		// The camera covers the map in map units rather than screen pixels.
		camera.setToOrtho(false, Map.WIDTH, Map.HEIGHT);

		skin = Assets.manager.get(Assets.skin);
		stage = new Stage();
	}

	@Override
	public void render(float delta) {

		sleep(FPS);

		// Clears to a mid grey (89/255 per channel).
		Gdx.gl.glClearColor(89f / 255f, 89f / 255f, 89f / 255f, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Simulation freezes before the countdown ends, while a dialog is open and during the
		// world-unlock pause, but the countdown and animations below keep updating.
		if (PlayScreen.countdownFinished && !showDialog && !newWorldUnlocked) {
			world.step(TIMESTEP, VELOCITYITERATIONS, POSITIONITERATION);
			map.update(delta);
			gui.update(delta);
		}

		gui.updateCountdown(delta);

		map.updateAnimations(delta);

		batch.setProjectionMatrix(camera.combined);
		batch.begin();

		// Drawn back to front: the foreground covers the tanks, smoke goes over it, and the GUI is
		// drawn last.
		map.renderBackground(batch, camera);
		map.renderArtifacts(batch);
		map.renderTankDeathX(batch);
		map.renderTankLines(batch);
		map.renderParticles(batch);
		map.renderEnemies(batch);
		map.getPlayer().render(batch);
		map.renderTankAuxiliary(batch);
		map.renderForeground(batch, camera);
		map.renderSmoke(batch);

		gui.render(batch);

		batch.end();

		// A second batch pass, so the player highlight is drawn above the GUI.
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		map.getPlayer().renderHighlight(batch);
		batch.end();

		// The dialog stage is acted and drawn only after dialog() has set showDialog.
		if (showDialog) {
			stage.act(delta);
			stage.draw();
			if (myDialog != null) myDialog.update(delta);
			if (newSkinDialog != null) newSkinDialog.update(delta);
		}

		debug();

		// levelCompleted requires !gameOver, so a frame where the player dies and the last enemy
		// dies ends as a failure.
		levelCompleted(delta);
		gameOver();
	}

	private void createMap(int level) {
		// The file name comes from the level number, e.g. level 12 loads res/map/level/lvl12.tmx.
		TiledMap tmxMap = new TmxMapLoader().load("res/map/level/lvl" + level + ".tmx");

		// A map property "type" equal to "rainbow" selects RainbowMap; a missing property or any
		// other value gives a plain Map.
		if (tmxMap.getProperties().get("type") != null && tmxMap.getProperties().get("type").equals("rainbow")) {
			map = new RainbowMap(tmxMap, level, this);
		} else {
			map = new Map(tmxMap, level, this);
		}
	}

	private void debug() {
		if (debug[0]) {
			map.renderDebug();
			map.getPlayer().renderDebug();
			gui.renderDebug();
		}
		gui.debugStage(debug[0]);
		if (debug[1]) {
			debugRenderer.render(world, camera.combined);
		}
	}

	private void levelCompleted(float delta) {
		// This fires again on each frame of the world-unlock pause because showDialog is still
		// false; progress is already saved by then, so only cleanUp repeats.
		if (map.allEnemiesDead() && !gameOver && !showDialog) {

			cleanUp();

			// Saves progress only when it advances, e.g. if stored progress is 5, completing level
			// 3 checks 5 < 4 and changes nothing.
			if (Assets.getLevel() < level + 1) {
				Assets.setLevel(level + 1);

				// A level that is a multiple of WORLD_LEVEL closes a world; the toast text differs
				// for the final level.
				if (level % LevelSelectScreen.WORLD_LEVEL == 0 && level <= LevelSelectScreen.MAX_LEVEL) {
					MyGame.androidRequest.showToast(level == LevelSelectScreen.MAX_LEVEL ? "All worlds completed!"
							: "New world unlocked");
					newWorldUnlocked = true;
				}
			}

			// When a world was unlocked, the dialog is deferred to newWorldUnlockedTimer.
			if (!newWorldUnlocked) {
				dialog(true);
			}
		}

		newWorldUnlockedTimer(delta);
	}

	private void gameOver() {
		if (gameOver && !showDialog) {
			// Clearing the flag before dialog(false) keeps the failure path from running twice.
			gameOver = false;
			dialog(false);
		}
	}

	private void newWorldUnlockedTimer(float delta) {
		if (newWorldUnlocked && !showDialog) {
			// Accumulates frame time, so at 60 FPS the 2.5 s pause lasts about 150 frames.
			newWorldTimer += delta;
			if (newWorldTimer >= NEW_WORLD_TIME) {
				newWorldUnlocked = false;
				newWorldTimer = 0;
				dialog(true);
			}
		}
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
		gui.resize(width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
		// Hiding releases every resource; show() rebuilds them if the screen is shown again.
		dispose();
	}

	@Override
	public void dispose() {
		map.dispose();
		gui.dispose();
		batch.dispose();
		stage.dispose();

		world.dispose();
		debugRenderer.dispose();
	}

	private void countKills() {
		// Count all dead rainbow tanks
		int rainbowTanks = map.getNumDeadRainbowTanks();
		// Adds this level's kills and dead rainbow tanks to the stored total, e.g. 100 + 3 + 2 =
		// 105.
		Assets.setTankKillCount(Assets.getTankKillCount() + tanksKilledInLevel + rainbowTanks);
	}

	public void cleanUp() {
		map.cleanUpBox2D();
		map.cleanUpSounds();
	}

	private void dialog(boolean levelCompleted) {
		MyInputProcessor.releasePressedKeys();

		cleanUp();

		// Counting first means the total submitted and checked for achievements includes this
		// level.
		countKills();
		final int tankKillCount = Assets.getTankKillCount();

		MyGame.googleServices.submitTankKillCount(tankKillCount);

		if (levelCompleted) {
			MyGame.googleServices.submitLevelUnlocked(Assets.getLevel());
		}

		GameServices.unlockKillCountAchievement(tankKillCount);
		checkAchievements(levelCompleted);

		if (levelCompleted) {
			MyGame.googleServices.submitEvent(GameServices.Events.LEVEL_COMPLETED, 1);
		} else {
			MyGame.googleServices.submitEvent(GameServices.Events.LEVEL_FAILED, 1);
		}

		// From here only the dialog stage gets input; mip and the GUI stage stop receiving events.
		Gdx.input.setInputProcessor(stage);

		// Achievement IDs gained since level start map to skins, then purchased and IAP-only skins
		// are dropped; any skins left are shown before the result dialog.
		final Array<com.aldaren.minitanks.storage.Skin> newUnlockedSkins = removePurchaseSkins(Skins.getSkins(getArrayDifference(
				unlockedAchievementIdsAtLevelStart, GameServices.unlockedAchievementIds)));

		if (newUnlockedSkins.size > 0) {
			showNewSkinDialog(levelCompleted, tankKillCount, newUnlockedSkins);
		} else {
			showMyDialog(level, levelCompleted, tankKillCount, tanksKilledInLevel);
		}

		// Setting this stops simulation and keeps levelCompleted and gameOver from opening another
		// dialog.
		showDialog = true;
	}

	/**
	 * Some achievements need a completed level, others depend only on the flags and can unlock on
	 * failure. The shelter achievement is given only in world 5 (bush) or world 7 (wheat).
	 */
	private void checkAchievements(boolean levelCompleted) {
		if (level == 1 && levelCompleted) {
			GameServices.unlockAchievement(GameServices.Achievements.ACHIEVEMENT_FINISH_FIRST_LEVEL);
		}

		if (levelCompleted && !PlayerMovedInLevel) {
			GameServices.unlockAchievement(GameServices.Achievements.ACHIEVEMENT_STANDSTILL);
		}

		if (PlayerTouchedEnemyTank) {
			GameServices.unlockAchievement(GameServices.Achievements.ACHIEVEMENT_CLOSE_ENCOUNTER);
		}

		if (levelCompleted && !PlayerFiredAProjectile) {
			GameServices.unlockAchievement(GameServices.Achievements.ACHIEVEMENT_NO_BULLET);
		}

		if (PlayerBombardment) {
			GameServices.unlockAchievement(GameServices.Achievements.ACHIEVEMENT_BOMBARDMENT);
		}

		if (PlayerHideout1Minute) {
			if (LevelSelectScreen.getWorld(level) == 5) {
				GameServices.unlockAchievement(GameServices.Achievements.ACHIEVEMENT_BUSH_SHELTER);
			} else if (LevelSelectScreen.getWorld(level) == 7) {
				GameServices.unlockAchievement(GameServices.Achievements.ACHIEVEMENT_WHEAT_SHELTER);
			}
		}

		if (levelCompleted) {

			GameServices.unlockCompleteWorldAchievement(level);
			GameServices.unlockCompleteLevelAchievement(level);
		}
	}

	/**
	 * Returns the elements of b that are not in a, compared with equals, e.g. a=[x,y], b=[x,y,z]
	 * gives [z].
	 */
	public static Array<String> getArrayDifference(Array<String> a, Array<String> b) {
		Array<String> difference = new Array<String>(b);
		difference.removeAll(a, false);
		return difference;
	}

	/**
	 * Keeps skins not yet purchased whose unlockCriteria is not "IAPonly", ignoring case.
	 */
	public static Array<com.aldaren.minitanks.storage.Skin> removePurchaseSkins(Array<com.aldaren.minitanks.storage.Skin> skins) {
		Array<com.aldaren.minitanks.storage.Skin> targetSkins = new Array<com.aldaren.minitanks.storage.Skin>(16);
		for (com.aldaren.minitanks.storage.Skin s : skins) {
			if (!s.purchased && !s.unlockCriteria.equalsIgnoreCase("IAPonly")) targetSkins.add(s);
		}
		return targetSkins;
	}

	private void showNewSkinDialog(final boolean levelCompleted, final int tankKillCount,
			final Array<com.aldaren.minitanks.storage.Skin> newUnlockedSkins) {
		newSkinDialog = new NewSkinDialog(stage, skin, newUnlockedSkins);
		// A click outside the dialog bounds in local coordinates closes it and opens the result
		// dialog. This works only once all skins are opened and the scroll pane is not panning,
		// dragging or flinging, so a scroll gesture is not taken as a dismiss.
		newSkinDialog.getDialog().addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				final Dialog dialog = newSkinDialog.getDialog();
				ScrollPane scrollPane = newSkinDialog.getScrollPane();
				if (newSkinDialog.isAllSkinsOpened() && !scrollPane.isPanning() && !scrollPane.isDragging()
						&& !scrollPane.isFlinging()) {
					if (x < 0 || x > dialog.getWidth() || y < 0 || y > dialog.getHeight()) {
						newSkinDialog.stopAllParticleEffects();
						newSkinDialog.getDialog().hide();
						showMyDialog(level, levelCompleted, tankKillCount, tanksKilledInLevel);
					}
				}
			}
		});

		final Button imgButton = newSkinDialog.getButtonCornerX();
		// Shrink factors for the corner button's hit area, taken from the button's current scale.
		final Vector2 scale = new Vector2(NewSkinDialog.BUTTON_CORNER_X_SCALE_FACTOR * imgButton.getScaleX(), NewSkinDialog.BUTTON_CORNER_X_SCALE_FACTOR * imgButton.getScaleY());
		imgButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Sets the culling area, temporarily, to a centered rectangle scaled by scale as a
				// hit test, e.g. width 100 at 0.6 insets 20 on each side for 60 wide; it is
				// cleared afterwards.
				imgButton.setCullingArea(new Rectangle(imgButton.getX() + (imgButton.getWidth()) * (1 - scale.x) / 2,
					imgButton.getY() + (imgButton.getHeight()) * (1 - scale.y) / 2, imgButton.getWidth() * scale.x,
					imgButton.getHeight() * scale.y));

				if (imgButton.getCullingArea().contains(imgButton.localToParentCoordinates(new Vector2(x, y)))) {
					// Shrinks the button as press feedback; touchUp restores scale 1.
					imgButton.setScale(0.85f);
					AudioManager.playSound(AudioManager.sound_click, AudioManager.sound_click_volume);
				}
				imgButton.setCullingArea(null);
				// Returning true claims the touch, so touchUp is delivered to this listener.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				imgButton.setCullingArea(new Rectangle(imgButton.getX() + (imgButton.getWidth()) * (1 - scale.x) / 2,
					imgButton.getY() + (imgButton.getHeight()) * (1 - scale.y) / 2, imgButton.getWidth() * scale.x,
					imgButton.getHeight() * scale.y));

				if (imgButton.getCullingArea().contains(imgButton.localToParentCoordinates(new Vector2(x, y)))) {
					newSkinDialog.dismiss();
					// The result dialog follows after 0.2 s, while the skin dialog dismisses.
					stage.getRoot().addAction(
						sequence(delay(0.2f), run(new Runnable() {
							@Override
							public void run() {
								showMyDialog(level, levelCompleted, tankKillCount, tanksKilledInLevel);
							}
						})));
				}

				imgButton.setScale(1f);
				imgButton.setCullingArea(null);
			}
		});
		// Transform must be on for setScale to change how the button group is drawn.
		imgButton.setTransform(true);

		// The skin dialog appears after 0.5 s; the delay runs through stage.act, which render
		// calls only while showDialog is set.
		stage.getRoot().addAction(
			sequence(delay(.5f), run(new Runnable() {
				@Override
				public void run() {
					newSkinDialog.show();
				}
			})));
	}

	/**
	 * Each call creates a new MyDialog and keeps it so render can update it.
	 */
	private void showMyDialog(int level, boolean levelCompleted, int tankKillCount, int tanksKilled) {
		myDialog = new MyDialog(game, stage, skin, level, levelCompleted, tankKillCount, tanksKilled);
		myDialog.show();
	}

	public Map getMap() {
		return map;
	}

	public OrthographicCamera getCamera() {
		return camera;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Frame limiter: with fps 60 the target is 1000/60 = 16 ms (integer division), so if 10 ms
	 * passed since the last call it sleeps 6 ms. fps of 0 or less disables it, and an interrupt
	 * just cuts the sleep short.
	 */
	public void sleep(int fps) {
		if (fps > 0) {

			diff = System.currentTimeMillis() - start;
			long targetDelay = 1000 / fps;

			if (diff < targetDelay) {
				try {
					Thread.sleep(targetDelay - diff);
				} catch (InterruptedException ignored) {
				}
			}

			start = System.currentTimeMillis();
		}
	}
}
