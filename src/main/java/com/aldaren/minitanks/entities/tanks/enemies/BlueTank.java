/*
 * Enemy that moves on random waits and points its barrel at the player. The constructor passes the
 * BlueTank constants to Tank and draws its first move and rotate wait times from the configured
 * ranges. Update runs the base update and then, only while the tank is alive, aims at the player
 * and drives and turns the hull.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;

/** A simple tank. Moves randomly and aims at the player. */
public class BlueTank extends Tank {

    public BlueTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.BLUE, TankProperties.BlueTank.movement, TankProperties.BlueTank.projectileType,
                TankProperties.BlueTank.PLAYER_DETECT_SENSOR, TankProperties.BlueTank.INCOMING_PROJECTILE_SENSOR, TankProperties.BlueTank.DENSITY, TankProperties.BlueTank.SPEED,
                TankProperties.BlueTank.Sprites.TANK_INNER, TankProperties.BlueTank.Sprites.TANK_OUTER,
                TankProperties.BlueTank.Sprites.TANK_TOP, TankProperties.BlueTank.Sprites.BARREL, TankProperties.BlueTank.Sprites.TANKLINES, TankProperties.BlueTank.COLOR, TankProperties.BlueTank.SIZE_SCALE);

        maxProjectiles = TankProperties.BlueTank.MAX_PROJECTILES;
        maxRebounds = TankProperties.BlueTank.MAX_REBOUNDS;

        fireTime = TankProperties.BlueTank.FIRETIME;

        tankMoveTimeRange = TankProperties.BlueTank.TANK_MOVE_TIME_RANGE;
        moveTankTime = MathUtils.random(tankMoveTimeRange[0], tankMoveTimeRange[1]); // time before the tank moves in another randomly direction

        tankRotateTimeRange = TankProperties.BlueTank.TANK_ROTATE_TIME_RANGE;
        // Both ranges need at least two entries, used as the lower and upper bound of the first
        // random wait.
        rotateTankTime = MathUtils.random(tankRotateTimeRange[0], tankRotateTimeRange[1]);

        barrelRotationSpeed = TankProperties.BlueTank.BARREL_ROTATION_SPEED;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (!dead) {
            // Aiming takes the place of timed barrel rotation, so barrelTime and barrelTimeRange
            // are never set for this type.
            super.aimAtPlayer();

            super.moveTankRand(delta, 0.7f);
            super.rotateTankRand(delta);
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        super.render(spriteBatch);
    }
}
