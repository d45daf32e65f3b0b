/*
 * Places a round static Box2D sensor of the given diameter at pos and draws a copy of the given
 * sprite centered on it. The fixture is tagged "ARTIFACT" and the body carries this object, so
 * contact-handling code can reach it. Overlap with player tanks is tracked as a count held in a
 * 25-entry boolean array.
 */
package com.aldaren.minitanks.entities.mapobjects.artifact;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;

import java.util.Arrays;

public class Artifact {

    protected Sprite sprite;
    protected Vector2 pos;
    protected Body body;
    
    private boolean[] playerTankContact = new boolean[25];

    public Artifact(Sprite sprite, Vector2 pos, float size) {

        this.sprite = new Sprite(sprite);
        this.pos = pos;
        
        Arrays.fill(playerTankContact, false);

        BodyDef bodyDef = new BodyDef();
        bodyDef.bullet = false;
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(pos);
        bodyDef.fixedRotation = true;
        bodyDef.angle = 0;
        

        CircleShape shape = new CircleShape();
        shape.setRadius(size / 2.0f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;

        body = PlayScreen.world.createBody(bodyDef);
        body.setUserData(this);
        body.createFixture(fixtureDef).setUserData("ARTIFACT");
        shape.dispose();
        
        this.sprite.setSize(size, size);
        this.sprite.setOrigin(this.sprite.getWidth() / 2.0f, this.sprite.getHeight() / 2.0f);
        this.sprite.setPosition(pos.x - this.sprite.getWidth() / 2, pos.y - this.sprite.getHeight() / 2);


    }

    public void update(float delta) {

    }

    public void render(SpriteBatch sb) {
        sprite.draw(sb);
    }

    /**
     * Works as a counter: true sets the first false slot, and false clears the first true slot.
     * For example, two true calls followed by one false leave one slot set, so isPlayerTankContact
     * stays true. A true call with all 25 slots set, or a false call with none set, changes
     * nothing.
     */
    public void setPlayerTankContact(boolean contact) {
        for(int i = 0;i < playerTankContact.length;i++) {
            if(playerTankContact[i] != contact) {
                playerTankContact[i] = contact;
                break;
            }
        }
    }
    
    public boolean isPlayerTankContact() {
        boolean result = false;
        for(int i = 0;i < playerTankContact.length;i++) {
            if(playerTankContact[i]) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    /**
     * Clears one contact slot and deactivates the body, so the sensor no longer takes part in the
     * physics world.
     */
    protected void dispose() {

        setPlayerTankContact(false);
        body.setActive(false);

    }

}
