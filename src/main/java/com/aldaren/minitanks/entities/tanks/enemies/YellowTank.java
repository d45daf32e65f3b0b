/*
 * Defines an enemy tank from the YellowTank property set that only fires and turns its barrel. No
 * movement or hull-rotation timers are set. After Tank's own logic, update just turns the barrel
 * at random, with no dead check and no aiming at the player.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;

public class YellowTank extends Tank {

    public YellowTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.YELLOW, TankProperties.YellowTank.movement, TankProperties.YellowTank.projectileType,
                TankProperties.YellowTank.PLAYER_DETECT_SENSOR, TankProperties.YellowTank.INCOMING_PROJECTILE_SENSOR,
                TankProperties.YellowTank.DENSITY, TankProperties.YellowTank.SPEED,
                TankProperties.YellowTank.Sprites.TANK_INNER, TankProperties.YellowTank.Sprites.TANK_OUTER,
                TankProperties.YellowTank.Sprites.TANK_TOP, TankProperties.YellowTank.Sprites.BARREL,
                TankProperties.YellowTank.Sprites.TANKLINES, TankProperties.YellowTank.COLOR, TankProperties.YellowTank.SIZE_SCALE);

        this.maxProjectiles = TankProperties.YellowTank.MAX_PROJECTILES;
        this.maxRebounds = TankProperties.YellowTank.MAX_REBOUNDS;
        this.fireTime = TankProperties.YellowTank.FIRETIME;

        this.barrelTimeRange = TankProperties.YellowTank.BARREL_TIME_RANGE;
        // The first barrel turn waits a random time within BARREL_TIME_RANGE, which is read as a
        // two-element min/max pair.
        this.barrelTime = MathUtils.random(barrelTimeRange[0], barrelTimeRange[1]);
        this.barrelRotationSpeed = TankProperties.YellowTank.BARREL_ROTATION_SPEED;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // Called on every update, whether or not the player is in range.
        super.rotateBarrelRand(delta);
    }

    @Override
    public void render(SpriteBatch sb) {
        super.render(sb);
    }
}
