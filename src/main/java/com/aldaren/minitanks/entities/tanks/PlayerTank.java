package com.aldaren.minitanks.entities.tanks;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.aldaren.minitanks.handlers.MathHandler;
import com.aldaren.minitanks.input.GUI;
import com.aldaren.minitanks.input.MyInputProcessor;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;
import com.aldaren.minitanks.storage.ParticleSkin;
import com.aldaren.minitanks.storage.ProjectileSkin;
import com.aldaren.minitanks.storage.Skin;
import com.aldaren.minitanks.storage.Skins;

import java.util.Arrays;

public class PlayerTank extends Tank {

    // Adjustments
    private static final float RED_GAS_TIME = 7f;

    public static Vector2 position;
    public static Circle debugReboundCircle = new Circle();
    public static Rectangle rect;

    private Image imageHighlight;

    // Other Stuff
    private boolean[] contactGreenGas = new boolean[10]; // For the green gas it is possible to be in more than one collision contact
    private boolean[] contactYellowGas = new boolean[10]; // For the yellow gas it is possible to be in more than one collision contact
    private boolean[] contactRedGas = new boolean[10]; // For the red gas it is possible to be in more than one collision contact

    private float redGasTimer = 0;

    private static boolean[] hiding = new boolean[15]; // Check for some Achievements

    private final int startOrientation;

    private int fireMethod; // Is set from Assets.getFireMethod()

    private float hideoutTime = 0; // For the "1 minute in the hiding :D " - Achievement
    private int projectileCounter = 0;

    // Constructor
    public PlayerTank(float initX, float initY, float orientation) {

        super(new Vector2(initX, initY), TankProperties.TYPE.PLAYER, TankProperties.PlayerTank.movement, TankProperties.PlayerTank.projectileType,
                TankProperties.PlayerTank.PLAYER_DETECT_SENSOR, TankProperties.PlayerTank.INCOMING_PROJECTILE_SENSOR, TankProperties.PlayerTank.DENSITY, TankProperties.PlayerTank.SPEED_ORIGINAL,
                Skins.getSkin(Skins.TYPE.TANK, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK)).sprite[0],
                Skins.getSkin(Skins.TYPE.TANK, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK)).sprite[1],
                Skins.getSkin(Skins.TYPE.TANK, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK)).sprite[2],
                Skins.getSkin(Skins.TYPE.BARREL, Assets.getSelectedSkin(Assets.PREF_SKIN_BARREL)).sprite[0],
                Skins.getSkin(Skins.TYPE.TANKLINES, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK_LINES)).sprite[0],
                Skins.getSkin(Skins.TYPE.TANK, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK)).color,
                TankProperties.PlayerTank.SIZE_SCALE);

        // The static SPEED is reset on every construction. It is the speed used whenever the tank
        // is not in green gas.
        TankProperties.PlayerTank.SPEED = TankProperties.PlayerTank.SPEED_ORIGINAL;

        projectileSprite = new Sprite(Skins.getSkin(Skins.TYPE.PROJECTILE, Assets.getSelectedSkin(Assets.PREF_SKIN_PROJECTILE)).sprite[0]);
        Skin skin = Skins.getSkin(Skins.TYPE.PROJECTILE, Assets.getSelectedSkin(Assets.PREF_SKIN_PROJECTILE)); // Used to get the Size of the Player's Projectile
        if (skin instanceof ProjectileSkin) {
            projectileSizeSprite = ((ProjectileSkin) skin).size;
        }
        barrelSprite.setColor(Skins.getSkin(Skins.TYPE.BARREL, Assets.getSelectedSkin(Assets.PREF_SKIN_BARREL)).color);
        colorTankLine = Skins.getSkin(Skins.TYPE.TANKLINES, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK_LINES)).color;

        ParticleSkin skinParticles = (ParticleSkin) Skins.getSkin(Skins.TYPE.PARTICLES, Assets.getSelectedSkin(Assets.PREF_SKIN_PARTICLES));
        Assets.playerProjectileParticles = new AssetDescriptor<>(skinParticles.filepath, ParticleEffect.class);
        Assets.manager.load(Assets.playerProjectileParticles);
        Assets.manager.finishLoading();
        // finishLoading blocks until the particle effect just queued is loaded, so the get calls
        // below can read it in the same frame.
        Assets.projectile_PlayerProjectilePool = new ParticleEffectPool(Assets.manager.get(Assets.playerProjectileParticles), 0, 50); // The pool keeps at most 50 free effects
        // It is possible to set a different gradient for the projectile particle effect
        for (ParticleEmitter e : Assets.manager.get(Assets.playerProjectileParticles).getEmitters()) {
            ParticleEmitter.GradientColorValue tint = e.getTint();
            // Three floats are a single RGB entry, so each emitter's tint gradient becomes one
            // flat skin color. The tint is set on the effect held by the asset manager, the same
            // one the pool above was built from.
            tint.setColors(new float[]{skinParticles.color.r, skinParticles.color.g, skinParticles.color.b});
        }

        parseSkinUserData(Skins.getSkin(Skins.TYPE.TANK, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK)).userData, Skins.TYPE.TANK);
        parseSkinUserData(Skins.getSkin(Skins.TYPE.BARREL, Assets.getSelectedSkin(Assets.PREF_SKIN_BARREL)).userData, Skins.TYPE.BARREL);
        skinUserDataTankLine = Skins.getSkin(Skins.TYPE.TANKLINES, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK_LINES)).userData;
        skinUserDataParticles = Skins.getSkin(Skins.TYPE.PARTICLES, Assets.getSelectedSkin(Assets.PREF_SKIN_PARTICLES)).userData;
        skinUserDataProjectile = Skins.getSkin(Skins.TYPE.PROJECTILE, Assets.getSelectedSkin(Assets.PREF_SKIN_PROJECTILE)).userData;

        // The cast truncates, so an orientation of 90.7 is stored as 90.
        startOrientation = ((int) orientation);

        // The highlight that surrounds the player tank, which helps to find it immediately after the level has been entered
        createHighlight(initX, initY);

        this.maxProjectiles = TankProperties.PlayerTank.MAX_PROJECTILES;
        this.maxRebounds = TankProperties.PlayerTank.MAX_REBOUNDS;

        this.fireTime = TankProperties.PlayerTank.FIRETIME;

        // The smile top is only used when the selected tank's first sprite equals
        // Assets.tankSprites[7][0].
        if(Skins.getSkin(Skins.TYPE.TANK, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK)).sprite[0].equals(Assets.tankSprites[7][0])) {
            tankTopSprite = new Sprite(Assets.tankTopSprite[2][0]); // The tank top (smile)
            setTankTopSpriteProperties();
        }

        // This static value is overwritten by the last constructed player and refreshed every
        // frame in update.
        PlayerTank.position = new Vector2(initX, initY); // position and body.getPosition() pretty much always the same value
        // Box2D works in radians and the orientation is given in degrees.
        body.setTransform(body.getPosition(), MathUtils.degreesToRadians * orientation);

        // Rotate the Sprites
        tankInnerSprite.setRotation(orientation);
        tankOuterSprite.setRotation(orientation);
        tankTopSprite.setRotation(orientation);
        barrelSprite.setRotation(orientation);

        // The static rect always refers to the most recently constructed player tank.
        rect = super.rect; // Expose the tank's rectangle statically

        Arrays.fill(hiding, false);

        fireMethod = Assets.getFireMethod();
        hideoutTime = 0;
        projectileCounter = 0;
    }

    private void createHighlight(float initX, float initY) {
        imageHighlight = new Image(Assets.manager.get(Assets.skin).getDrawable("whiteHighlight"));
        imageHighlight.setSize(1.6f, 1.6f);
        imageHighlight.setOrigin(imageHighlight.getWidth() / 2, imageHighlight.getHeight() / 2);
        imageHighlight.setPosition(initX - imageHighlight.getWidth() / 2, initY - imageHighlight.getHeight() / 2);

        Interpolation ifr = Interpolation.sine;
        // Scale goes up to 1.6 and back to 1 over 1 second, twice, so about 2 seconds in all.
        // After that no action is left, and renderHighlight stops drawing the image.
        imageHighlight.addAction(Actions.repeat(2, new SequenceAction(Actions.scaleTo(1.6f, 1.6f, 0.5f, ifr), Actions.scaleTo(1, 1, 0.5f, ifr))));
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        handleIceContact();

        // Copied after super.update and the ice impulses, so other code reads this frame's body
        // position.
        PlayerTank.position.set(body.getPosition());

        updateUserInput();
        updateEffectsOnPlayer(delta);
        handleMovement();

        body.setAwake(true); // Very very very very very very very very very very very very very essential!!! else the player is not able to rotate when trying to rotate in a corner
        body.setAngularVelocity(0); // Else the rotating velocity will be kept when no rotate buttons are pressed. Just to be sure and also to fix the "gliding when a corner hits you" - Bug...

        updateHideoutTime(delta);
    }

    private void updateUserInput() {
        // Check if the player wants the tank to fire. First check for with which fire method ATM and compute depending on that.
        if (fireMethod == 0) {
            // Move the barrel by using a touch position
            barrelSprite.setRotation(MathHandler.getPointAngle(body.getPosition().x, body.getPosition().y, MyInputProcessor.touch.x, MyInputProcessor.touch.y));
            // Clearing the flag uses up the touch, so holding the finger down fires only once. The
            // barrel still follows the touch every frame.
            if (MyInputProcessor.touchDown) {
                MyInputProcessor.touchDown = false; // Only fire (and rotate) for the first touch
                // Check if firing is allowed ATM
                if (fireAllowed()) {
                    fireProjectile();
                }
            }
        } else {
            // Move the barrel by using a GUI element
            if (GUI.firePadMoving) {
                barrelSprite.setRotation(GUI.firePadKnobAngle);
            }
            // The fire pad shoots on release: it fires once the knob stops moving and the fire
            // flag is set. Clearing the flag allows one shot per release.
            if (!GUI.firePadMoving && GUI.firePadFireAllowed) {
                GUI.firePadFireAllowed = false; // Only fire (and rotate) for the first touch, on the second (and all new touches) nothing will happen
                // Check if firing is allowed ATM
                if (fireAllowed()) {
                    fireProjectile();
                }
            }
        }
    }

    @Override
    public void fireProjectile() {
        super.fireProjectile();

        PlayScreen.PlayerFiredAProjectile = true;

        projectileCounter++;
        // The counter starts at 0 with each construction, so the 100 shots must all be fired by
        // this tank.
        if (projectileCounter >= 100) PlayScreen.PlayerBombardment = true; // Give Achievement
    }

    private void updateHideoutTime(float deltaTime) {
        // For the "1 minute in the hiding :D " - achievement
        if (isHiding()) {
            hideoutTime += deltaTime;
            // Time is not reset when hiding stops, so 40 seconds hidden plus another 20 seconds
            // also reaches 60.
            if (hideoutTime >= 60) {
                PlayScreen.PlayerHideout1Minute = true;
            }
        }
    }

    private void handleIceContact() {
        // Only update the ice "impulses" if the PlayerTank is currently in a ice contact (is moving on ice surface)
        if (isIceContact()) {
            applyIceImpulses();
        }
    }

    private void updateEffectsOnPlayer(float deltaTime) {
        // Update the mode if the player tank is currently in a contact of the green gas
        speed = isContactGreenGas() ? 1f : TankProperties.PlayerTank.SPEED;

        // Red gas - kill the player if he was in the gas to long ...
        if (isContactRedGas()) {
            // The timer only grows while the tank is in red gas. At RED_GAS_TIME 7 the tank dies
            // after 7 seconds in total; the timer then goes back to 0.
            if ((redGasTimer += deltaTime) >= RED_GAS_TIME) {
                redGasTimer = 0;
                PlayScreen.gameOver = true; // Manually forcing a gameOver
                this.kill();
            }
        }
    }

    @Override
    protected boolean fireAllowed() {
        // Yellow gas also hides the barrel and tank top in renderBarrelSprite and
        // renderTankTopSprite.
        if (isContactYellowGas()) { // Player is not allowed to fire if he's inside the yellow gas
            return false;
        }
        return super.fireAllowed();
    }

    private void handleMovement() {
        // Key pad handling - The key pad is basically just setting the variable {@code rotating} to true, the actual angle to which the player tank should rotate ATM is already set
        if (!GUI.touchPadMoving) { // Don't consider the key pad, if the GUI's Touchpad is touched at the ATM (to avoid strange behavior)
            // For Rotating
            if (MyInputProcessor.pressedKeys[7]) {
                rotating[0] = true;
            } else {
                rotating[0] = false;
            }
            if (MyInputProcessor.pressedKeys[8]) {
                rotating[1] = true;
            } else {
                rotating[1] = false;
            }
            // For Moving
            if ((MyInputProcessor.pressedKeys[5] || MyInputProcessor.pressedKeys[6])
                    && !isIceContact()) { // Very important if when iceContact to just reset the movement vector so the tank stops
                setLinearVelocity(MyInputProcessor.pressedKeys[5]);
            }
        }

        // Touchpad handling
        if (!(MyInputProcessor.pressedKeys[5] || MyInputProcessor.pressedKeys[6]
                || MyInputProcessor.pressedKeys[7] || MyInputProcessor.pressedKeys[8])) {

            // Check if the player tank is rotating. If so, find out which direction to rotate. The actual angle to which the player tank should rotate ATM is already set
            if (GUI.touchPadMoving && MathHandler.diff(angle, GUI.touchPadKnobAngle) > 3.5f) {
                body.setTransform(body.getPosition(), MathUtils.degreesToRadians * GUI.touchPadKnobAngle);
                rotating[0] = true;
                rotating[1] = true;
            } else {
                rotating[0] = false;
                rotating[1] = false;
            }

            // Move forward while the touch pad is used
            if (GUI.touchPadMoving) {
                // The tank drives when it has neither static nor ice contact, or when it has both
                // at once. Ice alone leaves the velocity to applyIceImpulses.
                if (!isStaticContact() && !isIceContact()) { // Very important if when iceContact to just reset the movement vector so the tank stops
                    setLinearVelocity(true);
                } else if (GUI.touchPadMoving && isStaticContact() && isIceContact()) {
                    setLinearVelocity(true);
                }
            }
        }
        // Set the angle (again, like in enemies) to a value between 0 and 360 degrees
        angle = MathHandler.correctAngle(body.getAngle() * MathUtils.radiansToDegrees);
    }

    @Override
    public void createDeathParticleEffect() {
        super.createDeathParticleEffect();
        if (Skins.getSkin(Skins.TYPE.TANK, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK)).userData.equalsIgnoreCase(Skins.SkinUserData.RainbowAnimated.USER_DATA)) {    // One little easter egg ;)
            // The last effect in pooledEffectArray gets the random rainbow tint.
            int index = pooledEffectArray.size > 0 ? pooledEffectArray.size - 1 : 0;
            for (ParticleEmitter particleEmitter : pooledEffectArray.get(index).getEmitters()) {
                // MathUtils.random(int, int) includes both ends, so every color index can be
                // chosen.
                particleEmitter.getTint().setColors(Skins.SkinUserData.RainbowAnimated.COLORS[MathUtils.random(0, Skins.SkinUserData.RainbowAnimated.COLORS.length - 1)]);
                particleEmitter.setAdditive(false);
            }
        }
    }

    @Override
    protected void rotateTank() {
    } // we don't wanna rotate the tanks base

    @Override
    public void render(SpriteBatch batch) {
        super.render(batch);
    }

    @Override
    public void renderBarrelSprite(SpriteBatch batch) {
        if (!isContactYellowGas()) super.renderBarrelSprite(batch);
    }

    @Override
    public void renderTankTopSprite(SpriteBatch batch) {
        if (!isContactYellowGas()) super.renderTankTopSprite(batch);
    }

    public void updateHighlight(float deltaTime) {
        imageHighlight.act(deltaTime);
    }

    public void renderHighlight(SpriteBatch batch) {
        // Finished actions are removed by act, so the highlight is only drawn during the pulse.
        if (imageHighlight.getActions().size > 0) {
            imageHighlight.draw(batch, 1);
        }
    }

    public int getStartOrientation() {
        return this.startOrientation;
    }

    /**
     * The same slot scheme as the gas contacts, with 15 slots. The array is static and shared by
     * all instances, and the constructor clears it.
     */
    public void setHiding(boolean isHiding) {
        for (int i = 0; i < hiding.length; i++) {
            if (hiding[i] != isHiding) {
                hiding[i] = isHiding;
                break;
            }
        }
    }

    public static boolean isHiding() {
        for (boolean b : hiding) {
            if (b) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ten slots count overlapping gas areas: true sets the first false slot, false clears the
     * first true slot. Entering two clouds and leaving one leaves one slot set, so the tank is
     * still in gas. An eleventh entry finds no free slot and is dropped.
     */
    public void setContactGreenGas(boolean contactGreenGas) {
        for (int i = 0; i < this.contactGreenGas.length; i++) {
            if (this.contactGreenGas[i] != contactGreenGas) {
                this.contactGreenGas[i] = contactGreenGas;
                break;
            }
        }
    }

    public boolean isContactGreenGas() {
        for (boolean b : this.contactGreenGas) {
            if (b) {
                return true;
            }
        }
        return false;
    }

    public void setContactYellowGas(boolean contactYellowGas) {
        for (int i = 0; i < this.contactYellowGas.length; i++) {
            if (this.contactYellowGas[i] != contactYellowGas) {
                this.contactYellowGas[i] = contactYellowGas;
                break;
            }
        }
    }

    public boolean isContactYellowGas() {
        for (boolean b : this.contactYellowGas) {
            if (b) {
                return true;
            }
        }
        return false;
    }

    public void setContactRedGas(boolean contactRedGas) {
        for (int i = 0; i < this.contactRedGas.length; i++) {
            if (this.contactRedGas[i] != contactRedGas) {
                this.contactRedGas[i] = contactRedGas;
                break;
            }
        }
    }

    public boolean isContactRedGas() {
        for (boolean b : this.contactRedGas) {
            if (b) {
                return true;
            }
        }
        return false;
    }

    /**
     * Share of the red gas time used, from 0 to 100. For example, 3.5 seconds in gas gives 3.5 / 7
     * * 100 = 50.
     */
    public float getRedGasPercent() {
        return (redGasTimer / RED_GAS_TIME) * 100f;
    }
}
