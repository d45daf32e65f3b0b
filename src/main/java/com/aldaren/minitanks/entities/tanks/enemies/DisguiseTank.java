package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;
import com.aldaren.minitanks.main.Assets;

import java.util.Arrays;

/** Tank that disguises itself from time to time.
 *
 * States:
 *   TANK: Default appearance.
 *   DISGUISE: The tank is not drawn, does not move and does not fire until
 *             it changes its state again.
 */
public class DisguiseTank extends Tank {

    public enum STATE {
        TANK, DISGUISE
    }

    private STATE state;    // appearance of this tank: TANK, DISGUISE
    /**
     * State from the previous update. Rendering and particles compare it with state to find the
     * frame on which a change happened.
     */
    private STATE lastState;
    private float disguiseTimer;    // time since last change of TANK <-> DISGUISE state
    private float disguiseTime;     // random time until next change of TANK <-> DISGUISE state
    private Vector2 lastBodyPos;                                    // last body position before going into disguise state

    private final Array<ParticleEffectPool.PooledEffect> effectArray;
    private boolean tankDrivingSoundPlaying;    // needed for playing and stop playing


    public DisguiseTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.DISGUISE, TankProperties.DisguiseTank.movement, TankProperties.DisguiseTank.projectileType,
                TankProperties.DisguiseTank.PLAYER_DETECT_SENSOR, TankProperties.DisguiseTank.INCOMING_PROJECTILE_SENSOR, TankProperties.DisguiseTank.DENSITY, TankProperties.DisguiseTank.SPEED,
                TankProperties.DisguiseTank.Sprites.TANK_INNER, TankProperties.DisguiseTank.Sprites.TANK_OUTER,
                TankProperties.DisguiseTank.Sprites.TANK_TOP, TankProperties.DisguiseTank.Sprites.BARREL, TankProperties.DisguiseTank.Sprites.TANKLINES, TankProperties.DisguiseTank.COLOR, TankProperties.DisguiseTank.SIZE_SCALE);


        maxProjectiles = TankProperties.DisguiseTank.MAX_PROJECTILES;
        maxRebounds = TankProperties.DisguiseTank.MAX_REBOUNDS;

        fireTime = TankProperties.DisguiseTank.FIRETIME;

        tankMoveTimeRange = TankProperties.DisguiseTank.TANK_MOVE_TIME_RANGE;
        moveTankTime = MathUtils.random(tankMoveTimeRange[0], tankMoveTimeRange[1]); // time before the tank moves in another randomly direction

        tankRotateTimeRange = TankProperties.DisguiseTank.TANK_ROTATE_TIME_RANGE;
        rotateTankTime = MathUtils.random(tankRotateTimeRange[0], tankRotateTimeRange[1]);

        barrelRotationSpeed = TankProperties.DisguiseTank.BARREL_ROTATION_SPEED;

        state = STATE.TANK;
        lastState = STATE.TANK;
        disguiseTimer = 0;
        disguiseTime = MathUtils.random(TankProperties.DisguiseTank.TANK_TIME_RANGE[0], TankProperties.DisguiseTank.TANK_TIME_RANGE[1]);
        lastBodyPos = new Vector2(0, 0);

        effectArray = new Array<ParticleEffectPool.PooledEffect>();
        // Starts true so that the first switch to DISGUISE stops the driving sound.
        tankDrivingSoundPlaying = true;

        barrelSprite.setColor(TankProperties.DisguiseTank.COLOR_BARREL);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (!dead) {
            // Runs first so the branches below act on this frame's state.
            updateState(delta);

            /* TANK should only move in the default appearance */
            if (state == STATE.TANK) {
                super.aimAtPlayer();

                super.moveTankRand(delta, 0.9f);
                super.rotateTankRand(delta);

                tankDrivingSoundPlaying = true;

            /* TANK should not move in the current disguise */
            } else if (state == STATE.DISGUISE) {

                // While hidden, the tank draws no track lines and stays flagged as not moving.
                drawTankLine = false;
                setMoving(false);

                // The flag limits stopTankDrivingSound to the first disguised frame. It is set
                // back to true on every TANK frame.
                if (tankDrivingSoundPlaying) {
                    super.stopTankDrivingSound();
                }

                tankDrivingSoundPlaying = false;
            }
        }
    }

    /** Set state to TANK or DISGUISE after certain time. */
    private void updateState(float delta) {

        /* Create a particle effect when the tank appears again after the DISGUISE state. */
        if (lastState == STATE.DISGUISE && state == STATE.TANK) {
            // This runs one update after the switch back to TANK, because lastState is only
            // refreshed on the next line. The effect appears at the body's position at that time.
            createParticleEffect();
        }

        lastState = state;

        disguiseTimer += delta;

        // The timer is reset to zero, not reduced by disguiseTime, so any overshoot is dropped.
        // For example, with disguiseTime 3 and the timer at 3.02, the next period starts from 0.
        if (disguiseTimer >= disguiseTime) {
            disguiseTimer = 0;

            /* Switch to the DISGUISE state */
            if (state == STATE.TANK) {
                state = STATE.DISGUISE;
                disguiseTime = MathUtils.random(TankProperties.DisguiseTank.DISGUISE_TIME_RANGE[0], TankProperties.DisguiseTank.DISGUISE_TIME_RANGE[1]);

                // The vanishing effect is created right at the switch, unlike the reappearing one.
                createParticleEffect();

                lastBodyPos.set(body.getPosition());

                // An inactive Box2D body takes no part in collisions or simulation while the tank
                // is hidden.
                body.setActive(false);
                body.setAwake(true);

                // Clears any spin that was running before the tank went into hiding.
                Arrays.fill(rotating, false);

            /* Appearance of the tank becomes default until the next change (TANK) */
            } else if (state == STATE.DISGUISE) {
                state = STATE.TANK;
                disguiseTime = MathUtils.random(TankProperties.DisguiseTank.TANK_TIME_RANGE[0], TankProperties.DisguiseTank.TANK_TIME_RANGE[1]);

                body.setActive(true);   // reactivate the body

                // MathUtils.random(0, 1) includes both ends, so either index 0 or index 1 is set.
                rotating[MathUtils.random(0, 1)] = true;    // let it spin in a random direction
            }
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        // The tank is drawn only when state and lastState are both TANK. On the frame it
        // reappears, neither branch runs and only particles are drawn.
        if (state == STATE.TANK && lastState == STATE.TANK) {
            super.render(spriteBatch);
        } else if (state == STATE.DISGUISE) {
            super.renderProjectiles(spriteBatch);
        }

        // Particles are drawn in every state, so the vanish and reappear effects show while the
        // tank is hidden.
        renderParticles(spriteBatch);
    }

    @Override
    public void renderTankLines(SpriteBatch spriteBatch) {
        // Track lines are drawn only while speed is above zero.
        if (speed > 0)
            super.renderTankLineArray(spriteBatch);
    }

    @Override
    public void renderBarrelSprite(SpriteBatch spriteBatch) {
        if (!dead && state == STATE.TANK && lastState == STATE.TANK) {
            barrelSprite.draw(spriteBatch);
        }
    }

    @Override
    public void renderTankTopSprite(SpriteBatch spriteBatch) {
        if (!dead && state == STATE.TANK && lastState == STATE.TANK) {
            tankTopSprite.draw(spriteBatch);
        }
    }

    private void createParticleEffect() {
        ParticleEffectPool.PooledEffect pooledEffect = Assets.disguiseTankPool.obtain();

        /* Position of the current tank body */
        pooledEffect.setPosition(body.getPosition().x, body.getPosition().y);

        effectArray.add(pooledEffect);
    }

    private void renderParticles(SpriteBatch spriteBatch) {
        if (effectArray.size == 0) {
            return;
        }

        // After a finished effect is freed and removed, i-- revisits the index now holding the
        // next effect so that none is skipped.
        for (int i = 0; i < effectArray.size; i++) {
            if (effectArray.get(i) != null) {
                if (!effectArray.get(i).isComplete()) {
                    effectArray.get(i).draw(spriteBatch, Gdx.graphics.getDeltaTime());
                } else {
                    effectArray.get(i).free();
                    effectArray.removeIndex(i);
                    i--;
                }
            }
        }
    }

    @Override
    protected boolean fireAllowed() {
        // No firing while hidden, whatever the superclass would allow.
        if (state == STATE.DISGUISE) {
            return false;
        } else {
            return super.fireAllowed();
        }
    }

    // Getters //
    public STATE getState() {
        return state;
    }

    public STATE getLastState() {
        return lastState;
    }

    public Vector2 getLastBodyPos() {
        return lastBodyPos;
    }
}
