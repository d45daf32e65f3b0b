/*
 * A skin for projectiles that adds a size vector. Each constructor forwards to the Skin
 * constructor with the same arguments, then stores the size.
 */
package com.aldaren.minitanks.storage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public class ProjectileSkin extends Skin {

	/**
	 * The reference is stored as given, so the caller's Vector2 is shared with this skin.
	 */
	public Vector2 size;
	
	public ProjectileSkin(Skins.TYPE type, Sprite[] sprite, Color color, String unlockCriteria, String achievementId, int purchaseId, Vector2 size, int price, int idx, String userData) {
		super(type, sprite, color, unlockCriteria, achievementId, purchaseId, price, idx, userData);
		this.size = size;
	}
	
	/**
	 * Without userData, Skin fills in an empty string.
	 */
	public ProjectileSkin(Skins.TYPE type, Sprite[] sprite, Color color, String unlockCriteria, String achievementId, int purchaseId, Vector2 size, int price, int idx) {
		super(type, sprite, color, unlockCriteria, achievementId, purchaseId, price, idx);
		this.size = size;
	}
	
}
