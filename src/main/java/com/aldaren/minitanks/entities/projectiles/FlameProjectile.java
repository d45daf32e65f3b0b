/*
 * Flamethrower projectile: base Projectile behaviour with flame speed, particle time, the flame
 * trail pool and the default enemy death pool. It adds its own shot sound and type tag.
 */
package com.aldaren.minitanks.entities.projectiles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;

/**
 * The Projectile that spawns from the flamethrower.
 * Inherits all functions from base class.
 */
public class FlameProjectile extends Projectile {

    public FlameProjectile(Vector2 pos, float angle, int maxRebounds, Tank tank) {
        super(pos, angle, ProjectileProperties.FlameProjectile.Sprites.PROJECTILE, ProjectileProperties.FlameProjectile.Size.SPRITE, ProjectileProperties.FlameProjectile.Size.BODY, tank);

        // The rebound limit comes from the caller rather than from the projectile properties.
        this.maxRebounds = maxRebounds;
        speed = ProjectileProperties.FlameProjectile.SPEED;
        enableSuicideTime = calcEnableSuicideTime();
        particleTime = ProjectileProperties.FlameProjectile.PARTICLE_TIME;

        pooledEffect = Assets.projectile_FlameProjectilePool;
        deathEffect = Assets.projectile_DeathPoolEnemiesDefault;
    }

    public void update(float dt) {
        super.update(dt);
    }

    public void render(SpriteBatch batch) {
        // Trail particles and the sprite are drawn only while alive. Once dead, each render draws
        // the death particles and calls freeParticles.
        if (!dead) {
            renderParticles(batch);
            sprite.draw(batch);
        } else {
            renderDeathParticles(batch);
            freeParticles();
        }
    }

    /** Plays a sound */
    protected void playShootSound() {
        // Plays the flame shot sound at half volume and keeps its id in soundShootId.
        soundShootId = AudioManager.playSound(AudioManager.sound_shoot_flame_projectile, 0.5f);
    }

    @Override
    public ProjectileProperties.TYPE getType() {
        return ProjectileProperties.TYPE.FLAME_PROJECTILE;
    }
}
