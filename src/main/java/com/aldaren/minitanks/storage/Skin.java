/*
 * A data holder for one cosmetic skin: its type, sprites, tint, unlock and purchase details, price
 * and index.
 */
package com.aldaren.minitanks.storage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class Skin {
	
	public Skins.TYPE type;
	public Sprite[] sprite;
	public Color color;
	public boolean locked;
	public String unlockCriteria;
	public String achievementId;
	public int purchaseId;
	public boolean purchased;
	public String userData;
	public int price;
	public int idx;
	
	public Skin(Skins.TYPE type, Sprite[] sprite, Color color, String unlockCriteria, String achievementId, int purchaseId, int price, int idx, String userData) {
		this.type = type;
		this.sprite = sprite;
		this.color = color;
		// Every new skin starts locked and unpurchased, whatever arguments are passed, so both
		// flags must be changed after construction.
		this.locked = true;
		this.unlockCriteria = unlockCriteria;
		this.achievementId = achievementId;
		this.purchaseId = purchaseId;
		this.purchased = false;
		this.userData = userData;
		this.price = price;
		this.idx = idx;
	}
	
	public Skin(Skins.TYPE type, Sprite[] sprite, Color color, String unlockCriteria, String achievementId, int purchaseId, int price, int idx) {
		// Delegates with an empty string, so skins built this way never have a null userData.
		this(type, sprite, color, unlockCriteria, achievementId, purchaseId, price, idx, "");
	}
}
