/*
 * Stationary enemy. The constructor passes the BrownTank constants to Tank and sets only the
 * firing and barrel timing fields, leaving the move and rotate waits unset. Update runs the base
 * update followed by random barrel rotation.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;

/** A simple stationary tank that rotates its barrel randomly. */
public class BrownTank extends Tank {

    public BrownTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.BROWN, TankProperties.BrownTank.movement, TankProperties.BrownTank.projectileType,
                TankProperties.BrownTank.PLAYER_DETECT_SENSOR, TankProperties.BrownTank.INCOMING_PROJECTILE_SENSOR, TankProperties.BrownTank.DENSITY, TankProperties.BrownTank.SPEED,
                TankProperties.BrownTank.Sprites.TANK_INNER, TankProperties.BrownTank.Sprites.TANK_OUTER,
                TankProperties.BrownTank.Sprites.TANK_TOP, TankProperties.BrownTank.Sprites.BARREL, TankProperties.BrownTank.Sprites.TANKLINES, TankProperties.BrownTank.COLOR, TankProperties.BrownTank.SIZE_SCALE);

        maxProjectiles = TankProperties.BrownTank.MAX_PROJECTILES;
        maxRebounds = TankProperties.BrownTank.MAX_REBOUNDS;

        fireTime = TankProperties.BrownTank.FIRETIME;

        barrelTimeRange = TankProperties.BrownTank.BARREL_TIME_RANGE;
        // The first wait is drawn between the two entries of barrelTimeRange, so that array needs
        // at least two values.
        barrelTime = MathUtils.random(barrelTimeRange[0], barrelTimeRange[1]); // random time to wait until rotating the barrel
        barrelRotationSpeed = TankProperties.BrownTank.BARREL_ROTATION_SPEED;
    }

    @Override
    public void update(float delta) {

        super.update(delta);

        // There is no dead check here, so rotateBarrelRand runs on every frame, including after
        // the tank has been destroyed.
        super.rotateBarrelRand(delta);
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        super.render(spriteBatch);
    }
}
