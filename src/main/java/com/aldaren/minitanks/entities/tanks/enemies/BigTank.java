/*
 * Enemy tank that survives several hits. Its constructor hands the BigTank constants from
 * TankProperties to the Tank constructor and then fills the protected firing and barrel timing
 * fields, and update adds random barrel rotation to the base update. Instead of ending the tank at
 * once, kill counts a hit, swaps sprites through changeSprite, and only marks the tank dead once
 * the count reaches MAX_HITS. hitCounter is the only state this class adds, and kill is its only
 * writer after construction.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;
import com.aldaren.minitanks.main.Assets;

/** Really big tank that needs three hits to be destroyed.
 * After the first and second hit, the appearance of the tank changes.
 */
public class BigTank extends Tank {

    private int hitCounter;     // number of hits taken, the tank is dead after 3 hits

    public BigTank(float x, float y) {
        super(new Vector2(x, y), TankProperties.TYPE.BIG, TankProperties.BigTank.movement, TankProperties.BigTank.projectileType,
                TankProperties.BigTank.PLAYER_DETECT_SENSOR, TankProperties.BigTank.INCOMING_PROJECTILE_SENSOR, TankProperties.BigTank.DENSITY, TankProperties.BigTank.SPEED,
                TankProperties.BigTank.Sprites.TANK_INNER, TankProperties.BigTank.Sprites.TANK_OUTER,
                TankProperties.BigTank.Sprites.TANK_TOP, TankProperties.BigTank.Sprites.BARREL, TankProperties.BigTank.Sprites.TANKLINES, TankProperties.BigTank.COLOR, TankProperties.BigTank.SIZE_SCALE);


        tankDeathPool = Assets.tank_bigDeathPool;

        maxProjectiles = TankProperties.BigTank.MAX_PROJECTILES;
        maxRebounds = TankProperties.BigTank.MAX_REBOUNDS;

        fireTime = TankProperties.BigTank.FIRETIME;

        barrelTimeRange = TankProperties.BigTank.BARREL_TIME_RANGE;
        // barrelTimeRange needs at least two entries, read here as the lower and upper bound of
        // the first random wait.
        barrelTime = MathUtils.random(barrelTimeRange[0], barrelTimeRange[1]); // random time to wait until rotating the barrel
        barrelRotationSpeed = TankProperties.BigTank.BARREL_ROTATION_SPEED;

        fireAllowed = true;
        rotateBarrel = true;

        hitCounter = 0;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // This runs whether or not the tank is dead, since unlike the moving types this update has
        // no dead check.
        super.rotateBarrelRand(delta);
    }

    @Override
    public void render(SpriteBatch sb) {
        super.render(sb);
    }

    /** Changes the tanks appearance. */
    public void changeSprite(int index) {
        // The index is the hit count from kill. A value of 1 or 2 swaps in tank sprite rows 4 or 5
        // and barrel rows 1 or 2, and any other value matches no case and leaves the look
        // unchanged. Each new Sprite is followed by its set...Properties call, because a freshly
        // built Sprite starts with default position, size and rotation.
        switch (index) {
            case 1:
                /* Appearance after the first hit */
                tankInnerSprite = new Sprite(Assets.tankSprites[4][0]);
                setTankInnerSpriteProperties();

                tankOuterSprite = new Sprite(Assets.tankSprites[4][1]);
                setTankOuterSpriteProperties();

                barrelSprite = new Sprite(Assets.tankBarrelSprite[1][0]);
                setBarrelSpriteProperties();
                break;
            case 2:
                /* Appearance after the second hit, including the tank top */
                tankInnerSprite = new Sprite(Assets.tankSprites[5][0]);
                setTankInnerSpriteProperties();

                tankOuterSprite = new Sprite(Assets.tankSprites[5][1]);
                setTankOuterSpriteProperties();

                barrelSprite = new Sprite(Assets.tankBarrelSprite[2][0]);
                setBarrelSpriteProperties();

                tankTopSprite = new Sprite(Assets.tankTopSprite[1][0]);
                setTankTopSpriteProperties();
                break;
        }

    }

    @Override
    public void kill() {
        // With a MAX_HITS of 3, the first call gives 1, swaps sprites and stays alive; the second
        // gives 2 and also swaps the top; the third gives 3, changes no sprite and sets dead. The
        // explosion sound and the death particles run on every call, not only the last one.
        hitCounter ++;

        playExplosionSound();

        changeSprite(hitCounter);

        // Because the check is >= rather than ==, the tank stays dead if kill is called again
        // after the limit and hitCounter keeps growing.
        if(hitCounter >= TankProperties.BigTank.MAX_HITS) {
            dead = true;
        }

        createDeathParticleEffect();
    }
}
