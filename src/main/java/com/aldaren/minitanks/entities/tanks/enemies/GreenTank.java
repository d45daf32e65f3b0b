/*
 * Enemy that roams on random waits and keeps its barrel on the player. The constructor hands the
 * GreenTank constants to Tank and seeds the first move and rotate waits from their ranges. Update
 * calls the base update and then, only for a living tank, aims, drives and turns. It matches
 * BlueTank step for step except for its constants and the 0.85f passed to moveTankRand.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;

/** A tank that moves randomly and aims at the player. */
public class GreenTank extends Tank {

    public GreenTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.GREEN, TankProperties.GreenTank.movement, TankProperties.GreenTank.projectileType,
                TankProperties.GreenTank.PLAYER_DETECT_SENSOR, TankProperties.GreenTank.INCOMING_PROJECTILE_SENSOR, TankProperties.GreenTank.DENSITY, TankProperties.GreenTank.SPEED,
                TankProperties.GreenTank.Sprites.TANK_INNER, TankProperties.GreenTank.Sprites.TANK_OUTER,
                TankProperties.GreenTank.Sprites.TANK_TOP, TankProperties.GreenTank.Sprites.BARREL, TankProperties.GreenTank.Sprites.TANKLINES, TankProperties.GreenTank.COLOR, TankProperties.GreenTank.SIZE_SCALE);

        maxProjectiles = TankProperties.GreenTank.MAX_PROJECTILES;
        maxRebounds = TankProperties.GreenTank.MAX_REBOUNDS;

        fireTime = TankProperties.GreenTank.FIRETIME;

        tankMoveTimeRange = TankProperties.GreenTank.TANK_MOVE_TIME_RANGE;
        moveTankTime = MathUtils.random(tankMoveTimeRange[0], tankMoveTimeRange[1]); // time before the tank moves in another randomly direction

        tankRotateTimeRange = TankProperties.GreenTank.TANK_ROTATE_TIME_RANGE;
        // Each range needs at least two entries, read as the lower and upper bound of the first
        // random wait.
        rotateTankTime = MathUtils.random(tankRotateTimeRange[0], tankRotateTimeRange[1]);

        barrelRotationSpeed = TankProperties.GreenTank.BARREL_ROTATION_SPEED;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (!dead) {
            super.aimAtPlayer();

            // 0.85f sits between BlueTank's 0.7f and InvisibleTank's 0.9f.
            super.moveTankRand(delta, 0.85f);
            super.rotateTankRand(delta);
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        super.render(spriteBatch);
    }
}
