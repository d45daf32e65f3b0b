package com.aldaren.minitanks.handlers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

/**
 * A texture region drawn as a pie. An angle of 0 (or any multiple of 360) shows the whole region;
 * an angle of -r * 360 shows the fraction r, swept counter-clockwise from the top. The region's
 * lower-left corner lies at (x + originX, y + originY) and its size is the region's pixel size
 * times the scale, so an origin of minus half the scaled size centres it on (x, y).
 */
public class RadialSprite {
    private final TextureRegion region;
    private final Color color = new Color(Color.WHITE);
    /**
     * One quad per triangle of the pie (the last corner doubled). The sweep is cut at the four
     * corners of the region, so at most five triangles are needed; six leave room for rounding.
     */
    private final float[] vertices = new float[6 * 20];
    private float originX, originY, scaleX = 1, scaleY = 1, angle;

    public RadialSprite(TextureRegion region) {
        this.region = region;
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setOrigin(float originX, float originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAngle() {
        return angle;
    }

    public void draw(SpriteBatch batch, float x, float y, float angle) {
        float hidden = ((angle % 360) + 360) % 360;
        float sweep = hidden == 0 ? 360 : 360 - hidden;
        float width = region.getRegionWidth() * scaleX;
        float height = region.getRegionHeight() * scaleY;
        float left = x + originX;
        float bottom = y + originY;
        float corner = MathUtils.atan2(height, width) * MathUtils.radiansToDegrees;
        float[] corners = {corner, 180 - corner, 180 + corner, 360 - corner, 360 + corner, 540 - corner};
        float packedColor = color.toFloatBits();

        int count = 0;
        float from = 90;
        float to = 90 + sweep;
        while (from < to - 0.001f && count < vertices.length) {
            float next = to;
            for (float c : corners) {
                if (c > from + 0.001f && c < next) next = c;
            }
            count = putVertex(count, left, bottom, width, height, width / 2f, height / 2f, packedColor);
            count = putEdgeVertex(count, left, bottom, width, height, from, packedColor);
            count = putEdgeVertex(count, left, bottom, width, height, next, packedColor);
            count = putEdgeVertex(count, left, bottom, width, height, next, packedColor);
            from = next;
        }
        batch.draw(region.getTexture(), vertices, 0, count);
    }

    /** Puts the point where the ray from the centre at the given angle leaves the region. */
    private int putEdgeVertex(int i, float left, float bottom, float width, float height, float degrees, float packedColor) {
        float dx = MathUtils.cosDeg(degrees);
        float dy = MathUtils.sinDeg(degrees);
        float t = Math.min(Math.abs(dx) < 1e-6f ? Float.MAX_VALUE : width / 2f / Math.abs(dx),
                Math.abs(dy) < 1e-6f ? Float.MAX_VALUE : height / 2f / Math.abs(dy));
        return putVertex(i, left, bottom, width, height, width / 2f + dx * t, height / 2f + dy * t, packedColor);
    }

    /** Puts a vertex at (localX, localY) from the lower-left corner, with the matching texture coordinates. */
    private int putVertex(int i, float left, float bottom, float width, float height, float localX, float localY, float packedColor) {
        vertices[i++] = left + localX;
        vertices[i++] = bottom + localY;
        vertices[i++] = packedColor;
        vertices[i++] = region.getU() + (region.getU2() - region.getU()) * localX / width;
        vertices[i++] = region.getV2() + (region.getV() - region.getV2()) * localY / height;
        return i;
    }
}
