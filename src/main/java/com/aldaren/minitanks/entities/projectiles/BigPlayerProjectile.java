/*
 * Player shell whose look can change. changeSprite swaps in an upgraded sprite, and
 * increaseHitCounter counts hits. Both are reset when the pooled projectile is reused: deactivate
 * rebuilds the base sprite so an upgrade does not carry into the next shot, and activate zeroes
 * the counter. Trail particles are always drawn, together with the sprite while alive or the death
 * particles once dead.
 */
package com.aldaren.minitanks.entities.projectiles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;

/**
 * The ammunition of the player tank. Can be upgraded.
 * Inherits all functions from base class.
 */
public class BigPlayerProjectile extends Projectile {

    private int hitCounter; // number of hits of this projectile, reset on activation

    public BigPlayerProjectile(Vector2 pos, float angle, int maxRebounds, Tank tank) {
        super(pos, angle, ProjectileProperties.BigPlayerProjectile.Sprites.PROJECTILE, ProjectileProperties.BigPlayerProjectile.Size.SPRITE, ProjectileProperties.BigPlayerProjectile.Size.BODY, tank);

        this.maxRebounds = maxRebounds;
        speed = ProjectileProperties.BigPlayerProjectile.SPEED;
        enableSuicideTime = calcEnableSuicideTime();
        particleTime = ProjectileProperties.BigPlayerProjectile.PARTICLE_TIME;

        pooledEffect = Assets.projectile_BigPlayerProjectilePool;
        deathEffect = Assets.projectile_BigDeathPool;

        hitCounter = 0;
    }

    public void update(float dt) {
        super.update(dt);
    }

    public void render(SpriteBatch batch) {
        // Trail particles are drawn even after death, unlike FlameProjectile, which draws them
        // only while alive.
        renderParticles(batch);
        if (!dead) {
            sprite.draw(batch);
        } else {
            renderDeathParticles(batch);
        }
    }

    public void deactivate() {
        super.deactivate();
        // Replaces any upgraded sprite with the base sprite, then restores the sprite size and
        // centers the origin for rotation.
        sprite = new Sprite(ProjectileProperties.BigPlayerProjectile.Sprites.PROJECTILE);
        sprite.setSize(sizeSprite.x, sizeSprite.y);
        sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
    }

    public void activate(Vector2 pos, float angle, Tank tank) {
        super.activate(pos, angle, tank);
        hitCounter = 0;
    }

    /** Replaces the sprite of the projectile with an upgraded one. */
    public void changeSprite(int hitCount) {
        // Any hitCount other than 1 or 2 leaves the current sprite unchanged.
        switch (hitCount) {
            case 1:
                sprite = new Sprite(Assets.projectilePlayerSprites[3][0]);
                // Each case calls setSpriteProperties because a new Sprite does not keep the old
                // sprite's size or origin.
                setSpriteProperties();
                break;
            case 2:
                sprite = new Sprite(Assets.projectilePlayerSprites[4][0]);
                setSpriteProperties();
                break;
        }
    }

    /** Plays a certain sound */
    protected void playShootSound() {
        // Plays the shot sound at volume 0.625 and keeps its id in soundShootId.
        soundShootId = AudioManager.playSound(AudioManager.sound_shoot, 0.625f);
    }

    public void increaseHitCounter() {
        hitCounter++;
    }

    public int getHitCounter() {
        return hitCounter;
    }

    @Override
    public ProjectileProperties.TYPE getType() {
        return ProjectileProperties.TYPE.BIG_PLAYER_PROJECTILE;
    }
}
