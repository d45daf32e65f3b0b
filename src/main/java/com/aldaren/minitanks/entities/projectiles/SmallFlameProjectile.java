/*
 * Half-size flame shot built directly on Projectile instead of GasProjectile. It sets its rebound
 * limit as a field, draws its own trail and death particles, and plays the flame firing sound at
 * low volume.
 */
package com.aldaren.minitanks.entities.projectiles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;

public class SmallFlameProjectile  extends Projectile {
    @Override
    public ProjectileProperties.TYPE getType() {
        return ProjectileProperties.TYPE.SMALL_FLAME_PROJECTILE;
    }

    public SmallFlameProjectile(Vector2 position, float rotZInDegree, int maxRebounds, Tank tank) {
        super(position, rotZInDegree,
              ProjectileProperties.SmallFlameProjectile.Sprites.PROJECTILE,
              ProjectileProperties.SmallFlameProjectile.Size.SPRITE,
              ProjectileProperties.SmallFlameProjectile.Size.BODY,
                tank);
        // The Projectile constructor used here takes no rebound count, so the count is stored
        // afterwards.
        super.maxRebounds = maxRebounds;
        super.speed = ProjectileProperties.SmallFlameProjectile.SPEED;
        // Computed only after speed is assigned, so the flame speed of 7 is in place when the
        // calculation runs.
        super.enableSuicideTime = super.calcEnableSuicideTime();
        super.particleTime = ProjectileProperties.SmallFlameProjectile.PARTICLE_TIME;
        super.pooledEffect = Assets.projectile_SmallFlameProjectilePool;
        super.deathEffect = Assets.projectile_SmallDeathPool;

    }

    @Override
    public void update(float delta) {
        super.update(delta);
    }

    @Override
    public void render(SpriteBatch batch) {
        // While the shot is alive, the trail is drawn before the sprite so that the sprite appears
        // on top.
        if(!dead){
            super.renderParticles(batch);
            sprite.draw(batch);
        } else {
            super.renderDeathParticles(batch);
            // Once the shot is dead, every render call draws the death effect and then frees the
            // particles.
            super.freeParticles();
        }
    }

    @Override
    protected void playShootSound() {
        // Flame firing sound at a quarter volume; the returned id is kept in soundShootId.
        super.soundShootId = AudioManager.playSound(AudioManager.sound_shoot_flame_projectile, 0.25f);
    }
}
