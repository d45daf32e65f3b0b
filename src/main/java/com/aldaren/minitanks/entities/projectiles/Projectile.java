/*
 * Moves a Box2D bullet body at a set heading, turns it on rebound, and marks it dead after too
 * many rebounds or on leaving the map, while spawning pooled trail and death particle effects. The
 * constructor builds the body with two sensor fixtures and caches the ice speed bonus. Collision
 * state arrives through setAngle, setRebound, increaseReboundCounter, setStaticBox and setDead.
 * Each update plays the shoot sound once, counts the suicide delay, applies velocity, resolves a
 * pending rebound, syncs the sprite and emits particles. Instances are reused: deactivate turns
 * the body off, isReadyToBeReused waits for all effects to finish, and activate resets the
 * per-shot state.
 */
package com.aldaren.minitanks.entities.projectiles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.aldaren.minitanks.entities.tanks.PlayerTank;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.handlers.MathHandler;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.map.Map;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;

public abstract class Projectile {

    public static final String PLAYER_PROJECTILE = "PLAYER_PROJECTILE";
    /**
     * Seconds a remembered static box is kept before handleRebound clears it.
     */
    private static final float TIME_BOX = 0.2f;
    public static final String PLAYER_PROJECTILE_ENEMY = "";
    /**
     * Tag on the forward circle sensor; the box fixture is tagged by owner instead.
     */
    public static final String FIX_USER_DATA = "projectile_sensor";

    private Sound soundShoot;
    protected long soundShootId;
    private Sound soundRebound;
    protected long soundReboundId;
    private float timerBox;
    private float enableSuicideTimer;
    protected float enableSuicideTime;
    private MapObject staticBox;
    private Vector2 spawn;
    /**
     * Travel heading in degrees, kept 90 degrees ahead of the body rotation. Velocity uses this
     * value, while the body transform uses angle - 90.
     */
    protected float angle;
    /**
     * Extra speed for a shot fired on ice; set to 0 at the first rebound.
     */
    private float speedBonus;
    protected float speed;
    protected Sprite sprite;
    protected Vector2 sizeSprite;

    protected Tank tankRef;

    private PolygonShape ps;
    private CircleShape cs;
    private BodyDef bDef;
    private FixtureDef fDef;

    protected boolean enableSuicide;
    protected boolean dead;
    private boolean rebound;

    protected Body body;
    /**
     * Reused buffer that MathHandler.angleNorm fills with the velocity x and y.
     */
    private float[] vel = new float[2];
    private int reboundCounter;
    protected int maxRebounds;

    private float particleTimer;
    protected float particleTime;

    /**
     * Set on construction and in activate, so the shoot sound plays on the next update rather than
     * at once.
     */
    private boolean soundShootOnce;

    protected ParticleEffectPool pooledEffect;
    private Array<ParticleEffectPool.PooledEffect> pooledEffectArray;
    protected ParticleEffectPool deathEffect;
    private Array<ParticleEffectPool.PooledEffect> deathEffectArray;

    public Projectile(Vector2 spawnPosition, float angle, Sprite sprite, Vector2 sizeSprite, Vector2 body, Tank tankRef) {
        timerBox = 0;
        maxRebounds = 1;

        spawn = new Vector2(spawnPosition);
        // A shot fired at angle 0 gets body rotation 0 and a travel heading of 90.
        this.angle = 90f + angle;

        this.sprite = new Sprite(sprite);
        this.sizeSprite = new Vector2(sizeSprite);

        this.tankRef = tankRef;

        this.sprite.setRotation(angle);
        setSpriteProperties();

        bDef = new BodyDef();
        // Box2D's bullet flag turns on continuous collision for this fast body.
        bDef.bullet = true;
        bDef.type = BodyDef.BodyType.DynamicBody;
        bDef.position.set(spawnPosition);
        bDef.fixedRotation = false;
        bDef.angle = angle * MathUtils.degreesToRadians;

        ps = new PolygonShape();
        ps.setAsBox(body.x / 2f, body.y / 2f);
        fDef = new FixtureDef();
        fDef.shape = ps;
        // Both fixtures are sensors, so Box2D reports overlaps but never pushes the body. Any turn
        // comes from the angle and rebound set from outside.
        fDef.isSensor = true;
        this.body = PlayScreen.world.createBody(bDef);
        // Links the body back to this object, so whatever holds the body can reach the projectile.
        this.body.setUserData(this);
        this.body.createFixture(fDef).setUserData(tankRef instanceof PlayerTank ? PLAYER_PROJECTILE : PLAYER_PROJECTILE_ENEMY);
        // Box2D copies the shape into the fixture, so the shape can be disposed right away; the
        // same holds for the circle below.
        ps.dispose();

        cs = new CircleShape();
        // The circle sits forward along the body's length. A body of 0.2 by 0.4 puts its centre
        // 0.25 ahead, with radius max(0.1, the minimum).
        cs.setPosition(new Vector2(0, body.y / 1.6f));
        cs.setRadius(Math.max(body.x / 2f, ProjectileProperties.MIN_PROJECTILE_SENSOR_RADIUS));
        fDef.shape = cs;
        this.body.createFixture(fDef).setUserData(FIX_USER_DATA);
        cs.dispose();

        pooledEffectArray = new Array<>();
        deathEffectArray = new Array<>();

        // Runs while speed still holds its default. Subclasses set speed afterwards, so only the
        // bonus is cached here.
        speedBonus = calcSpeedBonus();

        soundShootOnce = true;
        soundShoot = AudioManager.sound_shoot;
        soundShootId = -1;
        soundRebound = AudioManager.sound_rebound;
        soundReboundId = -1;
    }

    public void update(float delta) {
        updateSound(delta);
        enableSuicideTimer(delta);
        setLinearVelocity();
        handleRebound(delta);
        sprite.setPosition(
                body.getPosition().x - (sprite.getWidth() / 2f),
                body.getPosition().y - (sprite.getHeight() / 2f));
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);

        particleEffects(delta);

        // Checked last, so a projectile leaving the map gets its death effect on the next update,
        // when particleEffects sees dead.
        if (isOutOfBounds()) {
            dead = true;
        }
    }


    private void particleEffects(float delta) {
        particleTimer += delta;

        // The counter resets whenever it reaches the interval, but an effect is emitted only for
        // an active body, so an inactive projectile stops trailing without piling up time.
        if (particleTimer(delta)) {
            ParticleEffectPool.PooledEffect effect = pooledEffect.obtain();
            effect.setPosition(body.getPosition().x, body.getPosition().y);
            createParticleEffect(effect);
        }

        // A death effect is obtained on every update while the projectile is dead and the body is
        // still active. A single burst therefore depends on the body being deactivated after
        // death.
        if (dead) {
            if (body.isActive()) {
                ParticleEffectPool.PooledEffect effect = deathEffect.obtain();
                effect.setPosition(body.getPosition().x, body.getPosition().y);
                createDeathParticleEffect(effect);
            }
        }
    }


    //draws running effects and frees finished ones
    protected void renderParticles(SpriteBatch spriteBatch) {
        if (pooledEffectArray.size == 0) return;

        // Removing an entry shifts the later ones down, so i-- revisits the same index and none is
        // skipped. Null entries are left in place.
        for (int i = 0; i < pooledEffectArray.size; i++) {
            if (pooledEffectArray.get(i) != null) {
                if (!pooledEffectArray.get(i).isComplete())
                    pooledEffectArray.get(i).draw(spriteBatch, Gdx.graphics.getDeltaTime());
                else {
                    pooledEffectArray.get(i).free();
                    pooledEffectArray.removeIndex(i);
                    i--;
                }
            }
        }
    }

    /**
     * Frees every non-null trail effect whether finished or not; death effects are left untouched.
     */
    protected void freeParticles() {
        if (pooledEffectArray.size == 0) return;
        for (int i = 0; i < pooledEffectArray.size; i++) {
            if (pooledEffectArray.get(i) != null) {
                pooledEffectArray.get(i).free();
                pooledEffectArray.removeIndex(i);
                i--;
            }
        }
    }

    protected void renderDeathParticles(SpriteBatch spriteBatch) {
        if (deathEffectArray.size == 0) return;

        for (int i = 0; i < deathEffectArray.size; i++) {
            if (deathEffectArray.get(i) != null) {
                if (!deathEffectArray.get(i).isComplete())
                    deathEffectArray.get(i).draw(spriteBatch, Gdx.graphics.getDeltaTime());
                else {
                    deathEffectArray.get(i).free();
                    deathEffectArray.removeIndex(i);
                    i--;
                }
            }
        }
    }

    protected boolean particleTimer(float delta) {
        if (particleTimer >= particleTime) {
            particleTimer = 0;
            if (body.isActive()) return true;
        }
        return false;
    }

    private void enableSuicideTimer(float delta) {
        enableSuicideTimer += delta;
        // Once the delay has passed, the flag stays true until activate resets it.
        if (enableSuicideTimer >= enableSuicideTime) {
            enableSuicide = true;
        }
    }

    //child projectile may want to set some skin effects
    protected void createParticleEffect(ParticleEffectPool.PooledEffect effect) {
        pooledEffectArray.add(effect);
    }

    //child projectile may want to set some skin effects
    protected void createDeathParticleEffect(ParticleEffectPool.PooledEffect effect) {
        deathEffectArray.add(effect);
    }

    protected void setLinearVelocity() {
        angle = MathHandler.correctAngle(angle);
        // Uses the capped total speed, so the ice bonus never pushes the shot past
        // MAX_TOTAL_SPEED.
        vel = MathHandler.angleNorm(vel, angle, calcTotalSpeed());
        body.setLinearVelocity(vel[0], vel[1]);
    }

    private void handleRebound(float delta) {
        if (rebound) {

            // The comparison is strict: with maxRebounds 1, a counter of 1 still rebounds and a
            // counter of 2 kills the shot. The death path returns early and skips the static box
            // timer for that step.
            if (reboundCounter > maxRebounds) {
                dead = true;
                rebound = false;
                return;
            } else {
                if (PlayScreen.debug[0]) {
                    PlayerTank.debugReboundCircle.setPosition(body.getPosition());
                    PlayerTank.debugReboundCircle.setRadius(0.12f);
                }
                playReboundSound();

                //turn the body to the new direction of travel
                body.setTransform(body.getPosition(), (angle - 90f) * MathUtils.degreesToRadians);
                rebound = false;
                // After the first rebound only the base speed remains.
                speedBonus = 0;
            }
        }

        // The remembered box expires once 0.2 s of update time has passed since it was set.
        if (staticBox != null) {
            timerBox += delta;
            if (timerBox >= TIME_BOX) {
                staticBox = null;
                timerBox = 0;
            }
        }
    }


    private static boolean isParticleEffectCompleted(Array<ParticleEffectPool.PooledEffect> array) {
        // An empty array counts as finished; a single running effect makes the whole array
        // unfinished.
        if (array.size == 0) return true;

        for (int i = 0; i < array.size; i++) {
            if (!array.get(i).isComplete()) return false;
        }
        return true;
    }


    private boolean isOutOfBounds() {
        // The edges count as inside: a body exactly at 0 or at Map.WIDTH is not out of bounds.
        return body.getPosition().x < 0 || body.getPosition().x > Map.WIDTH ||
                body.getPosition().y < 0 || body.getPosition().y > Map.HEIGHT;
    }

    private float speedBonusFormula() {
        float barrelAngle = tankRef.getBarrelSprite().getRotation() * MathUtils.degreesToRadians;
        float hullAngle = tankRef.getBody().getAngle();
        float hullSpeed = tankRef.getBody().getLinearVelocity().len();

        //(MathUtils.cos(barrelAngle - hullAngle) + 1) grows the closer barrel and hull angles are
        float vectBonus = (float) Math.sqrt(2f * hullSpeed * hullSpeed * (MathUtils.cos(barrelAngle - hullAngle) + 1f));
        return vectBonus / 2f;
    }

    private float calcSpeedBonus() {
        float speedBonus = 0;

        // The bonus applies only while the owner tank touches ice.
        if (tankRef.isIceContact()) {
            speedBonus = speedBonusFormula();
        }
        return speedBonus;
    }

    protected float calcEnableSuicideTime() {
        // Example: a total speed of 4 gives a delay of 4 / 200 = 0.02 s.
        return (calcTotalSpeed() / 200f);
    }

    private float calcTotalSpeed() {
        return Math.min(speed + speedBonus, ProjectileProperties.MAX_TOTAL_SPEED);
    }

    protected void setSpriteProperties() {
        sprite.setSize(sizeSprite.x, sizeSprite.y);
        sprite.setOrigin(sprite.getWidth() / 2f, sprite.getHeight() / 2f);
        sprite.setPosition(spawn.x - (sprite.getWidth() / 2f), spawn.y - (sprite.getHeight() / 2f));
    }

    public Body getBody() {
        return body;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setRebound(boolean rebound) {
        this.rebound = rebound;
    }

    public void increaseReboundCounter() {
        reboundCounter++;
    }

    public int getReboundCounter() {
        return reboundCounter;
    }

    public boolean isDead() {
        return dead;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public void deactivate() {
        body.setActive(false);
    }

    /**
     * Puts a used projectile back into play for a new owner. It re-arms counters and flags,
     * recomputes the bonus and delay, clears both effect arrays and moves the body, using the same
     * angle convention as the constructor.
     */
    public void activate(Vector2 spawn, float angle, Tank tankRef) {
        this.spawn = spawn;
        this.tankRef = tankRef;
        dead = false;
        body.setActive(true);
        enableSuicideTimer = 0;
        enableSuicide = false;
        rebound = false;
        reboundCounter = 0;
        speedBonus = calcSpeedBonus();
        enableSuicideTime = calcEnableSuicideTime();


        pooledEffectArray.clear();
        deathEffectArray.clear();

        this.angle = 90f + angle;
        body.setLinearVelocity(0, 0);
        body.setTransform(spawn, angle * MathUtils.degreesToRadians);
        sprite.setPosition(
                body.getPosition().x - (sprite.getWidth() / 2f),
                body.getPosition().y - (sprite.getHeight() / 2f));
        sprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);


        soundShootOnce = true;
        soundShootId = -1;
        soundReboundId = -1;
    }

    /**
     * Reusable only when every trail and death effect has finished and the body is inactive, so
     * reuse never cuts a visible burst short.
     */
    public boolean isReadyToBeReused() {
        if (!Projectile.isParticleEffectCompleted(pooledEffectArray))
            return false;
        if (!Projectile.isParticleEffectCompleted(deathEffectArray))
            return false;
        return !body.isActive();
    }

    private void updateSound(float delta) {
        if (soundShootOnce) {
            soundShootOnce = false;
            playShootSound();
        }
    }

    protected void playShootSound() {
        soundShootId = AudioManager.playSound(soundShoot, AudioManager.sound_shoot_volume);
    }

    protected void playReboundSound() {
        soundReboundId = AudioManager.playSound(soundRebound, AudioManager.sound_projectile_rebound_volume);
    }

    /**
     * Does nothing here; a subclass can override it.
     */
    public void playDeathSound() {
    }

    /**
     * A sound id stays -1 until that sound has been played for the current shot.
     */
    public void stopSounds() {
        AudioManager.stopSound(soundShoot, soundShootId);
        AudioManager.stopSound(soundRebound, soundReboundId);
    }

    public abstract ProjectileProperties.TYPE getType();

    public abstract void render(SpriteBatch spriteBatch);

    public void setStaticBox(MapObject staticBox) {
        this.staticBox = staticBox;
    }

    public MapObject getStaticBox() {
        return staticBox;
    }

    public Tank getTankRef() {
        return tankRef;
    }

    public boolean isSuicideEnabled() {
        return enableSuicide;
    }
}
