/*
 * Projectile that keeps bouncing: increaseReboundCounter is overridden as a no-op, so the rebound
 * count never advances toward the stored maxRebounds. It borrows the flame trail pool and the
 * default enemy death pool, and it renders the same way as FlameProjectile.
 */
package com.aldaren.minitanks.entities.projectiles;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.main.Assets;

/**
 * Projectile whose rebounds are never counted.
 * Inherits all functions from base class.
 */
public class InfReboundProjectile extends Projectile {

    public InfReboundProjectile(Vector2 pos, float angle, int maxRebounds, Tank tank) {
        super(pos, angle, ProjectileProperties.InfReboundProjectile.Sprites.PROJECTILE, ProjectileProperties.InfReboundProjectile.Size.SPRITE, ProjectileProperties.InfReboundProjectile.Size.BODY, tank);

        this.maxRebounds = maxRebounds;
        speed = ProjectileProperties.InfReboundProjectile.SPEED;
        enableSuicideTime = calcEnableSuicideTime();
        particleTime = ProjectileProperties.InfReboundProjectile.PARTICLE_TIME;

        // Reuses the flame projectile trail pool rather than a pool of its own.
        pooledEffect = Assets.projectile_FlameProjectilePool;
        deathEffect = Assets.projectile_DeathPoolEnemiesDefault;
    }

    public void update(float dt) {
        super.update(dt);
    }

    public void render(SpriteBatch batch) {
        // Trail and sprite are drawn only while alive. Once dead, the death particles are drawn
        // and freeParticles is called on every render.
        if (!dead) {
            renderParticles(batch);
            sprite.draw(batch);
        } else {
            renderDeathParticles(batch);
            freeParticles();
        }
    }

    public void increaseReboundCounter() {
        return; //do nothing, rebounds are unlimited
    }

    @Override
    public ProjectileProperties.TYPE getType() {
        return ProjectileProperties.TYPE.INF_REBOUND_PROJECTILE;
    }
}
