/*
 * Defines a small enemy tank built from the SmallTank property set, with its own death-effect
 * pool. Unlike RedTank it gets no barrel timer range: while the player is out of range, its barrel
 * turns through the fixed-rotation helper. Its barrelPrefix is drawn once from
 * MathHandler.randomPrefix(). Each update runs Tank's own logic first. Then, only while alive, it
 * aims or turns the barrel and moves and rotates the hull.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;
import com.aldaren.minitanks.handlers.MathHandler;
import com.aldaren.minitanks.main.Assets;

public class SmallTank extends Tank {

    public SmallTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.SMALL, TankProperties.SmallTank.movement, TankProperties.SmallTank.projectileType,
                TankProperties.SmallTank.PLAYER_DETECT_SENSOR, TankProperties.SmallTank.INCOMING_PROJECTILE_SENSOR,
                TankProperties.SmallTank.DENSITY, TankProperties.SmallTank.SPEED,
                TankProperties.SmallTank.Sprites.TANK_INNER, TankProperties.SmallTank.Sprites.TANK_OUTER,
                TankProperties.SmallTank.Sprites.TANK_TOP, TankProperties.SmallTank.Sprites.BARREL,
                TankProperties.SmallTank.Sprites.TANKLINES, TankProperties.SmallTank.COLOR, TankProperties.SmallTank.SIZE_SCALE);

        // This is assigned after super, so it overrides any pool the Tank constructor set.
        this.tankDeathPool = Assets.tank_smallDeathPool;

        this.maxProjectiles = TankProperties.SmallTank.MAX_PROJECTILES;
        this.maxRebounds = TankProperties.SmallTank.MAX_REBOUNDS;
        this.fireTime = TankProperties.SmallTank.FIRETIME;
        this.tankMoveTimeRange = TankProperties.SmallTank.TANK_MOVE_TIME_RANGE;
        moveTankTime = MathUtils.random(tankMoveTimeRange[0], tankMoveTimeRange[1]);
        this.tankRotateTimeRange = TankProperties.SmallTank.TANK_ROTATE_TIME_RANGE;
        this.rotateTankTime = MathUtils.random(tankRotateTimeRange[0], tankRotateTimeRange[1]);
        this.barrelRotationSpeed = TankProperties.SmallTank.BARREL_ROTATION_SPEED;
        this.barrelPrefix = MathHandler.randomPrefix();
        // Here, having the player in range does allow firing, which is the reverse of RedTank.
        this.fireAllowedPlayerInRange = true;
        this.moveTank = true;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (!dead) {
            if (playerInRange) super.aimAtPlayer();
            else super.rotateBarrelFixed(delta);

            // Passes 1 as the second argument, where RedTank passes 0.8.
            super.moveTankRand(delta, 1);
            super.rotateTankRand(delta);
        }
    }

    @Override
    public void render(SpriteBatch sb) {
        super.render(sb);
    }
}
