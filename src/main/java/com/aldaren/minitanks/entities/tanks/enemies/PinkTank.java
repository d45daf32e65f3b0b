/*
 * A moving enemy tank built from the pink sprites, color and physics values in
 * TankProperties.PinkTank, which also supply its projectile limits, fire time and the ranges its
 * random move, turn and barrel timers start from. Each update runs the base Tank update and then,
 * while alive, turns the barrel, drives and turns the tank at random.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;

public class PinkTank extends Tank {
    public PinkTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.PINK, TankProperties.PinkTank.movement, TankProperties.PinkTank.projectileType, TankProperties.PinkTank.PLAYER_DETECT_SENSOR,
                TankProperties.PinkTank.INCOMING_PROJECTILE_SENSOR, TankProperties.PinkTank.DENSITY,
                TankProperties.PinkTank.SPEED, TankProperties.PinkTank.Sprites.TANK_INNER, TankProperties.PinkTank.Sprites.TANK_OUTER,
                TankProperties.PinkTank.Sprites.TANK_TOP, TankProperties.PinkTank.Sprites.BARREL,
                TankProperties.PinkTank.Sprites.TANKLINES, TankProperties.PinkTank.COLOR, TankProperties.PinkTank.SIZE_SCALE);

        maxProjectiles = TankProperties.PinkTank.MAX_PROJECTILES;
        maxRebounds = TankProperties.PinkTank.MAX_REBOUNDS;
        fireTime = TankProperties.PinkTank.FIRETIME;
        tankMoveTimeRange = TankProperties.PinkTank.TANK_MOVE_TIME_RANGE;
        // Each timer starts at a random value between the two ends of its range, so tanks spawned
        // together do not act in step.
        moveTankTime = MathUtils.random(tankMoveTimeRange[0], tankMoveTimeRange[1]);
        tankRotateTimeRange = TankProperties.PinkTank.TANK_ROTATE_TIME_RANGE;
        rotateTankTime = MathUtils.random(tankRotateTimeRange[0], tankRotateTimeRange[1]);
        barrelTimeRange = TankProperties.PinkTank.BARREL_TIME_RANGE;
        barrelTime = MathUtils.random(barrelTimeRange[0], barrelTimeRange[1]);
        barrelRotationSpeed = TankProperties.PinkTank.BARREL_ROTATION_SPEED;
        // fireAllowedPlayerInRange is set to false here, a flag the other enemy tanks in this
        // package leave as Tank sets it.
        fireAllowedPlayerInRange = false;
        moveTank = true;
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        if (!dead) {
            super.rotateBarrelRand(dt);
            // Drives with a factor of 0.8f passed to moveTankRand, against 1f for MimicTank and
            // 0.75f for RainbowTank.
            super.moveTankRand(dt, 0.8f);
            super.rotateTankRand(dt);
        }
    }

    @Override
    public void render(SpriteBatch sb) {
        super.render(sb);
    }
}
