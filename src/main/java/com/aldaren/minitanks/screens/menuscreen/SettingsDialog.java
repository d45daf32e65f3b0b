/*
 * Builds a settings dialog on a scene2d stage where the player switches sound and music on or off
 * and picks a fire method and a pad size, each seeded from and saved back to Assets. The
 * constructor first puts a key handler ahead of the current input processor, then builds the
 * widgets. The sliders are polled: the owner must call update repeatedly, and each call compares
 * the slider values with those saved by the previous call to catch a crossing of the midpoint. The
 * two button groups instead save a new choice at once from their click listeners.
 */
package com.aldaren.minitanks.screens.menuscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.main.MyGame;
import com.aldaren.minitanks.screens.animation.AnimatedDialog;

public class SettingsDialog{

    /**
     * Each on/off or selected/not-selected pair holds equal values, so alpha does not tell the
     * states apart; the slider style and the buttons' check state do.
     */
    private static final float SLIDER_ON_ALPHA  = 1;
    private static final float SLIDER_OFF_ALPHA = 1;

    private static final float FIRE_SELECTED_ALPHA     = 1f;
    private static final float FIRE_NOT_SELECTED_ALPHA = 1f;

    private static final float KNOB_SIZE_SELECTED_ALPHA     = 1f;
    private static final float KNOB_SIZE_NOT_SELECTED_ALPHA = 1f;

    private AnimatedDialog       dialog;
    private Stage                stage;
    private Skin                 skin;
    private ImageButton          imgButtonPadSizeSmall,imgButtonPadSizeMedium,imgButtonPadSizeLarge,imgButtonCircle,imgButtonFinger;
    private Slider               musicSlider;
    private Slider               soundSlider;
    /**
     * Slider values recorded at the end of the previous update call; comparing against them makes
     * each toggle act once instead of on every frame the slider stays in its new position.
     */
    private float                soundSliderValueDelay;
    private float                musicSliderValueDelay;
    /**
     * Fetched from the skin in build and resized there; update looks the same named styles up in
     * the skin again when switching.
     */
    private Slider.SliderStyle   sliderStyleOn;
    private Slider.SliderStyle   sliderStyleOff;

    public SettingsDialog(Stage stage,Skin skin) {
        this.stage = stage;
        this.skin = skin;
        // The new processor is placed first in the multiplexer, so it sees key events before
        // whatever processor was installed at construction time, and since it returns false those
        // events still reach that processor.
        InputProcessor ip = createInputProcessor();
        InputMultiplexer multiplexer = new InputMultiplexer(ip, Gdx.input.getInputProcessor());
        Gdx.input.setInputProcessor(multiplexer);
        build();
    }

    private void build() {
        Window.WindowStyle windowStyle = new Window.WindowStyle(skin.getFont(Assets.FONT_DIALOG), Color.WHITE, skin.getDrawable("metal_round"));
        dialog = new AnimatedDialog(stage, skin.getDrawable("transparent100"), "", windowStyle);
        dialog.enableDismiss();
        Label labelSound = new Label("SOUND", new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SETTINGS_DIALOG), Color.WHITE));
        Label labelMusic = new Label("MUSIC", new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SETTINGS_DIALOG), Color.WHITE));
        Label labelFireMethod = new Label("FIRE", new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SETTINGS_DIALOG), Color.WHITE));
        Label labelPadSize = new Label("PAD SIZE", new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_SETTINGS_DIALOG), Color.WHITE));
        Label labelBuild = new Label("Build v"+MyGame.androidRequest.getVersionName(),new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_VERSION_NAME), Color.WHITE));
        // Offsets the build label by 1% of the screen, e.g. 12.8 px from the left and 7.2 px from
        // the bottom on a 1280x720 screen.
        labelBuild.setPosition(Gdx.graphics.getWidth() * 0.01f,Gdx.graphics.getHeight() * 0.01f);
        sliderStyleOn = skin.get("on", Slider.SliderStyle.class);
        sliderStyleOff = skin.get("off", Slider.SliderStyle.class);
        setSliderStyleProperties(sliderStyleOn);
        setSliderStyleProperties(sliderStyleOff);
        // Slider value 0 means enabled, 1 means disabled
        boolean isSoundEnabled = Assets.isSoundEnabled();
        // Range 0 to 1 with step 1 leaves only two positions, matching the enabled (0) and
        // disabled (1) meaning; the initial style name follows the same stored flag.
        soundSlider = new Slider(0, 1, 1, false, skin, isSoundEnabled ? "on" : "off");
        soundSlider.setAnimateDuration(0.1f);
        soundSlider.setVisualInterpolation(Interpolation.linear);
        soundSlider.setValue(isSoundEnabled ? 0 : 1);
        soundSlider.setColor(soundSlider.getColor().r,soundSlider.getColor().g,soundSlider.getColor().b,SLIDER_ON_ALPHA);
        // Seeding the previous value with the starting value means the first update sees no
        // crossing and changes nothing.
        soundSliderValueDelay = soundSlider.getValue();
        boolean isMusicEnabled = Assets.isMusicEnabled();
        musicSlider = new Slider(0, 1, 1, false, skin, isMusicEnabled ? "on" : "off");
        musicSlider.setAnimateDuration(0.1f);
        musicSlider.setVisualInterpolation(Interpolation.linear);
        musicSlider.setValue(isMusicEnabled ? 0 : 1);
        musicSlider.setColor(musicSlider.getColor().r,musicSlider.getColor().g,musicSlider.getColor().b,SLIDER_ON_ALPHA);
        musicSliderValueDelay = musicSlider.getValue();
        // Clamps the stored pad size into 0..2 so exactly one button starts checked, e.g. a stored
        // 5 selects large and -1 selects small.
        int padSize = Math.max(0, Math.min(2, Assets.getPadSize()));
        imgButtonPadSizeSmall = new ImageButton(skin,"padSizeSmall");
        imgButtonPadSizeMedium = new ImageButton(skin,"padSizeMedium");
        imgButtonPadSizeLarge = new ImageButton(skin,"padSizeLarge");
        ButtonGroup<ImageButton> padSizeGroup = new ButtonGroup<ImageButton>(imgButtonPadSizeSmall,imgButtonPadSizeMedium,imgButtonPadSizeLarge);
        // With at most and at least one checked and uncheckLast on, clicking another button moves
        // the check to it, and clicking the checked one cannot leave the group empty.
        padSizeGroup.setMaxCheckCount(1);
        padSizeGroup.setMinCheckCount(1);
        padSizeGroup.setUncheckLast(true);
        // Only one of the three comparisons is true for the clamped value, so the group starts
        // with a single checked button.
        imgButtonPadSizeSmall.setChecked(padSize == 0);
        imgButtonPadSizeSmall.setColor(imgButtonPadSizeSmall.getColor().r,imgButtonPadSizeSmall.getColor().g,imgButtonPadSizeSmall.getColor().b,imgButtonPadSizeSmall.isChecked() ? KNOB_SIZE_SELECTED_ALPHA : KNOB_SIZE_NOT_SELECTED_ALPHA);
        imgButtonPadSizeMedium.setChecked(padSize == 1);
        imgButtonPadSizeMedium.setColor(imgButtonPadSizeMedium.getColor().r,imgButtonPadSizeMedium.getColor().g,imgButtonPadSizeMedium.getColor().b,imgButtonPadSizeMedium.isChecked() ? KNOB_SIZE_SELECTED_ALPHA : KNOB_SIZE_NOT_SELECTED_ALPHA);
        imgButtonPadSizeLarge.setChecked(padSize == 2);
        imgButtonPadSizeLarge.setColor(imgButtonPadSizeLarge.getColor().r,imgButtonPadSizeLarge.getColor().g,imgButtonPadSizeLarge.getColor().b,imgButtonPadSizeLarge.isChecked() ? KNOB_SIZE_SELECTED_ALPHA : KNOB_SIZE_NOT_SELECTED_ALPHA);
        addKnobSizeButtonListeners();
        Table knobSizeTable = new Table();
        // Each button is a square of width/12.8, e.g. 100 px on a 1280 px wide screen, with
        // width/64 (20 px) of padding either side of the middle one.
        knobSizeTable.add(imgButtonPadSizeSmall).size(Gdx.graphics.getWidth() / 12.8f, Gdx.graphics.getWidth() / 12.8f);
        knobSizeTable.add(imgButtonPadSizeMedium).size(Gdx.graphics.getWidth() / 12.8f, Gdx.graphics.getWidth() / 12.8f).pad(0,Gdx.graphics.getWidth() / 64f,0,Gdx.graphics.getWidth() / 64f);
        knobSizeTable.add(imgButtonPadSizeLarge).size(Gdx.graphics.getWidth() / 12.8f,Gdx.graphics.getWidth() / 12.8f);
        // Clamped to 0..1, so 0 checks the finger button and 1 checks the circle button.
        int fireMethod = Math.max(0, Math.min(1, Assets.getFireMethod()));
        imgButtonFinger = new ImageButton(skin,"finger");
        imgButtonCircle = new ImageButton(skin,"circle");
        ButtonGroup<ImageButton> fireButtonGroup = new ButtonGroup<ImageButton>(imgButtonFinger,imgButtonCircle);
        fireButtonGroup.setMaxCheckCount(1);
        fireButtonGroup.setMinCheckCount(1);
        fireButtonGroup.setUncheckLast(true);
        imgButtonFinger.setChecked(fireMethod == 0);
        imgButtonFinger.setColor(imgButtonFinger.getColor().r,imgButtonFinger.getColor().g,imgButtonFinger.getColor().b,imgButtonFinger.isChecked() ? FIRE_SELECTED_ALPHA : FIRE_NOT_SELECTED_ALPHA);
        imgButtonCircle.setChecked(fireMethod == 1);
        imgButtonCircle.setColor(imgButtonCircle.getColor().r,imgButtonCircle.getColor().g,imgButtonCircle.getColor().b,imgButtonCircle.isChecked() ? FIRE_SELECTED_ALPHA : FIRE_NOT_SELECTED_ALPHA);
        addFireButtonListeners();
        Table fireTable = new Table();
        fireTable.add(imgButtonFinger).size(Gdx.graphics.getWidth() / 12.8f, Gdx.graphics.getWidth() / 12.8f).padRight(Gdx.graphics.getWidth() / 64f);
        fireTable.add(imgButtonCircle).size(Gdx.graphics.getWidth() / 12.8f, Gdx.graphics.getWidth() / 12.8f);
        // The right padding on the first label widens the whole label column, e.g. 1280/9.142857
        // is about 140 px; colspan(3) lets the slider cell span the columns that the three
        // pad-size buttons use below.
        dialog.getContentTable().add(labelSound).center().align(Align.left).padRight(Gdx.graphics.getWidth()/9.142857f);
        // Slider cell is width/8.5333 by width/12.8, i.e. 150 by 100 px on a 1280 px wide screen,
        // matching the background width set in setSliderStyleProperties.
        dialog.getContentTable().add(soundSlider).size(Gdx.graphics.getWidth()/8.5333f,Gdx.graphics.getWidth()/12.8f).colspan(3).row();
        dialog.getContentTable().add(labelMusic).center().align(Align.left);
        dialog.getContentTable().add(musicSlider).size(Gdx.graphics.getWidth()/8.5333f,Gdx.graphics.getWidth()/12.8f).colspan(3).row();
        dialog.getContentTable().add(labelFireMethod).center().align(Align.left);
        dialog.getContentTable().add(fireTable).align(Align.center).colspan(3).row();
        dialog.getContentTable().add(labelPadSize).center().align(Align.left);
        dialog.getContentTable().add(knobSizeTable).align(Align.center).row();
        dialog.getContentTable().add(labelBuild).align(Align.left);
        dialog.prepare();
    }

    private InputProcessor createInputProcessor() {
        return new InputProcessor() {

            @Override
            public boolean keyDown(int keycode) {
                return false;
            }

            @Override
            public boolean keyTyped(char character) {
                return false;
            }

            @Override
            public boolean keyUp(int key) {
                // Back on Android or Escape on desktop closes the dialog only if it is open;
                // returning false still passes the key on, so the next processor also receives it.
                if (key == Input.Keys.BACK || key == Input.Keys.ESCAPE) {
                    if (dialog.isOpen()) {
                        dialog.dismiss();
                    }
                }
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

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }
        };
    }

    public void show() {
        dialog.show();
    }

    public boolean isDismissed() {
        return dialog.isDismissed();
    }

    public boolean isOpen() {
        return dialog.isOpen();
    }

    /**
     * Both sliders must be checked before the stored values are refreshed; refreshing first would
     * make the current and previous values equal and no toggle would ever be detected.
     */
    public void update() {
        updateSoundSlider();
        updateMusicSlider();
        soundSliderValueDelay = soundSlider.getValue();
        musicSliderValueDelay = musicSlider.getValue();
    }

    private void updateSoundSlider(){
        // Value 0 means on: a move from 1 last call to 0 now enables sound and plays a click,
        // while 0 to 1 disables it without a click; equal values on either side of 0.5 change
        // nothing.
        if(soundSlider.getValue() < 0.5f && soundSliderValueDelay > 0.5f){
            soundSlider.setStyle(skin.get("on", Slider.SliderStyle.class));
            soundSlider.setColor(soundSlider.getColor().r,soundSlider.getColor().g,soundSlider.getColor().b,SLIDER_ON_ALPHA);
            Assets.setSoundEnabled(true);
            AudioManager.playSound(AudioManager.sound_click,AudioManager.sound_click_volume);
        } else if(soundSlider.getValue() > 0.5f && soundSliderValueDelay < 0.5f){
            soundSlider.setStyle(skin.get("off", Slider.SliderStyle.class));
            soundSlider.setColor(soundSlider.getColor().r,soundSlider.getColor().g,soundSlider.getColor().b,SLIDER_OFF_ALPHA);
            Assets.setSoundEnabled(false);
        }
    }

    private void updateMusicSlider(){
        // Same crossing test as the sound slider; turning music on starts the looping track and
        // turning it off stops the track.
        if(musicSlider.getValue() < 0.5f && musicSliderValueDelay > 0.5f){
            musicSlider.setStyle(skin.get("on", Slider.SliderStyle.class));
            musicSlider.setColor(musicSlider.getColor().r,musicSlider.getColor().g,musicSlider.getColor().b,SLIDER_ON_ALPHA);
            Assets.setMusicEnabled(true);
            AudioManager.loopMusic();
        } else if(musicSlider.getValue() > 0.5f && musicSliderValueDelay < 0.5f){
            musicSlider.setStyle(skin.get("off", Slider.SliderStyle.class));
            musicSlider.setColor(musicSlider.getColor().r,musicSlider.getColor().g,musicSlider.getColor().b,SLIDER_OFF_ALPHA);
            Assets.setMusicEnabled(false);
            AudioManager.music.stop();
        }
    }

    /**
     * Sizes scale with screen width, e.g. at 1280 px the background is at least 150 wide and 75
     * high and the knob about 69 px square.
     */
    private void setSliderStyleProperties(Slider.SliderStyle sliderStyle){
        sliderStyle.background.setMinHeight(Gdx.graphics.getWidth()/17.0666f);
        sliderStyle.background.setMinWidth(Gdx.graphics.getWidth()/8.5333f);
        sliderStyle.knob.setMinWidth(Gdx.graphics.getWidth()/18.550724f);
        sliderStyle.knob.setMinHeight(Gdx.graphics.getWidth()/18.550724f);
    }

    /**
     * The three listeners differ only in the index they compare and save (0 small, 1 medium, 2
     * large).
     */
    private void addKnobSizeButtonListeners() {
        imgButtonPadSizeSmall.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The button's own click handling has already moved the group's check to this
                // button, so isChecked below reflects the new choice.
                super.clicked(event, x, y);
                int padSize = Assets.getPadSize();
                // Clicking the size already stored does nothing, so reselecting plays no sound and
                // writes nothing.
                if(padSize != 0){
                    AudioManager.playSound(AudioManager.sound_click,AudioManager.sound_click_volume);
                    // Alpha is recomputed on all three buttons because the group has just
                    // unchecked the previously selected one.
                    imgButtonPadSizeSmall.setColor(imgButtonPadSizeSmall.getColor().r,imgButtonPadSizeSmall.getColor().g,imgButtonPadSizeSmall.getColor().b,imgButtonPadSizeSmall.isChecked() ? KNOB_SIZE_SELECTED_ALPHA : KNOB_SIZE_NOT_SELECTED_ALPHA);
                    imgButtonPadSizeMedium.setColor(imgButtonPadSizeMedium.getColor().r,imgButtonPadSizeMedium.getColor().g,imgButtonPadSizeMedium.getColor().b,imgButtonPadSizeMedium.isChecked() ? KNOB_SIZE_SELECTED_ALPHA : KNOB_SIZE_NOT_SELECTED_ALPHA);
                    imgButtonPadSizeLarge.setColor(imgButtonPadSizeLarge.getColor().r,imgButtonPadSizeLarge.getColor().g,imgButtonPadSizeLarge.getColor().b,imgButtonPadSizeLarge.isChecked() ? KNOB_SIZE_SELECTED_ALPHA : KNOB_SIZE_NOT_SELECTED_ALPHA);
                    Assets.setPadSize(0);
                }
            }
        });
        imgButtonPadSizeMedium.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                int padSize = Assets.getPadSize();
                if(padSize != 1){
                    AudioManager.playSound(AudioManager.sound_click,AudioManager.sound_click_volume);
                    imgButtonPadSizeSmall.setColor(imgButtonPadSizeSmall.getColor().r,imgButtonPadSizeSmall.getColor().g,imgButtonPadSizeSmall.getColor().b,imgButtonPadSizeSmall.isChecked() ? KNOB_SIZE_SELECTED_ALPHA : KNOB_SIZE_NOT_SELECTED_ALPHA);
                    imgButtonPadSizeMedium.setColor(imgButtonPadSizeMedium.getColor().r,imgButtonPadSizeMedium.getColor().g,imgButtonPadSizeMedium.getColor().b,imgButtonPadSizeMedium.isChecked() ? KNOB_SIZE_SELECTED_ALPHA : KNOB_SIZE_NOT_SELECTED_ALPHA);
                    imgButtonPadSizeLarge.setColor(imgButtonPadSizeLarge.getColor().r,imgButtonPadSizeLarge.getColor().g,imgButtonPadSizeLarge.getColor().b,imgButtonPadSizeLarge.isChecked() ? KNOB_SIZE_SELECTED_ALPHA : KNOB_SIZE_NOT_SELECTED_ALPHA);
                    Assets.setPadSize(1);
                }
            }
        });
        imgButtonPadSizeLarge.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                int padSize = Assets.getPadSize();
                if(padSize != 2){
                    AudioManager.playSound(AudioManager.sound_click,AudioManager.sound_click_volume);
                    imgButtonPadSizeSmall.setColor(imgButtonPadSizeSmall.getColor().r,imgButtonPadSizeSmall.getColor().g,imgButtonPadSizeSmall.getColor().b,imgButtonPadSizeSmall.isChecked() ? KNOB_SIZE_SELECTED_ALPHA : KNOB_SIZE_NOT_SELECTED_ALPHA);
                    imgButtonPadSizeMedium.setColor(imgButtonPadSizeMedium.getColor().r,imgButtonPadSizeMedium.getColor().g,imgButtonPadSizeMedium.getColor().b,imgButtonPadSizeMedium.isChecked() ? KNOB_SIZE_SELECTED_ALPHA : KNOB_SIZE_NOT_SELECTED_ALPHA);
                    imgButtonPadSizeLarge.setColor(imgButtonPadSizeLarge.getColor().r,imgButtonPadSizeLarge.getColor().g,imgButtonPadSizeLarge.getColor().b,imgButtonPadSizeLarge.isChecked() ? KNOB_SIZE_SELECTED_ALPHA : KNOB_SIZE_NOT_SELECTED_ALPHA);
                    Assets.setPadSize(2);
                }
            }
        });
    }

    /**
     * The finger button selects fire method 0 and the circle button selects 1, each saving only
     * when the stored value differs.
     */
    private void addFireButtonListeners(){
        imgButtonFinger.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                int fireMethod = Assets.getFireMethod();
                if(fireMethod != 0){
                    AudioManager.playSound(AudioManager.sound_click,AudioManager.sound_click_volume);
                    imgButtonFinger.setColor(imgButtonFinger.getColor().r,imgButtonFinger.getColor().g,imgButtonFinger.getColor().b,imgButtonFinger.isChecked() ? FIRE_SELECTED_ALPHA : FIRE_NOT_SELECTED_ALPHA);
                    imgButtonCircle.setColor(imgButtonCircle.getColor().r,imgButtonCircle.getColor().g,imgButtonCircle.getColor().b,imgButtonCircle.isChecked() ? FIRE_SELECTED_ALPHA : FIRE_NOT_SELECTED_ALPHA);
                    // From a stored 1, decrementing gives 0 and abs keeps it 0, which is the
                    // finger method.
                    fireMethod--;
                    Assets.setFireMethod(Math.abs(fireMethod));
                }
            }
        });
        imgButtonCircle.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                int fireMethod = Assets.getFireMethod();
                if(fireMethod != 1){
                    AudioManager.playSound(AudioManager.sound_click,AudioManager.sound_click_volume);
                    imgButtonCircle.setColor(imgButtonCircle.getColor().r,imgButtonCircle.getColor().g,imgButtonCircle.getColor().b,imgButtonCircle.isChecked() ? FIRE_SELECTED_ALPHA : FIRE_NOT_SELECTED_ALPHA);
                    imgButtonFinger.setColor(imgButtonFinger.getColor().r,imgButtonFinger.getColor().g,imgButtonFinger.getColor().b,imgButtonFinger.isChecked() ? FIRE_SELECTED_ALPHA : FIRE_NOT_SELECTED_ALPHA);
                    // From a stored 0, abs(0 - 1) gives 1, the circle method.
                    Assets.setFireMethod(Math.abs(fireMethod - 1));
                }
            }
        });
    }


}
