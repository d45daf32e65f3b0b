/*
 * Smoke shot: a GasProjectile set up with the smoke sprite, speed, particle interval and smoke
 * effect pools. Its update and render add nothing to the parent's behaviour.
 */
package com.aldaren.minitanks.entities.projectiles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.main.Assets;

public class SmokeProjectile extends GasProjectile {
    @Override
    public ProjectileProperties.TYPE getType() {
        return ProjectileProperties.TYPE.SMOKE_PROJECTILE;
    }

    public SmokeProjectile(Vector2 position, float rotZInDegree, int maxRebounds, Tank tank) {
        super(position, rotZInDegree,
                ProjectileProperties.SmokeProjectile.Sprites.PROJECTILE,
                ProjectileProperties.SmokeProjectile.Size.SPRITE,
                ProjectileProperties.SmokeProjectile.Size.BODY,
                maxRebounds, tank);
        // Unlike the three coloured gases, smoke has no sensor constant in ProjectileProperties,
        // so a literal is assigned here instead.
        fixtureSensorUserData = "";
        super.speed = ProjectileProperties.SmokeProjectile.SPEED;
        // Called after speed is assigned, so the calculation runs with the smoke speed of 5.
        super.enableSuicideTime = super.calcEnableSuicideTime();
        super.particleTime = ProjectileProperties.SmokeProjectile.PARTICLE_TIME;
        super.pooledEffect = Assets.projectile_SmokeProjectilePool;
        super.deathEffect = Assets.projectile_SmokeDeathPool;
    }

    /**
     * Delegates to GasProjectile unchanged.
     */
    public void update(float delta) {
        super.update(delta);
    }

    public void render(SpriteBatch batch) {
        super.render(batch);
    }
}
