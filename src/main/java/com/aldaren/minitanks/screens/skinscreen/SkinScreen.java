/*
 * Builds and runs the skin selection screen, where five vertical scroll columns (tank lines, tank,
 * barrel, particles, projectile) each show one cell per skin. The cell at the highlighted middle
 * row is the current pick, and cells grow or shrink with their distance from that row. show()
 * builds the stage, the columns, the corner panels and their slide-in animations. render() polls
 * the purchase list each frame, redraws and rescales the column cells, then draws the menu map
 * behind the stage. Taps on a cell go through a per-column index array that the cell's listener
 * sets on touch-down and the column's listener reads and clears on touch-up. A tap on a locked
 * skin opens a dialog that can lead to a buy confirmation, and a confirmed buy ends in an unlock
 * animation once render sees the new purchase id. Leaving by the back key or button saves each
 * column's page only when that skin is unlocked.
 */
package com.aldaren.minitanks.screens.skinscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.aldaren.minitanks.entities.projectiles.ProjectileProperties;
import com.aldaren.minitanks.google.GameServices;
import com.aldaren.minitanks.handlers.MathHandler;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.main.MyGame;
import com.aldaren.minitanks.map.Map;
import com.aldaren.minitanks.screens.animation.AnimatedCoin;
import com.aldaren.minitanks.screens.animation.AnimatedDialog;
import com.aldaren.minitanks.screens.animation.AnimatedImage;
import com.aldaren.minitanks.screens.menuscreen.MenuScreen;
import com.aldaren.minitanks.storage.ProjectileSkin;
import com.aldaren.minitanks.storage.Skins;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;

/**
 * A libGDX Screen; show() must run before render, resize or dispose, because they all use the
 * stage, map and batch that show() creates.
 */
public class SkinScreen implements Screen {

  /**
   * Identifies which of the two bottom corner buttons a shared press listener belongs to.
   */
  public enum BUTTON_TYPE {
    BACK, SHUFFLE}

  /**
   * Prefix for the names given to lock images, so updateSkinsPurchase can find a skin's lock image
   * later with findActor by rebuilding the same name.
   */
  private static final String LOCKED_IMAGE_NAME_PREFIX = "lockedImage_";
  private static final String NAME_PREFIX_BARREL = "barrel_";
  private static final String NAME_PREFIX_PARTICLES = "particles_";
  private static final String NAME_PREFIX_PROJECTILE = "projectile_";
  private static final String NAME_PREFIX_TANK = "tank_";
  private static final String NAME_PREFIX_TANK_LINES = "tankLines_";
  /**
   * Computed once, when the class is initialised, from the screen width, so the graphics system
   * must be ready before this class is first used. Every row in every column is this tall, and the
   * same value serves as the width.
   */
  private static final float GLOBAL_CELL_WIDTH = Gdx.graphics.getWidth() / 9.142858f;
  private static final float GLOBAL_CELL_HEIGHT = GLOBAL_CELL_WIDTH;
  /**
   * Peak scale of the pulsing lock icon, relative to the cell size.
   */
  private static final float SCALE_LOCKED = 1.3f;
  /**
   * Scale the lock icon grows to during the unlock animation, relative to the cell size.
   */
  private static final float SCALE_UNLOCKED = 1.75f;
  /**
   * Alpha of the dark tint put on lock icons.
   */
  private static final float LOCKED_ALPHA = 0.9f;
  /**
   * Used only for the column divider lines that are drawn while stage debug is on.
   */
  private static ShapeRenderer debugRenderer = new ShapeRenderer();
  private static ShapeRenderer sr = new ShapeRenderer();
  /**
   * The per-type button sizes below are set in show() before the buttons are built, because
   * buildButton reads them.
   */
  float buttonBarrelHeight;
  float buttonBarrelWidth;
  float buttonParticlesHeight;
  float buttonParticlesWidth;
  float buttonProjectileHeight;
  float buttonProjectileWidth;
  float buttonTankHeight;
  float buttonTankLinesHeight;
  float buttonTankLinesWidth;
  float buttonTankWidth;
  /**
   * Width of each of the five columns; column k starts at x = k times this value.
   */
  float oneFifthScreenWidth;
  private MyGame game;
  private Stage stage;
  private Skin skin;
  private OrthographicCamera camera;
  private Map map;
  private Label labelCoin;
  private Label labelNumberOfSkinsUnlocked;
  /**
   * Number of purchase-id entries already handled; updateSkinsPurchase reacts only when
   * GameServices.unlockedPurchasedIds grows beyond it.
   */
  private int numBytesPurchasedSkins;
  private SpriteBatch batch;
  /**
   * One-pixel translucent white texture stretched into the band that marks the selected middle
   * row.
   */
  private Sprite spritePixmapBg;
  /**
   * Single-element arrays, so anonymous listeners can write them, holding the skin index of the
   * cell just touched in each column; -1 means no cell is pending.
   */
  private final int[] scrollPaneTankAutoIdx = new int[1];
  private final int[] scrollPaneBarrelAutoIdx = new int[1];
  private final int[] scrollPaneProjectileAutoIdx = new int[1];
  private final int[] scrollPaneTankLinesAutoIdx = new int[1];
  private final int[] scrollPaneParticlesAutoIdx = new int[1];
  private CustomScrollPaneY scrollPaneTank;
  private CustomScrollPaneY scrollPaneBarrel;
  private CustomScrollPaneY scrollPaneProjectile;
  private CustomScrollPaneY scrollPaneTankLines;
  private CustomScrollPaneY scrollPaneParticles;
  /**
   * Set each time its dialog is shown; the key handler checks them for null and visibility before
   * dismissing.
   */
  private AnimatedDialog dialogBuyConfirmation;
  private AnimatedDialog dialogHowToUnlock;
  /**
   * Added to a cell's height-relative position in updateScrollPane so that the middle row lands on
   * 8, the peak value.
   */
  BigDecimal offsetBigDecimal = new BigDecimal("5.5");

  /**
   * Starts every column with no pending tapped cell.
   */
  public SkinScreen(MyGame game) {
    this.game = game;
    scrollPaneTankLinesAutoIdx[0] = -1;
    scrollPaneTankAutoIdx[0] = -1;
    scrollPaneBarrelAutoIdx[0] = -1;
    scrollPaneParticlesAutoIdx[0] = -1;
    scrollPaneProjectileAutoIdx[0] = -1;
  }

  @Override
  public void show() {
    // Restarts the menu music at its configured volume.
    AudioManager.music.setVolume(AudioManager.music_volume);
    AudioManager.loopMusic();
    stage = new Stage();
    // Replaced a few lines below by a multiplexer that puts the key handler ahead of the stage.
    Gdx.input.setInputProcessor(stage);
    skin = Assets.manager.get(Assets.skin);
    numBytesPurchasedSkins = GameServices.unlockedPurchasedIds.size;
    map = new Map(new TmxMapLoader().load("res/map/level/menu/menu1.tmx"));
    camera = new OrthographicCamera();
    // The map is drawn with its own camera in map units, separate from the stage camera that uses
    // screen pixels.
    camera.setToOrtho(false, Map.WIDTH, Map.HEIGHT);
    Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
    pixmap.setColor(1.0f, 1.0f, 1.0f, 0.2f);
    pixmap.fill();
    spritePixmapBg = new Sprite(new Texture(pixmap));
    pixmap.dispose();
    // The highlight band is 1.2 cells tall and centred on y = 2.5 cells. With a cell height of 100
    // it spans y 190 to 310, which is the stage position updateScrollPane treats as full size.
    spritePixmapBg.setSize(Gdx.graphics.getWidth(), GLOBAL_CELL_HEIGHT * 1.2f);
    spritePixmapBg.setPosition(0,
        GLOBAL_CELL_HEIGHT * 2 - (spritePixmapBg.getHeight() - GLOBAL_CELL_HEIGHT) / 2);

    InputProcessor inputProcessor = createInputProcessor();
    // The key processor comes first; it returns false for every event, so the stage still gets all
    // input after it.
    InputMultiplexer inputMultiplexer = new InputMultiplexer(inputProcessor, stage);
    Gdx.input.setInputProcessor(inputMultiplexer);

    batch = new SpriteBatch();

    oneFifthScreenWidth = Gdx.graphics.getWidth() / 5f;
    // Each column is 7 cells tall and starts one cell below the screen, so about six rows show at
    // once.
    float scrollPaneHeight = GLOBAL_CELL_HEIGHT * 7;

    // Each column repeats the same steps in this order: set the button size, create the pane, add
    // a row per skin, attach the tap listener, then scroll to the stored selection. scrollToPage
    // needs the rows to exist already.
    buttonTankLinesHeight = buttonTankLinesWidth = Gdx.graphics.getWidth() / 9.846154f;

    final int selectedTankLinesIdx = Assets.getSelectedSkin(Assets.PREF_SKIN_TANK_LINES);
    scrollPaneTankLines = new CustomScrollPaneY(new Table(), selectedTankLinesIdx);
    scrollPaneTankLines.setBounds(oneFifthScreenWidth * 0, -GLOBAL_CELL_HEIGHT,
        oneFifthScreenWidth, scrollPaneHeight);
    // Only vertical scrolling is allowed.
    scrollPaneTankLines.setScrollingDisabled(true, false);
    scrollPaneTankLines.setFlingTime(0.3f);
    scrollPaneTankLines.setSmoothScrolling(true);
    addButtonsToTable(Skins.TYPE.TANKLINES, scrollPaneTankLines.getContent(), scrollPaneTankLinesAutoIdx, 0, 0);
    addInputListenerScrollPane(scrollPaneTankLines, scrollPaneTankLinesAutoIdx, Skins.TYPE.TANKLINES);
    scrollPaneTankLines.scrollToPage(selectedTankLinesIdx);

    buttonTankHeight = buttonTankWidth = GLOBAL_CELL_WIDTH;

    final int selectedTankIdx = Assets.getSelectedSkin(Assets.PREF_SKIN_TANK);
    scrollPaneTank = new CustomScrollPaneY(new Table(), selectedTankIdx);
    scrollPaneTank.setBounds(1 * oneFifthScreenWidth, -GLOBAL_CELL_HEIGHT, oneFifthScreenWidth,
        scrollPaneHeight);
    scrollPaneTank.setScrollingDisabled(true, false);
    scrollPaneTank.setFlingTime(0.3f);
    scrollPaneTank.setSmoothScrolling(true);
    addButtonsToTable(Skins.TYPE.TANK, scrollPaneTank.getContent(), scrollPaneTankAutoIdx, 0, 0);
    addInputListenerScrollPane(scrollPaneTank, scrollPaneTankAutoIdx, Skins.TYPE.TANK);
    scrollPaneTank.scrollToPage(selectedTankIdx);

    // The barrel button is four times as tall as it is wide.
    buttonBarrelHeight = buttonBarrelWidth = Gdx.graphics.getWidth() / 32f;
    buttonBarrelHeight *= 4;
    final int selectedBarrelIdx = Assets.getSelectedSkin(Assets.PREF_SKIN_BARREL);
    scrollPaneBarrel = new CustomScrollPaneY(new Table(), selectedBarrelIdx);
    scrollPaneBarrel.setBounds(2 * oneFifthScreenWidth, -GLOBAL_CELL_HEIGHT, oneFifthScreenWidth,
        scrollPaneHeight);
    scrollPaneBarrel.setScrollingDisabled(true, false);
    scrollPaneBarrel.setFlingTime(0.3f);
    scrollPaneBarrel.setSmoothScrolling(true);
    addButtonsToTable(Skins.TYPE.BARREL, scrollPaneBarrel.getContent(), scrollPaneBarrelAutoIdx, 0, 0);
    addInputListenerScrollPane(scrollPaneBarrel, scrollPaneBarrelAutoIdx, Skins.TYPE.BARREL);
    scrollPaneBarrel.scrollToPage(selectedBarrelIdx);

    // The particles button is about 5.14 times as tall as it is wide.
    buttonParticlesHeight = buttonParticlesWidth = Gdx.graphics.getWidth() / 36.57143f;
    buttonParticlesHeight *= 5.142857f;
    final int selectedParticlesIdx = Assets.getSelectedSkin(Assets.PREF_SKIN_PARTICLES);
    scrollPaneParticles = new CustomScrollPaneY(new Table(), selectedParticlesIdx);
    scrollPaneParticles.setBounds(3 * oneFifthScreenWidth, -GLOBAL_CELL_HEIGHT, oneFifthScreenWidth,
        scrollPaneHeight);
    scrollPaneParticles.setScrollingDisabled(true, false);
    scrollPaneParticles.setFlingTime(0.3f);
    scrollPaneParticles.setSmoothScrolling(true);
    addButtonsToTable(Skins.TYPE.PARTICLES, scrollPaneParticles.getContent(), scrollPaneParticlesAutoIdx, 0, 0);
    addInputListenerScrollPane(scrollPaneParticles, scrollPaneParticlesAutoIdx, Skins.TYPE.PARTICLES);
    scrollPaneParticles.scrollToPage(selectedParticlesIdx);

    // The projectile button's base height is 5/3 of its width; buildProjectileButton may replace
    // both values for some projectile sizes.
    buttonProjectileHeight = buttonProjectileWidth = Gdx.graphics.getWidth() / 19.39394f;
    buttonProjectileHeight *= 1.6666666f;
    final int selectedProjectileIdx = Assets.getSelectedSkin(Assets.PREF_SKIN_PROJECTILE);
    scrollPaneProjectile = new CustomScrollPaneY(new Table(), selectedProjectileIdx);
    scrollPaneProjectile.setBounds(4 * oneFifthScreenWidth, -GLOBAL_CELL_HEIGHT, oneFifthScreenWidth,
        scrollPaneHeight);
    scrollPaneProjectile.setScrollingDisabled(true, false);
    scrollPaneProjectile.setFlingTime(0.3f);
    scrollPaneProjectile.setSmoothScrolling(true);
    addButtonsToTable(Skins.TYPE.PROJECTILE, scrollPaneProjectile.getContent(), scrollPaneProjectileAutoIdx, 0, 0);
    addInputListenerScrollPane(scrollPaneProjectile, scrollPaneProjectileAutoIdx, Skins.TYPE.PROJECTILE);
    scrollPaneProjectile.scrollToPage(selectedProjectileIdx);

    Color tableBgColor = new Color(0.23529412f, 0.23529412f, 0.23529412f, 0.95f);
    float tablePadding = Gdx.graphics.getWidth() / 67.36842f;
    // Each corner panel is padded by this amount on its screen-edge side, so its background
    // reaches past the edge and can overshoot inward and settle back without a gap opening at the
    // edge.
    float slideOffset = Gdx.graphics.getWidth() / 5.12f;

    Table tableCoin = new Table();
    AnimatedCoin imageCoin = AnimatedCoin.create(skin, AnimatedCoin.TEXTURE_REGION.WIDTH, AnimatedCoin.TEXTURE_REGION.HEIGHT);
    // Filled with the current balance here and refreshed in every render call.
    labelCoin = new Label(GameServices.inGameCoinBalance + "", new Label.LabelStyle(
        skin.getFont(Assets.FONT_SKINSCREEN_CORNER_UI), Color.WHITE));
    float coinSize = Gdx.graphics.getWidth() / 20.317461f;
    tableCoin.add(imageCoin).size(coinSize, coinSize).padRight(Gdx.graphics.getWidth() / 85.33333f);
    tableCoin.add(labelCoin).height(coinSize);
    tableCoin.pad(tablePadding, slideOffset, tablePadding, tablePadding);
    tableCoin.pack();
    // Starts fully off screen to the left, then slides in.
    tableCoin.setPosition(-tableCoin.getWidth(),
        Gdx.graphics.getHeight() - tableCoin.getHeight() - tablePadding);
    tableCoin.setSkin(skin);
    tableCoin.setBackground("metalRoundLightSimple");
    tableCoin.setColor(tableBgColor);
    // Slides to one tablePadding past its resting x, then settles. At rest x is tablePadding minus
    // slideOffset, and since the left pad equals slideOffset, the content begins tablePadding from
    // the left edge.
    tableCoin.addAction(Actions.sequence(Actions.moveTo(tablePadding - slideOffset + tablePadding,
        Gdx.graphics.getHeight() - tableCoin.getHeight() - tablePadding, 0.275f,
        Interpolation.pow3Out),
        Actions.moveTo(tablePadding - slideOffset, Gdx.graphics.getHeight() - tableCoin.getHeight()
                - tablePadding, 0.275f,
            Interpolation.smoother)));

    Table tableNumSkinsOwnedVsTotal = new Table();
    // Shows owned skins over total skins; updateSkinsPurchase rewrites it after an unlock.
    labelNumberOfSkinsUnlocked = new Label(
        Skins.getNumSkinsOwned() + "/" + Skins.skinsArray.size,
        new Label.LabelStyle(skin.getFont(Assets.FONT_SKINSCREEN_CORNER_UI), Color.WHITE));
    tableNumSkinsOwnedVsTotal.add(labelNumberOfSkinsUnlocked).height(coinSize);
    tableNumSkinsOwnedVsTotal.pad(tablePadding, tablePadding, tablePadding, slideOffset);
    tableNumSkinsOwnedVsTotal.pack();
    // Starts off screen to the right of the screen edge.
    tableNumSkinsOwnedVsTotal
        .setPosition(Gdx.graphics.getWidth() + tableNumSkinsOwnedVsTotal.getWidth(),
            Gdx.graphics.getHeight() - tableNumSkinsOwnedVsTotal.getHeight() - tablePadding);
    tableNumSkinsOwnedVsTotal.setSkin(skin);
    tableNumSkinsOwnedVsTotal.setBackground("metalRoundLightSimple");
    tableNumSkinsOwnedVsTotal.setColor(tableBgColor);
    // Mirror of the coin panel: it overshoots by one extra tablePadding and then rests with its
    // content ending tablePadding from the right edge, because the right pad equals slideOffset.
    tableNumSkinsOwnedVsTotal.addAction(Actions.sequence(Actions.moveTo(
        Gdx.graphics.getWidth() - tableNumSkinsOwnedVsTotal.getWidth() + slideOffset
            - tablePadding * 2,
        Gdx.graphics.getHeight() - tableNumSkinsOwnedVsTotal.getHeight() - tablePadding, 0.275f,
        Interpolation.pow3Out),
        Actions.moveTo(Gdx.graphics.getWidth() - tableNumSkinsOwnedVsTotal.getWidth() + slideOffset
                - tablePadding, Gdx.graphics.getHeight() - tableNumSkinsOwnedVsTotal.getHeight()
                - tablePadding, 0.275f,
            Interpolation.pow2Out)));

    float bottomButtonWidth = Gdx.graphics.getWidth() / 10.24f;
    float bottomButtonHeight = Gdx.graphics.getWidth() / 17.066668f;

    Table tableBack = new Table();
    ImageButton buttonBack = new ImageButton(skin, "back");
    buttonBack.setSize(bottomButtonWidth, bottomButtonHeight);
    buttonBack.setOrigin(buttonBack.getWidth() / 2, buttonBack.getHeight() / 2);
    addButtonListener(buttonBack, BUTTON_TYPE.BACK);
    tableBack.add(buttonBack).size(bottomButtonWidth, bottomButtonHeight);
    tableBack.pad(tablePadding, slideOffset, tablePadding, tablePadding);
    tableBack.pack();
    // The bottom panels begin their slide 0.125 s after the top ones.
    tableBack.setPosition(-tableBack.getWidth(), tablePadding);
    tableBack.setSkin(skin);
    tableBack.setBackground("metalRoundLightSimple");
    tableBack.setColor(tableBgColor);
    tableBack.addAction(
        Actions.sequence(Actions.delay(.125f), Actions.moveTo(tablePadding - slideOffset + tablePadding,
            tablePadding, 0.275f, Interpolation.pow3Out),
            Actions.moveTo(tablePadding - slideOffset, tablePadding, 0.275f, Interpolation.smoother)));

    Table tableShuffle = new Table();
    ImageButton buttonShuffle = new ImageButton(skin, "shuffle");
    buttonShuffle.setSize(bottomButtonWidth, bottomButtonHeight);
    buttonShuffle.setOrigin(buttonShuffle.getWidth() / 2, buttonShuffle.getHeight() / 2);
    addButtonListener(buttonShuffle, BUTTON_TYPE.SHUFFLE);
    tableShuffle.add(buttonShuffle).size(bottomButtonWidth, bottomButtonHeight);
    tableShuffle.pad(tablePadding, tablePadding, tablePadding, slideOffset);
    tableShuffle.pack();
    tableShuffle.setPosition(Gdx.graphics.getWidth() + tableShuffle.getWidth(), tablePadding);
    tableShuffle.setSkin(skin);
    tableShuffle.setBackground("metalRoundLightSimple");
    tableShuffle.setColor(tableBgColor);
    // Overshoots by 1.25 tablePadding before settling at the same resting offset as the top-right
    // panel.
    tableShuffle.addAction(Actions.sequence(Actions.delay(.125f),
        Actions.moveTo(Gdx.graphics.getWidth() - tableShuffle.getWidth() + slideOffset
            - 2.25f * tablePadding, tablePadding, 0.275f, Interpolation.pow3Out),
        Actions.moveTo(Gdx.graphics.getWidth() - tableShuffle.getWidth() + slideOffset
            - tablePadding, tablePadding, 0.275f, Interpolation.smoother)));

    // The tank-lines column is added first, so stage.getActors().get(0) is the actor whose debug
    // flag the Q key and render read.
    stage.addActor(scrollPaneTankLines);
    stage.addActor(scrollPaneTank);
    stage.addActor(scrollPaneBarrel);
    stage.addActor(scrollPaneParticles);
    stage.addActor(scrollPaneProjectile);
    stage.addActor(tableCoin);
    stage.addActor(tableNumSkinsOwnedVsTotal);
    stage.addActor(tableBack);
    stage.addActor(tableShuffle);
    // The whole stage starts transparent and fades in over 0.2 s.
    stage.getRoot().getColor().a = 0f;
    stage.getRoot().addAction(Actions.fadeIn(0.2f));
  }

  /**
   * Returns a key handler that consumes nothing. Only keyUp does any work: it closes dialogs or
   * leaves the screen, and it toggles debug drawing.
   */
  private InputProcessor createInputProcessor() {
    return new InputProcessor() {

      @Override
      public boolean keyDown(int keycode) {
        return false;
      }

      @Override
      public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
      }

      @Override
      public boolean scrolled(float amountX, float amountY) {
        return false;
      }

      @Override
      public boolean mouseMoved(int screenX, int screenY) {
        return false;
      }

      @Override
      public boolean keyUp(int keycode) {
        switch (keycode) {
          case Keys.BACK:
          case Keys.ESCAPE:
            // Back or Escape closes only the topmost dialog. The buy confirmation is only opened
            // from the how-to-unlock dialog, so it is checked inside that branch. With no dialog
            // visible, the selections are saved and the menu screen is set.
            if ((dialogHowToUnlock != null) && dialogHowToUnlock.isVisible()) {
              if ((dialogBuyConfirmation != null) && dialogBuyConfirmation.isVisible()) {
                dialogBuyConfirmation.dismiss();
              } else {
                dialogHowToUnlock.dismiss();
              }
            } else {
              saveSelectedSkins();
              game.setScreen(new MenuScreen(game));
            }
            break;
          case Keys.Q:
            // Takes the current state from the first stage actor's debug flag and flips it for all
            // actors. render uses the same flag to decide on the divider lines.
            boolean makeVisible = !stage.getActors().get(0).getDebug();
            stage.setDebugAll(makeVisible);
            break;
        }
        // Returning false lets the stage process the same key as well.
        return false;
      }

      @Override
      public boolean keyTyped(char character) {
        return false;
      }

      @Override
      public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
      }

      @Override
      public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
      }
    };
  }

  /**
   * Draws pink vertical lines at the four boundaries between the five columns, in stage
   * coordinates.
   */
  private void drawDebugLines() {
    debugRenderer.setProjectionMatrix(stage.getCamera().combined);
    debugRenderer.begin(ShapeRenderer.ShapeType.Line);

    debugRenderer.setColor(Color.PINK);

    debugRenderer.line(new Vector2(oneFifthScreenWidth * 1, 0),
        new Vector2(oneFifthScreenWidth * 1, Gdx.graphics.getWidth()));
    debugRenderer.line(new Vector2(oneFifthScreenWidth * 2, 0),
        new Vector2(oneFifthScreenWidth * 2, Gdx.graphics.getWidth()));
    debugRenderer.line(new Vector2(oneFifthScreenWidth * 3, 0),
        new Vector2(oneFifthScreenWidth * 3, Gdx.graphics.getWidth()));
    debugRenderer.line(new Vector2(oneFifthScreenWidth * 4, 0),
        new Vector2(oneFifthScreenWidth * 4, Gdx.graphics.getWidth()));

    debugRenderer.end();
  }

  /**
   * Draws the highlight band under the stage so the selected row stands out.
   */
  private void drawHighlightedBg() {
    batch.setProjectionMatrix(stage.getCamera().combined);
    batch.begin();

    spritePixmapBg.draw(batch);

    batch.end();
  }

  @Override
  public void render(float delta) {
    // Clears to a mid-grey before the map and stage are drawn over it.
    Gdx.gl.glClearColor(0.34901962f, 0.34901962f, 0.34901962f, 0);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    // Polled every frame, so a purchase finished elsewhere starts its unlock animation here.
    updateSkinsPurchase();
    labelCoin.setText(GameServices.inGameCoinBalance + "");

    stage.act(delta);
    // Runs after stage.act so the cell scales match the scroll positions just updated.
    updateScrollPane(scrollPaneTankLines);
    updateScrollPane(scrollPaneTank);
    updateScrollPane(scrollPaneBarrel);
    updateScrollPane(scrollPaneParticles);
    updateScrollPane(scrollPaneProjectile);
    // Draw order is map, highlight band, stage, then debug lines; each layer covers the one
    // before.
    map.render(camera);
    drawHighlightedBg();
    stage.draw();
    if (stage.getActors().get(0).getDebug()) {
      drawDebugLines();
    }

  }

  /**
   * Gives a corner button press feedback and a tap action. The button shrinks to 0.9 while held
   * and fires only if the release lands inside its current scaled bounds.
   */
  private void addButtonListener(final ImageButton button, final BUTTON_TYPE buttonType) {
    button.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button2) {
        // Builds the button's bounds in parent coordinates, scaled about its centre. For example,
        // width 100 at scale 0.9 gives x + 5 and width 90. The culling area only holds this
        // rectangle for the containment test and is cleared right after.
        button.setCullingArea(new Rectangle(button.getX() + button.getWidth()
            * (1 - button.getScaleX()) / 2, button.getY() + button.getHeight()
            * (1 - button.getScaleY()) / 2, button.getWidth() * button.getScaleX(), button
            .getHeight() * button.getScaleY()));
        if (button.getCullingArea().contains(button.localToParentCoordinates(new Vector2(x, y)))) {
          button.setScale(0.9f);
          AudioManager.playSound(AudioManager.sound_click, AudioManager.sound_click_volume);
        }
        button.setCullingArea(null);
        // Returning true claims the touch so that touchUp is delivered to this listener.
        return true;
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button2) {
        // The button is still at 0.9 from touchDown, so a release must land inside the shrunken
        // bounds to count.
        button.setCullingArea(new Rectangle(button.getX() + button.getWidth()
            * (1 - button.getScaleX()) / 2, button.getY() + button.getHeight()
            * (1 - button.getScaleY()) / 2, button.getWidth() * button.getScaleX(), button
            .getHeight() * button.getScaleY()));
        if (button.getCullingArea().contains(button.localToParentCoordinates(new Vector2(x, y)))) {
          switch (buttonType) {
            case BACK:
              saveSelectedSkins();
              game.setScreen(new MenuScreen(game));
              break;
            case SHUFFLE:
              shuffle();
              break;
            default:
              break;
          }
        }
        // Restores normal size whether or not the release counted.
        button.setScale(1f);
        button.setCullingArea(null);
      }
    });
    // Transform must be on for setScale to affect how the button is drawn.
    button.setTransform(true);
  }

  /**
   * Scrolls each column to a random skin from the owned list for its type. MathUtils.random(0, n -
   * 1) includes both ends, so any owned skin can be picked. Nothing is saved here;
   * saveSelectedSkins writes the pages on leaving.
   */
  private void shuffle() {
    int idx;
    Array<com.aldaren.minitanks.storage.Skin> ownedSkinsTankLines =
        Skins.getSkinsOwned(Skins.TYPE.TANKLINES);
    idx = ownedSkinsTankLines.get(MathUtils.random(0, ownedSkinsTankLines.size - 1)).idx;
    scrollPaneTankLines.scrollToPage(idx);

    Array<com.aldaren.minitanks.storage.Skin> ownedSkinsTank = Skins.getSkinsOwned(Skins.TYPE.TANK);
    idx = ownedSkinsTank.get(MathUtils.random(0, ownedSkinsTank.size - 1)).idx;
    scrollPaneTank.scrollToPage(idx);

    Array<com.aldaren.minitanks.storage.Skin> ownedSkinsBarrel =
        Skins.getSkinsOwned(Skins.TYPE.BARREL);
    idx = ownedSkinsBarrel.get(MathUtils.random(0, ownedSkinsBarrel.size - 1)).idx;
    scrollPaneBarrel.scrollToPage(idx);

    Array<com.aldaren.minitanks.storage.Skin> ownedSkinsParticles =
        Skins.getSkinsOwned(Skins.TYPE.PARTICLES);
    idx = ownedSkinsParticles.get(MathUtils.random(0, ownedSkinsParticles.size - 1)).idx;
    scrollPaneParticles.scrollToPage(idx);

    Array<com.aldaren.minitanks.storage.Skin> ownedSkinsProjectile =
        Skins.getSkinsOwned(Skins.TYPE.PROJECTILE);
    idx = ownedSkinsProjectile.get(MathUtils.random(0, ownedSkinsProjectile.size - 1)).idx;
    scrollPaneProjectile.scrollToPage(idx);
  }

  /**
   * Writes each column's current page to the preferences only when the skin on that page is
   * unlocked. On a locked page the stored selection stays as it was.
   */
  private void saveSelectedSkins() {
    if (!Skins.getSkin(Skins.TYPE.TANKLINES, scrollPaneTankLines.getPageIdx()).locked) {
      Assets.setSelectedSkin(scrollPaneTankLines.getPageIdx(),
          Assets.PREF_SKIN_TANK_LINES);
    }
    if (!Skins.getSkin(Skins.TYPE.TANK, scrollPaneTank.getPageIdx()).locked) {
      Assets.setSelectedSkin(scrollPaneTank.getPageIdx(),
          Assets.PREF_SKIN_TANK);
    }
    if (!Skins.getSkin(Skins.TYPE.BARREL, scrollPaneBarrel.getPageIdx()).locked) {
      Assets.setSelectedSkin(scrollPaneBarrel.getPageIdx(),
          Assets.PREF_SKIN_BARREL);
    }
    if (!Skins.getSkin(Skins.TYPE.PARTICLES, scrollPaneParticles.getPageIdx()).locked) {
      Assets.setSelectedSkin(scrollPaneParticles.getPageIdx(),
          Assets.PREF_SKIN_PARTICLES);
    }
    if (!Skins.getSkin(Skins.TYPE.PROJECTILE, scrollPaneProjectile.getPageIdx()).locked) {
      Assets.setSelectedSkin(scrollPaneProjectile.getPageIdx(),
          Assets.PREF_SKIN_PROJECTILE);
    }
  }

  /**
   * Scales each row's button by the distance of the row's centre from the middle band. pos is the
   * centre's stage y divided by the row height, plus 5.5, cut to two decimals. A value above 8
   * becomes 16 minus itself, and the result is divided by 8 and eased. A row at y = 2.5 cells
   * gives 8, so scale 1. One row away gives 7, so 0.875 before easing. A value of 16 or more
   * becomes 0.
   */
  private void updateScrollPane(CustomScrollPaneY scrollPaneY) {
    for (Cell cell : scrollPaneY.getContent().getCells()) {
      Actor actor = cell.getActor();
      Vector2 localPos= new Vector2(0, actor.getHeight() / 2);
      localPos = actor.localToStageCoordinates(localPos);
      // Rounds the stage y to the nearest half pixel so that tiny scroll jitter does not change
      // the scale.
      float localPosY = MathUtils.round(localPos.y * 2f) / 2f;
      float scale = localPosY / actor.getHeight();

      // Cells near the middle row grow, cells towards the edges shrink
      BigDecimal scaleBigDecimal = new BigDecimal(scale + "");
      scale = scaleBigDecimal.add(
          offsetBigDecimal).setScale(2, RoundingMode.DOWN).floatValue();
      if (scale > 8) {
        scale = MathHandler.abs(Math.min(scale - 16, 0));
      }
      scale = scale / 8f;
      // pow3OutInverse maps 0 to 0 and 1 to 1, and bends the values between them.
      scale = Interpolation.pow3OutInverse.apply(scale);
      // Every row is a Table (empty spacer or skin row); only Button children are scaled, so the
      // spacer images and the overlay container keep their size.
      Table cellTable = (Table) actor;
      for (Actor child : cellTable.getChildren()) {
        if (child instanceof Button) {
          child.setScale(scale);
        }
      }
    }
  }

  /**
   * Reacts when GameServices.unlockedPurchasedIds has grown since the last frame. It reads the
   * last four entries as a big-endian int (the ByteBuffer default order) and looks up the skin
   * with that id. If that skin's lock image is on the stage, the image's pulse is replaced by the
   * unlock animation and the owned count is refreshed.
   */
  private void updateSkinsPurchase() {
    if (numBytesPurchasedSkins < GameServices.unlockedPurchasedIds.size) {
      // Stored before the lookup, so each growth is handled once even when no skin or no lock
      // image is found.
      numBytesPurchasedSkins = GameServices.unlockedPurchasedIds.size;
      int size = GameServices.unlockedPurchasedIds.size;
      // The last four bytes hold the id of the most recently purchased skin
      com.aldaren.minitanks.storage.Skin skin = Skins.getSkin(ByteBuffer.wrap(
          new byte[] {GameServices.unlockedPurchasedIds.get(size - 4).byteValue(),
              GameServices.unlockedPurchasedIds.get(size - 3).byteValue(),
              GameServices.unlockedPurchasedIds.get(size - 2).byteValue(),
              GameServices.unlockedPurchasedIds.get(size - 1).byteValue()}).getInt());
      if (skin != null) {
        int idx = skin.idx;
        Image unlockedSkin = null;
        switch (skin.type) {
          case TANKLINES:
            // findActor searches all descendants of the root, and each name here must match the
            // one the matching build method gave the lock image.
            unlockedSkin = stage.getRoot().findActor(
                LOCKED_IMAGE_NAME_PREFIX + NAME_PREFIX_TANK_LINES + idx);
            break;
          case TANK:
            unlockedSkin = stage.getRoot().findActor(
                LOCKED_IMAGE_NAME_PREFIX + NAME_PREFIX_TANK + idx);
            break;
          case BARREL:
            unlockedSkin = stage.getRoot().findActor(
                LOCKED_IMAGE_NAME_PREFIX + NAME_PREFIX_BARREL + idx);
            break;
          case PARTICLES:
            unlockedSkin = stage.getRoot().findActor(
                LOCKED_IMAGE_NAME_PREFIX + NAME_PREFIX_PARTICLES + idx);
            break;
          case PROJECTILE:
            unlockedSkin = stage.getRoot().findActor(
                LOCKED_IMAGE_NAME_PREFIX + NAME_PREFIX_PROJECTILE + idx);
            break;
          default:
            break;
        }
        if (unlockedSkin != null) {
          // Removes the endless pulse from addLockedAction before the one-shot unlock sequence
          // starts.
          unlockedSkin.clearActions();
          addUnlockedAction(unlockedSkin);
          labelNumberOfSkinsUnlocked.setText(Skins.getNumSkinsOwned() + "/" + Skins.skinsArray.size);
        }
      }
    }
  }

  @Override
  public void resize(int width, int height) {
    // Passing true centres the stage camera on the new viewport size.
    stage.getViewport().update(width, height, true);
  }

  @Override
  public void pause() {

  }

  @Override
  public void resume() {

  }

  @Override
  public void hide() {
    // Hiding the screen releases its resources straight away, so the screen cannot be shown again.
    dispose();
  }

  @Override
  public void dispose() {
    stage.dispose();
    map.dispose();
    batch.dispose();
    // The background texture was created in show() and is owned only by this sprite, so it is
    // released here.
    spritePixmapBg.getTexture().dispose();
  }

  /**
   * Fills a column's table with one row per skin, plus three invisible spacer rows above and three
   * below. The spacers let the first and last skins scroll up to the middle band. Skin i is in
   * table row i + 3. Each skin row holds its button and a touchable overlay sized to the full row,
   * which records taps and long presses.
   */
  private void addButtonsToTable(final Skins.TYPE skinType, Table content,
      final int[] scrollPaneAutoIdx, float leftRightPad, float topBottomPad) {
    int numSkins = Skins.getNumSkins(skinType);
    for (int i = -3; i < numSkins + 3; i++) {
      if ((i < 0) || (i >= numSkins)) {
        Image emptyActor = new Image();
        emptyActor.setVisible(false);
        emptyActor.setTouchable(Touchable.disabled);
        Table emptyTable = new Table();
        emptyTable.add(emptyActor).size(GLOBAL_CELL_WIDTH, GLOBAL_CELL_HEIGHT)
            .pad(topBottomPad, leftRightPad, topBottomPad, leftRightPad);
        // Spacers use the same row size as skin rows so scroll distances stay uniform.
        content.add(emptyTable).size(oneFifthScreenWidth, GLOBAL_CELL_HEIGHT).row();
      } else {
        Button button = buildButton(skinType, i, false);
        Table container = new Table();
        container.setTransform(false);
        container.setTouchable(Touchable.enabled);
        container.setWidth(oneFifthScreenWidth);
        container.setHeight(GLOBAL_CELL_HEIGHT);
        Table tableLockedSkin = new Table();
        tableLockedSkin.add(button).size(GLOBAL_CELL_WIDTH, GLOBAL_CELL_HEIGHT)
            .pad(topBottomPad, leftRightPad, topBottomPad, leftRightPad);
        // Added as a free child, not in a cell, so the overlay sits at the row's origin and covers
        // its whole width without affecting the layout.
        tableLockedSkin.addActor(container);
        content.add(tableLockedSkin).width(oneFifthScreenWidth).row();
        // Copied into a final array so the listeners capture this iteration's index.
        final int[] idx = new int[] {i};
        container.addListener(new InputListener() {

          @Override
          public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Fires before the column's own listener, as the event bubbles up from the overlay.
            // The column listener's touchUp then reads this index to decide what was tapped.
            scrollPaneAutoIdx[0] = idx[0];
            return true;
          }
        });
        container.addListener(new ActorGestureListener() {
          @Override
          public boolean longPress(Actor actor, float x, float y) {
            // A long press on an unlocked skin that has non-empty unlock criteria opens the info
            // dialog.
            com.aldaren.minitanks.storage.Skin skin =
                Skins.getSkin(skinType, idx[0]);
            if (!skin.locked) {
              String unlockCriteria = skin.unlockCriteria;
              if ((unlockCriteria != null) && !unlockCriteria.equalsIgnoreCase("")) {
                showHowToUnlockDialog(skin, idx[0]);
              }
            }
            return super.longPress(actor, x, y);
          }
        });
      }
    }
  }

  /**
   * Builds the button for a skin of the given type and index. previewMode true gives the dialog
   * variant, which is drawn without the lock overlay. An unhandled type returns null.
   */
  private Button buildButton(Skins.TYPE type, int i, boolean previewMode) {
    Button ret = null;
    switch (type) {
      case TANKLINES:
        ret = buildTankLinesButton(buttonTankLinesWidth, buttonTankLinesHeight, i, previewMode);
        break;
      case TANK:
        ret = buildTankButton(buttonTankWidth, buttonTankHeight, i, previewMode);
        break;
      case BARREL:
        ret = buildBarrelButton(buttonBarrelWidth, buttonBarrelHeight, i, previewMode);
        break;
      case PARTICLES:
        ret = buildParticlesButton(buttonParticlesWidth, buttonParticlesHeight, i, previewMode);
        break;
      case PROJECTILE:
        ret = buildProjectileButton(buttonProjectileWidth, buttonProjectileHeight, i, previewMode);
        break;
      default:
        break;
    }
    return ret;
  }

  /**
   * Builds the tank-lines button as a column of nine rows. Even rows are images with key frames 0
   * to 4 and alpha 1.0, 0.8, 0.6, 0.4 and 0.2. Odd rows are made fully transparent to act as gaps.
   */
  private Button buildTankLinesButton(float width, float height, int i, boolean previewMode) {
    com.aldaren.minitanks.storage.Skin skin =
        Skins.getSkin(Skins.TYPE.TANKLINES, i);
    boolean locked = skin.locked;
    Color secondaryColor = skin.color;
    TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
    Button button = new Button(style);
    button.setOrigin(GLOBAL_CELL_WIDTH / 2, GLOBAL_CELL_HEIGHT / 2);
    button.setTransform(true);

    Array<Image> arrayTankLinesSkins = new Array<Image>(false, 10);

    float alpha = 5;
    for (int j = 0; j < 9; j++) {
      Image image = Skins.getAnimatedImage(skin);
      if (j % 2 == 0) {
        // If the image is not an AnimatedImage, or setting the frame throws, the row keeps the
        // fading alpha but uses the skin's colour.
        try {
          ((AnimatedImage)image).setKeyFrame(j / 2);
          image.setColor(image.getColor().r,image.getColor().g, image.getColor().b, 0.2f * alpha);
        } catch (Exception e) {
          image.setColor(secondaryColor.r, secondaryColor.g, secondaryColor.b, 0.2f * alpha);
        }
        alpha--;
      } else {
        image.setColor(Color.CLEAR);
      }
      arrayTankLinesSkins.add(image);
    }
    Image imageLocked = new Image(this.skin.getDrawable("locked"));
    imageLocked.setSize(width, height);

    Table tableTankLinesSkin = new Table();
    for (int j = 0; j < arrayTankLinesSkins.size; j++) {
      tableTankLinesSkin.add(arrayTankLinesSkins.get(j)).row();
    }

    // Unlocked or preview shows only the lines. Otherwise a lock overlay with the price is stacked
    // on top and named so it can be found later.
    if (!locked || previewMode) {
      button.add(tableTankLinesSkin).size(width, height);
    } else {
      imageLocked.setOrigin(width / 2, height / 2);
      imageLocked.setColor(0, 0, 0, LOCKED_ALPHA);
      imageLocked.setName(LOCKED_IMAGE_NAME_PREFIX + NAME_PREFIX_TANK_LINES + i);
      button.stack(tableTankLinesSkin,
          createForegroundLockedTable(imageLocked, skin.price, 0)).size(width, height);
    }

    // The pulse is added whenever the skin is locked, including in preview mode, where the lock
    // image is not on screen.
    if (locked) {
      addLockedAction(imageLocked);
    }
    return button;
  }

  /**
   * Builds the tank button by stacking the body sprite, the animated lines and a tinted top image
   * scaled to 0.419 about its centre. Locked skins get a named, pulsing lock overlay unless
   * previewMode is set.
   */
  private Button buildTankButton(float width, float height, int i, boolean previewMode) {
    com.aldaren.minitanks.storage.Skin skin =
        Skins.getSkin(Skins.TYPE.TANK, i);
    boolean locked = skin.locked;
    Color secondaryColor = skin.color;
    TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
    Button button = new Button(style);
    button.setOrigin(GLOBAL_CELL_WIDTH / 2, GLOBAL_CELL_HEIGHT / 2);
    button.setTransform(true);
    Image imageTankLines = Skins.getAnimatedImage(skin);
    Image imageTank = new Image(skin.sprite[1]);
    Image imageTankTop = Skins.getAnimatedImageTankTop(skin);
    imageTankTop.setColor(secondaryColor);
    imageTankTop.setSize(width, height);
    imageTankTop.setOrigin(imageTankTop.getWidth() / 2, imageTankTop.getHeight() / 2);
    imageTankTop.setScale(0.419f);

    Image imageLocked = new Image(this.skin.getSprite("locked"));
    imageLocked.setSize(width, height);

    if (!locked || previewMode) {
      button.stack(imageTank, imageTankLines, imageTankTop).size(width, height);
    } else {
      imageLocked.setOrigin(width / 2, height / 2);
      imageLocked.setColor(0, 0, 0, LOCKED_ALPHA);
      imageLocked.setName(LOCKED_IMAGE_NAME_PREFIX + NAME_PREFIX_TANK + i);
      button.stack(imageTank, imageTankLines, imageTankTop,
          createForegroundLockedTable(imageLocked, skin.price, 0)).size(width, height);
    }
    if (locked && !previewMode) {
      addLockedAction(imageLocked);
    }
    return button;
  }

  /**
   * Builds the barrel button, rotated -90 degrees and showing one tinted animated image of the
   * barrel.
   */
  private Button buildBarrelButton(float width, float height, int i, boolean previewMode) {
    com.aldaren.minitanks.storage.Skin skin =
        Skins.getSkin(Skins.TYPE.BARREL, i);
    boolean locked = skin.locked;
    Color secondaryColor = skin.color;
    TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
    Button button = new Button(style);
    button.setOrigin(GLOBAL_CELL_WIDTH / 2, GLOBAL_CELL_HEIGHT / 2);
    button.setTransform(true);
    button.setRotation(-90);

    Image imageTemp = Skins.getAnimatedImage(skin);
    imageTemp.setSize(width, height);
    imageTemp.setOrigin(GLOBAL_CELL_WIDTH / 2, GLOBAL_CELL_HEIGHT / 2);
    imageTemp.setColor(secondaryColor);

    Image imageLocked = new Image(this.skin.getDrawable("locked"));
    if (!locked || previewMode) {
      button.stack(imageTemp).size(width, height);
    } else {
      imageLocked.setSize(GLOBAL_CELL_WIDTH, GLOBAL_CELL_HEIGHT);
      imageLocked.setOrigin(imageLocked.getWidth() / 2, imageLocked.getHeight() / 2);
      imageLocked.setColor(0, 0, 0, LOCKED_ALPHA);
      imageLocked.setName(LOCKED_IMAGE_NAME_PREFIX + NAME_PREFIX_BARREL + i);
      // The overlay is rotated by 90 to cancel the button's -90, so the lock and price appear
      // upright.
      button.stack(imageTemp, createForegroundLockedTable(imageLocked, skin.price, 90)).size(
          GLOBAL_CELL_WIDTH, GLOBAL_CELL_HEIGHT);
      imageTemp.addAction(Actions.scaleTo(width / GLOBAL_CELL_WIDTH, height / GLOBAL_CELL_HEIGHT));
    }
    if (locked && !previewMode) {
      addLockedAction(imageLocked);
    }
    return button;
  }

  /**
   * Builds the particles button, rotated -90, from four particle images that shrink (scales 1.4,
   * 1.1, 0.8, 0.5) and turn 20 degrees more each step (0 to -60 degrees). Each uses key frame j
   * where the image is animated, and the skin colour otherwise.
   */
  private Button buildParticlesButton(float width, float height, int i, boolean previewMode) {
    com.aldaren.minitanks.storage.Skin skin =
        Skins.getSkin(Skins.TYPE.PARTICLES, i);
    boolean locked = skin.locked;
    Color secondaryColor = skin.color;
    TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
    Button button = new Button(style);
    button.setOrigin(GLOBAL_CELL_WIDTH / 2, GLOBAL_CELL_HEIGHT / 2);
    button.setTransform(true);
    button.setRotation(-90);

    Array<Image> arrayParticles = new Array<Image>(false, 5);

    float particleScale = 1.4f;
    float imageRotation = 0;
    for (int j = 0; j < 4; j++) {
      Image imageParticle = Skins.getAnimatedImage(skin);
      imageParticle.setSize(width, width);
      imageParticle.setOrigin(Align.center);
      imageParticle.setScale(particleScale - j * 0.3f);
      imageParticle.setRotation(imageRotation);
      imageRotation -= 20;
      try {
        ((AnimatedImage)imageParticle).setKeyFrame(j);
        imageParticle.setColor(imageParticle.getColor().r,imageParticle.getColor().g, imageParticle.getColor().b, 1.0f);
      } catch (Exception e) {
        imageParticle.setColor(secondaryColor.r, secondaryColor.g, secondaryColor.b, 1.0f);
      }

      arrayParticles.add(imageParticle);
    }

    Image imageLocked = new Image(this.skin.getDrawable("locked"));

    Table tableParticleSkin = new Table();
    int size = arrayParticles.size;
    for (int j = 0; j < arrayParticles.size; j++) {
      Image particle = arrayParticles.get(j);
      // The bottom padding falls from 4 to 1 units of screen height/180, so the particles draw
      // closer together along the trail.
      tableParticleSkin.add(particle).size(particle.getWidth(), particle.getHeight())
          .padBottom(size * (Gdx.graphics.getHeight() / 180f)).row();
      size--;
    }
    if (locked && !previewMode) {
      imageLocked.setSize(GLOBAL_CELL_WIDTH, GLOBAL_CELL_HEIGHT);
      imageLocked.setOrigin(imageLocked.getWidth() / 2, imageLocked.getHeight() / 2);
      imageLocked.setColor(0, 0, 0, LOCKED_ALPHA);
      imageLocked.setName(LOCKED_IMAGE_NAME_PREFIX + NAME_PREFIX_PARTICLES + i);
      button.stack(tableParticleSkin, createForegroundLockedTable(imageLocked, skin.price, 90)).
          size(GLOBAL_CELL_WIDTH, GLOBAL_CELL_HEIGHT);
    } else {
      button.add(tableParticleSkin).size(width, height);
    }
    if (locked && !previewMode) {
      addLockedAction(imageLocked);
    }
    return button;
  }

  /**
   * Builds the projectile button, rotated -90. For four known projectile sizes, compared by
   * reference, the width is multiplied by size.x + 1 and the height set from the size's aspect
   * ratio. For example, size (2, 1) triples the width and makes the height half the new width.
   */
  private Button buildProjectileButton(float width, float height, int i, boolean previewMode) {
    com.aldaren.minitanks.storage.Skin skin =
        Skins.getSkin(Skins.TYPE.PROJECTILE, i);
    boolean locked = skin.locked;
    Color secondaryColor = skin.color;
    TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
    if (skin instanceof ProjectileSkin) {
      Vector2 projectileSize = ((ProjectileSkin) skin).size;
      if ((projectileSize == ProjectileProperties.PlayerProjectile.Size.BALL)
          || (projectileSize == ProjectileProperties.PlayerProjectile.Size.ARROW)
          || (projectileSize == ProjectileProperties.PlayerProjectile.Size.DASH_ARROW)
          || (projectileSize == ProjectileProperties.PlayerProjectile.Size.METAL)) {
        width *= (projectileSize.x + 1);
        height = width * (projectileSize.y / projectileSize.x);
      }
    }
    Button button = new Button(style);
    button.setOrigin(GLOBAL_CELL_WIDTH / 2, GLOBAL_CELL_HEIGHT / 2);
    button.setTransform(true);
    button.setRotation(-90);

    Image imageTemp = Skins.getAnimatedImage(skin);
    imageTemp.setSize(width, height);
    imageTemp.setOrigin(GLOBAL_CELL_WIDTH / 2, GLOBAL_CELL_HEIGHT / 2);

    Image imageLocked = new Image(this.skin.getDrawable("locked"));
    imageTemp.setColor(secondaryColor);
    if (!locked || previewMode) {
      button.stack(imageTemp).size(width, height);
    } else {
      imageLocked.setSize(GLOBAL_CELL_WIDTH, GLOBAL_CELL_HEIGHT);
      imageLocked.setOrigin(imageLocked.getWidth() / 2, imageLocked.getHeight() / 2);
      imageLocked.setColor(0, 0, 0, LOCKED_ALPHA);
      imageLocked.setName(LOCKED_IMAGE_NAME_PREFIX + NAME_PREFIX_PROJECTILE + i);
      // As with the barrel, the locked stack fills a cell and the image is scaled back by
      // width/cell and height/cell. The overlay's 90 degrees cancel the button's rotation.
      button.stack(imageTemp, createForegroundLockedTable(imageLocked, skin.price, 90)).size(
          GLOBAL_CELL_WIDTH, GLOBAL_CELL_HEIGHT);
      imageTemp.addAction(Actions.scaleTo(width / GLOBAL_CELL_WIDTH, height / GLOBAL_CELL_HEIGHT));
    }
    if (locked && !previewMode) {
      addLockedAction(imageLocked);
    }
    return button;
  }

  /**
   * Builds the lock overlay: the lock image across two columns, then a coin and a price label on
   * the row below, sized to the label's height. The Table is transformed and rotated about the
   * lock image's centre. A price of -1 hides the coin and label but keeps their cells.
   * addUnlockedAction depends on this cell order (0 lock, 1 coin, 2 label).
   */
  private Table createForegroundLockedTable(Image lockedImage, int purchasePriceGold,
      float rotation) {
    AnimatedCoin imageCoin = AnimatedCoin.create(skin, AnimatedCoin.TEXTURE_REGION.WIDTH, AnimatedCoin.TEXTURE_REGION.HEIGHT);
    Label labelPrice = new Label(purchasePriceGold + "", new Label.LabelStyle(
        skin.getFont(Assets.FONT_SKINSCREEN_PRICE), Color.WHITE));

    Table ret = new Table();
    ret.setOrigin(lockedImage.getWidth() / 2, lockedImage.getHeight() / 2);
    ret.setTransform(true);
    ret.setRotation(rotation);
    ret.add(lockedImage).center().colspan(2).row();
    if (purchasePriceGold == -1) {
      imageCoin.setVisible(false);
      labelPrice.setVisible(false);
    }
    ret.add(imageCoin).size(labelPrice.getPrefHeight(), labelPrice.getPrefHeight()).align(
        Align.right);
    ret.add(labelPrice).padLeft(Gdx.graphics.getWidth() / 256f).align(Align.left);

    return ret;
  }

  /**
   * Scales the lock image so it appears exactly one cell in size, then pulses it forever between
   * that and 1.3 times, taking 0.75 s each way. For example, an image 50 wide in a 100-wide cell
   * pulses between scale 2 and 2.6.
   */
  private void addLockedAction(Image imageLocked) {
    Vector2 imageScaleSmall = new Vector2(GLOBAL_CELL_WIDTH / imageLocked.getWidth(),
        GLOBAL_CELL_HEIGHT / imageLocked.getHeight());
    Vector2 imageScaleBig = new Vector2(GLOBAL_CELL_WIDTH * SCALE_LOCKED / imageLocked.getWidth(),
        GLOBAL_CELL_HEIGHT * SCALE_LOCKED / imageLocked.getHeight());

    imageLocked.setScale(imageScaleSmall.x, imageScaleSmall.y);
    imageLocked.addAction(Actions.repeat(RepeatAction.FOREVER, new SequenceAction(Actions.scaleTo(
        imageScaleBig.x, imageScaleBig.y, 0.75f, Interpolation.sine), Actions.scaleTo(
        imageScaleSmall.x, imageScaleSmall.y, 0.75f, Interpolation.sine))));
  }

  /**
   * Hides the coin and price and removes cells 1 to 2 (both ends included) from the lock overlay.
   * After 2 s the lock snaps to cell size, grows to 1.75 times, tints to the given colour, and
   * swaps to the "unlocked" drawable. After 0.9 s more it fades out and is hidden.
   */
  private void addUnlockedAction(Image image) {
    Table tableParent = (Table) image.getParent();
    tableParent.getCells().get(1).getActor().setVisible(false);
    tableParent.getCells().get(2).getActor().setVisible(false);
    tableParent.getCells().removeRange(1, 2);
    Vector2 imageScaleSmall = new Vector2(GLOBAL_CELL_WIDTH / image.getWidth(),
        GLOBAL_CELL_HEIGHT / image.getHeight());
    Vector2 imageScaleBig = new Vector2(GLOBAL_CELL_WIDTH * SCALE_UNLOCKED / image.getWidth(),
        GLOBAL_CELL_HEIGHT * SCALE_UNLOCKED / image.getHeight());
    image.addAction(Actions.sequence(Actions.delay(2), Actions.scaleTo(imageScaleSmall.x,
        imageScaleSmall.y), Actions.scaleTo(imageScaleBig.x, imageScaleBig.y, 0.75f,
        Interpolation.sine), Actions.color(new Color(0x39ff14ff), 0.3f), Actions.delay(0.2f),
        Actions.parallel(new Action() {
          @Override
          public boolean act(float delta) {
            image.setDrawable(skin.getDrawable("unlocked"));
            return true;
          }
        }), Actions.delay(0.9f), Actions.fadeOut(0.25f,
        Interpolation.linear), Actions.visible(false)));
  }

  /**
   * Turns a short tap on a column into a selection. If the finger moved less than about
   * width/42.67 pixels on each axis between down and up, and a cell recorded its index on
   * touch-down, the column clicks and scrolls to that skin. It also opens the info dialog if that
   * skin is locked. The pending index is cleared on every touchUp, so a drag never leaves a stale
   * index behind.
   */
  private void addInputListenerScrollPane(final CustomScrollPaneY scrollPaneY,
      final int[] scrollPaneAutoIdx, final Skins.TYPE skinType) {
    final Vector2 down = new Vector2(0, 0);
    scrollPaneY.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        down.x = x;
        down.y = y;
        // Returning true claims the touch so that touchUp arrives here.
        return true;
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        float tapSquareSize = Gdx.graphics.getWidth() / 42.6666f;
        if ((x > down.x - tapSquareSize) && (x < down.x + tapSquareSize)
            && (y > down.y - tapSquareSize) && (y < down.y + tapSquareSize)) {
          if (scrollPaneAutoIdx[0] != -1) {
            AudioManager.playSound(AudioManager.sound_click, AudioManager.sound_click_volume);
            scrollPaneY.scrollToPage(scrollPaneAutoIdx[0]);
            com.aldaren.minitanks.storage.Skin skin =
                Skins.getSkin(skinType, scrollPaneAutoIdx[0]);
            if (skin.locked) {
              showHowToUnlockDialog(skin, scrollPaneAutoIdx[0]);
            }
          }
        }
        scrollPaneAutoIdx[0] = -1;
      }
    });
  }

  /**
   * Builds and shows a modal dialog about one skin. For a locked skin it shows the unlock text, a
   * preview with no lock overlay, and a BUY button when the skin has a price other than -1. For an
   * unlocked skin it shows only the text, with a green check first if the skin was purchased. The
   * dialog is stored in dialogHowToUnlock for the key handler and the buy flow.
   */
  private void showHowToUnlockDialog(com.aldaren.minitanks.storage.Skin skin, final int i) {
    Window.WindowStyle windowStyle = new Window.WindowStyle(
        this.skin.getFont(Assets.FONT_DIALOG), Color.WHITE, this.skin
        .getDrawable("metal_round"));

    dialogHowToUnlock = new AnimatedDialog(stage, this.skin
        .getDrawable("transparent100"), "", windowStyle);
    dialogHowToUnlock.enableDismiss();
    dialogHowToUnlock.setModal(true);
    String howToUnlockSkin = skin.unlockCriteria;
    // The text comes from the unlock criteria. For a locked skin whose criteria is "IAPonly" (any
    // case) it is replaced, and a purchased skin always shows "Purchased".
    if (skin.unlockCriteria.equalsIgnoreCase("IAPonly") && skin.locked) {
      howToUnlockSkin = "Skin can only be purchased";
    }
    if (skin.purchased) {
      howToUnlockSkin = "Purchased";
    }
    Label labelHowToUnlock = new Label(howToUnlockSkin, new Label.LabelStyle(this.skin.getFont(
        Assets.FONT_SKIN_DIALOG), Color.WHITE));
    Label labelPurchase = new Label("BUY", new Label.LabelStyle(this.skin.getFont(
        Assets.FONT_SKIN_DIALOG), Color.WHITE));
    Table tablePurchaseLabelAndCoin = new Table();
    tablePurchaseLabelAndCoin.add(labelPurchase).center().align(Align.center);
    ImageButton buttonPurchase = new ImageButton(this.skin, "shopPurchaseButton");
    // Sized to 1.25 times the BUY label's preferred size.
    buttonPurchase
        .setSize(tablePurchaseLabelAndCoin.getPrefWidth() * 1.25f, tablePurchaseLabelAndCoin.getPrefHeight()
            * 1.25f);
    buttonPurchase.setOrigin(buttonPurchase.getWidth() / 2, buttonPurchase.getHeight() / 2);
    buttonPurchase.stack(tablePurchaseLabelAndCoin).center().align(Align.center);

    if (skin.locked) {
      addBuyButtonListener(buttonPurchase, skin.price, skin.purchaseId);
    }
    if (skin.locked) {
      Button previewButton = buildButton(skin.type, i, true);
      // Wraps the preview so its vertical padding can be set by type. Tank lines and tank get
      // extra space, and barrel and particles get negative padding that pulls the rows closer
      // together.
      Table tableHack = new Table();
      tableHack.add(previewButton).size(GLOBAL_CELL_WIDTH, GLOBAL_CELL_HEIGHT);
      if ((skin.type == Skins.TYPE.TANKLINES) || (skin.type == Skins.TYPE.TANK)) {
        tableHack.padTop(Gdx.graphics.getHeight() / 36f);
        tableHack.padBottom(Gdx.graphics.getHeight() / 36f);
      } else if ((skin.type == Skins.TYPE.BARREL) || (skin.type == Skins.TYPE.PARTICLES)) {
        tableHack.padTop(-Gdx.graphics.getHeight() / 48f);
        tableHack.padBottom(-Gdx.graphics.getHeight() / 48f);
      }
      dialogHowToUnlock.getContentTable().add(labelHowToUnlock).padLeft(Gdx.graphics.getWidth() / 128f).row();
      dialogHowToUnlock.getContentTable().add(tableHack).align(Align.center).row();
      if (skin.price != -1) {
        dialogHowToUnlock.getContentTable().add(buttonPurchase).size(buttonPurchase.getWidth(),
            buttonPurchase.getHeight())
            .align(Align.center);
      }
    } else {
      Image imageCheck = null;
      if (skin.purchased) {
        imageCheck = new Image(this.skin, "greenCheck");
        dialogHowToUnlock.getContentTable().add(imageCheck).size(labelHowToUnlock.getPrefHeight(),
            labelHowToUnlock.getPrefHeight()).padRight(Gdx.graphics.getWidth() / 128f);
      }
      dialogHowToUnlock.getContentTable().add(labelHowToUnlock).padLeft(Gdx.graphics.getWidth() / 128f);
    }
    // Clipping is turned off so contents that reach past the dialog bounds stay visible.
    dialogHowToUnlock.setClip(false);
    dialogHowToUnlock.prepare();
    dialogHowToUnlock.show();
  }

  /**
   * Gives the BUY button the same shrink-and-release behaviour as the corner buttons. A release
   * inside the scaled bounds opens the confirmation for this price. keyCode is the skin's
   * purchaseId and is passed on unchanged.
   */
  private void addBuyButtonListener(final Button buttonPurchase, final int purchasePriceGold, final int keyCode) {
    buttonPurchase.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        buttonPurchase.setCullingArea(new Rectangle(buttonPurchase.getX()
            + buttonPurchase.getWidth() * (1 - buttonPurchase.getScaleX()) / 2, buttonPurchase
            .getY()
            + buttonPurchase.getHeight() * (1 - buttonPurchase.getScaleY()) / 2, buttonPurchase
            .getWidth()
            * buttonPurchase.getScaleX(), buttonPurchase.getHeight() * buttonPurchase.getScaleY()));
        if (buttonPurchase.getCullingArea().contains(
            buttonPurchase.localToParentCoordinates(new Vector2(x, y)))) {
          buttonPurchase.setScale(0.9f);
          AudioManager.playSound(AudioManager.sound_click, AudioManager.sound_click_volume);
        }
        buttonPurchase.setCullingArea(null);
        return true;
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        buttonPurchase.setCullingArea(new Rectangle(buttonPurchase.getX()
            + buttonPurchase.getWidth() * (1 - buttonPurchase.getScaleX()) / 2, buttonPurchase
            .getY()
            + buttonPurchase.getHeight() * (1 - buttonPurchase.getScaleY()) / 2, buttonPurchase
            .getWidth()
            * buttonPurchase.getScaleX(), buttonPurchase.getHeight() * buttonPurchase.getScaleY()));
        if (buttonPurchase.getCullingArea().contains(
            buttonPurchase.localToParentCoordinates(new Vector2(x, y)))) {
          showBuyConfirmationDialog(purchasePriceGold, keyCode);
        }
        buttonPurchase.setScale(1f);
        buttonPurchase.setCullingArea(null);
      }
    });
    buttonPurchase.setTransform(true);
  }

  /**
   * Builds a modal dialog with a title, the coin price and YES and NO buttons, and stores it in
   * dialogBuyConfirmation. Both buttons share one listener type. YES is told apart only by its
   * "CONFIRM" name, so that name must stay in step with the check in
   * addBuyConfirmationButtonListener.
   */
  private void showBuyConfirmationDialog(final int purchasePriceGold, final int keyCode) {
    Window.WindowStyle windowStyle = new Window.WindowStyle(skin
        .getFont(Assets.FONT_DIALOG), Color.WHITE, skin.getDrawable("metal_round"));
    dialogBuyConfirmation = new AnimatedDialog(stage, skin
        .getDrawable("transparent100"), "", windowStyle);
    dialogBuyConfirmation.enableDismiss();
    dialogBuyConfirmation.setModal(true);

    Label labelTitle = new Label("OPEN SKIN", new Label.LabelStyle(skin
        .getFont(Assets.FONT_SKIN_DIALOG), Color.WHITE));
    AnimatedCoin imageGold = AnimatedCoin.create(skin, AnimatedCoin.TEXTURE_REGION.WIDTH, AnimatedCoin.TEXTURE_REGION.HEIGHT);
    Label labelGoldAmount =
        new Label(purchasePriceGold + "", new Label.LabelStyle(skin
        .getFont(Assets.FONT_SKIN_DIALOG), Color.WHITE));
    Table tablePrice = new Table();
    float coinSize = Gdx.graphics.getWidth() / 17.066666f;
    tablePrice.add(imageGold).size(coinSize, coinSize).align(Align.center).padRight(
        Gdx.graphics.getWidth() / 85.33333f);
    tablePrice.add(labelGoldAmount).align(Align.center);
    ImageButton buttonYes = new ImageButton(skin, "shopPurchaseButton");
    buttonYes.setName("CONFIRM");
    buttonYes.setColor(Color.GREEN);
    Label labelYes = new Label("YES", new Label.LabelStyle(skin
        .getFont(Assets.FONT_SKIN_DIALOG), Color.WHITE));
    buttonYes.setOrigin(buttonYes.getWidth() / 2, buttonYes.getHeight() / 2);
    buttonYes.stack(labelYes);
    addBuyConfirmationButtonListener(buttonYes, purchasePriceGold, keyCode);
    ImageButton buttonNo = new ImageButton(skin, "shopPurchaseButton");
    buttonNo.setColor(Color.RED);
    Label labelNo = new Label("NO", new Label.LabelStyle(skin
        .getFont(Assets.FONT_SKIN_DIALOG), Color.WHITE));
    buttonNo.setOrigin(buttonNo.getWidth() / 2, buttonNo.getHeight() / 2);
    buttonNo.stack(labelNo);
    addBuyConfirmationButtonListener(buttonNo, purchasePriceGold, keyCode);
    tablePrice.padBottom(Gdx.graphics.getHeight() / 48f);
    Table tableTitle = new Table();
    tableTitle.add(labelTitle).align(Align.center).row();
    tableTitle.add(tablePrice).align(Align.center);
    dialogBuyConfirmation.getContentTable().add(tableTitle).colspan(2).center().row();
    // Both buttons are sized from the YES label, at 1.5 times its preferred size, so they match.
    dialogBuyConfirmation.getContentTable().add(buttonYes).size(labelYes.getPrefWidth() * 1.5f,
        labelYes.getPrefHeight() * 1.5f)
        .padRight(30);
    dialogBuyConfirmation.getContentTable().add(buttonNo).size(labelYes.getPrefWidth() * 1.5f,
        labelYes.getPrefHeight() * 1.5f);
    dialogBuyConfirmation.setClip(false);
    dialogBuyConfirmation.prepare();
    dialogBuyConfirmation.show();
  }

  /**
   * On a release inside the scaled bounds, the button named "CONFIRM" asks the game services to
   * buy the skin, closes the confirmation, and closes the info dialog 0.25 s later through an
   * action on the stage root. Any other button only closes the confirmation. The unlock animation
   * does not start here; it starts when render finds new entries in
   * GameServices.unlockedPurchasedIds.
   */
  private void addBuyConfirmationButtonListener(final Button buttonBuyConfirmation,
      final int purchasePriceGold, final int keyCode) {
    buttonBuyConfirmation.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        buttonBuyConfirmation.setCullingArea(new Rectangle(buttonBuyConfirmation.getX()
            + buttonBuyConfirmation.getWidth() * (1 - buttonBuyConfirmation.getScaleX()) / 2,
            buttonBuyConfirmation.getY()
                + buttonBuyConfirmation.getHeight() * (1 - buttonBuyConfirmation.getScaleY()) / 2,
            buttonBuyConfirmation.getWidth()
                * buttonBuyConfirmation.getScaleX(), buttonBuyConfirmation.getHeight()
            * buttonBuyConfirmation.getScaleY()));
        if (buttonBuyConfirmation.getCullingArea().contains(
            buttonBuyConfirmation.localToParentCoordinates(new Vector2(x, y)))) {
          buttonBuyConfirmation.setScale(0.9f);
          AudioManager.playSound(AudioManager.sound_click, AudioManager.sound_click_volume);
        }
        buttonBuyConfirmation.setCullingArea(null);
        return true;
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        buttonBuyConfirmation.setCullingArea(new Rectangle(buttonBuyConfirmation.getX()
            + buttonBuyConfirmation.getWidth() * (1 - buttonBuyConfirmation.getScaleX()) / 2,
            buttonBuyConfirmation.getY()
                + buttonBuyConfirmation.getHeight() * (1 - buttonBuyConfirmation.getScaleY()) / 2,
            buttonBuyConfirmation.getWidth()
                * buttonBuyConfirmation.getScaleX(), buttonBuyConfirmation.getHeight()
            * buttonBuyConfirmation.getScaleY()));
        if (buttonBuyConfirmation.getCullingArea().contains(
            buttonBuyConfirmation.localToParentCoordinates(new Vector2(x, y)))) {
          if ((buttonBuyConfirmation.getName() != null)
              && buttonBuyConfirmation.getName().equals("CONFIRM")) {
            MyGame.googleServices.buySkin(purchasePriceGold, keyCode);
            dialogBuyConfirmation.dismiss();
            // The info dialog is closed on a delay, after the confirmation's dismissal has begun,
            // instead of closing both at once.
            stage.getRoot().addAction(
                Actions.sequence(Actions.delay(0.25f), Actions.run(new Runnable() {
                  @Override
                  public void run() {
                    dialogHowToUnlock.dismiss();
                  }

                })));
          } else {
            dialogBuyConfirmation.dismiss();
          }
        }
        buttonBuyConfirmation.setScale(1f);
        buttonBuyConfirmation.setCullingArea(null);
      }
    });
    buttonBuyConfirmation.setTransform(true);
  }

}
