/*
 * Static sensor rectangle that marks an icy area and causes no collision response. The body's user
 * data is this object and its fixture is tagged ICE. The two public amplitudes are fixed impulse
 * strengths for tanks moving over ice.
 */
package com.aldaren.minitanks.entities.mapobjects.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;

/**
 * Slippery ice.
 * The slippery ice uses fixtures with sensors, therefore no physical collisions occur.<br>
 * The impulse amplitudes are used for tanks moving over the ice.
 */
public class Ice {

    public static final float AMPLITUDE_LINEAR_VELOCITY_IMPULSE = 0.08f, AMPLITUDE_ANGULAR_VELOCITY_IMPULSE = 1.4f;

    private Vector2 pos;
    private Body body;

    public Ice(Vector2 pos, Vector2 size) {
        this.pos = pos;

        BodyDef bdef = new BodyDef();
        bdef.bullet = false;
        bdef.type = BodyType.StaticBody;
        bdef.position.set(pos);
        bdef.fixedRotation = true;
        bdef.angle = 0;

        PolygonShape shape = new PolygonShape();
        // Half extents are shrunk by 0.2: a size of (1, 1) gives a 1.6 by 1.6 box, so the sensor
        // sits 0.2 inside each edge of a 2 by 2 area.
        shape.setAsBox(size.x - 0.2f, size.y - 0.2f);

        FixtureDef fdef = new FixtureDef();
        fdef.shape = shape;
        fdef.isSensor = true;

        body = PlayScreen.world.createBody(bdef);
        body.setUserData(this);
        body.createFixture(fdef).setUserData("ICE");
        shape.dispose();
    }

}
