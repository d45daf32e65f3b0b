package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;

/** A simple stationary tank that rotates its barrel randomly. */
public class BrownTank extends Tank {

    public BrownTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.BROWN, TankProperties.BrownTank.movement, TankProperties.BrownTank.projectileType, -1, -1, 6000, 0,
                TankProperties.BrownTank.Sprites.TANK_INNER, TankProperties.BrownTank.Sprites.TANK_OUTER,
                TankProperties.BrownTank.Sprites.TANK_TOP, TankProperties.BrownTank.Sprites.BARREL, TankProperties.BrownTank.Sprites.TANKLINES, TankProperties.BrownTank.COLOR, 1);

        maxProjectiles = 1;
        maxRebounds = 1;

        fireTime = 2.5f;

        barrelTimeRange = TankProperties.BrownTank.BARREL_TIME_RANGE;
        barrelTime = MathUtils.random(barrelTimeRange[0], barrelTimeRange[1]); // random time to wait until rotating the barrel
        barrelRotationSpeed = 0.7f;
    }

    @Override
    public void update(float delta) {

        super.update(delta);

        // There are no movement calls here, so only the barrel changes direction. It is updated
        // without a dead check.
        super.rotateBarrelRand(delta);
    }

    @Override
    public void render(SpriteBatch spriteBatch) {
        super.render(spriteBatch);
    }
}
