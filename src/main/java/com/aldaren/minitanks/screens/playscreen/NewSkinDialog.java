/*
 * Builds and drives a modal dialog that presents one or more newly unlocked skins, each hidden
 * behind a case the player clicks open. The constructor puts a key handler ahead of the stage and
 * then builds the layout: a title, a horizontally paged scroll pane with one cell per skin, arrow
 * buttons over it, and an unlock-criteria label. Each cell stacks a ParticlesActor, the skin
 * button and the case image, and both the arrow listeners and stopAllParticleEffects find the
 * particles by that child order. The owner calls update each frame to match the arrows and label
 * to the current page, and calls dismiss to stop the effects before closing.
 */
package com.aldaren.minitanks.screens.playscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.screens.animation.AnimatedDialog;
import com.aldaren.minitanks.screens.animation.AnimatedImage;
import com.aldaren.minitanks.screens.animation.ShaderImageBloom;
import com.aldaren.minitanks.storage.Skins;

import java.util.Iterator;

public class NewSkinDialog {

	/**
	 * Scale of the dark round backing behind the corner X, applied around its center so the
	 * backing grows to 1.9 times the button size without changing the button's own layout size.
	 */
	public static final float BUTTON_CORNER_X_SCALE_FACTOR = 1.9f;
	
	private Stage stage;
	
	private Skin skin;
	
	private AnimatedDialog dialog;
	
	private Button buttonCornerX;
	
	private float dialogWidth;
	
	private float dialogHeight;
	
	private CustomScrollPaneX scrollPane;
	
	private ImageButton imageButtonLeftArrow;
	
	private ImageButton imageButtonRightArrow;
	
	private Label labelUnlockCriteria;
	
	/**
	 * Skins to present, in page order; it must hold at least one entry, because build reads index
	 * 0 for the initial criteria label.
	 */
	private Array<com.aldaren.minitanks.storage.Skin> newSkinsArray;
	
	/**
	 * Counts cases that have had their second click; isAllSkinsOpened compares it with the number
	 * of skins.
	 */
	private int numSkinsOpened;
	
	/**
	 * Ids of the last open and crack sounds played, kept so that a later click can stop the sound
	 * still playing before it starts the next one.
	 */
	private long sound_open_id;
	private long sound_crack_id;
	
	public NewSkinDialog(Stage stage, Skin skin, Array<com.aldaren.minitanks.storage.Skin> newSkinsArray) {
		this.stage = stage;
		this.skin = skin;
		this.newSkinsArray = newSkinsArray;
		numSkinsOpened = 0;
		InputProcessor inputProcessor = createInputProcessor();
		// Replaces the current input processor; the key handler sees events first and, since it
		// always returns false, every event still reaches the stage.
		Gdx.input.setInputProcessor(new InputMultiplexer(inputProcessor, stage));
		build();
	}
	
	private InputProcessor createInputProcessor() { 
		return new InputProcessor() {
			
			@Override
			public boolean keyDown(int keycode) {
				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				return false;
			}

			@Override
			public boolean keyUp(int keycode) {
				// Back and Escape fall through to the stage unhandled; only Q has an effect here.
				switch(keycode) {
				case Keys.BACK:
				case Keys.ESCAPE:
				break;
				case Keys.Q:
					// Toggle debug drawing of the whole stage
					try {
						// The new debug state is the inverse of the first stage actor's flag, so
						// repeated Q presses switch it on and off for the whole stage.
						boolean debug = !stage.getActors().get(0).getDebug();
						stage.setDebugAll(debug);
					} catch(NullPointerException e) {
						System.out.println(e);
					}
					break;
				}
				return false;
			}

			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				return false;
			}

			@Override
			public boolean scrolled(float amountX, float amountY) {
				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				return false;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				return false;
			}
		};
	}
	
	private void build() {
		Window.WindowStyle windowStyle = new Window.WindowStyle(skin.getFont(Assets.FONT_DIALOG), Color.WHITE, skin.getDrawable("metal_round"));
		dialog = new AnimatedDialog(stage, skin.getDrawable("transparent100"), "", windowStyle);
		
		// Example: three new skins give the plural title, and a single skin gives the singular
		// one.
		String title = (newSkinsArray.size>1)? "New skins unlocked" : "New skin unlocked";
		
		Label labelTitle = new Label(title, new Label.LabelStyle(skin.getFont(Assets.FONT_SKIN_DIALOG), Color.WHITE));
		
		//1st Part: The backing image for the label
		Image backImage = new Image(skin, "metalRoundLight");
		backImage.setColor(Color.LIGHT_GRAY);
		Table tempTable = new Table();
		tempTable.add(labelTitle).center();
		Stack stackBackingLabel = new Stack();
		stackBackingLabel.add(backImage);
		stackBackingLabel.add(tempTable);
		
		// Starts with the first skin's criteria, matching page 0; update swaps the text when the
		// page changes.
		labelUnlockCriteria = new Label(newSkinsArray.get(0).unlockCriteria, new Label.LabelStyle(skin.getFont(Assets.FONT_LEVELDISPLAY), Color.WHITE));		
		
		//2nd Part: The X corner button to close the dialog
		buildCornerXButton();

		//3rd Part: the scrollPane where the skins can be spinned to where the arrow keys 
		//are pointing
		Table tableSkins = new Table();
		for(int i=0; i<newSkinsArray.size; i++) {
			// Both sizes scale with screen width; on a 1280-pixel-wide screen a skin cell is 200
			// pixels, with 250 pixels of padding on each side.
			float skinButtonSize = Gdx.graphics.getWidth()/6.4f;
			float spaceSize = Gdx.graphics.getWidth()/5.12f;
			
			Button buttonSkin = getSkinButton(newSkinsArray.get(i));
			// Hidden until the case over it is clicked twice; transform and a centered origin let
			// the reveal scale it about its middle.
			buttonSkin.setVisible(false);
			buttonSkin.setTransform(true);
			buttonSkin.setOrigin(skinButtonSize/2, skinButtonSize/2);
			ParticlesActor particlesActor = new ParticlesActor(Assets.newSkinPool);
			
			Image skinCaseImage = getSkinCaseImage(buttonSkin, particlesActor);
			
			Table skinTable = new Table();
			// Child order matters: the particles must be first in the stack, because the arrow
			// listeners and stopAllParticleEffects fetch them at index 0, and the case is last so
			// it sits on top and receives clicks.
			skinTable.stack(particlesActor,buttonSkin, skinCaseImage).size(skinButtonSize, skinButtonSize);
			// Each cell is one child of tableSkins, and the arrow listeners treat the child index
			// as the page index.
			tableSkins.add(skinTable)
			.size(skinButtonSize, skinButtonSize)
			.pad(0, spaceSize, 0, spaceSize);
		}
		scrollPane = new CustomScrollPaneX(tableSkins, 0);
		// Horizontal scrolling is disabled when there is only one skin; vertical scrolling is
		// always disabled.
		scrollPane.setScrollingDisabled(newSkinsArray.size == 1, true);
		scrollPane.setFlingTime(0.6f);
		scrollPane.setSmoothScrolling(true);
		
		//Left and right arrow images used for switching the skins
		Table tableArrows = buildArrowTable();
		Table tableScrollStackedArrows = new Table();
		tableScrollStackedArrows.stack(scrollPane, tableArrows);
		
		//Build the content and title table
		dialog.getTitleTable().add(buttonCornerX).padTop(-15f).padRight(-95f);
		dialog.getContentTable()
		.add(stackBackingLabel)
		.size(labelTitle.getPrefWidth()*1.1f, labelTitle.getPrefHeight()*1.1f)
		.padBottom(Gdx.graphics.getHeight()/28.8f).row();
		dialog.getContentTable()
		.add(tableScrollStackedArrows)
		.width(Gdx.graphics.getWidth()/2f)
		.padBottom(Gdx.graphics.getHeight()/28.8f).row();
		dialog.getContentTable().
		add(labelUnlockCriteria)
		.height(Gdx.graphics.getHeight()/7.2f)
		.align(Align.left)
		.padLeft(Gdx.graphics.getWidth()/128f);
		// With clipping off, children drawn past the dialog bounds, such as the scaled corner X
		// backing, stay visible.
		dialog.setClip(false);

		dialog.getBackground().setTopHeight(Gdx.graphics.getHeight()/14.4f);
		dialog.getBackground().setBottomHeight(Gdx.graphics.getHeight()/18f);
		dialog.prepare();
	}
	
	private void buildCornerXButton() {
		float buttonSize = Gdx.graphics.getWidth()/25.6f;
		ImageButton.ImageButtonStyle imageStyle = new ImageButton.ImageButtonStyle();
		buttonCornerX = new ImageButton(imageStyle);
		Image backImage = new Image(skin.getDrawable("roundTop"));
		backImage.setColor(58f/255, 64f/255, 69f/255, 1f);
		backImage.setOrigin(buttonSize/2, buttonSize/2);
		backImage.setScale(BUTTON_CORNER_X_SCALE_FACTOR);
		Image whiteX = new Image(skin.getDrawable("whiteXKenney"));
		whiteX.setColor(Color.WHITE);
		buttonCornerX.stack(backImage, whiteX).size(buttonSize, buttonSize);
		buttonCornerX.setSize(buttonSize, buttonSize);
		buttonCornerX.setOrigin(buttonCornerX.getWidth()/2, buttonCornerX.getHeight()/2);
	}
	
	
	private Image getSkinCaseImage(Button buttonSkin, ParticlesActor particlesActor) {
		// Each case gets its own shader program, built from the shared vertex and bloom fragment
		// sources.
		ShaderProgram shaderProgram = new ShaderProgram(Assets.shaderDefaultVertex, Assets.shaderBloomSimpleFragment);
		ShaderImageBloom imageSkinCase = new ShaderImageBloom(skin, "skinCase", shaderProgram);
		imageSkinCase.setParameters(-0.1f, 1, new float[] {-0.1f, 0.22f}, 0.3f);
		//Add click listener to animate the open skin
		final int clicks[] = {0};
		imageSkinCase.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// First click: swap to the cracked drawable, cut off any open sound still playing
				// from another case, and play the crack sound.
				if(clicks[0] == 0) {
					//set the skincase to a broken skincase
					imageSkinCase.setDrawable(skin.getDrawable("skinCaseBroken"));	
					AudioManager.stopSound(AudioManager.sound_new_skin_open, sound_open_id);
					sound_crack_id = AudioManager.playSound(AudioManager.sound_new_skin_crack, AudioManager.sound_new_skin_crack_volume);
				} else {
					// Second click: count the case as opened, then hide and disable it so no
					// further click reaches it, and reveal the skin growing from a quarter size to
					// full over 0.3 seconds with a swing-out overshoot.
					numSkinsOpened++;
					imageSkinCase.setVisible(false);
					imageSkinCase.setTouchable(Touchable.disabled);
					buttonSkin.setVisible(true);
					buttonSkin.setScale(0.25f);
					Action actionScaleUp = Actions.scaleTo(1.0f, 1.0f, 0.3f, Interpolation.swingOut);
					buttonSkin.addAction(actionScaleUp);
					// The particle origin is the skin button's center within its cell, shifted
					// right by the same width/5.12 that the cell uses as its left padding.
					Vector2 position = new Vector2(buttonSkin.getX()+buttonSkin.getWidth()/2, buttonSkin.getY()+buttonSkin.getHeight()/2);
					position.x+=Gdx.graphics.getWidth()/5.12f;
					particlesActor.createParticleEffect(position);
					// Stops this case's crack sound and keeps the new open sound's id, so that an
					// arrow click or another case can stop it.
					AudioManager.stopSound(AudioManager.sound_new_skin_crack, sound_crack_id);
					sound_open_id = AudioManager.playSound(AudioManager.sound_new_skin_open, AudioManager.sound_new_skin_open_volume);
				}
				clicks[0]++;
				//TODO: maybe shaking and a super smart animation, so that the player sees that the button can be chose by him.
			}
		});
		return imageSkinCase;
	}
	
	private Table buildArrowTable() {
		Table table = new Table();
		// Arrow size and gap scale with width; on a 1280-wide screen each arrow is 180 pixels,
		// with a 170-pixel gap on its inner side.
		float arrowSize = Gdx.graphics.getWidth()/7.111111f;
		ImageButton.ImageButtonStyle imageButtonStyle = new ImageButton.ImageButtonStyle();
		imageButtonLeftArrow = new ImageButton(imageButtonStyle);
		Image imageButtonLeftArrow_arrow = new Image(skin.getDrawable("roundButtonArrow"));
		imageButtonLeftArrow_arrow.setSize(arrowSize, arrowSize);
		imageButtonLeftArrow_arrow.setOrigin(imageButtonLeftArrow_arrow.getWidth()/2, imageButtonLeftArrow_arrow.getHeight()/2);
		// Both buttons use the same arrow drawable; rotating this one 180 degrees about its center
		// makes it point the opposite way.
		imageButtonLeftArrow_arrow.setRotation(180.0f);
		imageButtonLeftArrow.stack(imageButtonLeftArrow_arrow);
		
		imageButtonRightArrow = new ImageButton(imageButtonStyle);
		Image imageButtonRightArrow_arrow = new Image(skin.getDrawable("roundButtonArrow"));
		imageButtonRightArrow_arrow.setOrigin(imageButtonRightArrow_arrow.getWidth()/2, imageButtonRightArrow_arrow.getHeight()/2);
		imageButtonRightArrow.stack(imageButtonRightArrow_arrow);

		table.add(imageButtonLeftArrow).size(arrowSize, arrowSize).padRight(Gdx.graphics.getWidth()/7.529412f);
		table.add(imageButtonRightArrow).size(arrowSize, arrowSize).padLeft(Gdx.graphics.getWidth()/7.529412f);
		
		// With a single skin there is no other page to reach, so the arrows are hidden and ignore
		// touches; update also leaves them alone in that case.
		if(newSkinsArray.size==1) {
			table.setVisible(false);
			table.setTouchable(Touchable.disabled);
		}
		addArrowButtonListeners();
		return table;
	}
	
	private void addArrowButtonListeners() {
		imageButtonLeftArrow.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Finds the current cell's stack through the child layout set up in build, and
				// stops its particles before leaving the page.
				Stack skinStack = (Stack) ((Table)scrollPane.getContent().getChildren().get(scrollPane.getPageIdx())).getChildren().get(0);
				ParticlesActor particlesActor = ((ParticlesActor)skinStack.getChildren().get(0));
				particlesActor.stopParticleEffect();				
				// The target is clamped to the valid pages: on page 0 it stays 0 instead of
				// becoming -1.
				int pageID = MathUtils.clamp(scrollPane.getPageIdx()-1, 0, newSkinsArray.size-1);
				scrollPane.scrollToPage(pageID);
				
				AudioManager.stopSound(AudioManager.sound_new_skin_open, sound_open_id);
				AudioManager.playSound(AudioManager.sound_click, AudioManager.sound_click_volume);
			}
		});
		
		imageButtonRightArrow.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Stack skinStack = (Stack) ((Table)scrollPane.getContent().getChildren().get(scrollPane.getPageIdx())).getChildren().get(0);
				ParticlesActor particlesActor = ((ParticlesActor)skinStack.getChildren().get(0));
				particlesActor.stopParticleEffect();				
				// With three skins, pressing right on page 2 clamps 3 back to 2.
				int pageID = MathUtils.clamp(scrollPane.getPageIdx()+1, 0, newSkinsArray.size-1);
				scrollPane.scrollToPage(pageID);
				
				// Stops the open sound started by a reveal so it doesn't play over the page
				// change, then plays the click.
				AudioManager.stopSound(AudioManager.sound_new_skin_open, sound_open_id);
				AudioManager.playSound(AudioManager.sound_click, AudioManager.sound_click_volume);
			}
		});
	}
	
	/**
	 * Return a button with the skin look.
	 * @param skin the skin to display
	 * @return the button showing the skin
	 */
	private Button getSkinButton(com.aldaren.minitanks.storage.Skin skin) {
		Button buttonSkin = new Button(new TextButton.TextButtonStyle());
		float skinSize = Gdx.graphics.getWidth()/8.5333f;
		float alpha = 5.0f;
		switch(skin.type) {
		case TANK:
			//Here we will have what represents this tank.
			Image skinSpriteBlue_animated = Skins.getAnimatedImage(skin);
			Image skinSpriteWhite = new Image(skin.sprite[1]);
			Image skinSpriteWhite_animated = Skins.getAnimatedImageTankTop(skin);
			skinSpriteWhite_animated.setColor(skin.color);
			skinSpriteWhite_animated.setSize(skinSpriteWhite_animated.getWidth(), skinSpriteWhite_animated.getHeight());
			skinSpriteWhite_animated.setOrigin(skinSize/2, skinSize/2);
			skinSpriteWhite_animated.setScale(0.4f);
			buttonSkin.stack(skinSpriteWhite, skinSpriteBlue_animated, skinSpriteWhite_animated).size(skinSize, skinSize);
			break;
		case BARREL:
			Image barrel_animated = Skins.getAnimatedImage(skin);
			barrel_animated.setColor(skin.color);
			// The barrel is sized tall and narrow, then rotated -90 degrees about its center so it
			// lies horizontally.
			barrel_animated.setSize(Gdx.graphics.getWidth()/21.3333f, Gdx.graphics.getWidth()/5.3333f);
			barrel_animated.setOrigin(barrel_animated.getWidth()/2, barrel_animated.getHeight()/2);
			barrel_animated.setRotation(-90);
			buttonSkin.stack(barrel_animated).size(barrel_animated.getWidth(), barrel_animated.getHeight());
			break;
		case PROJECTILE:
			Image projectile_animated = Skins.getAnimatedImage(skin);
			projectile_animated.setColor(skin.color);
			projectile_animated.setOrigin(projectile_animated.getWidth()/2, projectile_animated.getHeight()/2);
			projectile_animated.setRotation(-90);
			projectile_animated.setScale(0.4f);
			buttonSkin.stack(projectile_animated).size(projectile_animated.getWidth(), projectile_animated.getHeight());
			break;
		case TANKLINES:
			Array<Actor> arrayActors = new Array<Actor>(false,10); //<-- 10 because 9 is the maximum number necessry
			// Nine rows: the even rows 0, 2, 4, 6 and 8 show frames 0 to 4 with alpha 1.0, 0.8,
			// 0.6, 0.4 and 0.2, as alpha drops from 5 by one each time; the odd rows are cleared
			// so they act as gaps.
			for(int i=0; i<9; i++) {
				Image img_chosenTankLine_animated = Skins.getAnimatedImage(skin);
				if(i%2==0) {
					try {
						((AnimatedImage) img_chosenTankLine_animated).setKeyFrame(i/2);
						img_chosenTankLine_animated.setColor(img_chosenTankLine_animated.getColor().r, img_chosenTankLine_animated.getColor().g, img_chosenTankLine_animated.getColor().b, 0.2f*alpha);
					} catch(Exception e) {
						img_chosenTankLine_animated.setColor(skin.color.r, skin.color.g, skin.color.b, 0.2f*alpha);
					}
					alpha-=1.0f;
				} else {
					img_chosenTankLine_animated.setColor(Color.CLEAR);
				}
				arrayActors.add(img_chosenTankLine_animated);
			}
			//Vertically stack the components for the tankLine skin
			Table tableTankLine = new Table();
			for(int i=0; i<arrayActors.size; i++) {
				tableTankLine.add(arrayActors.get(i)).fill().expand().row();
			}
			buttonSkin.stack(tableTankLine).size(skinSize, skinSize);
			break;
		case PARTICLES:
			Image particle_animated = Skins.getAnimatedImage(skin);
			particle_animated.setColor(skin.color);
			buttonSkin.stack(particle_animated).size(Gdx.graphics.getWidth()/16f, Gdx.graphics.getWidth()/16f);
			break;
		// Any unlisted type returns an empty button.
		default:
			break;
		}
		return buttonSkin;
	}
	
	public void update(float dT) {
		// With one skin the arrows stay hidden from build and the label already shows the only
		// criteria, so nothing is updated.
		if(newSkinsArray.size>1) {
			int pageIdx = scrollPane.getPageIdx();
			// Each arrow is shown and touchable only when a neighbouring page exists on its side:
			// page 0 hides left, and the last page hides right.
			if(pageIdx==0) {
				//Left most skin
				imageButtonLeftArrow.setVisible(false);
				imageButtonLeftArrow.setTouchable(Touchable.disabled);
				imageButtonRightArrow.setVisible(true);
				imageButtonRightArrow.setTouchable(Touchable.enabled);
			} else if(pageIdx == newSkinsArray.size-1) {
				//Right most skin
				imageButtonLeftArrow.setVisible(true);
				imageButtonLeftArrow.setTouchable(Touchable.enabled);
				imageButtonRightArrow.setVisible(false);
				imageButtonRightArrow.setTouchable(Touchable.disabled);
			} else {
				//Not the right and not the left most skin
				imageButtonLeftArrow.setVisible(true);
				imageButtonLeftArrow.setTouchable(Touchable.enabled);
				imageButtonRightArrow.setVisible(true);
				imageButtonRightArrow.setTouchable(Touchable.enabled);
			}
			
			//set the correct unlock criteria label for the page that we are on now
			labelUnlockCriteria.setText(newSkinsArray.get(pageIdx).unlockCriteria);
		}
	}
	
	public void show() {
		dialog.show();	
	}
	
	public AnimatedDialog getDialog() {
		return dialog;
	}
	
	public ScrollPane getScrollPane() {
		return scrollPane;
	}
	
	public Button getButtonCornerX() {
		return buttonCornerX;
	}
	
	public void dismiss() {
		// Particles are stopped before the dialog is dismissed, so no effect in any cell keeps
		// drawing.
		stopAllParticleEffects();
		dialog.dismiss();
	}
	
	public boolean isAllSkinsOpened() {
		// True once every case has been clicked twice; with two skins, both must be opened.
		return numSkinsOpened == newSkinsArray.size;
	}
	
	public void stopAllParticleEffects() {
		Table tableSkins = (Table) scrollPane.getContent();
		Iterator<Actor> it = tableSkins.getChildren().iterator();
		while(it.hasNext()){
			Actor skinTable = it.next();
			// Relies on the same layout as the arrow listeners: each cell's first child is its
			// stack, and the stack's first child is the ParticlesActor.
			Stack skinStack = (Stack) ((Table)skinTable).getChildren().get(0);
			ParticlesActor particlesActor = (ParticlesActor)(skinStack.getChildren().get(0));
			particlesActor.stopParticleEffect();
		}
	}
	
}
