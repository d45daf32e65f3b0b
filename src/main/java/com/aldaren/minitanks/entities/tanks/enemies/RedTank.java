/*
 * Defines an enemy tank that passes its RedTank property set to Tank and then drives it each
 * frame. The constructor fills in the firing limits and draws a starting countdown for movement,
 * hull rotation and barrel rotation from each configured range. update lets Tank do its own
 * per-frame work first. Then, while alive, it either aims at the player or turns the barrel at
 * random, and it keeps moving and rotating the hull at random.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;

public class RedTank extends Tank {

    public RedTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.RED, TankProperties.RedTank.movement, TankProperties.RedTank.projectileType,
                TankProperties.RedTank.PLAYER_DETECT_SENSOR, TankProperties.RedTank.INCOMING_PROJECTILE_SENSOR,
                TankProperties.RedTank.DENSITY, TankProperties.RedTank.SPEED,
                TankProperties.RedTank.Sprites.TANK_INNER, TankProperties.RedTank.Sprites.TANK_OUTER,
                TankProperties.RedTank.Sprites.TANK_TOP, TankProperties.RedTank.Sprites.BARREL,
                TankProperties.RedTank.Sprites.TANKLINES, TankProperties.RedTank.COLOR, TankProperties.RedTank.SIZE_SCALE);

        this.maxProjectiles = TankProperties.RedTank.MAX_PROJECTILES;
        this.maxRebounds = TankProperties.RedTank.MAX_REBOUNDS;
        this.fireTime = TankProperties.RedTank.FIRETIME;
        this.tankMoveTimeRange = TankProperties.RedTank.TANK_MOVE_TIME_RANGE;
        // Each timer starts at a random value inside its two-element range. For example, a range
        // of {1, 3} gives a first countdown somewhere between 1 and 3.
        moveTankTime = MathUtils.random(tankMoveTimeRange[0], tankMoveTimeRange[1]);
        this.tankRotateTimeRange = TankProperties.RedTank.TANK_ROTATE_TIME_RANGE;
        this.rotateTankTime = MathUtils.random(tankRotateTimeRange[0], tankRotateTimeRange[1]);
        this.barrelTimeRange = TankProperties.RedTank.BARREL_TIME_RANGE;
        this.barrelTime = MathUtils.random(barrelTimeRange[0], barrelTimeRange[1]);
        this.barrelRotationSpeed = TankProperties.RedTank.BARREL_ROTATION_SPEED;
        // For this type, having the player in range does not enable firing, unlike SmallTank.
        this.fireAllowedPlayerInRange = false;
        this.moveTank = true;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (!dead) {
            if (playerInRange) super.aimAtPlayer();
            else super.rotateBarrelRand(delta);

            super.moveTankRand(delta, 0.8f);
            super.rotateTankRand(delta);
        }
    }

    @Override
    public void render(SpriteBatch sb) {
        super.render(sb);
    }
}
