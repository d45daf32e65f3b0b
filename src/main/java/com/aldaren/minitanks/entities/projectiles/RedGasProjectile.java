/*
 * Red gas shot: a GasProjectile set up from the RedGasProjectile constants, with the red trail and
 * death effect pools and its own sensor tag. Updating and drawing are left entirely to
 * GasProjectile.
 */
package com.aldaren.minitanks.entities.projectiles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.main.Assets;

public class RedGasProjectile extends GasProjectile {
    @Override
    public ProjectileProperties.TYPE getType() {
        return ProjectileProperties.TYPE.RED_GAS_PROJECTILE;
    }

    public RedGasProjectile(Vector2 position, float rotZInDegree, int maxRebounds, Tank tank) {
        super(position, rotZInDegree,
              ProjectileProperties.RedGasProjectile.Sprites.PROJECTILE,
              ProjectileProperties.RedGasProjectile.Size.SPRITE,
              ProjectileProperties.RedGasProjectile.Size.BODY,
                maxRebounds, tank);
        // These assignments run after super returns, so the superclass constructor executes before
        // this tag, the speed and the effect pools are in place.
        fixtureSensorUserData = ProjectileProperties.RedGasProjectile.FIX_USER_DATA_SENSOR;
        super.speed = ProjectileProperties.RedGasProjectile.SPEED;
        // Called after speed is assigned, so the calculation sees this kind's speed of 5.
        super.enableSuicideTime = super.calcEnableSuicideTime();
        super.particleTime = ProjectileProperties.RedGasProjectile.PARTICLE_TIME;
        super.pooledEffect = Assets.projectile_RedGasProjectilePool;
        super.deathEffect = Assets.projectile_RedGasDeathPool;
    }

    /**
     * Adds nothing to GasProjectile's update.
     */
    public void update(float delta) {
        super.update(delta);
    }

    public void render(SpriteBatch batch) {
        super.render(batch);
    }
}
