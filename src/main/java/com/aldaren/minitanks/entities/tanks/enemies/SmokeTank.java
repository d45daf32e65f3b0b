/*
 * Defines an enemy tank that trails smoke. The constructor sets only firing and barrel-timer
 * values and turns firing on. update turns the barrel at random and, while the tank is alive,
 * spawns a pooled smoke effect at the body's position every PARTICLE_EFFECT_TIME. render draws
 * those effects before the tank sprites and returns finished effects to their pool.
 * renderProjectileSmoke draws the smoke of this tank's SmokeProjectiles.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.aldaren.minitanks.entities.projectiles.Projectile;
import com.aldaren.minitanks.entities.projectiles.SmokeProjectile;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;
import com.aldaren.minitanks.main.Assets;

public class SmokeTank extends Tank {

    /**
     * Interval between smoke puffs, in the same units as the delta passed to update.
     */
    private static float PARTICLE_EFFECT_TIME = 0.15f;

    private float particleEffectTimer;
    /**
     * Effects that are still playing; each one is obtained from Assets.smokeTankPool and must be
     * returned to it through free() once complete.
     */
    private Array<ParticleEffectPool.PooledEffect> effectArray;

    public SmokeTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.SMOKE, TankProperties.SmokeTank.movement, TankProperties.SmokeTank.projectileType,
                TankProperties.SmokeTank.PLAYER_DETECT_SENSOR, TankProperties.SmokeTank.INCOMING_PROJECTILE_SENSOR,
                TankProperties.SmokeTank.DENSITY, TankProperties.SmokeTank.SPEED,
                TankProperties.SmokeTank.Sprites.TANK_INNER, TankProperties.SmokeTank.Sprites.TANK_OUTER,
                TankProperties.SmokeTank.Sprites.TANK_TOP, TankProperties.SmokeTank.Sprites.BARREL,
                TankProperties.SmokeTank.Sprites.TANKLINES, TankProperties.SmokeTank.COLOR, TankProperties.SmokeTank.SIZE_SCALE);

        this.maxProjectiles = TankProperties.SmokeTank.MAX_PROJECTILES;
        this.maxRebounds = TankProperties.SmokeTank.MAX_REBOUNDS;
        this.fireTime = TankProperties.SmokeTank.FIRETIME;
        this.barrelTimeRange = TankProperties.SmokeTank.BARREL_TIME_RANGE;
        this.barrelTime = MathUtils.random(barrelTimeRange[0], barrelTimeRange[1]);
        this.barrelRotationSpeed = TankProperties.SmokeTank.BARREL_ROTATION_SPEED;
        this.fireAllowed = true;

        this.effectArray = new Array<ParticleEffectPool.PooledEffect>();
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // This sits outside the dead check, so the barrel keeps turning on every update call.
        super.rotateBarrelRand(delta);
        if (!dead) {
            particleEffectTimer += delta;
            if (particleEffectTimer >= PARTICLE_EFFECT_TIME) {
                // Resetting to zero rather than subtracting drops the overshoot: deltas of 0.1 and
                // 0.1 reach 0.2, spawn one puff, and lose the extra 0.05.
                particleEffectTimer = 0;
                createParticleEffect();
            }
        }
    }

    @Override
    public void render(SpriteBatch sb) {
        renderParticles(sb);
        super.render(sb);
    }

    private void createParticleEffect() {
        ParticleEffectPool.PooledEffect effect = Assets.smokeTankPool.obtain();
        effect.setPosition(body.getPosition().x, body.getPosition().y);
        effectArray.add(effect);
    }

    private void renderParticles(SpriteBatch sb) {
        if (effectArray.size == 0) return;
        else {
            for (int i = 0; i < effectArray.size; i++) {
                if (effectArray.get(i) != null) {
                    if (effectArray.get(i).isComplete() == false) {
                        // Drawing with the frame's delta also advances the effect, so it only ages
                        // while it is being rendered.
                        effectArray.get(i).draw(sb, Gdx.graphics.getDeltaTime());
                    } else {
                        // finished effects go back to the pool
                        effectArray.get(i).free();
                        effectArray.removeIndex(i);
                        // removeIndex shifts the following effects down one slot, so the index
                        // steps back to avoid skipping the next one.
                        i--;
                    }
                }
            }
        }
    }

    public void renderProjectileSmoke(SpriteBatch sb) {
        if (projectileArray.size == 0) return;
        else {
            for (Projectile projectile : projectileArray) {
                // Only SmokeProjectile instances have smoke to draw; any other projectiles in the
                // array are passed over.
                if (projectile instanceof SmokeProjectile) {
                    ((SmokeProjectile) projectile).renderSmoke(sb);
                }
            }
        }
    }
}
