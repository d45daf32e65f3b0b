/*
 * A skin for player projectile particles. setParticleFilepath picks a particle effect path by
 * comparing the skin's first sprite with the first sprite of each row in
 * Assets.particleProjectilePlayerSprites. If no row matches, the default effect is kept.
 */
package com.aldaren.minitanks.storage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.aldaren.minitanks.main.Assets;

public class ParticleSkin extends Skin {

	/**
	 * Null until setParticleFilepath runs. After that it is always one of the res/particles paths
	 * chosen there.
	 */
	public String filepath;
	
	/**
	 * Passes every argument, including userData, straight to the matching Skin constructor.
	 */
	public ParticleSkin(Skins.TYPE type, Sprite[] sprite, Color color, String unlockCriteria, String achievementId, int purchaseId, int price, int idx, String userData) {
		super(type, sprite, color, unlockCriteria, achievementId, purchaseId, price, idx, userData);
	}
	
	/**
	 * Without userData, Skin fills in an empty string.
	 */
	public ParticleSkin(Skins.TYPE type, Sprite[] sprite, Color color, String unlockCriteria, String achievementId, int purchaseId, int price, int idx) {
		super(type, sprite, color, unlockCriteria, achievementId, purchaseId, price, idx);
	}

	public void setParticleFilepath() {
		// Only the first sprite of the array decides the effect. The array must have at least one
		// element, or this line throws.
		Sprite s = sprite[0];
		// The default path is set up front, so both the first branch and the final else leave it
		// in place.
		filepath = "res/particles/particles_playerProjectile_default";
		// Rows are tested in order from 0 to 18, and the first match wins. Rows 9 and 11 both lead
		// to the same ice path, so either sprite gives that effect.
		if(s.equals(Assets.particleProjectilePlayerSprites[0][0])) {
			// keeps the default particles
		} else if(s.equals(Assets.particleProjectilePlayerSprites[1][0])) {
			// X projectiles
			filepath = "res/particles/particles_playerProjectile_x";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[2][0])) {
			// STAR projectile
			filepath = "res/particles/particles_playerProjectile_star";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[3][0])) {
			// PIXELATED projectiles
			filepath = "res/particles/particles_playerProjectilePixelated";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[4][0])) {
			// OUTLINE projectiles
			filepath = "res/particles/particles_playerProjectileOutline";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[5][0])) {
			// DOUBLE CIRCLE projectile
			filepath = "res/particles/particles_playerProjectile_double_circle";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[6][0])) {
			// 3 LINES projectile
			filepath = "res/particles/particles_playerProjectile3Lines";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[7][0])) {
			// Rectangle / dot projectile
			filepath = "res/particles/particles_playerProjectileRectDot";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[8][0])) {
			// rainbow projectile
			filepath = "res/particles/particles_playerProjectileRainbow";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[9][0])) {
			// ice projectile
			filepath = "res/particles/particles_playerProjectileIce";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[10][0])) {
			// crosshair projectiles
			filepath = "res/particles/particles_playerProjectileCrosshairT";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[11][0])) {
			// ice projectiles
			filepath = "res/particles/particles_playerProjectileIce";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[12][0])) {
			// wood projectiles
			filepath = "res/particles/particles_playerProjectileWood";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[13][0])) {
			// metal projectiles
			filepath = "res/particles/particles_playerProjectileMetal";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[14][0])) {
			// mid orange projectiles
			filepath = "res/particles/particles_playerProjectileMidOrange";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[15][0])) {
			// mid blue projectiles
			filepath = "res/particles/particles_playerProjectileMidBlue";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[16][0])) {
			// mid red projectiles
			filepath = "res/particles/particles_playerProjectileMidRed";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[17][0])) {
			// mid purple projectiles
			filepath = "res/particles/particles_playerProjectileMidPurple";
		} else if(s.equals(Assets.particleProjectilePlayerSprites[18][0])) {
			// mid farm projectiles
			filepath = "res/particles/particles_playerProjectileMidFarm";
		} else {
			// An unmatched sprite is only logged to standard error, with the purchase ID to tell
			// the skin apart. No exception is thrown, and filepath keeps the default value set
			// above.
			System.err.println("Particle Filepath was not set. Default particles will be used instead for sprite: "+s+" with purchase ID: "+purchaseId);
		}
	}
}
