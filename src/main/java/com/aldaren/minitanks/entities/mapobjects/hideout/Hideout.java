/*
 * Invisible static sensor area that tanks can enter; update decides each frame whether to start a
 * rustle effect, and render draws and recycles it. Contact state comes from outside through
 * setTankContact, addTankRef and removeTankRef, which feed isTankContact and the moving check.
 * update spawns a new pooled effect and restarts the sound only when every earlier effect has
 * completed, and renderParticles later frees completed effects back to the pool. Subclasses must
 * assign particleEffectPool, sound and volume in their constructors, because update uses them
 * directly.
 */
package com.aldaren.minitanks.entities.mapobjects.hideout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;

import java.util.Arrays;

/**
 * Represents a hiding place for enemy tanks and the player. This hiding place is invisible, but creates sensor body for contact detection.
 * If any tank is in contact with the hideout, sound and particles will be created.
 *
 * @see Tank
 */
public class Hideout {

    private boolean[] tankContact = new boolean[20]; // one contact flag per tank, up to 20 tanks
    private Vector2 pos;

    protected Body body;

    protected ParticleEffectPool particleEffectPool;
    private Array<PooledEffect> particleEffectArray;
    private Array<Tank> tankRefs; // tanks currently inside the hideout, initial capacity of two
    /**
     * True until the first effect is spawned, so the first contact triggers even when no tank is
     * moving; after that, a referenced tank must be moving.
     */
    private boolean particlesOnceAtLevelStart;

    protected Sound sound;
    protected float volume;
    /**
     * Handle of the last sound instance started, so update can stop it before starting the next
     * one.
     */
    private long soundId;

    public Hideout(Vector2 pos, Vector2 size) {
        this.pos = pos;
        Arrays.fill(tankContact, false);

        BodyDef bdef = new BodyDef();
        bdef.bullet = false;
        bdef.type = BodyType.StaticBody;
        bdef.position.set(pos);
        bdef.fixedRotation = true;
        bdef.angle = 0;

        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so the box reaches size/1.5 each way from the center:
        // size.x = 3 gives half-width 2 and full width 4.
        shape.setAsBox(size.x / 1.5f, size.y / 1.5f);

        FixtureDef fdef = new FixtureDef();
        fdef.shape = shape;
        // A sensor reports contacts but does not push tanks away.
        fdef.isSensor = true;

        body = PlayScreen.world.createBody(bdef);
        body.setUserData(this);
        body.createFixture(fdef).setUserData("HIDEOUT");
        // The fixture keeps its own copy of the shape, so the native shape can be disposed here.
        shape.dispose();

        particleEffectArray = new Array<PooledEffect>();
        tankRefs = new Array<Tank>(2);
        particlesOnceAtLevelStart = true;
    }

    public void update(float dt) {
        // if tank is in contact with hideout, sound and particle are played
        if (isTankContact() && isParticleEffectCompleted(particleEffectArray) && (particlesOnceAtLevelStart || isAnyRefTankMoving())) {
            particlesOnceAtLevelStart = false;
            PooledEffect effect = particleEffectPool.obtain();
            effect.setPosition(body.getPosition().x, body.getPosition().y);
            particleEffectArray.add(effect);
            // Stopping the previous instance keeps repeated triggers from stacking the same sound.
            AudioManager.stopSound(sound, soundId);
            soundId = AudioManager.playSound(sound, volume);
        }
    }

    public void render(SpriteBatch batch) {
        renderParticles(batch);
    }

    /** Particle Effect is played when a tank contacts the hideout */
    protected void renderParticles(SpriteBatch batch) {
        if (particleEffectArray.size == 0) return;
        for (int i = 0; i < particleEffectArray.size; i++) {
            if (particleEffectArray.get(i) != null) {
                if (!particleEffectArray.get(i).isComplete()) {
                    particleEffectArray.get(i).draw(batch, Gdx.graphics.getDeltaTime());
                } else {
                    // Completed effects go back to the pool before removal, so they can be
                    // obtained again.
                    particleEffectArray.get(i).free();
                    particleEffectArray.removeIndex(i);
                    // Removing shifts the next effect into index i, so i is decremented to avoid
                    // skipping it.
                    i--;
                }
            }
        }
    }

    /**
     * Uses the flag array as a counter: true sets the first false flag, and false clears the first
     * true one. With all 20 flags already set, a further true changes nothing, and isTankContact
     * stays true while any flag is still set.
     */
    public void setTankContact(boolean isContact) {
        for (int i = 0; i < tankContact.length; i++) {
            if (tankContact[i] == isContact) continue;
            tankContact[i] = isContact;
            break;
        }
    }

    public boolean isTankContact() {
        for (int i = 0; i < tankContact.length; i++) {
            if (tankContact[i]) return true;
        }
        return false;
    }

    public void addTankRef(Tank tank) {
        // Uses an identity comparison, so a tank already listed is not added twice.
        if (!tankRefs.contains(tank, true)) {
            tankRefs.add(tank);
        }
    }

    public void removeTankRef(Tank tank) {
        if (tankRefs.contains(tank, true)) {
            tankRefs.removeValue(tank, true);
        }
    }

    public Vector2 getPos() {
        return pos;
    }

    private static boolean isParticleEffectCompleted(Array<PooledEffect> effectArray) {
        // An empty array counts as completed, so the very first contact can spawn an effect.
        if (effectArray.size == 0) return true;
        for (int i = 0; i < effectArray.size; i++) {
            if (!effectArray.get(i).isComplete()) return false;
        }
        return true;
    }

    private boolean isAnyRefTankMoving() {
        for (Tank tank : tankRefs) {
            if (tank.isMoving()) return true;
        }
        return false;
    }

}
