package com.aldaren.minitanks.entities.projectiles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;

/**
 * All projectiles that produces smoke inherit from this class.
 * Inherits all functions from base class.
 */
public abstract class GasProjectile extends Projectile {

    public static final String BODY_SENSOR_USER_DATA = "GAS_PROJECTILE";
    protected String fixtureSensorUserData;
    private Body sensorBody;

    private final Sound soundProjectileDeath; //the sound that the projectile produces when it dies

    private boolean deadDelay; // only used for the deactivation of the sensorBody
    private float maxDeathParticleLife; // life time of the particle at the time of explosion in seconds
    private float maxDeathParticleLifeTimer;

    public GasProjectile(Vector2 pos, float angle, Sprite sprite, Vector2 spriteSize, Vector2 bodySize, int maxRebounds, Tank tank) {
        super(pos, angle, sprite, spriteSize, bodySize, tank);

        this.maxRebounds = maxRebounds;

        // Each instance loads its own sound. stopSounds disposes it, so playDeathSound must not
        // run after stopSounds.
        soundProjectileDeath = Gdx.audio.newSound(Gdx.files.internal(AudioManager.SOUND_GAS_PROJECTILE_DEATH_PATH));

        deadDelay = false;
        maxDeathParticleLife = 0f;
        maxDeathParticleLifeTimer = 0f;
    }

    public void update(float dt) {
        super.update(dt);

        // deadDelay holds the previous frame's dead value, so this block runs only on the frame
        // the projectile dies.
        if (dead && !deadDelay) { // when the projectile dies, a circle sensor is activated at its position
            // The first death creates the sensor body. Later deaths reuse it by moving and
            // reactivating it.
            if (sensorBody == null) {
                createSensorBody(body.getPosition());
            } else {
                sensorBody.setTransform(body.getPosition(), body.getAngle());
                sensorBody.setActive(true);
            }
        }
        deadDelay = dead;

        if (dead) {
            // disables the circle sensor when the life of the death particles has been reached
            maxDeathParticleLifeTimer += dt;
            // maxDeathParticleLife stays 0 unless createDeathParticleEffect has set it, and then
            // the sensor switches off on the first dead frame.
            if (maxDeathParticleLifeTimer >= maxDeathParticleLife) {
                sensorBody.setActive(false);
            }
        }
    }

    public void render(SpriteBatch batch) {
        renderParticles(batch);
        if (!dead) {
            sprite.draw(batch);
        }
    }

    /** Renders the smoke once the projectile is dead */
    public void renderSmoke(SpriteBatch batch) {
        if (dead) {
            renderDeathParticles(batch);
        }
    }

    /** Plays a certain sound */
    public void playDeathSound() {
        AudioManager.playSound(soundProjectileDeath, 0.5f);
    }

    public void stopSounds() {
        super.stopSounds();
        soundProjectileDeath.stop();
        soundProjectileDeath.dispose();
    }

    public void activate(Vector2 pos, float angle, Tank tank) {
        super.activate(pos, angle, tank);
        // Reset so the next death places and activates the sensor again and restarts its timer.
        deadDelay = false;
        maxDeathParticleLife = 0f;
        maxDeathParticleLifeTimer = 0f;
    }

    private void createSensorBody(Vector2 pos) {
        BodyDef bdef = new BodyDef();
        bdef.bullet = false;
        bdef.type = BodyType.StaticBody;
        bdef.position.set(pos);
        bdef.fixedRotation = true;
        bdef.angle = 0;

        CircleShape shape = new CircleShape();
        // The gas cloud covers a circle of radius 1.5 world units.
        shape.setRadius(1.5f);

        FixtureDef fdef = new FixtureDef();
        fdef.shape = shape;
        fdef.isSensor = true;

        sensorBody = PlayScreen.world.createBody(bdef);
        // The body tag is shared by every gas projectile, while the fixture tag comes from the
        // subclass.
        sensorBody.setUserData(BODY_SENSOR_USER_DATA);
        sensorBody.createFixture(fdef).setUserData(fixtureSensorUserData);
        shape.dispose();

    }

    protected void createDeathParticleEffect(ParticleEffectPool.PooledEffect pooledEffect) {
        super.createDeathParticleEffect(pooledEffect);
        // Emitter life is in milliseconds; for example, a high max of 3000 gives 3 seconds.
        maxDeathParticleLife = pooledEffect.getEmitters().get(0).getLife().getHighMax() / 1000f; // the life of the first effect emitter
    }

    @Override
    public boolean isReadyToBeReused() {
        // Reusable only when the base class agrees and the sensor is inactive. Without a sensor,
        // the base result stands.
        boolean readyToBeReused = super.isReadyToBeReused();
        if (sensorBody != null) {
            if (readyToBeReused && !sensorBody.isActive()) {
                readyToBeReused = true;
            } else {
                readyToBeReused = false;
            }
        }
        return readyToBeReused;
    }

    @Override
    public abstract ProjectileProperties.TYPE getType();

}
