/*
 * A disguise whose one-argument constructor uses a 0.5 by 0.5 size.
 */
package com.aldaren.minitanks.entities.mapobjects.disguise;

import com.badlogic.gdx.math.Vector2;

public class Cactus extends Disguise {

	public Cactus(Vector2 pos, Vector2 size) {
		super(pos, size);
	}

	public Cactus(Vector2 pos) {
		super(pos, new Vector2(0.5f, 0.5f));
	}

}
