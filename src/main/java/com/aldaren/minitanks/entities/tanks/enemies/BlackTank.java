/*
 * Fast moving enemy whose constructor loads the BlackTank constants into the Tank base. It also
 * picks a barrel turning direction once, through MathHandler.randomPrefix. Each update runs the
 * base update and, while the tank is alive, turns the barrel with rotateBarrelFixed and drives and
 * turns the hull on random waits seeded here from the move and rotate ranges.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;
import com.aldaren.minitanks.handlers.MathHandler;

/** Fast firing tank that rotates its barrel continuously in a randomly chosen
 * direction prefix ('-1' or '1') and moves randomly.
 */
public class BlackTank extends Tank {

    public BlackTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.BLACK, TankProperties.BlackTank.movement, TankProperties.BlackTank.projectileType,
                TankProperties.BlackTank.PLAYER_DETECT_SENSOR, TankProperties.BlackTank.INCOMING_PROJECTILE_SENSOR, TankProperties.BlackTank.DENSITY, TankProperties.BlackTank.SPEED,
                TankProperties.BlackTank.Sprites.TANK_INNER, TankProperties.BlackTank.Sprites.TANK_OUTER,
                TankProperties.BlackTank.Sprites.TANK_TOP, TankProperties.BlackTank.Sprites.BARREL, TankProperties.BlackTank.Sprites.TANKLINES, TankProperties.BlackTank.COLOR, TankProperties.BlackTank.SIZE_SCALE);


        maxProjectiles = TankProperties.BlackTank.MAX_PROJECTILES;
        maxRebounds = TankProperties.BlackTank.MAX_REBOUNDS;

        fireTime = TankProperties.BlackTank.FIRETIME;

        tankMoveTimeRange = TankProperties.BlackTank.TANK_MOVE_TIME_RANGE;
        moveTankTime = MathUtils.random(tankMoveTimeRange[0], tankMoveTimeRange[1]); // time before the tank moves in another randomly direction

        tankRotateTimeRange = TankProperties.BlackTank.TANK_ROTATE_TIME_RANGE;
        rotateTankTime = MathUtils.random(tankRotateTimeRange[0], tankRotateTimeRange[1]);

        barrelRotationSpeed = TankProperties.BlackTank.BARREL_ROTATION_SPEED;

        // This direction is drawn only here, so each tank keeps one barrel turning direction for
        // its whole life.
        barrelPrefix = MathHandler.randomPrefix();

        moveTank = true;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // Once dead is set, the behaviour helpers are skipped and only the base update keeps
        // running.
        if (!dead) {
            super.rotateBarrelFixed(delta);

            // 0.5f is the smallest value these enemy types pass to moveTankRand; BlueTank passes
            // 0.7f, GreenTank 0.85f and InvisibleTank 0.9f.
            super.moveTankRand(delta, 0.5f);
            super.rotateTankRand(delta);
        }
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        super.render(spriteBatch);
    }
}
