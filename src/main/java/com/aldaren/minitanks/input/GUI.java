/*
 * Builds the play screen's on-screen controls and start countdown on a libGDX Stage: a movement
 * touchpad, an optional fire touchpad, and a level label that slides in. The constructor sizes and
 * places the pads from the screen width and stored settings. Each frame, update turns the knob
 * positions into static angles and moving flags that other code reads, and stops the player body
 * when nothing is steering it. updateCountdown advances a timer, and render then shows the 3-2-1
 * countdown until it sets PlayScreen.countdownFinished. render expects the batch to be begun,
 * because it ends it and begins it again around the stage draw.
 */
package com.aldaren.minitanks.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.aldaren.minitanks.handlers.MathHandler;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;

public class GUI {

    private Stage stage;
    private Skin skin;
    private BitmapFont countdownFont;
    private Sprite countdownBackground;
    private PlayScreen playScreen;
    private Table tableLevelBg;
    private Action actionTableLevelBg;

    private static final int DEADZONE_RADIUS = 2;
    /**
     * All three margins are one ninety-sixth of the screen width, taken once when the class loads,
     * so the bottom margin also follows the width. For example, a 1920 px wide screen gives 20 px.
     */
    private static final float MARGIN_LEFT = Gdx.graphics.getWidth() / 96f, MARGIN_RIGHT = Gdx.graphics.getWidth() / 96f, MARGIN_BOTTOM = Gdx.graphics.getWidth() / 96f;
    private float touchPadSize, firePadSize, touchPadKnobSize, firePadKnobSize;
    /**
     * When this is 0, firePad and RECT_FIREPAD stay null, so every fire pad access is guarded by a
     * check on this value.
     */
    private int fireMethod; // 0: no fire pad

    private float timer_start;
    /**
     * Seconds that timer_start must reach before the digits are drawn; the background animates
     * from the first frame.
     */
    private static final float TIME_START = .75f;

    private static final float SCALE_START = 1.85f;
    private static final float SCALE_END = .5f;
    /**
     * Subtracted once per rendered frame rather than scaled by dt. Each digit shrinks from 1.85 to
     * 0.5 in (1.85 - 0.5) / 0.05 = 27 frames, so the countdown's length depends on the frame rate.
     */
    private float scaleSteps = .05f;
    private float scaleCounter1 = SCALE_START;
    private float scaleCounter2 = SCALE_START;
    private float scaleCounter3 = SCALE_START;
    private int currentNumber = 3;

    /**
     * Each flag lets its digit's countdown sound play exactly once.
     */
    private boolean sound3, sound2, sound1;

    /**
     * These are static so other classes can read the pad state without holding this GUI; update
     * overwrites them every frame.
     */
    public static float touchPadKnobAngle, firePadKnobAngle;
    public static boolean touchPadMoving, firePadMoving, firePadFireAllowed;
    public static Rectangle RECT_TOUCHPAD, RECT_FIREPAD;
    private Vector2 touchPadKnobOrigin, firePadKnobOrigin;

    private Touchpad touchPad;
    private Touchpad firePad;

    private ShapeRenderer sr = new ShapeRenderer();

    // Size and position animation of the countdown background
    private Vector2 countdownBgSize = new Vector2(Gdx.graphics.getWidth(), 0);
    /**
     * The background starts with zero height at mid-screen and grows toward height / 2.16 with its
     * bottom at height / 3.6754. On a 1080 px tall screen that is a 500 px band starting at about
     * y = 294.
     */
    private Vector2 countdownBgTargetSize = new Vector2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() / 2.16f);
    private Vector2 countdownBgPos = new Vector2(0, Gdx.graphics.getHeight() / 2f);
    private Vector2 countdownBgTargetPos = new Vector2(0, Gdx.graphics.getHeight() / 3.6754f);

    /**
     * Stays true until update sees the knob laid out, and only then stores the knob origins.
     */
    private boolean knobOriginsPending = true;

    public GUI(PlayScreen playScreen) {
        this.playScreen = playScreen;

        stage = new Stage();
        skin = Assets.manager.get(Assets.skin);

        countdownFont = skin.getFont(Assets.FONT_COUNTDOWN);
        sound3 = true;
        sound2 = true;
        sound1 = true;
        countdownBackground = new Sprite(Assets.countdownBackgroundSprite);

        // Level background table with a circle behind the label
        tableLevelBg = new Table();
        Image imageLevelBg = new Image(skin, "grey_round_black");
        Color c = new Color(.235294117647059f, .235294117647059f, .235294117647059f, .70f); // 70% alpha
        imageLevelBg.setColor(c);

        Label labelLevel = new Label("Level " + playScreen.getLevel(), new Label.LabelStyle(skin.getFont(Assets.FONT_LEVELDISPLAY), Color.WHITE));

        Table tableInnerLevelBg = new Table();
        // The circle is sized from the label's preferred size, and the negative left pad pulls it
        // left so the text sits off-centre on it.
        tableInnerLevelBg.add(imageLevelBg).size(labelLevel.getPrefWidth() * 1.75f, labelLevel.getPrefHeight() * 1.6f);
        tableInnerLevelBg.padLeft(-labelLevel.getPrefWidth() * .65f);

        tableLevelBg.stack(tableInnerLevelBg, labelLevel);
        tableLevelBg.pack();
        // Starts one table-width off the left edge, just below the top, so it is hidden until
        // actionTableLevelBg moves it in.
        tableLevelBg.setPosition(-tableLevelBg.getWidth(), Gdx.graphics.getHeight() - tableLevelBg.getHeight() - labelLevel.getPrefHeight() * .25f);
        // Built once here and added only when the "3" first shows; the swingOut curve overshoots
        // slightly before settling.
        actionTableLevelBg = Actions.moveTo(labelLevel.getPrefWidth() * .1f, tableLevelBg.getY(), .60f, Interpolation.swingOut);

        stage.addActor(tableLevelBg);

        // Size of the touch pad
        touchPadSize = Gdx.graphics.getWidth() / 4.74074f;
        // Size of the fire pad
        firePadSize = Gdx.graphics.getWidth() / 4.74074f;

            // A setting of 0 gives 75% size and 2 gives 125%; 1 or any other value keeps the
            // default.
            switch (Assets.getPadSize()) {
                case 0: // small
                    touchPadSize *= 0.75;
                    firePadSize *= 0.75;
                    break;
                case 1: // normal
                    break;
                case 2: // large
                    touchPadSize *= 1.25;
                    firePadSize *= 1.25;
                    break;
            }

            // The knob is drawn at 70% of the pad by raising the style knob drawable's minimum
            // size.
            touchPadKnobSize = touchPadSize * .7f;
            firePadKnobSize = firePadSize * .7f;

            fireMethod = Assets.getFireMethod();

            touchPad = new Touchpad(DEADZONE_RADIUS, skin, "move");
            // The rectangle is kept separately from the actor so input code and renderDebug can
            // test and draw the pad area.
            RECT_TOUCHPAD = new Rectangle(MARGIN_LEFT, MARGIN_BOTTOM, touchPadSize, touchPadSize);
            touchPad.setBounds(RECT_TOUCHPAD.x, RECT_TOUCHPAD.y, touchPadSize, touchPadSize);
            touchPad.getStyle().knob.setMinWidth(touchPadKnobSize);
            touchPad.getStyle().knob.setMinHeight(touchPadKnobSize);
            stage.addActor(touchPad);

            // if the fire method is 0, there won't be a fire pad
            if (fireMethod != 0) {
                firePad = new Touchpad(DEADZONE_RADIUS, skin, "fire");
                // Mirrors the move pad at the bottom-right corner, one margin in from the edge.
                RECT_FIREPAD = new Rectangle(Gdx.graphics.getWidth() - firePadSize - MARGIN_RIGHT, MARGIN_BOTTOM, firePadSize, firePadSize);
                firePad.setBounds(RECT_FIREPAD.x, RECT_FIREPAD.y, firePadSize, firePadSize);
                firePad.getStyle().knob.setMinWidth(firePadKnobSize);
                firePad.getStyle().knob.setMinHeight(firePadKnobSize);
                stage.addActor(firePad);
            }
    }

    public void update(float dt) {
        // Store the knob origins once the knob has been laid out
        if((touchPad.getKnobX() != 0) && knobOriginsPending){
            knobOriginsPending = false;
            touchPadKnobOrigin = new Vector2(touchPadSize / 2, touchPadSize / 2);

            // if the fire method is 0, there won't be a fire pad
            if (fireMethod != 0) {
                firePadKnobOrigin = new Vector2(firePadSize / 2, firePadSize / 2);
            }
        }

        // The knob percentages run from -1 to 1 around the centre, so the angle is measured from
        // (0, 0). It is computed every frame, even when the knob is at rest.
        touchPadKnobAngle = MathHandler.correctAngle(MathHandler.getPointAngle(0, 0, touchPad.getKnobPercentX(), touchPad.getKnobPercentY()));

        // if the fire method is 0, there won't be a fire pad
        if (fireMethod != 0) {
            firePadKnobAngle = MathHandler.correctAngle(MathHandler.getPointAngle(0, 0, firePad.getKnobPercentX(), firePad.getKnobPercentY()));
        }

        // Stop the player when the touch pad is at its default position and no movement key is pressed
        if ((touchPad.getKnobPercentX() == 0 && touchPad.getKnobPercentY() == 0)) {
            touchPadMoving = false;

            if(!MyInputProcessor.pressedKeys[1] && !MyInputProcessor.pressedKeys[2] && !MyInputProcessor.pressedKeys[3] && !MyInputProcessor.pressedKeys[4] && !MyInputProcessor.pressedKeys[5] && !MyInputProcessor.pressedKeys[6]){
                playScreen.getMap().getPlayer().getBody().setLinearVelocity(0, 0);
            }
        }

        // Only count as moving once the knob is outside the dead zone
        if (MathHandler.pythagoras(touchPad.getKnobX() - touchPadKnobOrigin.x, touchPad.getKnobY() - touchPadKnobOrigin.y) > DEADZONE_RADIUS && touchPadKnobOrigin.x != 0){
            touchPadMoving = true;
        }

        // if the fire method is 0, there won't be a fire pad
        if (fireMethod != 0) {
            // Same dead zone handling for the fire pad
            if (firePad.getKnobPercentX() == 0 && firePad.getKnobPercentY() == 0) {
                firePadMoving = false;
            }
            // firePadFireAllowed is only ever set to true in this class; nothing here clears it.
            if (MathHandler.pythagoras(firePad.getKnobX() - firePadKnobOrigin.x, firePad.getKnobY() - firePadKnobOrigin.y) > DEADZONE_RADIUS && firePadKnobOrigin.x != 0){
                firePadMoving = true;
                firePadFireAllowed = true;
            }
        }

        // Remember that the player moved in this level
        if ((touchPad.isTouched() || MyInputProcessor.pressedKeys[1] || MyInputProcessor.pressedKeys[2] || MyInputProcessor.pressedKeys[3] || MyInputProcessor.pressedKeys[4] || MyInputProcessor.pressedKeys[5] || MyInputProcessor.pressedKeys[6]) && !PlayScreen.PlayerMovedInLevel) {
            PlayScreen.PlayerMovedInLevel = true;
        }
    }

    public void updateCountdown(float dt) {
        // Freezing the timer after the countdown keeps timer_start at or above TIME_START.
        if (!PlayScreen.countdownFinished) {
            // ONLY update this if the countdown isn't finished
            timer_start += dt;
        }
    }

    public void render(SpriteBatch sb) {
        // End batch while the Stage draws
        sb.end();
        stage.act();
        stage.draw();
        // Use the stage camera's projection for the countdown
        sb.setProjectionMatrix(stage.getCamera().combined);
        // Start batch again
        sb.begin();

        // The alpha is 0.243 while touched and 0.648 otherwise. The stage has already drawn this
        // frame, so the change shows on the next frame.
        touchPad.setColor(touchPad.getColor().r, touchPad.getColor().g, touchPad.getColor().b, touchPad.isTouched() ? 0.243f : 0.648f);
        // if the fire method is 0, there won't be a fire pad
        if (fireMethod != 0) {
            firePad.setColor(firePad.getColor().r, firePad.getColor().g, firePad.getColor().b, firePad.isTouched() ? 0.243f : 0.648f);
        }

        renderCountdown(sb);
    }

    private void renderCountdown(SpriteBatch sb) {
        // 3...2...1...

        if (!PlayScreen.countdownFinished) {
            // First animate the background
            countdownBgSize.interpolate(countdownBgTargetSize, .0175f, Interpolation.linear);
            countdownBackground.setSize(countdownBgSize.x, countdownBgSize.y);
            countdownBgPos.interpolate(countdownBgTargetPos, .0175f,  Interpolation.linear);
            countdownBackground.setPosition(countdownBgPos.x, countdownBgPos.y);
            countdownBackground.draw(sb);

            // Print the countdown numbers and shrink them, then reset the font scale
            if (timer_start >= TIME_START) {

                // The digit 1 is narrower, so it is shifted left by less to stay centred.
                float offsetScale = currentNumber == 1 ? 0.75f : 1;

                // The digit is drawn before this frame's scale and number updates, so it uses the
                // values from the previous frame. The first frame draws 3 at the unscaled font
                // size.
                countdownFont.draw(sb, "" + currentNumber, (stage.getWidth() / 2) - countdownFont.getData().spaceXadvance * offsetScale, (stage.getHeight() / 2) + countdownFont.getCapHeight() / 2);
                scaleCounter1 -= scaleSteps;
                countdownFont.getData().setScale(scaleCounter1);
                // The number is reset to 3 every frame. The nested branches then cascade down to
                // the current stage and overwrite both the number and the scale.
                currentNumber = 3;
                if (sound3) {
                    sound3 = false;
                    AudioManager.playSound(AudioManager.sound_countdown, AudioManager.sound_countdown_volume);

                    // Also slide in the level table
                    tableLevelBg.addAction(actionTableLevelBg);
                }
                // Clamping holds the finished counter at SCALE_END, so later frames fall through
                // to the next digit.
                if (scaleCounter1 <= SCALE_END) {
                    scaleCounter1 = SCALE_END;
                    scaleCounter2 -= scaleSteps;
                    countdownFont.getData().setScale(scaleCounter2);
                    currentNumber = 2;
                    if (sound2) {
                        sound2 = false;
                        AudioManager.playSound(AudioManager.sound_countdown, AudioManager.sound_countdown_volume);
                    }
                    if (scaleCounter2 <= SCALE_END) {
                        scaleCounter2 = SCALE_END;
                        scaleCounter3 -= scaleSteps;
                        countdownFont.getData().setScale(scaleCounter3);
                        currentNumber = 1;
                        if (sound1) {
                            sound1 = false;
                            AudioManager.playSound(AudioManager.sound_countdown, AudioManager.sound_countdown_volume);
                        }
                        // The font is restored to scale 1 because the same skin font may be used
                        // elsewhere.
                        if (scaleCounter3 <= SCALE_END) {
                            countdownFont.getData().setScale(1);
                            PlayScreen.countdownFinished = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Outlines the pad hit rectangles using ShapeRenderer's own default projection, not the stage
     * camera.
     */
    public void renderDebug() {
        sr.begin(ShapeRenderer.ShapeType.Line);

        sr.rect(RECT_TOUCHPAD.x, RECT_TOUCHPAD.y, RECT_TOUCHPAD.width, RECT_TOUCHPAD.height);

        // if the fire method is 0, there won't be a fire pad
        if (fireMethod != 0) {
            sr.rect(RECT_FIREPAD.x, RECT_FIREPAD.y, RECT_FIREPAD.width, RECT_FIREPAD.height);
        }

        sr.end();
    }

    public void debugStage(boolean debug) {
        stage.setDebugAll(debug);
    }

    public void resize(int width, int height) {
        // Passing true re-centres the camera, so stage coordinates keep (0, 0) at the bottom-left
        // corner.
        stage.getViewport().update(width, height, true);
    }

    /**
     * The skin is not disposed here because it belongs to Assets.manager.
     */
    public void dispose() {
        stage.dispose();
        sr.dispose();
    }

    public Stage getStage() {
        return stage;
    }
}
