/*
 * Shows the world-select screen: nine world map previews laid out in a snake-shaped grid, drawn
 * under a vertically scrolling scene2d table of invisible buttons that cover them. show() works
 * out how many worlds are unlocked from the saved level, sets up two cameras and the connector
 * sprites, and calls buildTable. render() draws the background map, the connectors, the previews
 * and then the stage on top, shifting everything by the scroll offset. Pressing an unlocked world
 * shrinks its button and enlarges its preview; releasing on it opens LevelSelectScreen. The
 * progress percentages count up after a short delay, and each frame is paced by sleep().
 */
package com.aldaren.minitanks.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.main.MyGame;
import com.aldaren.minitanks.map.Map;
import com.aldaren.minitanks.screens.levelselectscreen.LevelSelectScreen;
import com.aldaren.minitanks.screens.menuscreen.MenuScreen;

public class WorldSelectScreen implements Screen {

	/**
	 * Target frame rate passed to sleep() each frame, giving a 16 ms minimum frame time.
	 */
	private static final int FPS = 60;
	
	public static final int WORLDS = 9;
	private static final float STAGE_FADE_IN_DURATION = 0.1f;
	
	private static final float BUTTON_TOUCH_DOWN_SCALE_FACTOR = 0.9f;
	
	private static final float COUNT_ANIM_DELAY_TIME = 0.1f;
	/**
	 * 0.2 s, roughly the 12 frames the count-up takes at 60 fps.
	 */
	private static final float COUNT_ANIM_TIME = COUNT_ANIM_DELAY_TIME * 2;
	private boolean countAnimDelay;
	private boolean countAnim;
	private float countAnimDelayTimer;
	private float currentWorldProgressCountAnim;
	private float completedWorldProgressCountAnim;
	private int percentCurrentWorldProgress;
	
	/**
	 * End time of the previous sleep() call, used to measure how long the frame took.
	 */
	private long start = System.currentTimeMillis();

	private MyGame game;
	private Stage stage;
	private Skin skin;
	private Table table;
	private ScrollPane scrollPane;

	/**
	 * Camera units per screen pixel, the inverse of cameraToScreen.
	 */
	private Vector2 screenToCamera;
	/**
	 * Screen pixels per camera unit; the camera spans four map widths, so one map covers a quarter
	 * of the screen width.
	 */
	private Vector2 cameraToScreen;
	
	/**
	 * Shared with Assets, so dispose() does not release these; only mapBg is released here.
	 */
	private Map[] maps;
	private Vector2[] mapsPos;
	private boolean[] mapTouchDown;
	
	private Label[] labelWorldProgress;
	
	private Map mapBg;
	private OrthographicCamera cameraBg;
	private OrthographicCamera camera;
	
	private SpriteBatch batch;
    private Sprite[] spriteConnectors;
    private Vector2[] spriteConnectorsStartPos;
	/**
	 * Static, so the value is shared by every instance and is recomputed in each show().
	 */
	private static int maxWorldUnlocked;
	private int level;

	public WorldSelectScreen(MyGame game) {
		this.game = game;
		maps = Assets.maps;
		mapsPos = new Vector2[WORLDS];
		
		spriteConnectors = new Sprite[8];
		spriteConnectorsStartPos = new Vector2[8];
		
		mapTouchDown = new boolean[WORLDS];
		
		countAnimDelay = true;
		currentWorldProgressCountAnim = 0;
		completedWorldProgressCountAnim = 0;
	}
	
	@Override
	public void show() {
		AudioManager.music.setVolume(AudioManager.music_volume);
		AudioManager.loopMusic();
		
		stage = new Stage();
		Gdx.input.setInputProcessor(stage);
		
		skin = Assets.manager.get(Assets.skin);
		
		InputProcessor inputProcessor = createInputProcessor();
		Gdx.input.setInputProcessor(new InputMultiplexer(inputProcessor, stage));
		
		level = Assets.getLevel();
		
		// Rounds up, so any level past a world boundary unlocks the next world. For example, with
		// WORLD_LEVEL 10 and level 15, 1.5 rounds up to 2. Level 0 gives 0, and world 0 is then
		// shown locked.
		maxWorldUnlocked = MathUtils.ceilPositive(level / (float)LevelSelectScreen.WORLD_LEVEL);
		
		labelWorldProgress = new Label[WORLDS];
		
		mapBg = new Map(new TmxMapLoader().load("res/map/level/menu/menu1.tmx"));
		cameraBg = new OrthographicCamera();
		cameraBg.setToOrtho(false, Map.WIDTH, Map.HEIGHT);
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false, Map.WIDTH * 4, Map.HEIGHT * 4);

		cameraToScreen = new Vector2(Gdx.graphics.getWidth() / camera.viewportWidth,
									 Gdx.graphics.getHeight() / camera.viewportHeight);
		
		screenToCamera = new Vector2(camera.viewportWidth / Gdx.graphics.getWidth(),
				 					 camera.viewportHeight / Gdx.graphics.getHeight());
		
		// Positions in camera units, in snake order: the top row runs left to right, the middle
		// row right to left (3 at x 55, 5 at x 5), and the bottom row left to right again. Rows
		// are 15 units apart.
		mapsPos[0] = new Vector2(5, 31.5f);
		mapsPos[1] = new Vector2(30, 31.5f);
		mapsPos[2] = new Vector2(55, 31.5f);
		mapsPos[3] = new Vector2(55, 16.5f);
		mapsPos[4] = new Vector2(30, 16.5f);
		mapsPos[5] = new Vector2(5, 16.5f);
		mapsPos[6] = new Vector2(5, 1.5f);
		mapsPos[7] = new Vector2(30, 1.5f);
		mapsPos[8] = new Vector2(55, 1.5f);
		
		batch = new SpriteBatch();
        // The sprite is tall and thin (1/64 of the screen width by 1/4 of its height). A 90-degree
        // rotation about its centre makes it horizontal. The off-screen start position is
        // overwritten for all eight below.
        for(int i = 0; i < spriteConnectors.length; i++) {
        	spriteConnectors[i] = new Sprite(skin.getSprite("mapConnector"));
        	spriteConnectors[i].setSize((float)Gdx.graphics.getWidth() / 64, (float)Gdx.graphics.getHeight() / 4);
            spriteConnectors[i].setOrigin(spriteConnectors[i].getWidth() / 2, spriteConnectors[i].getHeight() / 2);
        	
        	spriteConnectorsStartPos[i] = new Vector2(-Gdx.graphics.getWidth(), -Gdx.graphics.getHeight());
        }
        
        // Connector i joins world i to world i + 1. The rotated ones sit just right of the left
        // map in a row; connectors 2 and 5 stay vertical and hang below maps 2 and 5 to reach the
        // next row.
        spriteConnectors[0].setRotation(90);
        spriteConnectorsStartPos[0].x = ((mapsPos[0].x + Map.WIDTH
        					   		    + spriteConnectors[0].getWidth() * screenToCamera.x
        					   		    + 0.5f) * cameraToScreen.x);
        spriteConnectorsStartPos[0].y = (mapsPos[0].y * cameraToScreen.y);
        spriteConnectors[0].setPosition(spriteConnectorsStartPos[0].x, spriteConnectorsStartPos[0].y);
        spriteConnectors[1].setRotation(90);
        spriteConnectorsStartPos[1].x = ((mapsPos[1].x + Map.WIDTH
        					   		    + spriteConnectors[1].getWidth() * screenToCamera.x
        					   		    + 0.5f) * cameraToScreen.x);
        spriteConnectorsStartPos[1].y = (mapsPos[1].y * cameraToScreen.y);
        spriteConnectors[1].setPosition(spriteConnectorsStartPos[1].x, spriteConnectorsStartPos[1].y);
        spriteConnectorsStartPos[2].x = ((mapsPos[2].x + Map.WIDTH / 2
        					   		    - (spriteConnectors[1].getWidth() / 2) * screenToCamera.x)
        					   		    * cameraToScreen.x);
        spriteConnectorsStartPos[2].y = ((mapsPos[2].y - Map.HEIGHT / 1.5f) * cameraToScreen.y);
        spriteConnectors[2].setPosition(spriteConnectorsStartPos[2].x, spriteConnectorsStartPos[2].y);
        spriteConnectors[3].setRotation(90);
        // Connector 3 links 4 to 3, so it is placed right of map 4 (x 30), which lies left of map
        // 3 in the reversed middle row.
        spriteConnectorsStartPos[3].x = ((mapsPos[4].x + Map.WIDTH
        					   		    + spriteConnectors[3].getWidth() * screenToCamera.x
        					   		    + 0.5f) * cameraToScreen.x);
        spriteConnectorsStartPos[3].y = (mapsPos[4].y * cameraToScreen.y);
        spriteConnectors[3].setPosition(spriteConnectorsStartPos[3].x, spriteConnectorsStartPos[3].y);
        spriteConnectors[4].setRotation(90);
        spriteConnectorsStartPos[4].x = ((mapsPos[5].x + Map.WIDTH
        					   		    + spriteConnectors[4].getWidth() * screenToCamera.x
        					   		    + 0.5f) * cameraToScreen.x);
        spriteConnectorsStartPos[4].y = (mapsPos[5].y * cameraToScreen.y);
        spriteConnectors[4].setPosition(spriteConnectorsStartPos[4].x, spriteConnectorsStartPos[4].y);
        spriteConnectorsStartPos[5].x = ((mapsPos[5].x + Map.WIDTH / 2
 		   		   						- (spriteConnectors[5].getWidth() / 2) * screenToCamera.x)
		   		   						* cameraToScreen.x);
        spriteConnectorsStartPos[5].y = ((mapsPos[5].y - Map.HEIGHT / 1.5f) * cameraToScreen.y);
        spriteConnectors[5].setPosition(spriteConnectorsStartPos[5].x, spriteConnectorsStartPos[5].y);
        spriteConnectors[6].setRotation(90);
        spriteConnectorsStartPos[6].x = ((mapsPos[6].x + Map.WIDTH
   		   								+ spriteConnectors[6].getWidth() * screenToCamera.x
   		   								+ 0.5f) * cameraToScreen.x);
        spriteConnectorsStartPos[6].y = (mapsPos[6].y * cameraToScreen.y);
        spriteConnectors[6].setPosition(spriteConnectorsStartPos[6].x, spriteConnectorsStartPos[6].y);
        spriteConnectors[7].setRotation(90);
        spriteConnectorsStartPos[7].x = ((mapsPos[7].x + Map.WIDTH
   		   								+ spriteConnectors[7].getWidth() * screenToCamera.x
   		   								+ 0.5f) * cameraToScreen.x);
        spriteConnectorsStartPos[7].y = (mapsPos[7].y * cameraToScreen.y);
        spriteConnectors[7].setPosition(spriteConnectorsStartPos[7].x, spriteConnectorsStartPos[7].y);
       
		table = new Table();
		
		scrollPane = new ScrollPane(table);
		scrollPane.setFillParent(true);
		scrollPane.setScrollingDisabled(true, false);
		scrollPane.setFlingTime(0.6f);
		scrollPane.setSmoothScrolling(true);
		
		buildTable();
		
		stage.addActor(scrollPane);
		
		// Starts the whole stage transparent so the fadeIn action can bring it in.
		stage.getRoot().getColor().a = 0;
		stage.getRoot().addAction(fadeIn(STAGE_FADE_IN_DURATION));
	}

	private InputProcessor createInputProcessor() {
		InputProcessor inputProcessor = new InputProcessor() {

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				return false;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				return false;
			}

			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				return false;
			}

			@Override
			public boolean scrolled(float amountX, float amountY) {
				return false;
			}

			@Override
			public boolean keyUp(int keycode) {
				// Returns false in every case, so the stage behind it in the multiplexer still
				// receives the key.
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
					game.setScreen(new MenuScreen(game));
				}

				else if (keycode == Keys.Q) {
					// Reads the debug flag of the first actor (the scroll pane) and applies the
					// opposite to every actor.
					boolean debugMode = !stage.getActors().get(0).getDebug();
					stage.setDebugAll(debugMode);
				}

				return false;
			}

			@Override
			public boolean keyDown(int keycode) {
				return false;
			}
		};
		
		return inputProcessor;
	}

	@Override
	public void render(float delta) {
		sleep(FPS);
		
		Gdx.gl.glClearColor(0.34901962f, 0.34901962f, 0.34901962f, 0.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Scroll offset in screen pixels; content moves up as this grows, so connectors add it to
		// their start y.
		float offsetY = scrollPane.getScrollY();
		
		updateCountingAnimation(delta);
		
		for (int i = 0; i < spriteConnectors.length; i++) {
            spriteConnectors[i].setPosition(spriteConnectors[i].getX(),
            								spriteConnectorsStartPos[i].y + offsetY);
        }
		
		stage.act(delta);
		
		mapBg.render(cameraBg);

		renderMapConnectors();
		
		// Converted to camera units so the map previews scroll in step with the table.
		offsetY *= screenToCamera.y;
		
		// Runs one past the unlocked count to also draw the next, locked world faintly at alpha
		// 0.05. When all nine are unlocked, clamp maps i = 9 back to 8.
		for(int i = 0; i <= maxWorldUnlocked; i++) {
			int index = MathUtils.clamp(i, 0, maps.length - 1);
			
			camera.zoom = (mapTouchDown[index]) ? 1.1f : 1f;
			
			// Offsets are proportional to the distance from world 4's position and are zero for
			// world 4 or at zoom 1. For example, pressing world 0 gives 2.5 in x and -1.5 in y.
			float zoomOffsetX = -(camera.zoom - 1) * (mapsPos[index].x - mapsPos[4].x);
			float zoomOffsetY = -(camera.zoom - 1) * (mapsPos[index].y - mapsPos[4].y);
			
			maps[index].render(camera, batch, -mapsPos[index].x, zoomOffsetX, -mapsPos[index].y - offsetY, zoomOffsetY, (index < maxWorldUnlocked) ? 1f : 0.05f);
		}
		
		// Drawn last so labels and the locked icon appear over the map previews.
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void dispose() {
		stage.dispose();
		batch.dispose();
		mapBg.dispose();
	}
	
	private void updateCountingAnimation(float delta) {
		// Waits COUNT_ANIM_DELAY_TIME seconds of accumulated delta before counting starts.
		if (countAnimDelay) {
			countAnimDelayTimer += delta;

			if (countAnimDelayTimer >= COUNT_ANIM_DELAY_TIME) {
				countAnimDelay = false;
				countAnim = true;
			}
		}
		
		else {
			if (countAnim) {
				// Both counters reach their targets in 12 frames: 8.333333 is 100/12. The step is
				// per frame, not scaled by delta, so the duration depends on frame rate.
				currentWorldProgressCountAnim += percentCurrentWorldProgress / 12f;
				completedWorldProgressCountAnim += 8.333333f;
			}
			
			if (currentWorldProgressCountAnim >= percentCurrentWorldProgress) {
				currentWorldProgressCountAnim = percentCurrentWorldProgress;
			}
			// Counting stops on the completed counter only; the current counter is held at its
			// target by the clamp above.
			if (completedWorldProgressCountAnim >= 100) {
				completedWorldProgressCountAnim = 100;
				countAnim = false;
			}
			
			// Worlds before the last unlocked show the completed count up to 100%, and the last
			// unlocked world shows its own percentage. Labels exist for exactly these indices
			// because buildTable creates them for each index below maxWorldUnlocked.
			if(maxWorldUnlocked <= WORLDS) {
				for (int i = 0; i < maxWorldUnlocked; i++) {
					if (i < maxWorldUnlocked - 1) {
						labelWorldProgress[i].setText(MathUtils.round(completedWorldProgressCountAnim) + "%");
					}
					
					else {
						labelWorldProgress[i].setText(MathUtils.round(currentWorldProgressCountAnim) + "%");
					}
				}
			}
			
			else {
				for (Label labelCompletedWorldProgress : labelWorldProgress) {
					labelCompletedWorldProgress.setText(MathUtils.round(completedWorldProgressCountAnim) + "%");
				}
			}
		}
	}
	
	private void renderMapConnectors() {
		// Uses the stage camera so the connectors' pixel positions line up with the table cells.
		batch.setProjectionMatrix(stage.getCamera().combined);
		
		batch.begin();
		
        for(int i = 0; i < spriteConnectors.length; i++) {
        	// A connector into the first locked world is tinted black. For example, with 3 worlds
        	// unlocked, connectors 0 to 2 are drawn and only connector 2 is darkened. The tint is
        	// never reset, but the sprites are rebuilt on each show().
        	if (i + 1 >= maxWorldUnlocked) {
        		spriteConnectors[i].setColor(Color.BLACK);
        		spriteConnectors[i].setAlpha(0.9f);
        	}
        	
        	if (i < maxWorldUnlocked) {
        		spriteConnectors[i].draw(batch);
        	}
        }
        
        batch.end();
	}
	
	private void buildTable() {
		// Cell size in pixels equals one map's footprint, so each button sits over its preview.
		float worldWidth = Map.WIDTH * cameraToScreen.x;
		float worldHeight = Map.HEIGHT * cameraToScreen.y;
		
		table.padTop(1.5f * cameraToScreen.y);
		table.padBottom(1.5f * cameraToScreen.y);
			
		for (int i = 0; i < WORLDS; i++) {
			
			int index = i;
			
			// The middle row is laid out right to left
			if (i == 3) {
				index = 5;
			}
			
			if (i == 5) {
				index = 3;
			}
			
			Button button = new Button(new ButtonStyle());
			if (index < maxWorldUnlocked) {
				int mapId = index;
				button.addListener(new InputListener() {
					private int id = mapId;
					
					@Override
					public boolean touchDown(InputEvent event, float x, float y, int pointer, int mouseButton) {
						
						// The culling area is used only as a scratch rectangle: the button's
						// scaled bounds, centred, in parent coordinates. The touch point is
						// converted to those same coordinates before the test.
						button.setCullingArea(new Rectangle(button.getX() + button.getWidth() * (1 - button.getScaleX()) / 2,
															button.getY() + button.getHeight() * (1 - button.getScaleY()) / 2,
															button.getWidth() * button.getScaleX(),
															button.getHeight() * button.getScaleY()));
						
						if (button.getCullingArea().contains(button.localToParentCoordinates(new Vector2(x, y)))) {
							button.setScale(BUTTON_TOUCH_DOWN_SCALE_FACTOR);
							
							AudioManager.playSound(AudioManager.sound_click, AudioManager.sound_click_volume);
							
							mapTouchDown[id] = true;
						}
						
						button.setCullingArea(null);
						
						// Always claims the touch so touchUp is delivered even when the press
						// started outside the scaled area.
						return true;
					}

					@Override
					public void touchUp(InputEvent event, float x, float y, int pointer, int mouseButton) {
						
						button.setCullingArea(new Rectangle(button.getX() + button.getWidth() * (1 - button.getScaleX()) / 2,
								button.getY() + button.getHeight() * (1 - button.getScaleY()) / 2,
								button.getWidth() * button.getScaleX(),
								button.getHeight() * button.getScaleY()));

						if (button.getCullingArea().contains(button.localToParentCoordinates(new Vector2(x, y)))) {
							// Only a release inside the button's current bounds opens the world;
							// its scale and pressed flag are reset either way.
							game.setScreen(new LevelSelectScreen(game, id));
						}
						
						button.setScale(1);
						button.setCullingArea(null);
						
						mapTouchDown[id] = false;
					}
				});
				// Needed for setScale to affect how the button group is drawn; the origin set
				// below makes it scale about its centre.
				button.setTransform(true);
				
				// Level number within this world
				int levelInWorld = this.level;
				// Steps through world boundaries until fewer than one world's worth of levels
				// remains. For example, with WORLD_LEVEL 10, level 25 and index 2: 25 and 15
				// exceed 10, then 5 is kept. The value is used only for the last unlocked world.
				for (int j = 0; j <= index * LevelSelectScreen.WORLD_LEVEL; j += LevelSelectScreen.WORLD_LEVEL) {
					int remaining = levelInWorld - j;
					if (remaining <= LevelSelectScreen.WORLD_LEVEL) {
						levelInWorld = remaining;
						break;
					}
				}
				
				labelWorldProgress[index] = new Label("0%", new LabelStyle(skin.getFont(Assets.FONT_WORLDSELECT), Assets.FONT_COLOR_COMMON));
				
				int id = index + 1;
				if (id == maxWorldUnlocked) {
					// The (levelInWorld - 1) share of the world, as a percentage. For example, 5
					// of 10 gives 40%.
					percentCurrentWorldProgress = MathUtils.round((levelInWorld - 1) / (float)LevelSelectScreen.WORLD_LEVEL * 100);
					labelWorldProgress[index].setText(percentCurrentWorldProgress + "%");
					
					// Sized with the final text so the container fits the widest label, then reset
					// to "0%" for the count-up.
					labelWorldProgress[index].pack();
					labelWorldProgress[index].setText("0%");
					Container<Label> container = new Container<Label>(labelWorldProgress[index]);
					container.setTransform(true);
					container.setSize(labelWorldProgress[index].getWidth(), labelWorldProgress[index].getHeight());
					container.setOrigin(container.getWidth() / 2, container.getHeight() / 2);
					// The pop starts when counting ends, 0.1 s delay plus 0.2 s count, or after
					// just the delay if there is nothing to count.
					container.addAction(sequence(delay((percentCurrentWorldProgress == 0 ? 0 : COUNT_ANIM_TIME) + COUNT_ANIM_DELAY_TIME), scaleTo(2, 2, 0.15f, Interpolation.linear), scaleTo(1, 1, 0.15f, Interpolation.linear)));
					button.stack(container);
				}
				
				else {
					button.stack(labelWorldProgress[index]);
				}
				
			}
			
			else if (index == maxWorldUnlocked) {
				Image image = new Image(skin.getDrawable("locked"));
				image.setColor(1f, 1f, 1f, 0.9f);
				
				float width = worldWidth / 2;
				float height = worldHeight / 1.25f;
				image.setOrigin(width / 2, height / 2);
				image.addAction(repeat(RepeatAction.FOREVER,
									   new SequenceAction(scaleTo(1.2f, 1.2f, 0.75f, Interpolation.sine),
									   				      scaleTo(1f, 1f, 0.70f, Interpolation.sine))));
				
				button.stack(image).size(width, height);
			}
			
			button.setOrigin(worldWidth / 2, worldHeight / 2);
			table.add(button)
				 .size(worldWidth, worldHeight)
				 .pad(0f, 2.5f * cameraToScreen.x, 4 * cameraToScreen.y, 2.5f * cameraToScreen.x);
			
			// Starts a new row after every third cell (i = 2, 5, 8).
			if (i > 0 && (i + 1) % 3 == 0) {
				table.row();
			}
		}
	}
	
	/**
	 * Sleeps the remainder of the 1000/fps ms frame budget, measured from the end of the previous
	 * call. A frame that already took longer is not delayed. An fps of 0 or less disables the
	 * limit.
	 */
	public void sleep(int fps){
		if(fps>0){
			diff     = System.currentTimeMillis() - start;
			long targetDelay = 1000/fps ;
			if (diff < targetDelay) {
				try{
					Thread.sleep(targetDelay - diff);
				} catch (InterruptedException e) {}
			}
			start = System.currentTimeMillis();
		}
	}
	
	private long diff;
}
