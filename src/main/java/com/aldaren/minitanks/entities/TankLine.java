/*
 * Draws a thin rotated strip for a tank's trail. The strip stays fully visible for a time scaled
 * by tank size, then fades until it is marked dead and is no longer drawn. The constructor sizes
 * and places the caller's sprite and builds a FadeOut over it. For four skin keys it also builds
 * an animated image, whose current frame replaces the sprite's region on each update. reset lets
 * the same instance be placed again with its timer and fade restarted.
 */
package com.aldaren.minitanks.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.handlers.FadeOut;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.map.Map;
import com.aldaren.minitanks.screens.animation.AnimatedImage;
import com.aldaren.minitanks.storage.Skins;

public class TankLine {

	private Sprite sprite;
	private float timer;
	/**
	 * Seconds of full visibility before fading; update multiplies this by tankSizeScale.
	 */
	private static final float LIFE_TIME = 0.675f;
	private static final float FADE_TIME = 0.675f;
	private boolean dead;

	private FadeOut fadeOut;

	private float tankSizeScale;

	private AnimatedImage animatedImageTankLine;

	public TankLine(Vector2 size, float tankSizeScale, Vector2 pos, float angle, Sprite sprite, Color color, String skinUserData) {

		this.sprite = sprite;
		this.tankSizeScale = tankSizeScale;

		this.sprite.setColor(color);
		// The strip is as long as size.x but only an eighth of size.y thick. The origin is set to
		// the center afterwards, so rotation turns the strip about its middle.
		this.sprite.setSize(size.x, size.y / 8.0f);
		this.sprite.setOrigin(this.sprite.getWidth() / 2.0f, this.sprite.getHeight() / 2.0f);
		setSpriteParameters(pos, angle);

		// The fade starts from the alpha that setColor just applied, so a translucent color is
		// still translucent when the fade begins.
		fadeOut = new FadeOut(this.sprite, this.sprite.getColor().a, FADE_TIME);

		parseSkinUserDataTankLine(skinUserData);

	}

	private void setSpriteParameters(Vector2 pos, float angle) {
		// Offsets by half the size so that pos is the strip's center. For example, a 1 by 0.125
		// strip at (5, 5) is placed at (4.5, 4.9375).
		this.sprite.setPosition(pos.x - this.sprite.getWidth() / 2.0f, pos.y - this.sprite.getHeight() / 2.0f);
		this.sprite.setRotation(angle);
	}

	/**
	 * Null or any unmatched key leaves animatedImageTankLine null, so the sprite keeps its static
	 * region.
	 */
	private void parseSkinUserDataTankLine(String userDataTankLine) {
		if (userDataTankLine != null) {
			if (userDataTankLine.equals(Skins.SkinUserData.RainbowAnimated.USER_DATA)) {
				animatedImageTankLine = new AnimatedImage(Assets.manager.get(Assets.skin), Skins.SkinUserData.RainbowAnimated.TankLine.TEXTURE_NAME, Skins.SkinUserData.RainbowAnimated.TankLine.TEXTURE_REGION_WIDTH, Skins.SkinUserData.RainbowAnimated.TankLine.TEXTURE_REGION_HEIGHT);
				animatedImageTankLine.setFrameDuration(Skins.SkinUserData.RainbowAnimated.TankLine.FRAME_DURATION);
			} else if (userDataTankLine.equals(Skins.SkinUserData.IceAnimated.USER_DATA)) {
				animatedImageTankLine = new AnimatedImage(Assets.manager.get(Assets.skin), Skins.SkinUserData.IceAnimated.TankLine.TEXTURE_NAME, Skins.SkinUserData.IceAnimated.TankLine.TEXTURE_REGION_WIDTH, Skins.SkinUserData.IceAnimated.TankLine.TEXTURE_REGION_HEIGHT);
				animatedImageTankLine.setFrameDuration(Skins.SkinUserData.IceAnimated.TankLine.FRAME_DURATION);
			} else if (userDataTankLine.equals(Skins.SkinUserData.MidRedAnimated.USER_DATA)) {
				animatedImageTankLine = new AnimatedImage(Assets.manager.get(Assets.skin), Skins.SkinUserData.MidRedAnimated.TankLine.TEXTURE_NAME, Skins.SkinUserData.MidRedAnimated.TankLine.TEXTURE_REGION_WIDTH, Skins.SkinUserData.MidRedAnimated.TankLine.TEXTURE_REGION_HEIGHT);
				animatedImageTankLine.setFrameDuration(Skins.SkinUserData.MidRedAnimated.TankLine.FRAME_DURATION);
			} else if (userDataTankLine.equals(Skins.SkinUserData.MidPurpleAnimated.USER_DATA)) {
				animatedImageTankLine = new AnimatedImage(Assets.manager.get(Assets.skin), Skins.SkinUserData.MidPurpleAnimated.TankLine.TEXTURE_NAME, Skins.SkinUserData.MidPurpleAnimated.TankLine.TEXTURE_REGION_WIDTH, Skins.SkinUserData.MidPurpleAnimated.TankLine.TEXTURE_REGION_HEIGHT);
				animatedImageTankLine.setFrameDuration(Skins.SkinUserData.MidPurpleAnimated.TankLine.FRAME_DURATION);
				animatedImageTankLine.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
			}
		}
	}

	public void updateAnimations(float delta) {

		// ANIMATION TANKLINE
		if (animatedImageTankLine != null) {
			animatedImageTankLine.act(delta);
			sprite.setRegion(animatedImageTankLine.getFrame());
		}

	}

	public void update(float delta) {

		// The lifetime clock runs only until the fade begins. For example, with tankSizeScale 2
		// the fade starts once timer reaches 1.35.
		if (!dead && !fadeOut.isFade()) {
			timer += delta;
			if (timer >= LIFE_TIME * tankSizeScale) {
				fadeOut.setFade(true);
			}
		}

		// Called every frame so that a fade, once started, keeps going. dead is set only when the
		// fade reports it has finished.
		fadeOut.update(delta);

		if (fadeOut.isFinished()) {
			dead = true;
		}

		updateAnimations(delta);

	}

	public void render(SpriteBatch sb) {
		if (!dead) {
			sprite.draw(sb);
		}
	}

	public boolean isDead() {
		return dead;
	}

	public void reset(Vector2 pos, float angle) {

		setSpriteParameters(pos, angle);

		timer = 0.0f;
		dead = false;

		fadeOut.reset();

	}

	/**
	 * Ice maps get translucent white with alpha 0.6. Any other map, including one with no type
	 * property, uses the color of the first tank line skin, which is returned as the skin's own
	 * Color object.
	 */
	public static Color getDefaultColor() {
		if (Map.mapProperties.get("type") != null && Map.mapProperties.get("type").equals("ice")) {
			return new Color(1.0f, 1.0f, 1.0f, 0.6f);
		} else {
			return Skins.getSkin(Skins.TYPE.TANKLINES, 0).color;
		}
	}

}
