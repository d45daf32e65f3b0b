/*
 * Roaming enemy that vanishes for good once it has lived long enough. Update runs the base update
 * and then, while the tank is alive, aims, drives and turns on random waits and adds delta to
 * invisibleTimer. Once the timer reaches INVISIBLE_TIME, invisible is set once and a single pooled
 * particle effect is placed at the body. The render methods read dead and invisible: projectiles
 * are always drawn, and the hull, barrel and top only while the tank is alive and visible. Effects
 * in effectArray are advanced each frame and returned to their pool as they finish.
 */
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

/** Tank that becomes invisible after some seconds and stays invisible. */
public class InvisibleTank extends Tank {

    /**
     * Measured in seconds of accumulated delta; with a delta of 1/60 it takes about 165 updates,
     * since 165 × 1/60 = 2.75.
     */
    private static final float INVISIBLE_TIME = 2.75f;

    /**
     * Starts false and is never reset, so the switch to invisible happens at most once per tank.
     */
    private boolean invisible;
    private float invisibleTimer;

    /**
     * Holds effects obtained from Assets.invisibleTankPool; each stays here until it completes and
     * renderParticles frees it.
     */
    private Array<ParticleEffectPool.PooledEffect> effectArray;

    public InvisibleTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.INVISIBLE, TankProperties.InvisibleTank.movement, TankProperties.InvisibleTank.projectileType,
                TankProperties.InvisibleTank.PLAYER_DETECT_SENSOR, TankProperties.InvisibleTank.INCOMING_PROJECTILE_SENSOR, TankProperties.InvisibleTank.DENSITY, TankProperties.InvisibleTank.SPEED,
                TankProperties.InvisibleTank.Sprites.TANK_INNER, TankProperties.InvisibleTank.Sprites.TANK_OUTER,
                TankProperties.InvisibleTank.Sprites.TANK_TOP, TankProperties.InvisibleTank.Sprites.BARREL, TankProperties.InvisibleTank.Sprites.TANKLINES, TankProperties.InvisibleTank.COLOR, TankProperties.InvisibleTank.SIZE_SCALE);

        maxProjectiles = TankProperties.InvisibleTank.MAX_PROJECTILES;
        maxRebounds = TankProperties.InvisibleTank.MAX_REBOUNDS;

        fireTime = TankProperties.InvisibleTank.FIRETIME;

        tankMoveTimeRange = TankProperties.InvisibleTank.TANK_MOVE_TIME_RANGE;
        moveTankTime = MathUtils.random(tankMoveTimeRange[0], tankMoveTimeRange[1]); // time before the tank moves in another randomly direction

        tankRotateTimeRange = TankProperties.InvisibleTank.TANK_ROTATE_TIME_RANGE;
        rotateTankTime = MathUtils.random(tankRotateTimeRange[0], tankRotateTimeRange[1]);

        barrelRotationSpeed = TankProperties.InvisibleTank.BARREL_ROTATION_SPEED;

        effectArray = new Array<ParticleEffectPool.PooledEffect>();
    }

    @Override
    public void update(float delta) {

        super.update(delta);

        if (!dead) {
            super.aimAtPlayer();

            super.moveTankRand(delta, 0.9f);
            super.rotateTankRand(delta);
        }

        // A dead tank no longer turns invisible, so no effect is obtained that it would not draw.
        if (!invisible && !dead) {
            invisibleTimer += delta;

            if (invisibleTimer >= INVISIBLE_TIME) {
                // Setting invisible first keeps the outer check from reaching createParticleEffect
                // again on later frames.
                invisible = true;

                createParticleEffect();
            }
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch) {

        renderProjectiles(spriteBatch);     // even if the tank is invisible, committed projectiles should be rendered

        // A dead tank draws only death particles, so effects still in effectArray are no longer
        // drawn or freed.
        if (dead) {
            renderDeathParticles(spriteBatch);
        } else {
            if (!invisible) {
                tankInnerSprite.draw(spriteBatch);
                tankOuterSprite.draw(spriteBatch);
            }

            renderParticles(spriteBatch);
        }
    }

    @Override
    public void renderBarrelSprite(SpriteBatch spriteBatch) {
        if (!dead && !invisible) {
            barrelSprite.draw(spriteBatch);
        }
    }

    @Override
    public void renderTankTopSprite(SpriteBatch spriteBatch) {
        if (!dead && !invisible) {
            tankTopSprite.draw(spriteBatch);
        }
    }

    private void createParticleEffect() {
        ParticleEffectPool.PooledEffect pooledEffect = Assets.invisibleTankPool.obtain();

        /* Position of the current tank body */
        pooledEffect.setPosition(body.getPosition().x, body.getPosition().y);

        effectArray.add(pooledEffect);
    }

    private void renderParticles(SpriteBatch spriteBatch) {
        if (effectArray.size == 0) {
            return;
        }

        for (int i = 0; i < effectArray.size; i++) {
            if (effectArray.get(i) != null) {
                // Effects are drawn with the frame time from Gdx.graphics rather than the update
                // delta, so they advance only while render is being called.
                if (!effectArray.get(i).isComplete()) {
                    effectArray.get(i).draw(spriteBatch, Gdx.graphics.getDeltaTime());
                } else {
                    // A finished effect goes back to its pool and is removed. The i-- makes the
                    // next pass look at the element that shifted into index i, which would
                    // otherwise be skipped.
                    effectArray.get(i).free();
                    effectArray.removeIndex(i);
                    i--;
                }
            }
        }
    }
}
