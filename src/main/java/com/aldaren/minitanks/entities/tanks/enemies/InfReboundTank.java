/*
 * Stationary enemy whose limits come from the InfReboundTank constants. The constructor passes
 * them to Tank and sets the projectile, rebound and fire timing fields plus a random barrel wait.
 * Update runs the base update followed by random barrel rotation on every frame.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;

/** Stationary tank with projectiles that can rebound up to five times. */
public class InfReboundTank extends Tank {

    public InfReboundTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.INF_REBOUND, TankProperties.InfReboundTank.movement, TankProperties.InfReboundTank.projectileType,
                TankProperties.InfReboundTank.PLAYER_DETECT_SENSOR, TankProperties.InfReboundTank.INCOMING_PROJECTILE_SENSOR, TankProperties.InfReboundTank.DENSITY, TankProperties.InfReboundTank.SPEED,
                TankProperties.InfReboundTank.Sprites.TANK_INNER, TankProperties.InfReboundTank.Sprites.TANK_OUTER,
                TankProperties.InfReboundTank.Sprites.TANK_TOP, TankProperties.InfReboundTank.Sprites.BARREL, TankProperties.InfReboundTank.Sprites.TANKLINES, TankProperties.InfReboundTank.COLOR, TankProperties.InfReboundTank.SIZE_SCALE);

        maxProjectiles = TankProperties.InfReboundTank.MAX_PROJECTILES;
        // How many times a projectile may bounce is taken entirely from MAX_REBOUNDS, and this
        // class applies no limit of its own.
        maxRebounds = TankProperties.InfReboundTank.MAX_REBOUNDS;

        fireTime = TankProperties.InfReboundTank.FIRETIME;

        barrelTimeRange = TankProperties.InfReboundTank.BARREL_TIME_RANGE;
        // The first wait is drawn between the two ends of barrelTimeRange, so the array needs at
        // least two entries.
        barrelTime = MathUtils.random(barrelTimeRange[0], barrelTimeRange[1]);
        barrelRotationSpeed = TankProperties.InfReboundTank.BARREL_ROTATION_SPEED;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Like BrownTank and BigTank, this runs without a dead check.
        super.rotateBarrelRand(delta);
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        super.render(spriteBatch);
    }
}
