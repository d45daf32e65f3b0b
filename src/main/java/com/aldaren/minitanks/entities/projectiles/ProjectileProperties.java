/*
 * Static tuning table for every projectile kind. Each nested class groups one kind's Size and
 * Sprites together with its speed and particle interval, and for the three tinted gases it also
 * holds a sensor tag; the projectile constructors read these values to configure themselves. The
 * per-kind Size and Sprites classes extend shared bases, so a kind that declares no BODY, SPRITE
 * or PROJECTILE of its own gets the inherited default for that name, and a kind that declares one
 * hides the default. All values are fixed at class initialisation, so each derived size is
 * computed once from whatever its source holds at that moment.
 */
package com.aldaren.minitanks.entities.projectiles;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.main.Assets;

public abstract class ProjectileProperties {
    /**
     * One constant per projectile kind; each subclass returns its own from getType.
     */
    public enum TYPE {
        PLAYER_PROJECTILE,
        FLAME_PROJECTILE,
        BIG_PLAYER_PROJECTILE,
        SMALL_FLAME_PROJECTILE,
        SMOKE_PROJECTILE,
        INF_REBOUND_PROJECTILE,
        GREEN_GAS_PROJECTILE,
        YELLOW_GAS_PROJECTILE,
        RED_GAS_PROJECTILE
    }

    // GENERAL
    public static final float MIN_PROJECTILE_SENSOR_RADIUS = 0.15f;
    public static final float MAX_TOTAL_SPEED = 15f;
    /**
     * Default body extent. The shared base Size.BODY refers to this same mutable Vector2, so
     * changing either one changes both.
     */
    public static final Vector2 SIZE_DEFAULT = new Vector2(0.2f, 0.4f);

    private static abstract class CommonSprites {
        /**
         * Read from Assets once, when this class is first initialised, so the asset array must
         * already be filled by then; a later change to that array slot is not seen here.
         */
        public static final Sprite PROJECTILE = Assets.projectilePlayerSprites[0][0];
    }

    private static abstract class Size {
        /**
         * The same object as SIZE_DEFAULT, not a copy.
         */
        public static final Vector2 BODY = SIZE_DEFAULT;
        /**
         * A copy of BODY, so the sprite size and the body size can be changed independently.
         */
        public static final Vector2 SPRITE = new Vector2(BODY);
    }

    public static abstract class PlayerProjectile {
        public static abstract class Size extends ProjectileProperties.Size {
            public static final Vector2 BALL = new Vector2(0.3f, 0.3f);
            public static final Vector2 ARROW = new Vector2(0.34f, 0.4f);
            public static final Vector2 DASH_ARROW = new Vector2(0.31f, 0.6f);
            public static final Vector2 ICICLE = new Vector2(0.32f, 0.6f);
            public static final Vector2 LEAF = new Vector2(0.28f, 0.5f);
            /**
             * Scales the default by 1.2, giving 0.24 by 0.48.
             */
            public static final Vector2 WHEAT_LEAF = new Vector2(SIZE_DEFAULT.x * 1.2f, SIZE_DEFAULT.y * 1.2f);
            /**
             * Scales the default by 1.3, giving 0.26 by 0.52.
             */
            public static final Vector2 MID_BLUE = new Vector2(SIZE_DEFAULT.x * 1.3f, SIZE_DEFAULT.y * 1.3f);
            public static final Vector2 METAL = new Vector2(0.33f, 0.33f);
        }

        public static abstract class Sprites extends CommonSprites {
        }

        public static final float SPEED = 5f;
        public static final float PARTICLE_TIME = 0.04f;
    }

    public static abstract class BigPlayerProjectile {
        private static final float SCALE = 2f;

        public static abstract class Size extends ProjectileProperties.Size {
            /**
             * PlayerProjectile.Size declares no BODY, so the name resolves to the inherited
             * default of 0.2 by 0.4; with SCALE 2 this body is 0.4 by 0.8.
             */
            public static final Vector2 BODY = new Vector2(
                    PlayerProjectile.Size.BODY.x * SCALE,
                    PlayerProjectile.Size.BODY.y * SCALE);
            /**
             * Inside this class, Size names the class itself, so SPRITE is the same doubled
             * Vector2 as BODY and not the base default.
             */
            public static final Vector2 SPRITE = Size.BODY;
        }

        public static abstract class Sprites extends CommonSprites {
        }

        public static final float SPEED = 5f;
        public static final float PARTICLE_TIME = 0.04f;
        public static final int MAX_HITS = 3;
    }

    public static abstract class FlameProjectile {
        public static abstract class Size extends ProjectileProperties.Size {
        }

        public static abstract class Sprites extends CommonSprites {
            /**
             * Hides CommonSprites.PROJECTILE, so flame code reads the flame sprite instead of the
             * player sprite.
             */
            public static final Sprite PROJECTILE = Assets.projectile_FlameProjectile[0][0];
        }

        public static final float SPEED = 7f;
        public static final float PARTICLE_TIME = 0.009f;
    }

    public static abstract class SmallFlameProjectile {
        /**
         * Evaluates to 0.5.
         */
        public static final float SCALE = 50f * 0.01f;

        public static abstract class Size extends ProjectileProperties.Size {
            /**
             * FlameProjectile.Size declares no BODY, so this halves the inherited default to 0.1
             * by 0.2; SPRITE below then shares that same object.
             */
            public static final Vector2 BODY = new Vector2(
                    ProjectileProperties.FlameProjectile.Size.BODY.x * SCALE,
                    ProjectileProperties.FlameProjectile.Size.BODY.y * SCALE);
            public static final Vector2 SPRITE = Size.BODY;
        }

        public static abstract class Sprites extends CommonSprites {
            /**
             * Index [1][0] of the same flame array that the full-size flame reads at [0][0].
             */
            public static final Sprite PROJECTILE = Assets.projectile_FlameProjectile[1][0];
        }

        public static final float SPEED = 7f;
        public static final float PARTICLE_TIME = 0.009f;
    }

    public static abstract class SmokeProjectile {
        /**
         * Empty, so smoke keeps the default body and sprite sizes, the same dimensions a plain
         * player shot gets.
         */
        public static abstract class Size extends ProjectileProperties.Size {
        }

        public static abstract class Sprites extends CommonSprites {
            public static final Sprite PROJECTILE = Assets.projectile_SmokeProjectile;
        }

        public static final float SPEED = 5f;
        public static final float PARTICLE_TIME = 0.04f;
    }

    public static abstract class InfReboundProjectile {
        public static abstract class Size extends ProjectileProperties.Size {
        }

        public static abstract class Sprites extends CommonSprites {
            public static final Sprite PROJECTILE = Assets.projectile_InfReboundProjectile;
        }

        public static final float SPEED = 7f;
        public static final float PARTICLE_TIME = 0.009f;
    }

    public static abstract class RedGasProjectile {
        public static abstract class Size extends ProjectileProperties.Size {
        }

        public static abstract class Sprites extends CommonSprites {
            public static final Sprite PROJECTILE = Assets.projectile_RedGasProjectile;
        }

        /**
         * Assigned to the projectile's fixtureSensorUserData by the red gas constructor; each gas
         * colour has a distinct string here.
         */
        public static final String FIX_USER_DATA_SENSOR = "RED_GAS_PROJECTILE_SENSOR";
        public static final float SPEED = 5f;
        public static final float PARTICLE_TIME = 0.04f;
    }

    public static abstract class YellowGasProjectile {
        public static abstract class Size extends ProjectileProperties.Size {
        }

        public static abstract class Sprites extends CommonSprites {
            public static final Sprite PROJECTILE = Assets.projectile_YellowGasProjectile;
        }

        public static final String FIX_USER_DATA_SENSOR = "YELLOW_GAS_PROJECTILE_SENSOR";
        public static final float SPEED = 5f;
        public static final float PARTICLE_TIME = 0.04f;
    }

    public static abstract class GreenGasProjectile {
        public static abstract class Size extends ProjectileProperties.Size {
        }

        public static abstract class Sprites extends CommonSprites {
            public static final Sprite PROJECTILE = Assets.projectile_GreenGasProjectile;
        }

        public static final String FIX_USER_DATA_SENSOR = "GREEN_GAS_PROJECTILE_SENSOR";
        public static final float SPEED = 5f;
        public static final float PARTICLE_TIME = 0.04f;
    }
}
