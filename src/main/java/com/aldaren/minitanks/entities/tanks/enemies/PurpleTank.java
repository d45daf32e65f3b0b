/*
 * A stationary enemy tank built from the purple sprites, color and physics values in
 * TankProperties.PurpleTank, which set its projectile limits, fire time and barrel timing. Each
 * update runs the base Tank update and then only turns the barrel at random.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;

public class PurpleTank extends Tank {
    public PurpleTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.PURPLE, TankProperties.PurpleTank.movement, TankProperties.PurpleTank.projectileType, TankProperties.PurpleTank.PLAYER_DETECT_SENSOR,
                TankProperties.PurpleTank.INCOMING_PROJECTILE_SENSOR, TankProperties.PurpleTank.DENSITY,
                TankProperties.PurpleTank.SPEED, TankProperties.PurpleTank.Sprites.TANK_INNER, TankProperties.PurpleTank.Sprites.TANK_OUTER,
                TankProperties.PurpleTank.Sprites.TANK_TOP, TankProperties.PurpleTank.Sprites.BARREL,
                TankProperties.PurpleTank.Sprites.TANKLINES, TankProperties.PurpleTank.COLOR, TankProperties.PurpleTank.SIZE_SCALE);

        maxProjectiles = TankProperties.PurpleTank.MAX_PROJECTILES;
        maxRebounds = TankProperties.PurpleTank.MAX_REBOUNDS;
        fireTime = TankProperties.PurpleTank.FIRETIME;
        barrelTimeRange = TankProperties.PurpleTank.BARREL_TIME_RANGE;
        // The first barrel timer is drawn at random between the two ends of BARREL_TIME_RANGE.
        barrelTime = MathUtils.random(barrelTimeRange[0], barrelTimeRange[1]);
        barrelRotationSpeed = TankProperties.PurpleTank.BARREL_ROTATION_SPEED;
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // No move or turn timers are set and movement is never called, so only the barrel turns.
        super.rotateBarrelRand(dt);
    }

    @Override
    public void render(SpriteBatch sb) {
        super.render(sb);
    }
}
