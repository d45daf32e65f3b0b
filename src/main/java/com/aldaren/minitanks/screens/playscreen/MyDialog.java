/*
 * Builds and runs the end-of-level result dialog. The constructor routes input, creates the
 * heading, result and kill-count panels and the buttons, starts a delayed fade-in of the stage
 * root, then calls build to place everything in the dialog's content and button tables. The caller
 * must call show to put the dialog on the stage and update every frame. update fires the one-time
 * sound and ad check and counts the kill total up. Button listeners shrink a button on press and
 * switch screen on release, but only if the touch lies inside the button's scaled bounds.
 */
package com.aldaren.minitanks.screens.playscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.main.MyGame;
import com.aldaren.minitanks.screens.WorldSelectScreen;
import com.aldaren.minitanks.screens.levelselectscreen.LevelSelectScreen;
import com.aldaren.minitanks.screens.menuscreen.MenuScreen;

public class MyDialog {

    private MyGame game;

    private float soundTimer;
    /**
     * Static, so it holds the delay set by whichever instance was built last. The constructor sets
     * it to the fade-in delay for this result.
     */
    private static float soundTime;
    private boolean soundPlayed;

    private Stage stage;
    private Dialog dialog;
    private Label labelLevel, labelResult, labelKillCountCaption, labelKillCount, labelKillsGained;
    private Stack stackLevelHeading, stackTankKillCount;
    private Table tableTankKillCount;
    private Container<Label> killCountContainer, resultContainer;
    private ImageButton menuButton, replayButton, continueButton, worldSelectButton;
    private RepeatAction repeatAction, resultPulseAction;
    /**
     * countAnimDelay is true until COUNT_ANIM_DELAY_TIME has passed. countAnim is then true while
     * the displayed kill count is still rising.
     */
    private boolean levelCompleted, countAnim, countAnimDelay;
    private int tankKillCount, tanksKilled, level;
    /**
     * tankKillCountAnim is the running float value of the counter; it is truncated to an int for
     * display.
     */
    private float tankKillCountAnim, countAnimDelayTimer;

    public enum TYPE {MENU, WORLDSELECT, REPLAY, CONTINUE}

    private static final float DELAY_COMPLETED = 0.3f;
    private static final float DELAY_GAMEOVER = 0.5f;
    private static final float FADEIN_COMPLETED = 0.4f;
    private static final float FADEIN_GAMEOVER = 0.75f;
    private static final float MAXSCALE_COMPLETED = 1.25f;
    private static final float MAXSCALE = 1.15f;
    private static final float DURATION = 0.7f;

    private static final float COUNT_ANIM_DELAY_TIME = 0.5f;
    private static final float COUNT_ANIM_TIME = 1;

    public MyDialog(MyGame game, Stage stage, Skin assetsSkin, int level, boolean levelCompleted, int tankKillCount, int tanksKilled) {
        this.game = game;
        this.stage = stage;
        this.level = level;
        this.levelCompleted = levelCompleted;
        this.tankKillCount = tankKillCount;
        this.tanksKilled = tanksKilled;

        InputProcessor inputProcessor = createInputProcessor();
        // The multiplexer gives the key handler the first look at each event. Since every handler
        // returns false, the stage still receives every event.
        Gdx.input.setInputProcessor(new InputMultiplexer(inputProcessor, stage));

        Window.WindowStyle windowStyle = new Window.WindowStyle(assetsSkin.getFont(Assets.FONT_DIALOG), Color.WHITE, assetsSkin.getDrawable("metal_round"));
        // Drawable drawn across the stage behind the window.
        windowStyle.stageBackground = assetsSkin.getDrawable("transparent100");

        dialog = new Dialog("", windowStyle);
        labelLevel = new Label("Level " + level, new Label.LabelStyle(assetsSkin.getFont(Assets.FONT_PLAYSCREEN_DIALOG_HEADING), Color.WHITE));
        Image backGroundImg1 = new Image(assetsSkin, "metalRoundLight");
        backGroundImg1.setColor(Color.LIGHT_GRAY);
        Table t = new Table();
        t.add(labelLevel).center();

        stackLevelHeading = new Stack();
        stackLevelHeading.add(backGroundImg1);
        stackLevelHeading.add(t);

        labelResult = new Label(levelCompleted ? "Completed" : "Game over",
                new Label.LabelStyle(assetsSkin.getFont(Assets.FONT_PLAYSCREEN_DIALOG_RESULT), levelCompleted ? Color.GREEN : Color.RED));

        if (levelCompleted) {
            // Only a completed level pulses. The label sits in a Container with transform enabled
            // so that the scale actions change how it is drawn.
            resultPulseAction = Actions.repeat(RepeatAction.FOREVER, new SequenceAction(
                    Actions.scaleTo(MAXSCALE_COMPLETED, MAXSCALE_COMPLETED, DURATION, Interpolation.sine),
                    Actions.scaleTo(1, 1, DURATION, Interpolation.sine)));

            resultContainer = new Container<>(labelResult);
            resultContainer.setTransform(true);
            resultContainer.addAction(resultPulseAction);
        }

        labelKillCountCaption = new Label("Tank kill count:  ", new Label.LabelStyle(assetsSkin.getFont(Assets.FONT_LEVELDISPLAY), Color.WHITE));
        // labelKillCount starts at the total before this level and labelKillsGained shows the
        // gain. For example, 12 total with 3 this level shows "9" and " (+3)".
        labelKillCount = new Label(""+ (tankKillCount - tanksKilled), new Label.LabelStyle(assetsSkin.getFont(Assets.FONT_LEVELDISPLAY), Color.WHITE));
        labelKillsGained = new Label(" (+" + tanksKilled + ")", new Label.LabelStyle(assetsSkin.getFont(Assets.FONT_LEVELDISPLAY), Color.WHITE));

        killCountContainer = new Container<>(labelKillCount);

        // With no kills this level, the total is shown directly and labelKillsGained is never added.
        if (tanksKilled == 0) {
            labelKillCountCaption.setText("Tank kill count:  ");
            labelKillCount.setText("" + tankKillCount);
        }

        Image backGroundImg2 = new Image(assetsSkin, "metalRoundLight");
        backGroundImg2.setColor(Color.LIGHT_GRAY);

        tableTankKillCount = new Table();
        tableTankKillCount.add(labelKillCountCaption);
        tableTankKillCount.add(killCountContainer);
        // The gain label is added only when something was killed, matching the zero case above.
        if (tanksKilled > 0) tableTankKillCount.add(labelKillsGained);

        stackTankKillCount = new Stack();
        stackTankKillCount.add(backGroundImg2);
        stackTankKillCount.add(tableTankKillCount);

        countAnimDelay = true;
        // The counter starts at the same value the label shows, the total before this level.
        tankKillCountAnim = tankKillCount - tanksKilled;

        menuButton = new ImageButton(new ImageButton.ImageButtonStyle());
        menuButton.stack(new Image(assetsSkin.getDrawable("homeButton")), new Image(assetsSkin.getDrawable("camouflageButtonBorder")));
        addButtonListener(menuButton, TYPE.MENU);

        worldSelectButton = new ImageButton(new ImageButton.ImageButtonStyle());
        worldSelectButton.stack(new Image(assetsSkin.getDrawable("worldSelectButton")), new Image(assetsSkin.getDrawable("camouflageButtonBorder")));
        addButtonListener(worldSelectButton, TYPE.WORLDSELECT);

        // Continue appears only for a completed level below MAX_LEVEL. Any other case gets replay,
        // including completing the last level.
        if (levelCompleted && level < LevelSelectScreen.MAX_LEVEL) {
            continueButton = new ImageButton(new ImageButton.ImageButtonStyle());
            continueButton.stack(new Image(assetsSkin.getDrawable("continueButton")), new Image(assetsSkin.getDrawable("camouflageButtonBorder")));
            addButtonListener(continueButton, TYPE.CONTINUE);
            addButtonAction(continueButton);
        }
        else {
            replayButton = new ImageButton(new ImageButton.ImageButtonStyle());
            replayButton.stack(new Image(assetsSkin.getDrawable("replayButton")), new Image(assetsSkin.getDrawable("camouflageButtonBorder")));
            addButtonListener(replayButton, TYPE.REPLAY);
            // build adds the replay button only under the same condition, so the button gets a
            // pulse only when it will be shown.
            if (level <= LevelSelectScreen.MAX_LEVEL) addButtonAction(replayButton);
        }
        soundPlayed = false;

        // The root starts invisible and fades in after the delay. soundTime uses that same delay,
        // so update fires the sound and ad check when the fade begins.
        this.stage.getRoot().getColor().a = 0;
        if (levelCompleted) {
            this.stage.getRoot().addAction(new SequenceAction(Actions.delay(DELAY_COMPLETED), Actions.fadeIn(FADEIN_COMPLETED)));
            soundTime = DELAY_COMPLETED;
        }
        else {
            this.stage.getRoot().addAction(new SequenceAction(Actions.delay(DELAY_GAMEOVER), Actions.fadeIn(FADEIN_GAMEOVER)));
            soundTime = DELAY_GAMEOVER;
        }
        build();
    }

    public void build() {

        // Heading cell is 10% wider than the label text and as tall as it.
        dialog.getContentTable().add(stackLevelHeading).size(labelLevel.getPrefWidth()*1.1f, labelLevel.getPrefHeight()).row();
        if (levelCompleted) {
            dialog.getContentTable().add(resultContainer).center().row();
            // Centres the pulse's scale origin on the label.
            resultContainer.setOrigin(labelResult.getWidth() / 2, labelResult.getHeight() / 2);
        }
        else dialog.getContentTable().add(labelResult).row();

        // Kill-count panel is 7.5% wider and 50% taller than its row of labels.
        dialog.getContentTable().add(stackTankKillCount).size(tableTankKillCount.getPrefWidth()*1.075f, tableTankKillCount.getPrefHeight()*1.5f).row();

        // All sizes scale with the screen. For example, at 1920 by 1080 a button is 256 wide, the
        // top padding is 30 and the side padding is 60.
        float buttonSize = Gdx.graphics.getWidth()/ 7.5f;
        float paddingTop = Gdx.graphics.getHeight()/36f;
        float paddingLeftRight = Gdx.graphics.getWidth()/32f;

        // Outer buttons get full padding on their outer edge and half padding between buttons, so
        // two neighbours together leave one full gap.
        dialog.getButtonTable().add(menuButton).size(buttonSize).pad(paddingTop, paddingLeftRight, paddingTop, paddingLeftRight/2f);
        // A centred origin makes the press shrink and the pulse scale about the middle of the
        // button.
        menuButton.setOrigin(buttonSize/2f, buttonSize/2f);
        dialog.getButtonTable().add(worldSelectButton).size(buttonSize).pad(paddingTop, paddingLeftRight/2f, paddingTop, paddingLeftRight/2f);
        worldSelectButton.setOrigin(buttonSize/2f, buttonSize/2f);

        if (levelCompleted && level < LevelSelectScreen.MAX_LEVEL) {
            dialog.getButtonTable().add(continueButton).size(buttonSize).pad(paddingTop, paddingLeftRight/2f, paddingTop, paddingLeftRight);
            continueButton.setOrigin(buttonSize/2f, buttonSize/2f);
        }
        else if (level <= LevelSelectScreen.MAX_LEVEL) {
            dialog.getButtonTable().add(replayButton).size(buttonSize).pad(paddingTop, paddingLeftRight/2f, paddingTop, paddingLeftRight);
            replayButton.setOrigin(buttonSize/2f, buttonSize/2f);
        }

        dialog.setMovable(false);
        dialog.setResizable(false);

        // Background insets are 1/18 of the screen height and 1/25.6 of the width. For example,
        // 1080 high gives 60, and 1920 wide gives 75.
        dialog.getBackground().setTopHeight(getBackgroundTopHeight());
        dialog.getBackground().setBottomHeight(getBackgroundBottomHeight());
        dialog.getBackground().setLeftWidth(getBackgroundLeftWidth());
        dialog.getBackground().setRightWidth(getBackgroundRightWidth());
    }

    public static float getBackgroundTopHeight() {
        return Gdx.graphics.getHeight() / 18f;
    }

    public static float getBackgroundBottomHeight() {
        return Gdx.graphics.getHeight() / 18f;
    }

    public static float getBackgroundLeftWidth() {
        return Gdx.graphics.getWidth() / 25.6f;
    }

    public static float getBackgroundRightWidth() {
        return Gdx.graphics.getWidth() / 25.6f;
    }

    /**
     * Only keyUp acts. Back or Escape opens the menu, and Q toggles debug drawing for all actors.
     */
    private InputProcessor createInputProcessor() {
        return new InputProcessor() {
            @Override
            public boolean keyUp(int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    game.setScreen(new MenuScreen(game));
                }
                else if(keycode == Input.Keys.Q) {
                    // The new debug state is taken from the first stage actor, so the stage must
                    // hold at least one actor.
                    boolean debug = !stage.getActors().get(0).getDebug();
                    stage.setDebugAll(debug);
                }
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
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
            public boolean scrolled(float amountX, float amountY) {
                return false;
            }
        };
    }

    private void addButtonListener(final ImageButton imgButton, final TYPE type) {
        imgButton.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The culling area serves as a scratch rectangle for the button's scaled bounds in
                // parent coordinates. For example, width 100 at scale 0.9 gives an x offset of 5
                // and a width of 90.
                imgButton.setCullingArea(new Rectangle(imgButton.getX()+imgButton.getWidth()*(1-imgButton.getScaleX())/2, imgButton.getY()+imgButton.getHeight()*(1-imgButton.getScaleY())/2, imgButton.getWidth()*imgButton.getScaleX(), imgButton.getHeight()*imgButton.getScaleY()));

                if (imgButton.getCullingArea().contains(imgButton.localToParentCoordinates(new Vector2(x, y)))) {
                    // When the button has exactly one action, the shared repeatAction is removed
                    // to stop the pulse before the button shrinks.
                    if (imgButton.getActions().size == 1) {
                        imgButton.removeAction(repeatAction);
                    }
                    imgButton.setScale(0.9f);
                    AudioManager.playSound(AudioManager.sound_click, AudioManager.sound_click_volume);
                }

                imgButton.setCullingArea(null);
                // Returning true makes this listener receive the matching touchUp even when the
                // press landed outside the bounds.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Replay and continue restart their pulse on release, wherever the touch ends.
                if (type == TYPE.REPLAY || type == TYPE.CONTINUE) {
                    repeatAction = getRepeatActionButton();
                    imgButton.addAction(repeatAction);
                }
                // The scale is still 0.9 here, because it is reset below, so the release is tested
                // against the shrunken bounds.
                imgButton.setCullingArea(new Rectangle(imgButton.getX()+imgButton.getWidth()*(1-imgButton.getScaleX())/2, imgButton.getY()+imgButton.getHeight()*(1-imgButton.getScaleY())/2, imgButton.getWidth()*imgButton.getScaleX(), imgButton.getHeight()*imgButton.getScaleY()));

                if(imgButton.getCullingArea().contains(imgButton.localToParentCoordinates(new Vector2(x,y)))) {
                    switch (type) {
                        case MENU:
                            game.setScreen(new MenuScreen(game));
                            break;
                        case WORLDSELECT:
                            game.setScreen(new WorldSelectScreen(game));
                            break;
                        case REPLAY:
                            game.setScreen(new PlayScreen(game, level));
                            break;
                        case CONTINUE:
                            game.setScreen(new PlayScreen(game, level+1));
                            break;
                        default:
                            break;
                    }
                }

                // Restores the normal size and clears the scratch rectangle so it does not cull
                // the button's drawing.
                imgButton.setScale(1f);
                imgButton.setCullingArea(null);
            }
        });

        imgButton.setTransform(true);
    }

    /**
     * Must run every frame. It first waits soundTime for the one-time trigger, then waits
     * COUNT_ANIM_DELAY_TIME before counting.
     */
    public void update(float deltaTime) {
        if (!soundPlayed) {
            soundTimer += deltaTime;
            // The ad counter and the completion sound fire once, when the timer reaches the
            // fade-in delay. soundPlayed stops them repeating.
            if (soundTimer >= soundTime) {
                Assets.increaseAdCounter();
                // Whether an ad is shown is decided by Assets after the counter has been
                // increased.
                if (Assets.showAd()) MyGame.googleServices.showAd();
                soundPlayed = true;
                if (levelCompleted)
                    AudioManager.playSound(AudioManager.sound_levelcompleted, AudioManager.sound_levelcompleted_volume);
            }
        }

        if (countAnimDelay) {
            countAnimDelayTimer += deltaTime;
            if (countAnimDelayTimer >= COUNT_ANIM_DELAY_TIME) {
                countAnimDelay = false;
                countAnim = true;
            }
        }
        else updateCountingAnimation();
    }

    private void updateCountingAnimation() {
        if (tanksKilled > 0) {
            // Each call adds tanksKilled/60, so the count finishes after 60 calls whatever
            // deltaTime is. For example, 3 kills starting at 9 add 0.05 per call and reach 12 on
            // call 60.
            if (countAnim) tankKillCountAnim += (tanksKilled/(float)(60.0*COUNT_ANIM_TIME));

            // Overshoot is clamped to the true total. The pop plays once, on the first call that
            // reaches it, because countAnim is cleared just after.
            if (tankKillCountAnim >= tankKillCount) {
                tankKillCountAnim = tankKillCount;
                if (countAnim) {
                    killCountContainer.setTransform(true);
                    // Align.center centres the origin, so the pop scales about the label's
                    // middle.
                    killCountContainer.setOrigin(Align.center);
                    killCountContainer.addAction(new SequenceAction(Actions.delay(0.1f), Actions.scaleTo(1.5f, 1.5f, 0.15f, Interpolation.linear),
                            Actions.scaleTo(1, 1, 0.15f, Interpolation.linear)));
                }
                countAnim = false;
            }
            // Truncating means the label shows 11 until the float reaches exactly 12.
            labelKillCount.setText("" + (int) tankKillCountAnim);
        }
        else {
            // With no kills, the total is rewritten on every call.
            labelKillCount.setText("" + tankKillCount);
        }
    }

    private void addButtonAction(ImageButton button) {
        // The field always points to the most recently created pulse, which is the one the touch
        // handler removes.
        repeatAction = getRepeatActionButton();
        button.addAction(repeatAction);
    }

    private RepeatAction getRepeatActionButton() {
        return Actions.repeat(RepeatAction.FOREVER, new SequenceAction(
                Actions.scaleTo(MAXSCALE, MAXSCALE, DURATION, Interpolation.sine),
                Actions.scaleTo(1, 1, DURATION, Interpolation.sine)));
    }

    /**
     * Puts the dialog on the stage. The fade-in of the stage root was already started by the
     * constructor.
     */
    public void show() {
        dialog.show(stage);
    }
}
