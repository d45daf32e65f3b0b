/*
 * A stationary enemy tank built from the orange sprites, color and physics values in
 * TankProperties.OrangeTank, which sets its projectile limits, fire time and barrel timing. Each
 * update runs the base Tank update and then only turns the barrel at random.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;

public class OrangeTank extends Tank {
    public OrangeTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.ORANGE, TankProperties.OrangeTank.movement, TankProperties.OrangeTank.projectileType, TankProperties.OrangeTank.PLAYER_DETECT_SENSOR,
                TankProperties.OrangeTank.INCOMING_PROJECTILE_SENSOR, TankProperties.OrangeTank.DENSITY,
                TankProperties.OrangeTank.SPEED, TankProperties.OrangeTank.Sprites.TANK_INNER, TankProperties.OrangeTank.Sprites.TANK_OUTER,
                TankProperties.OrangeTank.Sprites.TANK_TOP, TankProperties.OrangeTank.Sprites.BARREL,
                TankProperties.OrangeTank.Sprites.TANKLINES, TankProperties.OrangeTank.COLOR, TankProperties.OrangeTank.SIZE_SCALE);

        maxProjectiles = TankProperties.OrangeTank.MAX_PROJECTILES;
        maxRebounds = TankProperties.OrangeTank.MAX_REBOUNDS;
        fireTime = TankProperties.OrangeTank.FIRETIME;
        barrelTimeRange = TankProperties.OrangeTank.BARREL_TIME_RANGE;
        // The first barrel timer is drawn at random between the two ends of BARREL_TIME_RANGE; a
        // range of {1, 3} gives anywhere from 1 to 3.
        barrelTime = MathUtils.random(barrelTimeRange[0], barrelTimeRange[1]);
        barrelRotationSpeed = TankProperties.OrangeTank.BARREL_ROTATION_SPEED;
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // No move or turn timers are set and neither moveTankRand nor rotateTankRand is called, so
        // the hull stays put and only the barrel turns.
        super.rotateBarrelRand(dt);
    }

    @Override
    public void render(SpriteBatch sb) {
        super.render(sb);
    }
}
