/*
 * Creates a static Box2D sensor box at pos, tagged "DISGUISE", with this object as the body's user
 * data. Overlapping contacts are counted in a 25-slot boolean array, and any set slot means
 * contact.
 */
package com.aldaren.minitanks.entities.mapobjects.disguise;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;

import java.util.Arrays;

public class Disguise {

	private Vector2 pos;
	private Vector2 size;

	protected Body body;

	private boolean[] contact = new boolean[25];

	public Disguise(Vector2 pos, Vector2 size) {

		this.pos = pos;
		this.size = size;

		Arrays.fill(contact, false);

		BodyDef bodyDef = new BodyDef();
		bodyDef.bullet = false;
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set(pos);
		bodyDef.fixedRotation = true;
		bodyDef.angle = 0;

		PolygonShape shape = new PolygonShape();
		// setAsBox takes half-extents, so the box is four times size on each axis; for example,
		// 0.5 by 0.5 gives a 2 by 2 box.
		shape.setAsBox(size.x * 2.0f, size.y * 2.0f);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.isSensor = true;

		body = PlayScreen.world.createBody(bodyDef);
		body.setUserData(this);
		body.createFixture(fixtureDef).setUserData("DISGUISE");
		shape.dispose();

	}

	/**
	 * Uses the same slot counter as Artifact: true fills the first clear slot, and false clears
	 * the first set one.
	 */
	public void setContact(boolean value) {
		for (int i = 0; i < contact.length; i++) {
			if (contact[i] != value) {
				contact[i] = value;
				break;
			}
		}
	}

	public boolean isContact() {
		boolean result = false;
		for (int i = 0; i < contact.length; i++) {
			if (contact[i]) {
				result = true;
				break;
			}
		}
		return result;
	}

	// Getters
	public Vector2 getPos() {
		return pos;
	}

	public Vector2 getSize() {
		return size;
	}

	public Body getBody() {
		return body;
	}

}
