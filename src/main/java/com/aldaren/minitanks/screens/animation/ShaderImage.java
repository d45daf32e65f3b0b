/*
 * Draws a skin image through a custom shader: the constructor binds the program, and draw installs
 * it on the batch for this image only, then sets the batch shader to null so later actors use the
 * default.
 */
package com.aldaren.minitanks.screens.animation;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class ShaderImage extends Image {
    protected ShaderProgram shader;

    public ShaderImage(Skin skin, String atlasRegion, ShaderProgram shader) {
        super(skin, atlasRegion);
        this.shader = shader;
        shader.bind();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.enableBlending();
        batch.setShader(shader);
        super.draw(batch, parentAlpha);
        batch.setShader(null);
    }
}
