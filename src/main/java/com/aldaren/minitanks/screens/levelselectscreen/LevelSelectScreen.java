/*
 * Shows a horizontally paged grid of level buttons, twelve per page and four pages per world, with
 * every button numbered up to the saved level unlocked. show builds the pages, jumps the scroll to
 * the current level and sets up a world text box. Each render frame, animate draws the world's
 * background map behind the stage. When the scroll crosses a world boundary it slides and
 * cross-fades the two maps, fades the two pages' buttons and hands a box position to
 * animateTextBox through the fading flags and tableBgFadingPos. Tapping an unlocked button opens
 * PlayScreen; Back or Escape returns to world selection.
 */
package com.aldaren.minitanks.screens.levelselectscreen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.aldaren.minitanks.handlers.MathHandler;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.main.MyGame;
import com.aldaren.minitanks.map.Map;
import com.aldaren.minitanks.screens.WorldSelectScreen;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;

public class LevelSelectScreen implements Screen {
    
    public static final int MAX_LEVEL = 432;
    /**
     * 432 / 9 gives 48, which equals BG_PAGES * COLS * ROWS (4 pages of 12 buttons), so one world
     * fills exactly four pages.
     */
    public static final int WORLD_LEVEL = MAX_LEVEL / 9; // levels per world
    public static final int BG_PAGES = 4; // number of background pages
    public static final int COLS = BG_PAGES; // levels buttons columns
    public static final int ROWS = 3; // level buttons rows
    
    /**
     * Scroll-percent width of one page, 1 / pagesUnlocked: show builds pagesUnlocked + 1 pages one
     * screen wide each, so the scrollable distance is pagesUnlocked screens. Set in show and read
     * by every page and world calculation.
     */
    private static float pageRange;
    
    private MyGame game;
    private int worldIdx;
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Stage stage;
    private Map[] maps;
    private PagedScrollPane scroll;
    private Table table;
    private Table tableTextBg;
    /**
     * Starts true so the first resetButtonAlpha call forces every button to full alpha; fade sets
     * it again so the reset loop runs only after a cross-fade.
     */
    private boolean buttonsFaded = true;
    /**
     * Box position computed by fade and applied by animateTextBox while either fading flag is set.
     */
    private Vector2 tableBgFadingPos = new Vector2(0, 0);
    /**
     * Off-screen drop start, above the top edge; filled in show.
     */
    private Vector2 tableBgStartPos;
    private Vector2 tableBgCenterPos = null;
    private Skin skin;
    private Label labelLevel;
    private Label.LabelStyle lStyleLocked, lStyleUnlocked;
    private Array<Button> buttons;
    private int level;
    /**
     * fadingToLeft/fadingToRight are picked on the first frame of a cross-fade and cleared once a
     * single map is drawn again; animateTextBox requests a drop-in of the text box.
     */
    private boolean fadingToLeft = false, fadingToRight = false, animateTextBox = false;
    /**
     * Result of getPagesUnlocked; one page more than this is built.
     */
    private int pagesUnlocked;
    private int maxPages;
    /**
     * World the text box was last dropped in for, so a drop is triggered only when the settled
     * world changes.
     */
    private int lastAnimatedWorld;
    
    public LevelSelectScreen(MyGame game, int worldIdx) {
        this.game = game;
        this.worldIdx = worldIdx;
        // Highest unlocked level; buttons numbered up to and including it are unlocked and counted
        // in the text box.
        this.level = Assets.getLevel();
        this.maps = Assets.maps;
    }
    
    //**********************************************************************************************
    // SHOW
    //**********************************************************************************************
    @Override
    public void show() {
        
        AudioManager.music.setVolume(AudioManager.music_volume);
        AudioManager.loopMusic();
        
        stage = new Stage();
        // Replaced a few lines below by the multiplexer; the stage still receives input through
        // it.
        Gdx.input.setInputProcessor(stage);
        
        skin = Assets.manager.get(Assets.skin);
        table = new Table();
        table.setFillParent(true);
        
        // camera
        camera = new OrthographicCamera();
        // Map-unit camera used only by Map.render; its viewportWidth scales the slide offsets in
        // fade.
        camera.setToOrtho(false, Map.WIDTH, Map.HEIGHT);
        
        InputProcessor ip = createInputProcessor();
        // The key processor comes first, but every handler returns false, so all events still
        // reach the stage.
        Gdx.input.setInputProcessor(new InputMultiplexer(ip, stage));
        
        lStyleLocked = new Label.LabelStyle();
        lStyleLocked.font = skin.getFont(Assets.FONT_BUTTON_LEVELSELECT);
        lStyleLocked.fontColor = new Color(1,1,1,0.5f);
        
        lStyleUnlocked = new Label.LabelStyle();
        lStyleUnlocked.font = skin.getFont(Assets.FONT_BUTTON_LEVELSELECT);
        lStyleUnlocked.fontColor = new Color(1,1,1,1);
        
        scroll = new PagedScrollPane();
        scroll.setScrollingDisabled(false, true);
        scroll.setFlingTime(0.6f);
        scroll.setSmoothScrolling(true);
        
        buttons = new Array<Button>();
        // A page count in this sense is one background page, so each Map covers four pages.
        maxPages = maps.length * BG_PAGES; // 4 background images per world
        pagesUnlocked = getPagesUnlocked(level);
        pageRange = 1f / pagesUnlocked;
        
        // x and y padding to determines a level button's position inside a page
        final float padX = Gdx.graphics.getWidth() / 48f;
        final float padY = Gdx.graphics.getHeight() / 27f;
        // dimensions of a level button
        final float levelButtonWidth = Gdx.graphics.getWidth() / 6f;
        final float levelButtonHeight = Gdx.graphics.getHeight() / 5f;
        // The widths add up to one screen: 4 * (w/6 + 2 * w/48) + 2 * w/12 = 4 * 10w/48 + w/6 = w.
        final float tablePadding = Gdx.graphics.getWidth() / 12f;
        int levelButtonIdx = 1;
        // Builds pagesUnlocked + 1 pages numbered from 1 onward, e.g. level 30 gives pagesUnlocked
        // 3, so 4 pages hold buttons 1 to 48, with 1 to 30 unlocked.
        for (int i=0; i<pagesUnlocked + 1; i++) {
            Table t = new Table().pad(tablePadding);
            // Unrounded, so a page is exactly one screen wide, as pageRange assumes.
            t.setRound(false);
            for (int row=0; row<ROWS; row++) {
                for (int col=0; col<COLS; col++) {
                    // The index is post-incremented in both branches, so the numbering stays
                    // consecutive across locked and unlocked buttons.
                    Button levelButton = (levelButtonIdx <= level) ?
                            getLevelButton(levelButtonIdx++, false) : getLevelButton(levelButtonIdx++, true);
                    // The table cell is larger than the size set in getLevelButton, so the origin
                    // is reset to the cell centre for the press scale and the rotation.
                    levelButton.setOrigin(levelButtonWidth/2, levelButtonHeight/2);
                    // The index was already incremented, so subtracting 1 gives this button's
                    // number; only the current level's button gets the wiggle.
                    if (levelButtonIdx - 1 == level) {
                        // Rotation is drawn only with transform on; repeat(1, ...) plays the
                        // wiggle once, after a 0.2 s delay, and ends at 0 degrees.
                        levelButton.setTransform(true);
                        levelButton.addAction(repeat(1, sequence(
                            delay(0.2f),
                            sequence(
                                rotateTo(20, 0.2f, Interpolation.linear),
                                rotateTo(-20, 0.2f, Interpolation.linear),
                                rotateTo(10, 0.2f, Interpolation.linear),
                                rotateTo(-10, 0.2f, Interpolation.linear),
                                rotateTo(0, 0.1f, Interpolation.linear)))
                        ));
                    }
                    buttons.add(levelButton);
                    t.add(levelButton).size(levelButtonWidth, levelButtonHeight).
                              pad(padY, padX, padY, padX);
                }
                t.row();
            }
            scroll.addPage(t);
        }
        
        table.add(scroll).expand().fill();
        
        // Layout must run first so the pages have x positions for getScrollPosition to snap to;
        // updateVisualScroll then shows the target at once instead of smooth-scrolling from 0.
        scroll.layout();
        scroll.setScrollX(getScrollPosition());
        scroll.updateVisualScroll();
        
        batch = new SpriteBatch();
        
        tableTextBg = new Table();
        labelLevel = new Label(getTextBoxText(), new Label.LabelStyle(skin.
                                               getFont(Assets.FONT_LEVELDISPLAY), Color.WHITE));
        labelLevel.pack();
        float labelHeight = labelLevel.getPrefHeight();
        float padYLabel = labelLevel.getPrefHeight() * 0.1f;
        float padXLabel = labelLevel.getPrefWidth() * 0.01f;
        // The top pad of one label height enlarges the grey box above the text, while the small
        // negative pads trim the other three sides.
        tableTextBg.add(labelLevel).pad(labelHeight, -padXLabel, -padYLabel, -padXLabel);
        tableTextBg.setSkin(skin);
        tableTextBg.setBackground("grey_round_black");
        tableTextBg.setColor(0.47058824f, 0.47058824f, 0.47058824f, 0.95f);
        tableTextBg.pack();
        
        // The y value puts the box above the top edge, so the drop-in starts off screen.
        tableBgStartPos = new Vector2(Gdx.graphics.getWidth() / 2f - tableTextBg.getWidth() / 2f,
                                      Gdx.graphics.getHeight() + labelHeight + padYLabel);
        tableTextBg.setPosition(tableBgStartPos.x, tableBgStartPos.y);
        
        // Resting position: the box's lower part hangs into view, while its label-height top pad
        // stays above the screen.
        tableBgCenterPos = new Vector2(Gdx.graphics.getWidth() / 2f - tableTextBg.getWidth() / 2f,
                     Gdx.graphics.getHeight() - tableTextBg.getHeight() + labelHeight + padYLabel);
        
        // Makes the first render frame drop the box in; lastAnimatedWorld is set so only a later
        // world change triggers another drop.
        animateTextBox = true;
        lastAnimatedWorld = getCurrentWorld();
        
        stage.addActor(table);
        stage.addActor(tableTextBg);
        
        // fade in effect
        stage.getRoot().getColor().a = 0;
        // Root alpha is zeroed first so the whole stage fades in from invisible over 0.1 s.
        stage.getRoot().addAction(Actions.fadeIn(0.1f));
        
    }
    
    //**********************************************************************************************
    // INPUT PROCESSOR
    //**********************************************************************************************
    private InputProcessor createInputProcessor() {
        return new InputProcessor() {
            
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
            public boolean keyUp(int keycode) {
                // Acts on key release only and never consumes the event.
                switch (keycode) {
                    case Keys.BACK:
                    case Keys.ESCAPE:
                        // Opens a new WorldSelectScreen; this screen's hide then disposes its
                        // stage and batch.
                        game.setScreen(new WorldSelectScreen(game));
                        break;
                    case Keys.Q:
                        // toggles the debug lines
                        boolean debug = !table.getDebug();
                        table.setDebug(debug);
                        stage.setDebugAll(debug);
                        break;
                }
                
                return false;
            }
            
            @Override
            public boolean keyDown(int keycode) {
                return false;
            }
            
            @Override
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
            
        };
    }
    
    //**********************************************************************************************
    // CREATION OF BUTTONS
    //**********************************************************************************************
    public Button getLevelButton(int level, boolean locked) {
        // This size is overridden by the 1/6 by 1/5 cell size set in show; the label stack uses
        // these smaller values.
        final float btnWidth = Gdx.graphics.getWidth() / 9f;
        final float btnHeight = Gdx.graphics.getHeight() / 6f;
        // Background style name is chosen per world, e.g. level 50 uses "world2ButtonBg".
        final ImageButton button = new ImageButton(skin, getWorldButtonBgString(level));
        button.setSize(btnWidth, btnHeight);
        button.setOrigin(button.getWidth()/2, button.getHeight()/2);
        // Only unlocked buttons get a touch listener, so taps on a locked button do nothing.
        if (!locked) {
            Label label = new Label("" + level, lStyleUnlocked);
            label.setAlignment(Align.center);
            button.setName("" + level);
            button.stack(label).size(btnWidth, btnHeight);
            addButtonListener(button, level);
            return button;
        }
        button.setName("" + level);
        Label label = new Label("" + level, lStyleLocked);
        label.setAlignment(Align.center);
        Image lockIcon = new Image(skin.getDrawable("locked"));
        lockIcon.setColor(0, 0, 0, 0.9f);
        lockIcon.setOrigin(btnWidth/2, btnHeight/2);
        // The lock icon pulses forever: up to 1.2x over 0.75 s, back to 1x over 0.7 s, around its
        // centre origin.
        lockIcon.addAction(repeat(RepeatAction.FOREVER, sequence(
            Actions.scaleTo(1.2f, 1.2f, 0.75f, Interpolation.sine),
            Actions.scaleTo(1f, 1f, 0.7f, Interpolation.sine)
        )));
        button.stack(label, lockIcon).size(btnWidth, btnHeight);
        return button;
    }
    
    //**********************************************************************************************
    // LEVEL
    //**********************************************************************************************
    public static int getWorld(int level) {
        // Ceiling of level / 48: 48 gives world 1, 49 gives world 2, 0 gives 0.
        int world = level / WORLD_LEVEL;
        if (level % WORLD_LEVEL != 0) world++;
        return world;
    }
    
    private String getWorldButtonBgString(int level) {
        return "world" + getWorld(level) + "ButtonBg";
    }
    
    
    private void addButtonListener(ImageButton button, int level) {
        // Pressing inside the button shrinks it to 0.9; releasing inside its current scaled bounds
        // starts that level, and release anywhere restores scale 1.
        button.addListener(new InputListener() {
            
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int mBtn) {
                // The culling area serves here only as a rectangle: the button bounds in parent
                // coordinates, shrunk about the centre by the current scale, then cleared after
                // the test.
                button.setCullingArea(new Rectangle(
                    button.getX() + button.getWidth() * (1 - button.getScaleX()) / 2,
                    button.getY() + button.getHeight() * (1 - button.getScaleY()) / 2,
                    button.getWidth() * button.getScaleX(),
                    button.getHeight() * button.getScaleY()
                ));
                if (button.getCullingArea().contains(button.localToParentCoordinates(new Vector2(x, y)))) {
                    button.setScale(0.9f);
                }
                button.setCullingArea(null);
                // Returning true keeps this listener registered for the touchUp of the same
                // pointer, even when the press landed outside the scaled area.
                return true;
            }
            
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int mBtn) {
                button.setCullingArea(new Rectangle(
                    button.getX() + button.getWidth() * (1 - button.getScaleX()) / 2,
                    button.getY() + button.getHeight() * (1 - button.getScaleY()) / 2,
                    button.getWidth() * button.getScaleX(),
                    button.getHeight() * button.getScaleY()
                ));
                // Releasing outside the scaled bounds cancels the tap, so dragging the finger off
                // the button does not start the level.
                if (button.getCullingArea().contains(button.localToParentCoordinates(new Vector2(x, y)))) {
                    game.setScreen(new PlayScreen(game, level));
                }
                button.setScale(1);
                button.setCullingArea(null);
            }
            
        });
        // Scale changes are drawn only when transform is on.
        button.setTransform(true);
    }
    
    //**********************************************************************************************
    // RENDER & ANIMATE
    //**********************************************************************************************
    @Override
    public void render(float delta) {
        
        Gdx.gl.glClearColor(0.34901960784f, 0.34901960784f, 0.34901960784f, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        stage.act(delta);
        
        // Maps are rendered before stage.draw so they sit behind the buttons and text box.
        animate();
        
        stage.draw();
        batch.setProjectionMatrix(stage.getCamera().combined);
        
        batch.begin();
        {
            // drawing the level number display box information
            animateTextBox();
        }
        batch.end();
        
    }
    
    // renders the background map of the current scroll position, cross-fading between worlds
    private void animate() {
        // Each world i spans scroll percent 4i * pageRange to (4i + 3) * pageRange; the gap
        // between one world's last page and the next world's first page is the cross-fade zone.
        // The 0.0003 margins absorb rounding at page edges.
        float scrollPercent = scroll.getScrollPercentX();
        for (int i=1; i<maps.length; i++) {

            // First world's pages 0 to 3: draw maps[0] alone and stop any fading.
            if (scrollPercent <= pageRange * 3 + 0.0003f) {
                fadingToLeft = fadingToRight = false;
                resetButtonAlpha();
                maps[0].render(camera, 0, 0, 1);
            }
            else if (scrollPercent > pageRange * (BG_PAGES * i - 1) + 0.0003f &&
                   scrollPercent < pageRange * (BG_PAGES * i) - 0.0003f) {
                // Example with pageRange 0.125 and i = 1: this runs for 0.375 < p < 0.5, and
                // maps[1] alone is drawn for 0.5 <= p <= 0.875.
                fade(maps[i - 1], maps[i], pageRange * (BG_PAGES * i - 1) + 0.0003f);
            }
            else if (scrollPercent >= pageRange * (BG_PAGES * i) - 0.0003f &&
                   scrollPercent <= pageRange * (BG_PAGES * (i + 1) - 1) + 0.0003f) {
                fadingToLeft = fadingToRight = false;
                resetButtonAlpha();
                maps[i].render(camera, 0, 0, 1);
            }

        }
        
    }
    
    // animates table text box
    private void animateTextBox() {
        
        // During a cross-fade the box follows the position fade computed, and the label text is
        // not updated.
        if (fadingToLeft || fadingToRight) {
            tableTextBg.setPosition(tableBgFadingPos.x, tableBgFadingPos.y);
        }
        else {
            labelLevel.setText(getTextBoxText()); // text updates before texttextbg gets dragged
            // The request is consumed even if the drop cannot start now; the checks below raise it
            // again on a later idle frame.
            if (animateTextBox) {
                animateTextBox = false;
                // A drop starts only when no box action is running and the scroll is at rest, and
                // it always restarts from above the screen.
                if (tableTextBg.getActions().size == 0 && !scroll.isDragging()
                        && !scroll.isPanning() && !scroll.isFlinging()) {
                            tableTextBg.addAction(sequence(
                                Actions.moveTo(tableBgStartPos.x, tableBgStartPos.y),
                                Actions.moveTo(tableBgCenterPos.x, tableBgCenterPos.y,
                                    0.45f, Interpolation.swingOut)
                            ));
                }
            }
        }
        
        // Once the scroll is idle, a new world or a box left off centre by a fade triggers a fresh
        // drop-in.
        if (!scroll.isDragging() && !scroll.isPanning() && !scroll.isFlinging()) {
            if (getCurrentWorld() != lastAnimatedWorld) {
                lastAnimatedWorld = getCurrentWorld();
                animateTextBox = true;
            }
            if (tableTextBg.getX() != tableBgCenterPos.x) {
                animateTextBox = true;
            }
        }
        
    }
    
    // fade to left maps[i-1], fade to right maps[i]
    private void fade(Map map1, Map map2, float min) {
        // t = (percent - min) / pageRange runs from 0 to 1 across the zone; map1 slides from 0 to
        // one viewport width, map2 from minus a viewport to 0. E.g. t = 0.25 gives offsets 0.25W
        // and -0.75W, alphas 0.75 and 0.25.
        final float offset1 = (scroll.getScrollPercentX() - min) / pageRange * camera.viewportWidth;
        final float offset2 = offset1 - camera.viewportWidth;
        final float alpha1 = 1 - (scroll.getScrollPercentX() - min) / pageRange;
        float alpha2 = 1f - alpha1;
        map1.render(camera, offset1, 0, alpha1);
        map2.render(camera, offset2, 0, alpha2);
        
        // min / pageRange rounds to the outgoing page index 4i - 1, so the 24 buttons covered are
        // that page's 12 and the incoming page's 12; mid is the first incoming button.
        int buttonIdx = MathUtils.roundPositive(min / pageRange) * ROWS * COLS, max = buttonIdx + 24;
        int mid = (buttonIdx + max) / 2;
        while (buttonIdx < max) {
            Button btn = buttons.get(buttonIdx);
            // Alphas are doubled, so a page stays fully opaque for half the zone, e.g. at t = 0.25
            // the outgoing page is 1.5 and the incoming 0.5.
            btn.setColor(btn.getColor().r, btn.getColor().g, btn.getColor().b, buttonIdx < mid ? alpha1 * 2 : alpha2 * 2);
            buttonIdx++;
        }
        buttonsFaded = true;
        
        // The direction is fixed on entry: entering past the midpoint (t > 0.5) sets fadingToLeft,
        // otherwise fadingToRight, and it holds until a single map is drawn again.
        if (!fadingToLeft && !fadingToRight) { // if text box is in the middle
            if (offset1 > MathHandler.abs(offset2)) {
                fadingToLeft = true;
            }
            else fadingToRight = true;
        }
        
        // The box shifts from centre by the relevant offset times screen width / 20, so it sits
        // centred at the side of the zone it entered from.
        if (fadingToRight) tableBgFadingPos.set(tableBgCenterPos.x - (offset1) * Gdx.graphics.getWidth() / 20f, tableBgCenterPos.y);
        else if (fadingToLeft) tableBgFadingPos.set(tableBgCenterPos.x - (offset2) * Gdx.graphics.getWidth() / 20f, tableBgCenterPos.y);
    }
    
    private void resetButtonAlpha() {
        // Skips the loop when no fade happened since the last reset.
        if (buttonsFaded) {
            buttonsFaded = false;
            for (Button btn : buttons) {
                btn.setColor(btn.getColor().r, btn.getColor().g, btn.getColor().b, 1);
            }
        }
    }
    
    // Positions the scrollview at the current level
    private float getScrollPosition() {
        
        // Target page is ceil(level / 12), kept between worldIdx * 4 and (worldIdx + 1) * 4, then
        // made zero-based; e.g. level 30 with worldIdx 0 gives page 3, x = 2 screen widths.
        int page = MathUtils.ceilPositive(level / (float)(COLS * ROWS)); // /12 levels to unlock a page
        float x = (MathUtils.clamp(page, worldIdx * BG_PAGES, (worldIdx + 1) * BG_PAGES) - 1) * Gdx.graphics.getWidth(); // -1 because, Array list starts from 0
        
        // approaching the target
        /*******************************************************************************************/
        Array<Actor> actorArray = scroll.getContent().getChildren();
        int index = 0;
        // Starting diff at x itself means page 0 is kept unless another page is closer; this also
        // picks the nearest real page when the target lies outside the built ones.
        float diff = x;
            
        for (int i=0; i<actorArray.size; i++) {
            float nextDiff = Math.abs(x - actorArray.get(i).getX());
            if (nextDiff < diff) {
                diff = nextDiff;
                index = i;
            }
        }
        // Returns the page's real x, so the scroll lands exactly on a page edge.
        x = actorArray.get(index).getX();
        /*******************************************************************************************/
        
        return x;
    }
    
    private int getPagesUnlocked(int level) {
        // i and iCache start as ceil(level / 12) pages of unlocked levels, e.g. 30 gives 3 and 24
        // gives 2.
        int i, iCache = (i = (level / (COLS * ROWS)) + 1);
        if (level % (COLS * ROWS) == 0) {
            i--; iCache--;
        }
        
        // Reaching the last page drops the extra step, e.g. with 36 pages level 432 gives 36 and
        // then 35, so show builds exactly 36 pages.
        if (i + 1 > maxPages) {
            i--;
            iCache--;
        }

        // Taken only when the count still equals maxPages after the decrement above, which needs a
        // level more than one page beyond the last.
        if (iCache == maxPages) return i - 1;
        else return iCache;
    }
    
    private int getCurrentPage() {
        // Nearest one-based page to the scroll position, e.g. pageRange 0.125 and percent 0.44
        // give round(4.52) = 5.
        return MathUtils.roundPositive(scroll.getScrollPercentX() / pageRange + 1);
    }
    
    private int getCurrentWorld() {
        // Zero-based world of the current page, e.g. page 5 gives world 1.
        return (getCurrentPage() - 1) / BG_PAGES;
    }
    
    private String getTextBoxText() {
        final int worlds = MAX_LEVEL / WORLD_LEVEL;
        int page = getCurrentPage(); // starts at 1
        int worldDiv = 1; // starts from 1 to worlds
        // Reduces the one-based page to a one-based world number, e.g. page 6 gives world 2.
        while (page > BG_PAGES) {
            page -= BG_PAGES;
            worldDiv++;
        }
        int levelsCompleted = -1;
        // Counts the world's levels numbered up to level, e.g. level 60 gives 48 for world 1, 12
        // for world 2 and 0 for world 3; a world beyond 9 leaves -1.
        for (int i=1; i<worlds+1; i++) {
            if (worldDiv == i) {
                levelsCompleted = (level <= i * WORLD_LEVEL) ?
                    level - (i - 1) * WORLD_LEVEL :
                    WORLD_LEVEL;
                if (level <= (i - 1) * WORLD_LEVEL) levelsCompleted = 0;
            }
        }
        String space = " ";
        // Counts under 10 get three spaces instead of one.
        if (levelsCompleted < 10) {
            space = "   ";
        }
        return "World " + worldDiv + ":" + space
               + levelsCompleted +
               "/" + WORLD_LEVEL;
    }
    
    //**********************************************************************************************
    // REMAINDER
    //**********************************************************************************************
    @Override public void resize(int width, int height) { stage.getViewport().update(width, height); }
    @Override public void pause() {}
    @Override public void resume() {}
    /**
     * Disposes on hide, so a shown-again instance relies on show recreating the stage and batch.
     */
    @Override public void hide() { dispose(); }
    @Override public void dispose() { stage.dispose(); batch.dispose(); }
    
}
