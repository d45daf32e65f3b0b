/*
 * A timed artifact that draws a colored radial dial over a white backing at its body position. The
 * dial is enlarged while a player tank overlaps it, and it winds down only during that overlap.
 * Its type picks both the tint and the countdown length. Once the countdown passes zero, the
 * artifact marks itself expired, stops drawing and deactivates its body through Artifact.dispose.
 * The countdown is not restored when contact ends, so separate visits add up.
 */
package com.aldaren.minitanks.entities.mapobjects.artifact;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.handlers.RadialSprite;
import com.aldaren.minitanks.main.Assets;

public class ColorChanger extends Artifact {

    private final float expirationTime;

    private float countDownTimer;
    private boolean expired;

    public static final float SIZE = 1.0f;
    private static final float SCALE_FACTOR = 1.75f;

    /**
     * Static, so each constructor overwrites it for every ColorChanger, and all instances then use
     * the value from the latest one built.
     */
    private static float scaleInit = 0.002f;
    private static float scaleInitBg = 0.002f;

    private final RadialSprite radialSprite;
    private final RadialSprite radialSpriteBg;
    
    private TYPE type;
    
    public static abstract class Properties {
        public static abstract class PropertyColor {
            public static final Color GREEN = new Color(0x9fce31ff);
            public static final Color YELLOW = new Color(0xffcc00ff);
            public static final Color RED = new Color(0xde1010ff);
        }
        public static abstract class PropertyTime {
            public static final float GREEN = 4.0f;
            public static final float YELLOW = 6.0f;
            public static final float RED = 8.0f;
        }
    }
    
    public enum TYPE {
        GREEN, YELLOW, RED
    }
    
    public ColorChanger(Vector2 pos, TYPE type) {
        super(Assets.manager.get(Assets.skin).getSprite("colorChangerArtifactWhite"), pos, SIZE);
        this.type = type;
        this.sprite.setColor(this.getColor(type));
        this.expirationTime = this.getTime(type);
        TextureRegion radialRegion = new TextureRegion(Assets.manager.get(Assets.skin).getSprite("colorChangerArtifactWhite"));
        float width = radialRegion.getRegionWidth();
        float height = radialRegion.getRegionHeight();
        radialSprite = new RadialSprite(radialRegion);
        radialSprite.setColor(this.getColor(type));
        radialSprite.setOrigin(-0.5f, -0.5f);
        // The scale is the inverse of the region's pixel size; for example, a region 64 pixels
        // wide gives 1/64.
        radialSprite.setScale(1.0f / width, 1.0f / height);
        scaleInit = 1.0f / width;
        TextureRegion radialRegionBg = new TextureRegion(Assets.manager.get(Assets.skin).getSprite("touchPadFire"));
        float widthBg = radialRegionBg.getRegionWidth();
        float heightBg = radialRegionBg.getRegionHeight();
        radialSpriteBg = new RadialSprite(radialRegionBg);
        radialSpriteBg.setColor(Color.WHITE);
        radialSpriteBg.setOrigin(-0.5f, -0.5f);
        radialSpriteBg.setScale(1.0f / widthBg, 1.0f / heightBg);
        scaleInitBg = 1.0f / widthBg;
        // The countdown starts full and only moves in update while a tank is in contact.
        countDownTimer = expirationTime;
        expired = false;
    }

    @Override
    public void update(float delta) {

        super.update(delta);

        if (isPlayerTankContact()) {
            // Contact enlarges both dials 1.75 times and scales their origins by the same factor.
            // The else branch restores the base values.
            radialSprite.setScale(scaleInit * SCALE_FACTOR, scaleInit * SCALE_FACTOR);
            radialSprite.setOrigin(-0.5f * SCALE_FACTOR, -0.5f * SCALE_FACTOR);
            
            radialSpriteBg.setScale(scaleInitBg * SCALE_FACTOR, scaleInitBg * SCALE_FACTOR);
            radialSpriteBg.setOrigin(-0.5f * SCALE_FACTOR, -0.5f * SCALE_FACTOR);

            countDownTimer -= delta;

            // When the timer passes zero it is refilled and the artifact becomes expired. After
            // that, render stops drawing, and every later update calls dispose.
            if (countDownTimer < 0.0f) {
                countDownTimer = expirationTime;
                expired = true;
            }

            // The angle tracks the fraction of time remaining. For example, a GREEN artifact with
            // a length of 4 has 3 left after 1 unit of contact, giving -3/4 * 360 = -270.
            radialSprite.setAngle(-countDownTimer / expirationTime * 360.0f);
            radialSpriteBg.setAngle(-countDownTimer / expirationTime * 360.0f);
        } else {
            radialSprite.setScale(scaleInit, scaleInit);
            radialSprite.setOrigin(-0.5f, -0.5f);
            
            radialSpriteBg.setScale(scaleInitBg, scaleInitBg);
            radialSpriteBg.setOrigin(-0.5f, -0.5f);
        }

        if (expired) {
            dispose();
        }

    }

    @Override
    public void render(SpriteBatch sb) {

        if (!expired) {
            // Only the two radial sprites are drawn, at the body's position. The base sprite
            // tinted in the constructor is not drawn, because super.render is not called.
            radialSpriteBg.draw(sb, body.getPosition().x, body.getPosition().y, radialSpriteBg.getAngle());
            radialSprite.draw(sb, body.getPosition().x, body.getPosition().y, radialSprite.getAngle());
        }

    }
    
    /**
     * Maps each type to its tint and countdown length, which are 4, 6 and 8 for GREEN, YELLOW and
     * RED. The default branches act as fallbacks for any other enum value.
     */
    private Color getColor(TYPE type) {
        Color outColor;
        switch(type) {
            case GREEN:
                outColor = Properties.PropertyColor.GREEN;
                break;
            case YELLOW:
                outColor = Properties.PropertyColor.YELLOW;
                break;
            case RED:
                outColor = Properties.PropertyColor.RED;
                break;
            default:
                outColor = Color.PINK;
                break;
        }
        return outColor;
    }
    
    private float getTime(TYPE type) {
        float outTime;
        switch(type) {
            case GREEN:
                outTime = Properties.PropertyTime.GREEN;
                break;
            case YELLOW:
                outTime = Properties.PropertyTime.YELLOW;
                break;
            case RED:
                outTime = Properties.PropertyTime.RED;
                break;
            default:
                outTime = Properties.PropertyTime.GREEN;
                break;
        }
        return outTime;
    }

    public boolean isExpired() {
        return expired;
    }

    public TYPE getType() {
        return type;
    }

}
