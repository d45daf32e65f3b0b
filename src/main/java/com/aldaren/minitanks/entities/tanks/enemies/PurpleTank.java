package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;

public class PurpleTank extends Tank {
    public PurpleTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.PURPLE, TankProperties.PurpleTank.movement, TankProperties.PurpleTank.projectileType, -1,
                -1, 8000f,
                0f, TankProperties.PurpleTank.Sprites.TANK_INNER, TankProperties.PurpleTank.Sprites.TANK_OUTER,
                TankProperties.PurpleTank.Sprites.TANK_TOP, TankProperties.PurpleTank.Sprites.BARREL,
                TankProperties.PurpleTank.Sprites.TANKLINES, TankProperties.PurpleTank.COLOR, 1);

        // Stationary tank: it fires fewer projectiles than Orange, but each one rebounds twice.
        maxProjectiles = 2;
        maxRebounds = 2;
        fireTime = 1f;
        barrelTimeRange = TankProperties.PurpleTank.BARREL_TIME_RANGE;
        // The first barrel timer is drawn at random from BARREL_TIME_RANGE.
        barrelTime = MathUtils.random(barrelTimeRange[0], barrelTimeRange[1]);
        barrelRotationSpeed = 5f;
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        super.rotateBarrelRand(dt);
    }

    @Override
    public void render(SpriteBatch sb) {
        super.render(sb);
    }
}
