/*
 * Builds and runs the main menu: a Tiled map drawn as a background, with a scene2d stage of
 * buttons on top. A row of four pulsing buttons leads to play, level select, achievements and
 * leaderboards. Corner buttons toggle sound and share, and a small bottom row opens the settings
 * or shop dialog or the skins screen. Input passes through a multiplexer, key handler first and
 * then the stage, and each button listener does its own hit test against its scaled bounds on
 * press and on release, acting only when the release lands inside. render advances the open
 * dialogs, the stage and the idle timer that makes the play button wiggle; hide disposes the
 * stage, so show rebuilds every actor each time the screen is shown.
 */
package com.aldaren.minitanks.screens.menuscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.aldaren.minitanks.google.GameServices;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.main.MyGame;
import com.aldaren.minitanks.map.Map;
import com.aldaren.minitanks.screens.WorldSelectScreen;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;
import com.aldaren.minitanks.screens.skinscreen.SkinScreen;

/**
 * show builds the stage and input, render draws each frame, and hide disposes the stage. Only
 * game, timer, backPressCount and the two dialogs keep their values from one show to the next,
 * because show reassigns every other field.
 */
public class MenuScreen implements Screen
{
    /**
     * Peak scale of the endless pulse on the level select, achievements and leaderboard buttons.
     */
    private static final float MAXSCALE = 1.1f;
    /**
     * Peak scale of the play button's pulse, larger than the other three buttons so it stands out
     * in the row.
     */
    private static final float MAXSCALE_PLAYBUTTON = 1.25f;
    /**
     * Seconds for each half of a pulse, growing or shrinking, so a full pulse cycle takes twice
     * this.
     */
    private static final float DURATION = 1.05f;
    /**
     * Seconds that timer must reach in render before the play button wiggles once.
     */
    private static final float WIGGLE_INTERVAL = 9f;

    private MyGame game;
    /**
     * Endless pulse actions, one per main-row button. A press inside a button removes its current
     * one, and a release stores a newly built one in the field and adds it to the button.
     */
    private RepeatAction repeatActionPlay, repeatActionLevelSelect, repeatActionAchievements, repeatActionLeaderboard;
    private InputProcessor inputProcessor;
    private Stage stage;
    /**
     * Built once in addPlayButtonActions and reused by render, which re-adds it and rewinds it
     * with restart.
     */
    private SequenceAction sequenceActionPlay;
    private ImageButton buttonPlay, buttonLevelSelect, buttonAchievements, buttonLeaderboard, soundButton, shareButton, settingsButton, shopButton, skinsButton;
    /**
     * Null until the settings button is first released inside; render and keyUp check for null
     * before asking it anything.
     */
    private SettingsDialog settingsDialog;
    private ShopDialog shopDialog;
    private OrthographicCamera camera;
    private Map map;
    /**
     * Seconds since the last wiggle or since the play button was released, or -1 while it is held.
     * Starts at 0 from the field default and is not reset by show.
     */
    private float timer;
    private Label labelEasterEgg;
    private Table table;
    private Image headingImage;
    private Skin skin;
    /**
     * Counts back or escape presses made while no dialog is open; show does not reset it either.
     */
    private int backPressCount = 0;


    public MenuScreen(MyGame game)
    {
        // Only stores the game; every actor is built in show, not here.
        this.game = game;
    }

    @Override
    public void show()
    {
        // Music restarts at the stored volume each time the menu is shown.
        AudioManager.music.setVolume(AudioManager.music_volume);
        AudioManager.loopMusic();
        stage = new Stage();
        // This processor is replaced further down by a multiplexer that still contains the stage.
        Gdx.input.setInputProcessor(stage);
        // The skin comes from the shared asset manager, so it must already be loaded before the
        // menu is shown.
        skin = Assets.manager.get(Assets.skin);
        table = new Table();
        table.setFillParent(true);

        headingImage = new Image(skin.getRegion("menuHeading"));
        // Sized and placed from the screen size: at 1920 wide the heading is 1600 wide and starts
        // at 160, leaving 160 on each side, so it is centred; its bottom sits at height/1.8.
        headingImage.setSize(Gdx.graphics.getWidth() / 1.2f, Gdx.graphics.getHeight() / 3.6f);
        headingImage.setOrigin(headingImage.getWidth() / 2f, headingImage.getHeight() / 2f);
        headingImage.setPosition(Gdx.graphics.getWidth() / 12f, Gdx.graphics.getHeight() / 1.8f);

        // Key handler placed ahead of the stage. Every method returns false, so each event also
        // reaches the stage after it.
        inputProcessor = new InputProcessor()
        {
            @Override
            public boolean keyDown(int keycode)
            {
                return false;
            }

            @Override
            public boolean keyUp(int keycode)
            {
                switch (keycode)
                {
                    case Input.Keys.BACK:
                    case Input.Keys.ESCAPE:
                        // A press that closes an open dialog does not count towards quitting.
                        if((settingsDialog != null && settingsDialog.isOpen()) || (shopDialog != null && shopDialog.isOpen())){    break;}
                        // backPressCount is never reset, so the second back or escape press quits
                        // whenever it comes. The first press only shows the toast.
                        backPressCount++;
                        if(backPressCount == 2){   Gdx.app.exit();}
                        else{   MyGame.androidRequest.showToast("Press again to quit");}
                        break;
                    // Q toggles scene2d debug outlines for the table.
                    case Input.Keys.Q:
                        boolean showDebug = !table.getDebug();
                        table.setDebug(showDebug);
                        break;

                }
                return false;
            }

            @Override
            public boolean keyTyped(char character)
            {
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button)
            {

                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button)
            {

                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer)
            {
                return false;
            }

            @Override
            public boolean mouseMoved(int screenX, int screenY)
            {
                return false;
            }

            @Override
            public boolean scrolled(float amountX, float amountY)
            {
                return false;
            }

        };
        // Order matters: the key handler sees each event before the stage does.
        InputMultiplexer multiplexer = new InputMultiplexer(inputProcessor, stage);
        Gdx.input.setInputProcessor(multiplexer);

        // The menu map is loaded from its tmx file on each show. The camera covers exactly
        // Map.WIDTH by Map.HEIGHT units with y up, so the whole map fills the view.
        map = new Map(new TmxMapLoader().load("res/map/level/menu/menu1.tmx"));
        camera = new OrthographicCamera();
        camera.setToOrtho(false, Map.WIDTH, Map.HEIGHT);
        // Sizes follow the screen width. At 1920 wide, buttonSize is 280 and the gap is 100; with
        // play at 250 the four buttons start at 250, 630, 1010 and 1390, and the last ends at
        // 1670, leaving 250 on the right so the row is centred.
        float buttonSize = Gdx.graphics.getWidth() / 6.85714f;
        float buttonDistance = Gdx.graphics.getWidth() / 19.2f;
        // The main row's bottom edge, shared by all four buttons.
        float buttonRowY = Gdx.graphics.getHeight() / 4.75f;

        //-------------------------  Play Button  --------------------------------------------------
        buttonPlay = new ImageButton(skin, "play");
        buttonPlay.setSize(buttonSize, buttonSize);
        buttonPlay.setPosition(Gdx.graphics.getWidth() / 7.68f, buttonRowY);
        // Centred origin, so the pulse and the wiggle scale and turn the button about its middle
        // rather than its lower-left corner.
        buttonPlay.setOrigin(buttonPlay.getWidth() / 2f, buttonPlay.getHeight() / 2f);
        addPlayButtonListener();
        addPlayButtonActions();
        //-------------------------  Level Select Button  ------------------------------------------
        buttonLevelSelect = new ImageButton(skin, "levelSelect");
        buttonLevelSelect.setSize(buttonSize, buttonSize);
        buttonLevelSelect.setPosition(buttonPlay.getX() + buttonSize + buttonDistance, buttonRowY);
        buttonLevelSelect.setOrigin(buttonLevelSelect.getWidth() / 2f, buttonLevelSelect.getHeight() / 2f);
        addLevelSelectButtonListener();
        addLevelSelectButtonAction();
        //-------------------------  Achievement Button  -------------------------------------------
        buttonAchievements = new ImageButton(skin, "achievements");
        buttonAchievements.setSize(buttonSize, buttonSize);
        buttonAchievements.setPosition(buttonLevelSelect.getX() + buttonSize + buttonDistance, buttonRowY);
        buttonAchievements.setOrigin(buttonAchievements.getWidth() / 2f, buttonAchievements.getHeight() / 2f);
        addAchievementsButtonListener();
        addAchievementsButtonAction();
        //-------------------------  Leaderboard Button  -------------------------------------------
        buttonLeaderboard = new ImageButton(skin, "leaderboard");
        buttonLeaderboard.setSize(buttonSize, buttonSize);
        buttonLeaderboard.setPosition(buttonAchievements.getX() + buttonSize + buttonDistance, buttonRowY);
        buttonLeaderboard.setOrigin(buttonLeaderboard.getWidth() / 2f, buttonLeaderboard.getHeight() / 2f);
        addLeaderboardButtonListener();
        addLeaderboardButtonAction();
        //-------------------------  Sound Button  -------------------------------------------------
        String soundStyleName = Assets.isSoundEnabled() ? "soundOn" : "soundOff";
        soundButton = new ImageButton(skin, soundStyleName);
        // A square sized from the width alone, 250 at 1920, pinned to the top-right corner.
        soundButton.setSize(Gdx.graphics.getWidth() / 7.68f, Gdx.graphics.getWidth() / 7.68f);
        soundButton.setPosition(Gdx.graphics.getWidth() - soundButton.getWidth(), Gdx.graphics.getHeight() - soundButton.getHeight());
        soundButton.setOrigin(soundButton.getWidth() / 2f, soundButton.getHeight() / 2f);
        addSoundButtonListener();
        soundButton.setTransform(true);
        //-------------------------  Share Button  -------------------------------------------------
        shareButton = new ImageButton(skin, "share");
        // A 220-wide square at 1920, pinned to the top-left corner.
        shareButton.setSize(Gdx.graphics.getWidth() / 8.727272f, Gdx.graphics.getWidth() / 8.727272f);
        shareButton.setPosition(0, Gdx.graphics.getHeight() - shareButton.getHeight());
        shareButton.setOrigin(shareButton.getWidth() / 2f, shareButton.getHeight() / 2f);
        addShareButtonListener();
        shareButton.setTransform(true);
        //-------------------------  Settings, Shop and Skins Buttons  -----------------------------
        // Squares of width/12.8 (150 at 1920) in a centred row along the bottom, buttonDistance
        // apart, below the reach of the play button's pulse.
        float smallButtonSize = Gdx.graphics.getWidth() / 12.8f;
        settingsButton = new ImageButton(skin, "settings");
        settingsButton.setSize(smallButtonSize, smallButtonSize);
        // At 1920: 960 − 225 − 100 = 635 for settings, then 885 for shop and 1135 for skins, so
        // the shop's centre lands on 960 and the row is centred; the y is 1.5% of the height.
        settingsButton.setPosition(Gdx.graphics.getWidth() / 2f - smallButtonSize * 1.5f - buttonDistance, Gdx.graphics.getHeight() * 0.015f);
        settingsButton.setOrigin(settingsButton.getWidth() / 2f, settingsButton.getHeight() / 2f);
        // A new dialog for each opening: it chains the input processor set in show and can be
        // shown only once.
        addSmallButtonListener(settingsButton, new Runnable()
        {
            @Override
            public void run()
            {
                settingsDialog = new SettingsDialog(stage, skin);
                settingsDialog.show();
            }
        });
        settingsButton.setTransform(true);
        shopButton = new ImageButton(skin, "shop");
        shopButton.setSize(smallButtonSize, smallButtonSize);
        shopButton.setPosition(settingsButton.getX() + smallButtonSize + buttonDistance, settingsButton.getY());
        shopButton.setOrigin(shopButton.getWidth() / 2f, shopButton.getHeight() / 2f);
        addSmallButtonListener(shopButton, new Runnable()
        {
            @Override
            public void run()
            {
                shopDialog = new ShopDialog(stage, skin);
                shopDialog.show();
            }
        });
        shopButton.setTransform(true);
        skinsButton = new ImageButton(skin, "skins");
        skinsButton.setSize(smallButtonSize, smallButtonSize);
        skinsButton.setPosition(shopButton.getX() + smallButtonSize + buttonDistance, settingsButton.getY());
        skinsButton.setOrigin(skinsButton.getWidth() / 2f, skinsButton.getHeight() / 2f);
        addSmallButtonListener(skinsButton, new Runnable()
        {
            @Override
            public void run()
            {
                // Switching screens leads to hide, which disposes this stage.
                game.setScreen(new SkinScreen(game));
            }
        });
        skinsButton.setTransform(true);
        //-------------------------  Label  --------------------------------------------------------
        Label.LabelStyle labelStyle = new Label.LabelStyle(skin.getFont(Assets.FONT_MENU_EASTER_EGG), Color.WHITE);
        skin.add("newLabelStyle", labelStyle);
        labelEasterEgg = new Label("mt", skin, "newLabelStyle");
        // Placed near the bottom-right corner, 7.5% of the width in from the right edge, at the
        // same height as the small buttons.
        labelEasterEgg.setPosition(Gdx.graphics.getWidth() - Gdx.graphics.getWidth() * 0.075f, Gdx.graphics.getHeight() * 0.015f);
        // Alpha 0 hides the label, but it stays touchable, so the click listener below still fires
        // on the invisible label.
        labelEasterEgg.setColor(labelEasterEgg.getColor().r,labelEasterEgg.getColor().g,labelEasterEgg.getColor().b,0);
        labelEasterEgg.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                // Each click flips alpha between 0 and 1, and the achievement unlock is called
                // every time the label turns visible, not only the first time.
                labelEasterEgg.setColor(labelEasterEgg.getColor().r,labelEasterEgg.getColor().g,labelEasterEgg.getColor().b,
                        labelEasterEgg.getColor().a == 1 ? 0 : 1);
                if(labelEasterEgg.getColor().a == 1){   GameServices.unlockAchievement(GameServices.Achievements.ACHIEVEMENT_EASTER_EGG);}
            }
        });
        //-------------------------------------------------------------------------------------------
        table.setPosition(0, Gdx.graphics.getHeight() / 4.15385f);
        // Actors draw in the order they are added, so the heading is at the back and the easter
        // egg label on top.
        stage.addActor(headingImage);
        stage.addActor(buttonPlay);
        stage.addActor(buttonLevelSelect);
        stage.addActor(buttonAchievements);
        stage.addActor(buttonLeaderboard);
        stage.addActor(soundButton);
        stage.addActor(shareButton);
        stage.addActor(settingsButton);
        stage.addActor(shopButton);
        stage.addActor(skinsButton);
        stage.addActor(table);
        stage.addActor(labelEasterEgg);
        // All actors inherit the root's alpha, so starting it at 0 and fading in over 0.2 s fades
        // the whole menu in together.
        stage.getRoot().getColor().a = 0;
        stage.getRoot().addAction(Actions.fadeIn(0.2f));
    }

    @Override
    public void render(float delta)
    {
        // Clears to a grey of 89/255 in each channel, then draws the map, and then the stage, so
        // the UI sits over the map.
        Gdx.gl.glClearColor(89f/255f, 89f/255f, 89f/255f, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        map.render(camera);
        // The dialogs pick up their slider moves and the shop's state in update.
        if(settingsDialog != null && settingsDialog.isOpen()){  settingsDialog.update();}
        if(shopDialog != null && shopDialog.isOpen()){  shopDialog.update();}
        // The settings may have switched the sound, so the sound button shows it again.
        if(settingsDialog != null && settingsDialog.isDismissed()){ soundButton.setStyle(skin.get(Assets.isSoundEnabled() ? "soundOn" : "soundOff", ImageButton.ImageButtonStyle.class));}
        // act runs before draw so this frame's action changes show at once.
        stage.act(delta);
        stage.draw();
        // a timer of -1 means the play button is being held down
        if(timer != -1)
        {
            timer += delta;
        }
        // After every WIGGLE_INTERVAL (9 s) of idle time, the play button wiggles once.
        if(timer >= WIGGLE_INTERVAL)
        {
            timer = 0;
            buttonPlay.addAction(sequenceActionPlay);
            // The wiggle takes 0.9 s (four 0.2 s turns plus 0.1 s back to 0) and leaves the button
            // when done; restart rewinds the same object so it can run again.
            sequenceActionPlay.restart();
        }
    }

    @Override
    public void resize(int width, int height)
    {
        // Passing true re-centres the stage camera on the new viewport.
        stage.getViewport().update(width,height,true);
    }

    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public void hide()
    {
        // Every hide disposes the stage, and show builds a new one, so the screen can be shown
        // again afterwards.
        dispose();
    }

    @Override
    public void dispose()
    {
        // Disposing the stage also disposes the sprite batch that the no-argument Stage
        // constructor made for it.
        stage.dispose();
    }


    public enum TYPE
    {
        PLAY,LEVELSELECT,ACHIEVEMENTS,LEADERBOARD,SOUND,SHARE
    }


    //-----------------------------------------  Adds    --------------------------------------------------------------

    private void addSoundButtonListener()
    {
        // A press inside shrinks the icon; a release inside flips the sound setting, the icon and
        // the music. touchDown returns true so this listener still receives touchUp when the
        // finger ends outside.
        soundButton.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // The culling area is borrowed as a scratch rectangle holding the scaled bounds
                // centred on the unscaled box: x + w(1 − s)/2. For a 250-wide button at x 1670 and
                // scale 0.9 that is 1682.5 wide 225. It is set back to null right after the test,
                // so drawing is never culled by it.
                soundButton.setCullingArea(new Rectangle(
                        soundButton.getX() + soundButton.getWidth() * (1 - soundButton.getScaleX()) / 2f,
                        soundButton.getY() + soundButton.getHeight() * (1 - soundButton.getScaleY()) / 2f,
                        soundButton.getWidth() * soundButton.getScaleX(),
                        soundButton.getHeight() * soundButton.getScaleY()));
                // localToParentCoordinates turns the local touch point into the parent's
                // coordinates, where getX and getY live, taking scale into account.
                if (soundButton.getCullingArea().contains(soundButton.localToParentCoordinates(new Vector2(x, y))))
                {
                    soundButton.setScale(0.9f);
                }
                soundButton.setCullingArea(null);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                soundButton.setCullingArea(new Rectangle(
                        soundButton.getX() + soundButton.getWidth() * (1 - soundButton.getScaleX()) / 2f,
                        soundButton.getY() + soundButton.getHeight() * (1 - soundButton.getScaleY()) / 2f,
                        soundButton.getWidth() * soundButton.getScaleX(),
                        soundButton.getHeight() * soundButton.getScaleY()));
                // Tested with the current scale, 0.9 if the press landed inside, so the release
                // must land within the shrunken bounds.
                if (soundButton.getCullingArea().contains(soundButton.localToParentCoordinates(new Vector2(x, y))))
                {
                    boolean isSoundEnabled =  Assets.isSoundEnabled();
                    // A copy of the current style gets the new images, so the skin's shared style
                    // object is left unchanged.
                    ImageButton.ImageButtonStyle imageButtonStyle  = new ImageButton.ImageButtonStyle(soundButton.getStyle());
                    if(isSoundEnabled){imageButtonStyle.imageUp = skin.getDrawable("soundOff1");
                        imageButtonStyle.imageDown = skin.getDrawable("soundOff1");}
                    else{imageButtonStyle.imageUp = skin.getDrawable("soundOn1");
                        imageButtonStyle.imageDown = skin.getDrawable("soundOn1");}
                    soundButton.setStyle(imageButtonStyle);
                    // The setting is flipped after the icon change. The click plays only in the
                    // branch that turns sound on, after the setting is saved.
                    Assets.setSoundEnabled(!isSoundEnabled);
                    if(!isSoundEnabled){ AudioManager.playSound(AudioManager.sound_click,AudioManager.sound_click_volume); AudioManager.loopMusic();}
                    else{   AudioManager.music.stop();}
                }
                // Scale is reset whether or not the release was inside, undoing the press shrink.
                soundButton.setScale(1);
                soundButton.setCullingArea(null);
            }
        });
    }

    private void addShareButtonListener()
    {
        // A press inside shrinks and clicks; a release inside asks the platform request object to
        // share the game link. The hit tests match the sound button's.
        shareButton.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                shareButton.setCullingArea(new Rectangle(
                        shareButton.getX() + shareButton.getWidth() * (1 - shareButton.getScaleX()) / 2f,
                        shareButton.getY() + shareButton.getHeight() * (1 - shareButton.getScaleY()) / 2f,
                        shareButton.getWidth() * shareButton.getScaleX(),
                        shareButton.getHeight() * shareButton.getScaleY()));
                if (shareButton.getCullingArea().contains(shareButton.localToParentCoordinates(new Vector2(x, y))))
                {
                    shareButton.setScale(0.9f);
                    AudioManager.playSound(AudioManager.sound_click,AudioManager.sound_click_volume);
                }
                shareButton.setCullingArea(null);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                shareButton.setCullingArea(new Rectangle(
                        shareButton.getX() + shareButton.getWidth() * (1 - shareButton.getScaleX()) / 2f,
                        shareButton.getY() + shareButton.getHeight() * (1 - shareButton.getScaleY()) / 2f,
                        shareButton.getWidth() * shareButton.getScaleX(),
                        shareButton.getHeight() * shareButton.getScaleY()));
                if (shareButton.getCullingArea().contains(shareButton.localToParentCoordinates(new Vector2(x, y))))
                {
                    MyGame.androidRequest.shareGooglePlayLink();
                }
                shareButton.setScale(1);
                shareButton.setCullingArea(null);
            }
        });
    }

    /**
     * The settings, shop and skins buttons: a press inside the button shrinks it and clicks, a
     * release inside it runs onRelease.
     */
    private void addSmallButtonListener(final ImageButton smallButton, final Runnable onRelease)
    {
        // touchDown returns true so the matching touchUp always arrives and resets the scale.
        smallButton.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                smallButton.setCullingArea(new Rectangle(
                        smallButton.getX() + smallButton.getWidth() * (1 - smallButton.getScaleX()) / 2f,
                        smallButton.getY() + smallButton.getHeight() * (1 - smallButton.getScaleY()) / 2f,
                        smallButton.getWidth() * smallButton.getScaleX(),
                        smallButton.getHeight() * smallButton.getScaleY()));
                if (smallButton.getCullingArea().contains(smallButton.localToParentCoordinates(new Vector2(x, y))))
                {
                    smallButton.setScale(0.9f);
                    AudioManager.playSound(AudioManager.sound_click,AudioManager.sound_click_volume);
                }
                smallButton.setCullingArea(null);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                smallButton.setCullingArea(new Rectangle(
                        smallButton.getX() + smallButton.getWidth() * (1 - smallButton.getScaleX()) / 2f,
                        smallButton.getY() + smallButton.getHeight() * (1 - smallButton.getScaleY()) / 2f,
                        smallButton.getWidth() * smallButton.getScaleX(),
                        smallButton.getHeight() * smallButton.getScaleY()));
                if (smallButton.getCullingArea().contains(smallButton.localToParentCoordinates(new Vector2(x, y))))
                {
                    // onRelease runs before the scale reset, so for the skins button the screen
                    // switch happens first.
                    onRelease.run();
                }
                smallButton.setScale(1);
                smallButton.setCullingArea(null);
            }
        });
    }

    private void addPlayButtonListener()
    {
        // Works like the small buttons, but also stops the pulse while held and pauses the wiggle
        // timer.
        buttonPlay.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // -1 halts the render countdown while the button is held. touchUp sets it back to
                // 0, so the next wiggle comes a full WIGGLE_INTERVAL after release.
                timer = -1;
                buttonPlay.setCullingArea(new Rectangle(
                        buttonPlay.getX() + buttonPlay.getWidth() * (1 - buttonPlay.getScaleX()) / 2f,
                        buttonPlay.getY() + buttonPlay.getHeight() * (1 - buttonPlay.getScaleY()) / 2f,
                        buttonPlay.getWidth() * buttonPlay.getScaleX(),
                        buttonPlay.getHeight() * buttonPlay.getScaleY()));
                if (buttonPlay.getCullingArea().contains(buttonPlay.localToParentCoordinates(new Vector2(x, y))))
                {
                    // The pulse is removed only for a press inside, so it cannot fight the 0.9
                    // press scale.
                    buttonPlay.removeAction(repeatActionPlay);
                    buttonPlay.setScale(0.9f);
                    AudioManager.playSound(AudioManager.sound_click,AudioManager.sound_click_volume);
                }
                buttonPlay.setCullingArea(null);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Released anywhere, the idle countdown restarts from zero.
                timer = 0;
                // The old pulse is removed, as a press outside the bounds leaves it, and a new one
                // is built. Its scaleTo reads the start scale on its first act, which comes after
                // setScale(1) below, so it begins at 1.
                buttonPlay.removeAction(repeatActionPlay);
                repeatActionPlay = Actions.repeat(RepeatAction.FOREVER, new SequenceAction(Actions.scaleTo(MAXSCALE_PLAYBUTTON, MAXSCALE_PLAYBUTTON, DURATION, Interpolation.sine), Actions.scaleTo(1, 1,DURATION, Interpolation.sine)));
                buttonPlay.addAction(repeatActionPlay);
                buttonPlay.setCullingArea(new Rectangle(
                        buttonPlay.getX() + buttonPlay.getWidth() * (1 - buttonPlay.getScaleX()) / 2f,
                        buttonPlay.getY() + buttonPlay.getHeight() * (1 - buttonPlay.getScaleY()) / 2f,
                        buttonPlay.getWidth() * buttonPlay.getScaleX(),
                        buttonPlay.getHeight() * buttonPlay.getScaleY()));
                if (buttonPlay.getCullingArea().contains(buttonPlay.localToParentCoordinates(new Vector2(x, y))))
                {
                    // Play starts at the level that Assets.getLevel returns.
                    game.setScreen(new PlayScreen(game, Assets.getLevel()));
                }
                buttonPlay.setScale(1);
                buttonPlay.setCullingArea(null);
            }
        });
        // Transform drawing is needed for the scale and rotation actions to show.
        buttonPlay.setTransform(true);
    }

    private void addPlayButtonActions()
    {
        // Wiggle: swings to 20°, −20°, 10°, −10° and back to 0° over 0.9 s, started from render.
        sequenceActionPlay = new SequenceAction(Actions.rotateTo(20, 0.2f, Interpolation.linear),
                Actions.rotateTo(-20, 0.2f, Interpolation.linear),
                Actions.rotateTo(10, 0.2f, Interpolation.linear),
                Actions.rotateTo(-10, 0.2f, Interpolation.linear),
                Actions.rotateTo(0, 0.1f, Interpolation.linear));
        // Pulse from 1 to MAXSCALE_PLAYBUTTON and back, DURATION each way, so one cycle takes 2.1 s.
        repeatActionPlay = Actions.repeat(RepeatAction.FOREVER, new SequenceAction(Actions.scaleTo(MAXSCALE_PLAYBUTTON, MAXSCALE_PLAYBUTTON, DURATION, Interpolation.sine), Actions.scaleTo(1, 1,DURATION, Interpolation.sine)));
        // The pulse starts as soon as the menu is shown; the listener replaces it after each
        // release.
        buttonPlay.addAction(repeatActionPlay);
    }

    private void addLevelSelectButtonListener()
    {
        // Same press and release handling as the play button, without the timer; a release inside
        // opens world selection.
        buttonLevelSelect.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                buttonLevelSelect.setCullingArea(new Rectangle(
                        buttonLevelSelect.getX() + buttonLevelSelect.getWidth() * (1 - buttonLevelSelect.getScaleX()) / 2f,
                        buttonLevelSelect.getY() + buttonLevelSelect.getHeight() * (1 - buttonLevelSelect.getScaleY()) / 2f,
                        buttonLevelSelect.getWidth() * buttonLevelSelect.getScaleX(),
                        buttonLevelSelect.getHeight() * buttonLevelSelect.getScaleY()));
                if (buttonLevelSelect.getCullingArea().contains(buttonLevelSelect.localToParentCoordinates(new Vector2(x, y))))
                {
                    buttonLevelSelect.removeAction(repeatActionLevelSelect);
                    buttonLevelSelect.setScale(0.9f);
                    AudioManager.playSound(AudioManager.sound_click,AudioManager.sound_click_volume);
                }
                buttonLevelSelect.setCullingArea(null);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // A new pulse is built and added on every release, wherever it lands, so pulsing
                // resumes after the press removed it.
                repeatActionLevelSelect = Actions.repeat(RepeatAction.FOREVER, new SequenceAction(Actions.scaleTo(MAXSCALE, MAXSCALE, DURATION, Interpolation.sine), Actions.scaleTo(1, 1,DURATION, Interpolation.sine)));
                buttonLevelSelect.addAction(repeatActionLevelSelect);
                buttonLevelSelect.setCullingArea(new Rectangle(
                        buttonLevelSelect.getX() + buttonLevelSelect.getWidth() * (1 - buttonLevelSelect.getScaleX()) / 2f,
                        buttonLevelSelect.getY() + buttonLevelSelect.getHeight() * (1 - buttonLevelSelect.getScaleY()) / 2f,
                        buttonLevelSelect.getWidth() * buttonLevelSelect.getScaleX(),
                        buttonLevelSelect.getHeight() * buttonLevelSelect.getScaleY()));
                if (buttonLevelSelect.getCullingArea().contains(buttonLevelSelect.localToParentCoordinates(new Vector2(x, y))))
                {
                    // Opens WorldSelectScreen, which leads to hide and disposal of this stage.
                    game.setScreen(new WorldSelectScreen(game));
                }
                buttonLevelSelect.setScale(1);
                buttonLevelSelect.setCullingArea(null);
            }
        });
        buttonLevelSelect.setTransform(true);
    }

    private void addLevelSelectButtonAction()
    {
        // Pulses between 1 and MAXSCALE (1.1), DURATION each way: a 2.1 s cycle, the same timing
        // as the play button but with a smaller swell.
        repeatActionLevelSelect = Actions.repeat(RepeatAction.FOREVER, new SequenceAction(Actions.scaleTo(MAXSCALE, MAXSCALE, DURATION, Interpolation.sine), Actions.scaleTo(1, 1,DURATION, Interpolation.sine)));
        buttonLevelSelect.addAction(repeatActionLevelSelect);
    }

    private void addAchievementsButtonListener()
    {
        // Same pattern as level select; a release inside opens the achievements view through
        // MyGame.googleServices.
        buttonAchievements.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                buttonAchievements.setCullingArea(new Rectangle(
                        buttonAchievements.getX() + buttonAchievements.getWidth() * (1 - buttonAchievements.getScaleX()) / 2f,
                        buttonAchievements.getY() + buttonAchievements.getHeight() * (1 - buttonAchievements.getScaleY()) / 2f,
                        buttonAchievements.getWidth() * buttonAchievements.getScaleX(),
                        buttonAchievements.getHeight() * buttonAchievements.getScaleY()));
                if (buttonAchievements.getCullingArea().contains(buttonAchievements.localToParentCoordinates(new Vector2(x, y))))
                {
                    buttonAchievements.removeAction(repeatActionAchievements);
                    buttonAchievements.setScale(0.9f);
                    AudioManager.playSound(AudioManager.sound_click,AudioManager.sound_click_volume);
                }
                buttonAchievements.setCullingArea(null);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Rebuilt on each release, for the same reason as the level select pulse.
                repeatActionAchievements = Actions.repeat(RepeatAction.FOREVER, new SequenceAction(Actions.scaleTo(MAXSCALE, MAXSCALE, DURATION, Interpolation.sine), Actions.scaleTo(1, 1,DURATION, Interpolation.sine)));
                buttonAchievements.addAction(repeatActionAchievements);
                buttonAchievements.setCullingArea(new Rectangle(
                        buttonAchievements.getX() + buttonAchievements.getWidth() * (1 - buttonAchievements.getScaleX()) / 2f,
                        buttonAchievements.getY() + buttonAchievements.getHeight() * (1 - buttonAchievements.getScaleY()) / 2f,
                        buttonAchievements.getWidth() * buttonAchievements.getScaleX(),
                        buttonAchievements.getHeight() * buttonAchievements.getScaleY()));
                if (buttonAchievements.getCullingArea().contains(buttonAchievements.localToParentCoordinates(new Vector2(x, y))))
                {
                    MyGame.googleServices.showAchievements();
                }
                buttonAchievements.setScale(1);
                buttonAchievements.setCullingArea(null);
            }
        });
        buttonAchievements.setTransform(true);
    }

    private void addAchievementsButtonAction()
    {
        // Same 2.1 s, 1.1 peak pulse as level select, started in show.
        repeatActionAchievements = Actions.repeat(RepeatAction.FOREVER, new SequenceAction(Actions.scaleTo(MAXSCALE, MAXSCALE, DURATION, Interpolation.sine), Actions.scaleTo(1, 1,DURATION, Interpolation.sine)));
        buttonAchievements.addAction(repeatActionAchievements);
    }

    private void addLeaderboardButtonListener()
    {
        // Same pattern again; a release inside opens the leaderboards through
        // MyGame.googleServices.
        buttonLeaderboard.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                buttonLeaderboard.setCullingArea(new Rectangle(
                        buttonLeaderboard.getX() + buttonLeaderboard.getWidth() * (1 - buttonLeaderboard.getScaleX()) / 2f,
                        buttonLeaderboard.getY() + buttonLeaderboard.getHeight() * (1 - buttonLeaderboard.getScaleY()) / 2f,
                        buttonLeaderboard.getWidth() * buttonLeaderboard.getScaleX(),
                        buttonLeaderboard.getHeight() * buttonLeaderboard.getScaleY()));
                if (buttonLeaderboard.getCullingArea().contains(buttonLeaderboard.localToParentCoordinates(new Vector2(x, y))))
                {
                    buttonLeaderboard.removeAction(repeatActionLeaderboard);
                    buttonLeaderboard.setScale(0.9f);
                    AudioManager.playSound(AudioManager.sound_click,AudioManager.sound_click_volume);
                }
                buttonLeaderboard.setCullingArea(null);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                repeatActionLeaderboard = Actions.repeat(RepeatAction.FOREVER, new SequenceAction(Actions.scaleTo(MAXSCALE, MAXSCALE, DURATION, Interpolation.sine), Actions.scaleTo(1, 1,DURATION, Interpolation.sine)));
                buttonLeaderboard.addAction(repeatActionLeaderboard);
                buttonLeaderboard.setCullingArea(new Rectangle(
                        buttonLeaderboard.getX() + buttonLeaderboard.getWidth() * (1 - buttonLeaderboard.getScaleX()) / 2f,
                        buttonLeaderboard.getY() + buttonLeaderboard.getHeight() * (1 - buttonLeaderboard.getScaleY()) / 2f,
                        buttonLeaderboard.getWidth() * buttonLeaderboard.getScaleX(),
                        buttonLeaderboard.getHeight() * buttonLeaderboard.getScaleY()));
                if (buttonLeaderboard.getCullingArea().contains(buttonLeaderboard.localToParentCoordinates(new Vector2(x, y))))
                {
                    MyGame.googleServices.showLeaderboards();
                }
                buttonLeaderboard.setScale(1);
                buttonLeaderboard.setCullingArea(null);
            }
        });
        buttonLeaderboard.setTransform(true);
    }

    private void addLeaderboardButtonAction()
    {
        // Same 2.1 s, 1.1 peak pulse, started in show alongside the other main-row buttons.
        repeatActionLeaderboard = Actions.repeat(RepeatAction.FOREVER, new SequenceAction(Actions.scaleTo(MAXSCALE, MAXSCALE, DURATION, Interpolation.sine), Actions.scaleTo(1, 1,DURATION, Interpolation.sine)));
        buttonLeaderboard.addAction(repeatActionLeaderboard);
    }




}
