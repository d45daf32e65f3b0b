/*
 * Static helpers for game geometry: random signs, offsets along an angle in degrees, a Box2D
 * body's outline in world space, rows of circle hitboxes, point-to-point angles, angle wrapping
 * and linear range mapping.
 */
package com.aldaren.minitanks.handlers;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;

public abstract class MathHandler {

    public static int randomPrefix() {
        return MathUtils.randomBoolean() ? 1 : -1;
    }

    /**
     * Writes into the caller's array instead of allocating, so `norm` needs at least two slots.
     */
    public static float[] angleNorm(float[] norm, float angle, float distance) {
        norm[0] = MathUtils.cosDeg(angle) * distance;
        norm[1] = MathUtils.sinDeg(angle) * distance;
        return norm;
    }

    public static float[] angleNorm(float angle, float distance) {
        return new float[] {MathUtils.cosDeg(angle) * distance, MathUtils.sinDeg(angle) * distance};
    }

    public static Polygon calculateBodyPolygon(Body b, Vector2 scale) {
        Array<Vector2> points = new Array<Vector2>();
        // Reads only the first fixture, and that fixture's shape must be a `PolygonShape` or the
        // cast throws.
        PolygonShape polygonShape = (PolygonShape)b.getFixtureList().get(0).getShape();
        int numVertices = polygonShape.getVertexCount();
        Vector2 vertex = new Vector2();

        for(int k = 0; k < numVertices; ++k) {
            polygonShape.getVertex(k, vertex);
            // Scaling happens in the body's local frame, before the vertex is moved into world
            // space.
            vertex.x *= scale.x;
            vertex.y *= scale.y;
            // A copy is stored because `vertex` is reused every pass and `Body.getWorldPoint`
            // returns a vector that libGDX reuses across calls.
            points.add(new Vector2(b.getWorldPoint(vertex)));
        }
        float[] arr = new float[points.size * 2];
        int iterator = 0;
        for(int i = 0; i < points.size; i++) {
            arr[iterator++] = points.get(i).x;
            arr[iterator++] = points.get(i).y;
        }
        return new Polygon(arr);
    }

    public static Array<Circle> getCircledLine(float x, float y, float hitboxRadius, float angle, float length, float middle, float bladeOffset) {
        Array<Circle> result = new Array<Circle>();
        // Circles run perpendicular to `angle` (turned 90 degrees), starting `middle` units out
        // and spaced `bladeOffset` apart while under `length`. For example, `middle` 10, `length`
        // 40 and offset 10 give distances 10, 20 and 30. `bladeOffset` must be positive or the
        // loop never ends.
        float hitboxDistance = middle, turnDeg = 90;
        while (hitboxDistance < length) {
            result.add(new Circle(MathUtils.cosDeg(angle+turnDeg) * hitboxDistance + x, MathUtils.sinDeg(angle+turnDeg) * hitboxDistance + y, hitboxRadius));
            hitboxDistance += bladeOffset;
        }
        return result;
    }

    // Direction from (x1, y1) to (x2, y2) in degrees, counter-clockwise from the positive y axis.
    public static float getPointAngle(float x1, float y1, float x2, float y2) {
        float k = 0;
        // When x2 > x1 the result lies in (-180, 0), and when x2 < x1 the next line overwrites it
        // with a value in (0, 180). For example, (0,0) to (1,0) gives -90 and (0,0) to (-1,0)
        // gives 90.
        if (x2 - x1 != 0) k = (float) (Math.toDegrees(Math.atan((y2 - y1) / (x2 - x1))) - 90);
        if (x2 - x1 < 0) k = (float) (Math.toDegrees(Math.atan((y2 - y1) / (x2 - x1))) + 90);
        // Equal points fall into the vertical case and return 180.
        if (x2 - x1 == 0) {
            if (y2 - y1 > 0) {
                k = 0;
            }
            else k = 180;
        }
        return k;
    }

    public static float pythagoras(float x, float y) {
        return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    public static float diff(float val1, float val2) {
        return abs(val1-val2);
    }

    public static float abs(float val) {
        if (val < 0) return val * -1;
        return val;
    }

    /**
     * Wraps into the range 0 to 360 inclusive. For example, -30 becomes 330 and 370 becomes 10,
     * while 720 stops at 360.
     */
    public static float correctAngle(float val) {
        if (val > 360) {
            while (val > 360) {
                val -= 360;
            }
        }
        else if (val < 0) {
            while (val < 0) {
                val += 360;
            }
        }
        return val;
    }

    public static float map(float fromFormatMin, float fromFormatMax, float toFormatMin, float toFormatMax, float number) {
        // Linear remap: map(0, 10, 0, 100, 5) = 0 + 5*100/10 = 50. Equal source bounds divide by
        // zero.
        return toFormatMin + (number - fromFormatMin) * (toFormatMax - toFormatMin) / (fromFormatMax - fromFormatMin);
    }

    public static float norm(float min, float max, float value) {
        // Gives the fraction of the way from `min` to `max`. For example, norm(2, 6, 3) = 0.25.
        return (value - min) / (max - min);
    }
}
