/*
 * Fires the standard tank shot on top of the shared projectile base, and adds visuals that depend
 * on the skin. The constructor sets the speed, the rebound limit and the particle interval. It
 * then picks the trail pool, the death pool and an optional frame animation from the owner tank
 * type and two skin strings. Each update runs the base step and then copies the current animation
 * frame into the sprite region. The overridden particle hooks change blending or tint on every
 * emitter before the base class records the effect for drawing and freeing.
 */
package com.aldaren.minitanks.entities.projectiles;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.tanks.PlayerTank;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.enemies.MimicTank;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.screens.animation.AnimatedImage;
import com.aldaren.minitanks.storage.Skins;

public class PlayerProjectile extends Projectile {
    /**
     * Null unless the projectile skin string matches one of the four animated keys; while null,
     * the sprite keeps the region it was copied from.
     */
    private AnimatedImage animatedImageProjectile;

    //settings from skin user data particles
    private boolean particleColorsRainbow;
    /**
     * True when the selected particle skin index is 0. Only trail effects read it, not death
     * effects.
     */
    private boolean additive;

    public PlayerProjectile(Vector2 spawnPosition, float angle, int maxRebounds, Tank tankRef, Sprite sprite,
                            Vector2 spriteSize, Vector2 bodySize, Color color, String userDataParticles, String userDataProjectile) {
        super(spawnPosition, angle, sprite, spriteSize, bodySize, tankRef);

        // Replaces the base default of 1. The base kills the projectile once the rebound counter
        // goes above this value.
        this.maxRebounds = maxRebounds;

        speed = ProjectileProperties.PlayerProjectile.SPEED;
        // Must come after the speed assignment, because the delay is computed from speed plus
        // bonus; with speed still at its default, only the ice bonus would count.
        enableSuicideTime = calcEnableSuicideTime();
        particleTime = ProjectileProperties.PlayerProjectile.PARTICLE_TIME;

        // PlayerTank and MimicTank owners share the player trail pool; every other owner gets the
        // enemy variant.
        boolean isPlayerTank = tankRef instanceof PlayerTank;

        //projectile trail particle effect
        pooledEffect = isPlayerTank || tankRef instanceof MimicTank
                ? Assets.projectile_PlayerProjectilePool : Assets.projectile_EnemyPlayerProjectilePool;

        //particle skin effects
        parseSkinUserDataParticles(userDataParticles);

        //projectile skins
        parseSkinUserDataProjectile(userDataProjectile);


        // Only a PlayerTank owner tints the sprite. A MimicTank shot keeps the sprite's own color
        // even though it shares the player trail and death pools.
        if (isPlayerTank) this.sprite.setColor(color);
        //hack to fix particles and emitters blending.
        additive = Assets.getSelectedSkin(Assets.PREF_SKIN_PARTICLES) == 0;

    }


    private void parseSkinUserDataParticles(String userDataParticles) {
        // Reset first, so a null or unmatched string leaves the flag off; only an exact,
        // case-sensitive match with the rainbow key turns it on.
        particleColorsRainbow = false;

        if (userDataParticles != null) {
            if (userDataParticles.equals(Skins.SkinUserData.RainbowAnimated.USER_DATA)) {
                particleColorsRainbow = true;
            }
        }
    }

    /**
     * The death pool depends on the owner first. PlayerTank and MimicTank owners match OUTLINE or
     * PIXELATED ignoring case, and fall back to the player default for null or any other string.
     * Every other owner gets the enemy pool whatever the string says.
     */
    private void parseSkinUserDataProjectile(String userDataProjectile) {
        //death particle effect based on skin
        if (tankRef instanceof PlayerTank || tankRef instanceof MimicTank) {
            if (userDataProjectile != null) {
                if (userDataProjectile.equalsIgnoreCase(Skins.SkinUserData.OUTLINE)) {
                    deathEffect = Assets.projectile_DeathPoolOutline;
                } else if (userDataProjectile.equalsIgnoreCase(Skins.SkinUserData.PIXELATED)) {
                    deathEffect = Assets.projectile_DeathPoolPixelated;
                } else deathEffect = Assets.projectile_DeathPoolPlayerDefault;
            } else deathEffect = Assets.projectile_DeathPoolPlayerDefault;
        } else {
            deathEffect = Assets.projectile_DeathPoolEnemiesDefault;
        }

        // These keys are compared case-sensitively, unlike the death keys above. A string matching
        // none of the four creates no animation, and the sprite stays static.
        if (userDataProjectile != null) {
            if (userDataProjectile.equals(Skins.SkinUserData.RainbowAnimated.USER_DATA)) {
                animatedImageProjectile = new AnimatedImage(Assets.manager.get(Assets.skin), Skins.SkinUserData.RainbowAnimated.Projectile.TEXTURE_NAME, Skins.SkinUserData.RainbowAnimated.Projectile.TEXTURE_REGION_WIDTH, Skins.SkinUserData.RainbowAnimated.Projectile.TEXTURE_REGION_HEIGHT);
                animatedImageProjectile.setFrameDuration(Skins.SkinUserData.RainbowAnimated.Projectile.FRAME_DURATION);
            } else if (userDataProjectile.equals(Skins.SkinUserData.MidBlueAnimated.USER_DATA)) {
                animatedImageProjectile = new AnimatedImage(Assets.manager.get(Assets.skin), Skins.SkinUserData.MidBlueAnimated.Projectile.TEXTURE_NAME, Skins.SkinUserData.MidBlueAnimated.Projectile.TEXTURE_REGION_WIDTH, Skins.SkinUserData.MidBlueAnimated.Projectile.TEXTURE_REGION_HEIGHT);
                animatedImageProjectile.setFrameDuration(Skins.SkinUserData.MidBlueAnimated.Projectile.FRAME_DURATION);
            } else if (userDataProjectile.equals(Skins.SkinUserData.MidRedAnimated.USER_DATA)) {
                animatedImageProjectile = new AnimatedImage(Assets.manager.get(Assets.skin), Skins.SkinUserData.MidRedAnimated.Projectile.TEXTURE_NAME, Skins.SkinUserData.MidRedAnimated.Projectile.TEXTURE_REGION_WIDTH, Skins.SkinUserData.MidRedAnimated.Projectile.TEXTURE_REGION_HEIGHT);
                animatedImageProjectile.setFrameDuration(Skins.SkinUserData.MidRedAnimated.Projectile.FRAME_DURATION);
            } else if (userDataProjectile.equals(Skins.SkinUserData.MidPurpleAnimated.USER_DATA)) {
                animatedImageProjectile = new AnimatedImage(Assets.manager.get(Assets.skin), Skins.SkinUserData.MidPurpleAnimated.Projectile.TEXTURE_NAME, Skins.SkinUserData.MidPurpleAnimated.Projectile.TEXTURE_REGION_WIDTH, Skins.SkinUserData.MidPurpleAnimated.Projectile.TEXTURE_REGION_HEIGHT);
                animatedImageProjectile.setFrameDuration(Skins.SkinUserData.MidPurpleAnimated.Projectile.FRAME_DURATION);
            }
        }

    }

    /**
     * The animation advances by the frame delta, and setRegion shows the result. Without that call
     * the frames would change but never appear on the sprite.
     */
    public void updateAnimations(float delta) {
        if (animatedImageProjectile != null) {
            animatedImageProjectile.act(delta);
            sprite.setRegion(animatedImageProjectile.getFrame());
        }
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        updateAnimations(delta);
    }

    @Override
    public ProjectileProperties.TYPE getType() {
        return ProjectileProperties.TYPE.PLAYER_PROJECTILE;
    }

    @Override
    public void render(SpriteBatch sb) {
        // The trail is drawn before the sprite so the shot sits above it; once dead, the sprite is
        // skipped and only the death burst is drawn.
        renderParticles(sb);

        if (!dead) {
            sprite.draw(sb);
        } else {
            renderDeathParticles(sb);
        }
    }

    @Override
    protected void createParticleEffect(ParticleEffectPool.PooledEffect effect) {
        //changing particle emitter blending based on selected skin
        if (additive) {
            // Applied before the base call adds the effect to the tracked array, so the first draw
            // already uses additive blending.
            for (ParticleEmitter emitter : effect.getEmitters()) {
                emitter.setAdditive(true);
            }
        }

        //changing particle colors based on skin user data
        if (particleColorsRainbow) {
            for (ParticleEmitter emitter : effect.getEmitters()) {
                // Each emitter draws its own index in the inclusive range 0 to length - 1, so one
                // effect with three emitters can show three different colors.
                emitter.getTint().setColors(Skins.SkinUserData.RainbowAnimated.COLORS[MathUtils.random(0, Skins.SkinUserData.RainbowAnimated.COLORS.length - 1)]);
            }
        }

        super.createParticleEffect(effect);
    }

    @Override
    protected void createDeathParticleEffect(ParticleEffectPool.PooledEffect effect) {
        // Death bursts only get the rainbow tint; the additive switch is not applied to them.
        if (particleColorsRainbow) {
            for (ParticleEmitter emitter : effect.getEmitters()) {
                emitter.getTint().setColors(Skins.SkinUserData.RainbowAnimated.COLORS[MathUtils.random(0, Skins.SkinUserData.RainbowAnimated.COLORS.length - 1)]);
            }
        }

        super.createDeathParticleEffect(effect);
    }
}
