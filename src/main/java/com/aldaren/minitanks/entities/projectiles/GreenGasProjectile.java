/*
 * Green smoke variant of GasProjectile that supplies only its sprite, sizes, speed, particle pools
 * and sensor fixture tag. The gas sensor and smoke timing come from the parent.
 */
package com.aldaren.minitanks.entities.projectiles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.main.Assets;

/**
 * The Green Gas Projectile produces green smoke.
 * Inherits all functions from base class.
 */
public class GreenGasProjectile extends GasProjectile {

    public GreenGasProjectile(Vector2 pos, float angle, int maxRebounds, Tank tank) {
        super(pos, angle, ProjectileProperties.GreenGasProjectile.Sprites.PROJECTILE, ProjectileProperties.GreenGasProjectile.Size.SPRITE, ProjectileProperties.GreenGasProjectile.Size.BODY, maxRebounds, tank);

        // Must be set in the constructor, because the parent uses it as the fixture user data when
        // it creates the circle sensor after the projectile dies.
        fixtureSensorUserData = ProjectileProperties.GreenGasProjectile.FIX_USER_DATA_SENSOR;

        speed = ProjectileProperties.GreenGasProjectile.SPEED;
        enableSuicideTime = calcEnableSuicideTime();
        particleTime = ProjectileProperties.GreenGasProjectile.PARTICLE_TIME;

        pooledEffect = Assets.projectile_GreenGasProjectilePool;
        deathEffect = Assets.projectile_GreenGasDeathPool;
    }

    public void update(float dt) {
        super.update(dt);
    }

    public void render(SpriteBatch batch) {
        // Draws only the trail and the live sprite; the green smoke is drawn separately by
        // renderSmoke.
        super.render(batch);
    }

    @Override
    public ProjectileProperties.TYPE getType() {
        return ProjectileProperties.TYPE.GREEN_GAS_PROJECTILE;
    }
}
