/*
 * A shape-shifting enemy with three states, each mapped in TankProperties.RainbowTank.STATE_MAP to
 * a projectile type, projectile and rebound limits, fire time and color. While alive, each update
 * moves it as a tank, picks a random state from possibleStates every STATE_CHANGE_TIME unless
 * keepState holds it, and re-applies that state's properties and color. A call to
 * defendIncomingProjectile turns it into a static box body, listed in Map.mapObjects, for BOX_TIME
 * seconds while the tank body is inactive. Other code removes states through setStateInvalid, and
 * once none remain the tank is killed.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Array;
import com.aldaren.minitanks.entities.projectiles.GasProjectile;
import com.aldaren.minitanks.entities.projectiles.Projectile;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;
import com.aldaren.minitanks.handlers.MathHandler;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.map.Map;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;

import java.util.Random;

public class RainbowTank extends Tank {
    /**
     * Seconds a box lasts before updateSubState turns it back into a tank.
     */
    public static final float BOX_TIME = 0.9f;
    /**
     * Seconds between random state picks while the tank is not a box.
     */
    private static final float STATE_CHANGE_TIME = 0.4f;
    /**
     * Static, so one flag is shared by every RainbowTank and each constructor resets it to false;
     * while true the state is frozen.
     */
    public static boolean keepState;
    /**
     * Indexed by STATE.ordinal(), so the order must match the enum: GREEN, YELLOW, RED.
     */
    private final Sprite[] boxSprites = {
            new Sprite(Assets.manager.get(Assets.skin).getSprite("rainbow_tile_green")),
            new Sprite(Assets.manager.get(Assets.skin).getSprite("rainbow_tile_yellow")),
            new Sprite(Assets.manager.get(Assets.skin).getSprite("rainbow_tile_red"))
    };
    private final Random random = new Random();
    private STATE state;
    /**
     * subState is the form asked for this frame; subStateDelay is the form from the previous
     * update, so comparing the two catches each switch exactly once.
     */
    private SUB_STATE subState;
    private SUB_STATE subStateDelay;
    /**
     * boxBody and boxRectangle are made by createBox and taken down by turnIntoTank.
     */
    private Body boxBody;
    private float stateChangeTimer;
    private float boxTimer;
    private Rectangle boxRectangle;
    private Array<STATE> possibleStates;     // the tank is killed once no state is left
    private STATE lastInvalidState;     // last state removed from possibleStates

    public RainbowTank(float x, float y, STATE state) {
        super(new Vector2(x, y), TankProperties.TYPE.RAINBOW, TankProperties.RainbowTank.movement, TankProperties.RainbowTank.STATE_MAP.get(state).projectileType,
                TankProperties.RainbowTank.PLAYER_DETECT_SENSOR, TankProperties.RainbowTank.INCOMING_PROJECTILE_SENSOR, TankProperties.RainbowTank.DENSITY, TankProperties.RainbowTank.SPEED,
                TankProperties.RainbowTank.Sprites.TANK_INNER, TankProperties.RainbowTank.Sprites.TANK_OUTER,
                TankProperties.RainbowTank.Sprites.TANK_TOP, TankProperties.RainbowTank.Sprites.BARREL,
                TankProperties.RainbowTank.Sprites.TANKLINES, TankProperties.RainbowTank.STATE_MAP.get(state).colorTank, TankProperties.RainbowTank.SIZE_SCALE);
        this.state = state;
        subState = SUB_STATE.TANK;
        // Both start as TANK, so the first updateSubState sees no switch and builds no box.
        subStateDelay = SUB_STATE.TANK;

        maxProjectiles = TankProperties.RainbowTank.STATE_MAP.get(state).maxProjectiles;
        maxRebounds = TankProperties.RainbowTank.STATE_MAP.get(state).maxRebounds;
        fireTime = TankProperties.RainbowTank.STATE_MAP.get(state).fireTime;
        tankMoveTimeRange = TankProperties.RainbowTank.TANK_MOVE_TIME_RANGE;
        moveTankTime = MathUtils.random(tankMoveTimeRange[0], tankMoveTimeRange[1]);
        tankRotateTimeRange = TankProperties.RainbowTank.TANK_ROTATE_TIME_RANGE;
        rotateTankTime = MathUtils.random(tankRotateTimeRange[0], tankRotateTimeRange[1]);
        barrelRotationSpeed = TankProperties.RainbowTank.BARREL_ROTATION_SPEED;
        barrelPrefix = MathHandler.randomPrefix();
        moveTank = true;
        stateChangeTimer = 0f;
        keepState = false;
        boxTimer = 0f;

        // All three states start possible.
        possibleStates = new Array<>(STATE.values().length);
        possibleStates.addAll(STATE.values());
        tankDeathPool = Assets.tank_invalidStatePoolRainbowTank;
        lastInvalidState = null;
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        if (!dead) {
            // Tank movement follows the previous frame's form, so it stops on the frame after a
            // box is asked for.
            if (subStateDelay == SUB_STATE.TANK) {
                super.rotateBarrelFixed(dt);
                super.moveTankRand(dt, 0.75f);
                super.rotateTankRand(dt);
            }

            if (possibleStates.size == 0) {
                super.kill();
                // A tank killed while it is a box is also disposed, which removes its box body and
                // rectangle.
                if (subState == SUB_STATE.BOX) dispose();
            }

            // Pinning the timer at STATE_CHANGE_TIME makes the first updateState after keepState
            // clears pick a new state at once.
            if (keepState) stateChangeTimer = STATE_CHANGE_TIME;
            else updateState(dt);

            // The sub-state is settled before properties and colors are re-read, so a state picked
            // this frame takes effect in the same frame.
            updateSubState(dt);
            updateProperties();
            updateColor();
        }
    }

    /* pick a random possible state every STATE_CHANGE_TIME seconds while not a box */
    private void updateState(float dt) {
        // If the state a box shows has just been removed, a new one is picked at once and the box
        // sprite redrawn, so the box never keeps a removed color.
        if (subState == SUB_STATE.BOX && state == lastInvalidState && possibleStates.size > 0) {
            state = possibleStates.get(random.nextInt(possibleStates.size));
            updateBoxSprite();
        }
        // While boxed the timer is held at its limit, so the first frame back as a tank picks a
        // new state.
        if (subState == SUB_STATE.BOX) {
            stateChangeTimer = STATE_CHANGE_TIME;
            return;
        }

        stateChangeTimer += dt;
        // At 60 frames a second, dt is about 0.0167, so a pick comes about every 24 frames; the
        // pick may return the same state again.
        if (stateChangeTimer >= STATE_CHANGE_TIME) {
            stateChangeTimer = 0;
            if (possibleStates.size > 0) state = possibleStates.get(random.nextInt(possibleStates.size));
        }
    }

    /* switch between tank and box; a box turns back into a tank after BOX_TIME */
    private void updateSubState(float dt) {
        // The check runs before the increment, so the box ends on the update after boxTimer
        // reaches BOX_TIME.
        if (boxTimer >= BOX_TIME) {
            boxTimer = 0;
            subState = SUB_STATE.TANK;
        }

        if (subState == SUB_STATE.BOX) boxTimer += dt;

        if (subStateDelay == SUB_STATE.TANK && subState == SUB_STATE.BOX) turnIntoBox();
        if (subStateDelay == SUB_STATE.BOX && subState == SUB_STATE.TANK) turnIntoTank();

        // Stored last, so the next update compares against this frame's form.
        subStateDelay = subState;
    }

    private void updateProperties() {
        // Read from STATE_MAP every frame, so a state set through setState applies on the next
        // update.
        projectileType = TankProperties.RainbowTank.STATE_MAP.get(state).projectileType;
        maxProjectiles = TankProperties.RainbowTank.STATE_MAP.get(state).maxProjectiles;
        maxRebounds = TankProperties.RainbowTank.STATE_MAP.get(state).maxRebounds;
        fireTime = TankProperties.RainbowTank.STATE_MAP.get(state).fireTime;
    }

    private void updateColor() {
        colorTank = TankProperties.RainbowTank.STATE_MAP.get(state).colorTank;
        tankInnerSprite.setColor(colorTank);
        barrelSprite.setColor(colorTank);
        tankTopSprite.setColor(colorTank);
    }

    @Override
    public void render(SpriteBatch sb) {
        // Projectiles and death particles are drawn even after death; the hull or box only while
        // alive.
        renderProjectiles(sb);
        renderDeathParticles(sb);

        if (!dead) {
            if (subStateDelay == SUB_STATE.TANK) {
                tankInnerSprite.draw(sb);
                tankOuterSprite.draw(sb);
            } else if (subStateDelay == SUB_STATE.BOX) boxSprites[state.ordinal()].draw(sb);
        }
    }

    /**
     * Checks subState rather than subStateDelay, so the barrel vanishes the frame a box is asked
     * for, one frame before the hull is swapped.
     */
    @Override
    public void renderBarrelSprite(SpriteBatch sb) {
        if (!dead && subState == SUB_STATE.TANK) barrelSprite.draw(sb);
    }

    @Override
    public void renderTankTopSprite(SpriteBatch sb) {
        if (!dead && subState == SUB_STATE.TANK) tankTopSprite.draw(sb);
    }

    /**
     * Only GasProjectile entries draw smoke; other projectiles are skipped.
     */
    public void renderProjectileSmoke(SpriteBatch sb) {
        if (projectileArray.size == 0) return;

        for (Projectile projectile : projectileArray) {
            if (projectile instanceof GasProjectile)
                ((GasProjectile) projectile).renderSmoke(sb);
        }
    }

    public void setState(STATE state) {
        this.state = state;
    }

    public STATE getState() {
        return state;
    }

    /**
     * A value of BOX_TIME or more ends the box at the next updateSubState.
     */
    public void setBoxTimer(float boxTimer) {
        this.boxTimer = boxTimer;
    }

    /**
     * Restarts the box timer even when already a box, so each new call lengthens the box time.
     */
    @Override
    protected void defendIncomingProjectile(Projectile projectile) {
        subState = SUB_STATE.BOX;
        boxTimer = 0f;
    }

    @Override
    public void createDeathParticleEffect() {
        super.createDeathParticleEffect();

        // Takes the color of the last removed state, or white when no state has been removed.
        Color color = lastInvalidState != null ? TankProperties.RainbowTank.STATE_MAP.get(lastInvalidState).colorTank : Color.WHITE;
        int pooledEffectArrayIndex = pooledEffectArray.size > 0 ? pooledEffectArray.size - 1 : 0;
        for (ParticleEmitter particleEmitter : pooledEffectArray.get(pooledEffectArrayIndex).getEmitters()) {
            // Only the red, green and blue parts of the color are used for the tint.
            particleEmitter.getTint().setColors(new float[]{color.r, color.g, color.b});
        }
    }

    @Override
    protected void dispose() {
        super.dispose();

        // A box is taken down as turnIntoTank does it, and the tank body stays inactive.
        if (subState == SUB_STATE.BOX) {
            turnIntoTank();
            body.setActive(false);
        }
        // The death sprite takes the color of the state held at disposal.
        deathSprite.setColor(TankProperties.RainbowTank.STATE_MAP.get(state).colorTank);
    }

    @Override
    protected boolean fireAllowed() {
        if (subState == SUB_STATE.BOX) return false;
        return super.fireAllowed();
    }

    /**
     * The box is built at the tank body's position before that body is deactivated.
     */
    private void turnIntoBox() {
        createBox();
        updateBoxSprite();
        body.setActive(false);
    }

    /* create a box out of enemy tank */
    private void createBox() {
        Vector2 b2dPos = body.getPosition();

        RectangleMapObject rectangleMapObject = new RectangleMapObject(b2dPos.x, b2dPos.y, sizeTank.x, sizeTank.y);
        boxRectangle = rectangleMapObject.getRectangle();
        // Adding the rectangle to Map.mapObjects makes map code see the box as an obstacle until
        // turnIntoTank removes it.
        Map.mapObjects.add(rectangleMapObject.getRectangle());

        // body
        BodyDef bodyDef = new BodyDef();
        // A static body, so the box does not move when hit.
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(b2dPos.x, b2dPos.y);

        boxBody = PlayScreen.world.createBody(bodyDef);
        boxBody.setUserData(rectangleMapObject);
        Map.createStaticBoxShape(boxBody, sizeTank.x, sizeTank.y);
    }

    /**
     * Sizes the current state's box sprite to sizeTank and centers it on the tank body; public so
     * other code can redraw it after setState.
     */
    public void updateBoxSprite() {
        Vector2 b2dPos = body.getPosition();

        Sprite sprite = boxSprites[state.ordinal()];
        sprite.setSize(sizeTank.x, sizeTank.y);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        sprite.setPosition(b2dPos.x - sprite.getWidth() / 2, b2dPos.y - sprite.getHeight() / 2);
    }

    private void turnIntoTank() {
        // The box body is destroyed first, then its rectangle is removed by identity before the
        // tank body is turned back on.
        if (boxBody != null) PlayScreen.world.destroyBody(boxBody);

        if (boxRectangle != null) {     // remove the box rectangle from the map objects
            for (Rectangle rect : Map.mapObjects) {
                if (rect.equals(boxRectangle)) {
                    Map.mapObjects.removeValue(boxRectangle, true);
                    break;
                }
            }
        }

        body.setActive(true);
    }

    public boolean isStatePossible(STATE state) {
        // Identity comparison is used, matching how states are removed.
        return possibleStates.contains(state, true);
    }

    public void setStateInvalid(STATE invalidState) {
        // A state already removed is ignored, so lastInvalidState changes only on a real removal.
        if (possibleStates.contains(invalidState, true)) {
            possibleStates.removeValue(invalidState, true);
            lastInvalidState = invalidState;
        }
    }

    public int getNumPossibleStates() {
        return possibleStates.size;
    }

    /**
     * TANK or BOX, the two forms the tank can take.
     */
    public enum SUB_STATE {
        TANK,
        BOX
    }

    /**
     * The order sets each state's ordinal and so its boxSprites index.
     */
    public enum STATE {
        GREEN, YELLOW, RED
    }
}
