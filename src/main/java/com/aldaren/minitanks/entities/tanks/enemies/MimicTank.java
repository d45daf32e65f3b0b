/*
 * An enemy tank that takes its look from the player's selected skins. The constructor looks up the
 * chosen tank, barrel, tank-line, projectile and particle skins through Assets and Skins, hands
 * their sprites and colors to Tank, and copies combat and timing values from
 * TankProperties.MimicTank. Each update runs the base Tank update and then, while the tank is
 * alive, turns the barrel, drives and turns the tank at random using timers seeded here. Its death
 * effect is recolored only when the selected tank skin is the rainbow-animated one.
 */
package com.aldaren.minitanks.entities.tanks.enemies;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;
import com.aldaren.minitanks.handlers.MathHandler;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.storage.ProjectileSkin;
import com.aldaren.minitanks.storage.Skin;
import com.aldaren.minitanks.storage.Skins;

public class MimicTank extends Tank {
    public MimicTank(float x, float y) {
        // The tank skin is looked up once per sprite index; sprite[0], sprite[1] and sprite[2]
        // fill the inner, outer and top sprite slots in the order Tank takes them, and the tank
        // skin's color becomes the tank color.
        super(new Vector2(x, y), TankProperties.TYPE.MIMIC, TankProperties.MimicTank.movement, TankProperties.MimicTank.projectileType, TankProperties.MimicTank.PLAYER_DETECT_SENSOR,
                TankProperties.MimicTank.INCOMING_PROJECTILE_SENSOR, TankProperties.MimicTank.DENSITY,
                TankProperties.MimicTank.SPEED, Skins.getSkin(Skins.TYPE.TANK, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK)).sprite[0], Skins.getSkin(Skins.TYPE.TANK, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK)).sprite[1],
                Skins.getSkin(Skins.TYPE.TANK, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK)).sprite[2], Skins.getSkin(Skins.TYPE.BARREL, Assets.getSelectedSkin(Assets.PREF_SKIN_BARREL)).sprite[0], Skins.getSkin(Skins.TYPE.TANKLINES, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK_LINES)).sprite[0],
                Skins.getSkin(Skins.TYPE.TANK, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK)).color, TankProperties.MimicTank.SIZE_SCALE);

        Skin projectileSkin = Skins.getSkin(Skins.TYPE.PROJECTILE, Assets.getSelectedSkin(Assets.PREF_SKIN_PROJECTILE));
        projectileSprite = new Sprite(projectileSkin.sprite[0]);
        projectileSprite.setColor(projectileSkin.color);
        barrelSprite.setColor(Skins.getSkin(Skins.TYPE.BARREL, Assets.getSelectedSkin(Assets.PREF_SKIN_BARREL)).color);
        colorTankLine = Skins.getSkin(Skins.TYPE.TANKLINES, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK_LINES)).color;
        // Only a ProjectileSkin carries a size, so for any other skin type projectileSizeSprite
        // keeps whatever value Tank gave it.
        if (projectileSkin instanceof ProjectileSkin) {
            projectileSizeSprite = ((ProjectileSkin) projectileSkin).size;
        }

        // Tank and barrel user data go through parseSkinUserData with their skin type, while
        // tank-line, particle and projectile user data are only stored in the fields below.
        parseSkinUserData(Skins.getSkin(Skins.TYPE.TANK, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK)).userData, Skins.TYPE.TANK);
        parseSkinUserData(Skins.getSkin(Skins.TYPE.BARREL, Assets.getSelectedSkin(Assets.PREF_SKIN_BARREL)).userData, Skins.TYPE.BARREL);

        skinUserDataTankLine = Skins.getSkin(Skins.TYPE.TANKLINES, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK_LINES)).userData;
        skinUserDataParticles = Skins.getSkin(Skins.TYPE.PARTICLES, Assets.getSelectedSkin(Assets.PREF_SKIN_PARTICLES)).userData;
        skinUserDataProjectile = Skins.getSkin(Skins.TYPE.PROJECTILE, Assets.getSelectedSkin(Assets.PREF_SKIN_PROJECTILE)).userData;

        maxProjectiles = TankProperties.MimicTank.MAX_PROJECTILES;
        maxRebounds = TankProperties.MimicTank.MAX_REBOUNDS;
        fireTime = TankProperties.MimicTank.FIRETIME;
        tankMoveTimeRange = TankProperties.MimicTank.TANK_MOVE_TIME_RANGE;
        // Each timer starts at a random value between the two ends of its range; a range of {1, 3}
        // gives a first timer anywhere from 1 to 3.
        moveTankTime = MathUtils.random(tankMoveTimeRange[0], tankMoveTimeRange[1]);
        tankRotateTimeRange = TankProperties.MimicTank.TANK_ROTATE_TIME_RANGE;
        rotateTankTime = MathUtils.random(tankRotateTimeRange[0], tankRotateTimeRange[1]);
        barrelRotationSpeed = TankProperties.MimicTank.BARREL_ROTATION_SPEED;
        barrelTimeRange = TankProperties.MimicTank.BARREL_TIME_RANGE;
        barrelTime = MathUtils.random(barrelTimeRange[0], barrelTimeRange[1]);
        barrelPrefix = MathHandler.randomPrefix();
        moveTank = true;
        fireAllowed = true;
    }

    @Override
    public void update(float dt) {
        super.update(dt);

        // super.update still runs after death; only the random barrel, drive and turn steps stop.
        if (!dead) {
            super.rotateBarrelRand(dt);
            // The factor passed to moveTankRand is 1f here, against 0.8f for PinkTank and 0.75f
            // for RainbowTank.
            super.moveTankRand(dt, 1f);
            super.rotateTankRand(dt);
        }
    }

    @Override
    public void render(SpriteBatch sb) {
        super.render(sb);
    }

    @Override
    public void createDeathParticleEffect() {
        super.createDeathParticleEffect();

        // The rainbow recolor applies only when the selected tank skin's user data matches
        // RainbowAnimated, compared without regard to case.
        if (Skins.getSkin(Skins.TYPE.TANK, Assets.getSelectedSkin(Assets.PREF_SKIN_TANK)).userData.equalsIgnoreCase(Skins.SkinUserData.RainbowAnimated.USER_DATA)) {
            // Works on the last entry in pooledEffectArray; with three effects in the array that
            // is index 2.
            int pooledEffectArrayIndex = pooledEffectArray.size > 0 ? pooledEffectArray.size - 1 : 0;
            for (ParticleEmitter particleEmitter : pooledEffectArray.get(pooledEffectArrayIndex).getEmitters()) {
                // A color set is drawn from COLORS separately for each emitter, so emitters in one
                // effect can differ, and additive blending is turned off for each.
                particleEmitter.getTint().setColors(Skins.SkinUserData.RainbowAnimated.COLORS[MathUtils.random(0, Skins.SkinUserData.RainbowAnimated.COLORS.length - 1)]);
                particleEmitter.setAdditive(false);
            }
        }
    }
}
