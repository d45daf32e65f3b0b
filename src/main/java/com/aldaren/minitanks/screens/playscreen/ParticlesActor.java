/*
 * Draws particle effects taken from a shared pool at given positions, with createParticleEffect
 * adding new ones. Each draw advances and renders the live effects by the frame's delta and
 * returns completed ones to the pool, while stopParticleEffect disposes and drops every effect at
 * once.
 */
package com.aldaren.minitanks.screens.playscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class ParticlesActor extends Actor {

	private ParticleEffectPool pool;
	
	private Array<ParticleEffectPool.PooledEffect> effectArray;

	public ParticlesActor(ParticleEffectPool pool) {
		this.pool = pool;
		effectArray = new Array<ParticleEffectPool.PooledEffect>();
	}
	
	public void createParticleEffect(Vector2 position) {
		ParticleEffectPool.PooledEffect pooledEffect = pool.obtain();
		pooledEffect.setPosition(position.x, position.y);
		effectArray.add(pooledEffect);
	}
	
	public void stopParticleEffect() {
		if(effectArray.size==0)
			return;
		for(int i=0; i<effectArray.size; i++){
			ParticleEffectPool.PooledEffect effect = effectArray.get(i);
			if(effect!=null) {
				effect.dispose();
				// Stepping i back after a removal keeps the next element, which has shifted into
				// slot i, from being skipped.
				effectArray.removeIndex(i);
				i--;
			}
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (effectArray.size == 0)
			return;
		for(int i=0; i<effectArray.size; i++) {
			if (effectArray.get(i) == null) {
				continue;
			}
			// Finished effects go back to the pool
			if (!effectArray.get(i).isComplete()) {
				// Effects are advanced here in draw by the global frame delta, not in act.
				effectArray.get(i).draw(batch, Gdx.graphics.getDeltaTime());
			} else {
				effectArray.get(i).free();
				effectArray.removeIndex(i);
				i--;
			}
		}
	}
	
}
