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
                6f, -1f, 2500f, 4f,
                TankProperties.SmallTank.Sprites.TANK_INNER, TankProperties.SmallTank.Sprites.TANK_OUTER,
                TankProperties.SmallTank.Sprites.TANK_TOP, TankProperties.SmallTank.Sprites.BARREL,
                TankProperties.SmallTank.Sprites.TANKLINES, TankProperties.SmallTank.COLOR, 0.5f);

        // Of these four tanks, only this one assigns its own death pool, taken from Assets.
        this.tankDeathPool = Assets.tank_smallDeathPool;

        this.maxProjectiles = 3;
        this.maxRebounds = 1;
        this.fireTime = 0.5f;
        this.tankMoveTimeRange = TankProperties.SmallTank.TANK_MOVE_TIME_RANGE;
        // No barrel time range is set here, because this tank calls rotateBarrelFixed rather than
        // rotateBarrelRand.
        moveTankTime = MathUtils.random(tankMoveTimeRange[0], tankMoveTimeRange[1]);
        this.tankRotateTimeRange = TankProperties.SmallTank.TANK_ROTATE_TIME_RANGE;
        this.rotateTankTime = MathUtils.random(tankRotateTimeRange[0], tankRotateTimeRange[1]);
        this.barrelRotationSpeed = 4.5f;
        // The prefix is drawn once at construction and kept for the tank's whole life.
        this.barrelPrefix = MathHandler.randomPrefix();
        this.fireAllowedPlayerInRange = true;
        this.moveTank = true;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (!dead) {
            if (playerInRange) super.aimAtPlayer();
            else super.rotateBarrelFixed(delta);

            super.moveTankRand(delta, 1);
            super.rotateTankRand(delta);
        }
    }

    @Override
    public void render(SpriteBatch sb) {
        super.render(sb);
    }
}
