/*
 * Yellow gas shot: a GasProjectile set up from the YellowGasProjectile constants, with the yellow
 * trail and death effect pools. Its update and render only defer to the parent.
 */
package com.aldaren.minitanks.entities.projectiles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.main.Assets;

public class YellowGasProjectile extends GasProjectile {
    @Override
    public ProjectileProperties.TYPE getType() {
        return ProjectileProperties.TYPE.YELLOW_GAS_PROJECTILE;
    }

    public YellowGasProjectile(Vector2 position, float rotZInDegree, int maxRebounds, Tank tank) {
        super(position, rotZInDegree,
                ProjectileProperties.YellowGasProjectile.Sprites.PROJECTILE,
                ProjectileProperties.YellowGasProjectile.Size.SPRITE,
                ProjectileProperties.YellowGasProjectile.Size.BODY,
                maxRebounds, tank);
        // Tags the sensor fixture with the yellow string, which differs from the red and green
        // tags.
        fixtureSensorUserData = ProjectileProperties.YellowGasProjectile.FIX_USER_DATA_SENSOR;
        super.speed = ProjectileProperties.YellowGasProjectile.SPEED;
        // Must follow the speed assignment, so that the yellow speed of 5 is set when the
        // calculation runs.
        super.enableSuicideTime = super.calcEnableSuicideTime();
        super.particleTime = ProjectileProperties.YellowGasProjectile.PARTICLE_TIME;
        super.pooledEffect = Assets.projectile_YellowGasProjectilePool;
        super.deathEffect = Assets.projectile_YellowGasDeathPool;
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
