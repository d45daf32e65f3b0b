/*
 * Holds the fixed tuning values for every tank kind: the player and each enemy type listed in
 * TYPE. Each kind gets its own abstract holder class of public static constants, such as shot
 * limits, rebounds, colour, density, speed, fire interval, sensor sizes, projectile type and
 * movement mode. Most kinds also nest a Sprites class that inherits the shared sprite fields from
 * CommonSprites and can hide some of them with its own. RainbowTank keeps its firing values in
 * State objects, which STATE_MAP looks up by the enemy class's STATE enum. All sprite fields read
 * the Assets arrays during class initialization, so those arrays must be filled first.
 */
package com.aldaren.minitanks.entities.tanks;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.aldaren.minitanks.entities.projectiles.ProjectileProperties;
import com.aldaren.minitanks.main.Assets;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract and holding only static members, so it serves purely as a namespace, and so does every
 * nested holder class below.
 */
public abstract class TankProperties {

    /**
     * The enemy factor is above 1 and the player factor is below 1. With a 1.0 base, 1.1 grows an
     * enemy's value by a tenth and 0.95 shrinks the player's by a twentieth.
     */
    public static final float FACTOR_ENEMY_TANK_RECT = 1.1f;
    public static final float FACTOR_PLAYER_TANK_RECT = 0.95f;

    /**
     * The fields are final, but Vector2 is mutable, so only the reference is fixed. Every user
     * shares these three objects, so changing x or y on one changes it everywhere; copy a vector
     * before changing it.
     */
    public static final Vector2 SIZE_TANK = new Vector2(1.0f, 1.0f);
    public static final Vector2 SIZE_BARREL = new Vector2(0.25f, 0.85f);
    public static final Vector2 SIZE_TANKTOP = new Vector2(0.42f, 0.42f);

    /**
     * One constant per holder class below, matched by name. Inserting a constant anywhere but the
     * end shifts the ordinal() and values() position of every later constant.
     */
    public enum TYPE {
        PLAYER,
        BROWN,
        BLUE,
        YELLOW,
        GREEN,
        ORANGE,
        PINK,
        RED,
        INVISIBLE,
        PURPLE,
        BLACK,
        INF_REBOUND,
        MIMIC,
        BIG,
        SMALL,
        DISGUISE,
        SMOKE,
        RAINBOW
    }

    /**
     * In the holders below, every STATIC type has SPEED 0 and a BARREL_TIME_RANGE. Every DYNAMIC
     * enemy type has a nonzero SPEED and both TANK_MOVE_TIME_RANGE and TANK_ROTATE_TIME_RANGE.
     */
    public enum MOVEMENT {
        STATIC,
        DYNAMIC
    }


    /**
     * Unlike the enemy holders, it has no BARREL_ROTATION_SPEED, no time ranges and no Sprites
     * class. MimicTank reads its COLOR, projectileType and movement from here.
     */
    public static abstract class PlayerTank {
        public static final int MAX_PROJECTILES = 4;
        public static final int MAX_REBOUNDS = 1;
        public static final Color COLOR = new Color(0.7294118f, 0.70980394f, 0.6392157f, 1);
        public static final float DENSITY = 5000f;
        public static final float SPEED_ORIGINAL = 2f;
        /**
         * This is the only non-final field in these holders, so it is shared, writable state for
         * all code. SPEED_ORIGINAL keeps the starting 2f whatever SPEED is later set to, so it can
         * serve as the value to restore.
         */
        public static float SPEED = SPEED_ORIGINAL;
        public static final float FIRETIME = 0.35f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1.0f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.PLAYER_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.DYNAMIC;
    }

    /**
     * Never moves (SPEED 0, STATIC), fires one projectile at a time and has the longest FIRETIME
     * here (2.5f), a value shared only with InfReboundTank.
     */
    public static abstract class BrownTank {

        public static final int MAX_PROJECTILES = 1;
        public static final int MAX_REBOUNDS = 1;
        public static final Color COLOR = new Color(0.60784316f, 0.19607843f, 0, 1);
        public static final float DENSITY = 6000f;
        public static final float SPEED = 0f;
        public static final float FIRETIME = 2.5f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1.0f;
        public static final float BARREL_ROTATION_SPEED = 0.7f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.PLAYER_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.STATIC;

        /**
         * Each two-element array in this file lists a smaller value first and a larger one second.
         * The final keyword fixes only the array reference, so its elements can still be
         * overwritten by any caller.
         */
        public static final float[] BARREL_TIME_RANGE = new float[]{0.2f, 0.4f};

        public static abstract class Sprites extends CommonSprites {
        }

    }

    /**
     * A mobile single-shot tank with the same SPEED as the player (2f) and a 1.5f fire interval.
     */
    public static abstract class BlueTank {

        public static final int MAX_PROJECTILES = 1;
        public static final int MAX_REBOUNDS = 1;
        public static final Color COLOR = new Color(0.23529412f, 0.33333334f, 0.78431374f, 1f);
        public static final float DENSITY = 5000f;
        public static final float SPEED = 2f;
        public static final float FIRETIME = 1.5f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1.0f;
        public static final float BARREL_ROTATION_SPEED = 0.7f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.PLAYER_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.DYNAMIC;

        public static final float[] TANK_MOVE_TIME_RANGE = new float[]{0.5f, 2.5f};
        public static final float[] TANK_ROTATE_TIME_RANGE = new float[]{3f, 5.1f};

        public static abstract class Sprites extends CommonSprites {
        }

    }

    /**
     * Allows 2 rebounds instead of 1 and fires FLAME_PROJECTILE. It is otherwise stationary like
     * BrownTank, but its barrel turns faster (1.2f against 0.7f).
     */
    public static abstract class YellowTank {

        public static final int MAX_PROJECTILES = 1;
        public static final int MAX_REBOUNDS = 2;
        public static final Color COLOR = new Color(0.93333334f, 0.93333334f, 0.047058824f, 1f);
        public static final float DENSITY = 6000f;
        public static final float SPEED = 0f;
        public static final float FIRETIME = 1.8f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1.0f;
        public static final float BARREL_ROTATION_SPEED = 1.2f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.FLAME_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.STATIC;

        public static final float[] BARREL_TIME_RANGE = new float[]{0.2f, 0.4f};

        public static abstract class Sprites extends CommonSprites {
        }

    }

    /**
     * Allows two projectiles at once and moves at 2.3f. Its TANK_MOVE_TIME_RANGE upper bound is
     * 1.5f, compared with BlueTank's 2.5f.
     */
    public static abstract class GreenTank {

        public static final int MAX_PROJECTILES = 2;
        public static final int MAX_REBOUNDS = 1;
        public static final Color COLOR = new Color(0, 0.5882353f, 0.07058824f, 1f);
        public static final float DENSITY = 5000f;
        public static final float SPEED = 2.3f;
        public static final float FIRETIME = 2.25f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1.0f;
        public static final float BARREL_ROTATION_SPEED = 1.2f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.PLAYER_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.DYNAMIC;

        public static final float[] TANK_MOVE_TIME_RANGE = new float[]{0.5f, 1.5f};
        public static final float[] TANK_ROTATE_TIME_RANGE = new float[]{3f, 5.1f};

        public static abstract class Sprites extends CommonSprites {
        }

    }

    /**
     * Stationary, with three projectiles and a 3.75f barrel rotation speed, the highest among the
     * STATIC holders.
     */
    public static abstract class OrangeTank {

        public static final int MAX_PROJECTILES = 3;
        public static final int MAX_REBOUNDS = 1;
        public static final Color COLOR = new Color(1, 0.39607844f, 0, 1f);
        public static final float DENSITY = 6000f;
        public static final float SPEED = 0f;
        public static final float FIRETIME = 1.0f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1.0f;
        public static final float BARREL_ROTATION_SPEED = 3.75f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.PLAYER_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.STATIC;

        public static final float[] BARREL_TIME_RANGE = new float[]{0.2f, 0.4f};

        public static abstract class Sprites extends CommonSprites {
        }

    }

    /**
     * One of three holders with a positive PLAYER_DETECT_SENSOR (6f); the others are RedTank and
     * SmallTank. It is also DYNAMIC yet carries a BARREL_TIME_RANGE, as RedTank and MimicTank do.
     */
    public static abstract class PinkTank {

        public static final int MAX_PROJECTILES = 3;
        public static final int MAX_REBOUNDS = 1;
        public static final Color COLOR = new Color(0.9254902f, 0.019607844f, 0.9254902f, 1f);
        public static final float DENSITY = 5000f;
        public static final float SPEED = 2f;
        public static final float FIRETIME = 1.0f;
        public static final float PLAYER_DETECT_SENSOR = 6f;
        public static final float SIZE_SCALE = 1.0f;
        public static final float BARREL_ROTATION_SPEED = 5.0f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.PLAYER_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.DYNAMIC;

        public static final float[] TANK_MOVE_TIME_RANGE = new float[]{2.5f, 3f};
        public static final float[] TANK_ROTATE_TIME_RANGE = new float[]{3f, 3.75f};
        public static final float[] BARREL_TIME_RANGE = new float[]{0.2f, 0.4f};

        public static abstract class Sprites extends CommonSprites {
        }

    }

    /**
     * Has the largest PLAYER_DETECT_SENSOR here (7f) and SPEED 3f, which only SmallTank (4f)
     * beats. Its BARREL_TIME_RANGE of 0.8f to 1.8f is wider and later than the 0.2f to 0.4f used
     * by most STATIC tanks.
     */
    public static abstract class RedTank {

        public static final int MAX_PROJECTILES = 3;
        public static final int MAX_REBOUNDS = 1;
        public static final Color COLOR = new Color(0.8862745f, 0.13333334f, 0.13333334f, 1f);
        public static final float DENSITY = 5000f;
        public static final float SPEED = 3f;
        public static final float FIRETIME = 1.0f;
        public static final float PLAYER_DETECT_SENSOR = 7.0f;
        public static final float SIZE_SCALE = 1f;
        public static final float BARREL_ROTATION_SPEED = 2.2f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.PLAYER_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.DYNAMIC;

        public static final float[] TANK_MOVE_TIME_RANGE = new float[]{0.5f, 1f};
        public static final float[] TANK_ROTATE_TIME_RANGE = new float[]{2.5f, 3f};
        public static final float[] BARREL_TIME_RANGE = new float[]{0.8f, 1.8f};

        public static abstract class Sprites extends CommonSprites {
        }

    }

    /**
     * Its COLOR is the only one here built with alpha below 1 (0.95f); every other colour object
     * in this file is opaque.
     */
    public static abstract class InvisibleTank {

        public static final int MAX_PROJECTILES = 3;
        public static final int MAX_REBOUNDS = 1;
        public static final Color COLOR = new Color(1f, 1f, 1f, 0.95f);
        public static final float DENSITY = 5000f;
        public static final float SPEED = 2f;
        public static final float FIRETIME = 0.85f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1.0f;
        public static final float BARREL_ROTATION_SPEED = 1.2f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.PLAYER_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.DYNAMIC;

        public static final float[] TANK_MOVE_TIME_RANGE = new float[]{0.2f, 0.5f};
        public static final float[] TANK_ROTATE_TIME_RANGE = new float[]{4.5f, 6f};

        public static abstract class Sprites extends CommonSprites {
        }

    }

    /**
     * Stationary, fires FLAME_PROJECTILE with 2 rebounds like YellowTank, but uses DENSITY 8000f
     * and turns its barrel at 5f.
     */
    public static abstract class PurpleTank {

        public static final int MAX_PROJECTILES = 2;
        public static final int MAX_REBOUNDS = 2;
        public static final Color COLOR = new Color(0.57254905f, 0.09803922f, 0.93333334f, 1f);
        public static final float DENSITY = 8000f;
        public static final float SPEED = 0f;
        public static final float FIRETIME = 1.0f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1.0f;
        public static final float BARREL_ROTATION_SPEED = 5.0f;
        public static final MOVEMENT movement = MOVEMENT.STATIC;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.FLAME_PROJECTILE;

        public static final float[] BARREL_TIME_RANGE = new float[]{0.2f, 0.4f};

        public static abstract class Sprites extends CommonSprites {
        }

    }

    /**
     * Allows four projectiles like the player. Its barrel rotation speed (6.2f) is the highest of
     * the non-copying enemy kinds, below only MimicTank and RainbowTank at 7f.
     */
    public static abstract class BlackTank {

        public static final int MAX_PROJECTILES = 4;
        public static final int MAX_REBOUNDS = 1;
        public static final Color COLOR = new Color(0.27450982f, 0.27450982f, 0.27450982f, 1);
        public static final float DENSITY = 5000f;
        public static final float SPEED = 1.5f;
        public static final float FIRETIME = 0.5f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1.0f;
        public static final float BARREL_ROTATION_SPEED = 6.2f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.PLAYER_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.DYNAMIC;

        public static final float[] TANK_MOVE_TIME_RANGE = new float[]{1.25f, 2.5f};
        public static final float[] TANK_ROTATE_TIME_RANGE = new float[]{3f, 5.1f};

        public static abstract class Sprites extends CommonSprites {

        }

    }

    /**
     * Allows 5 rebounds, the most of any holder, and fires INF_REBOUND_PROJECTILE. COLOR is the
     * library's shared Color.WHITE instance, so mutating it would change white for all its users.
     */
    public static abstract class InfReboundTank {

        public static final int MAX_PROJECTILES = 2;
        public static final int MAX_REBOUNDS = 5;
        public static final Color COLOR = Color.WHITE;
        public static final float DENSITY = 8000f;
        public static final float SPEED = 0f;
        public static final float FIRETIME = 2.5f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1.0f;
        public static final float BARREL_ROTATION_SPEED = 2f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.INF_REBOUND_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.STATIC;

        public static final float[] BARREL_TIME_RANGE = new float[]{0.1f, 0.2f};

        public static abstract class Sprites extends CommonSprites {

            /**
             * These three fields hide the same-named CommonSprites fields. TANK_OUTER and
             * TANKLINES still resolve to CommonSprites, so this tank mixes the row-9 sprites and
             * barrel row 6 with the shared row-0 outer and line sprites.
             */
            public static final Sprite
                    TANK_INNER = Assets.tankSprites[9][0],
                    TANK_TOP = Assets.tankSprites[9][2],
                    BARREL = Assets.tankBarrelSprite[6][0];
        }

    }

    /**
     * Mirrors the player's values: 4 projectiles, 0.35f FIRETIME, player colour, projectile type
     * and movement. It adds a positive INCOMING_PROJECTILE_SENSOR (1.7f), one of only two holders
     * with one, the other being RainbowTank.
     */
    public static abstract class MimicTank {

        public static final int MAX_PROJECTILES = 4;
        public static final int MAX_REBOUNDS = 1;
        /**
         * Holds the very same Color object as PlayerTank.COLOR, not a copy, so a change made
         * through either name shows through both.
         */
        public static final Color COLOR = TankProperties.PlayerTank.COLOR;
        public static final float DENSITY = 5000f;
        public static final float SPEED = 2f;
        public static final float FIRETIME = 0.35f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1.0f;
        public static final float BARREL_ROTATION_SPEED = 7.0f;
        public static final float INCOMING_PROJECTILE_SENSOR = 1.7f;
        public static final ProjectileProperties.TYPE projectileType = PlayerTank.projectileType;
        public static final MOVEMENT movement = PlayerTank.movement;

        public static final float[] TANK_MOVE_TIME_RANGE = new float[]{3f, 6f};
        public static final float[] TANK_ROTATE_TIME_RANGE = new float[]{0.75f, 1f};
        public static final float[] BARREL_TIME_RANGE = new float[]{0.3f, 0.6f};
    }

    /**
     * The only holder with MAX_HITS. SIZE_SCALE 2 doubles the 1.0 base of the others, and DENSITY
     * 25000f is the largest here. Its COLOR has BrownTank's component values but is a separate
     * instance.
     */
    public static abstract class BigTank {

        public static final int MAX_HITS = 3;
        public static final int MAX_PROJECTILES = 3;
        public static final int MAX_REBOUNDS = 1;
        public static final Color COLOR = new Color(0.60784316f, 0.19607843f, 0, 1);
        public static final float DENSITY = 25000f;
        public static final float SPEED = 0f;
        public static final float FIRETIME = 1.0f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 2.0f;
        public static final float BARREL_ROTATION_SPEED = 3f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.BIG_PLAYER_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.STATIC;

        public static final float[] BARREL_TIME_RANGE = new float[]{0.075f, 0.125f};

        public static abstract class Sprites extends CommonSprites {

        }
    }

    /**
     * The lightest (2500f) and fastest (4f) tank here, with SIZE_SCALE 0.5f. COLOR is the
     * library's shared Color.SKY instance.
     */
    public static abstract class SmallTank {

        public static final int MAX_PROJECTILES = 3;
        public static final int MAX_REBOUNDS = 1;
        public static final Color COLOR = Color.SKY;
        public static final float DENSITY = 2500f;
        public static final float SPEED = 4f;
        public static final float FIRETIME = 0.5f;
        public static final float PLAYER_DETECT_SENSOR = 6f;
        public static final float SIZE_SCALE = 0.5f;
        public static final float BARREL_ROTATION_SPEED = 4.5f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.SMALL_FLAME_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.DYNAMIC;

        public static final float[] TANK_MOVE_TIME_RANGE = new float[]{1.75f, 2.5f};
        public static final float[] TANK_ROTATE_TIME_RANGE = new float[]{1.5f, 2.75f};

        public static abstract class Sprites extends CommonSprites {
            /**
             * Only the outer sprite is replaced, with row 14; the inner, top, barrel and line
             * sprites still come from CommonSprites row 0.
             */
            public static final Sprite TANK_OUTER = Assets.tankSprites[14][1];

        }

    }

    /**
     * Adds TANK_TIME_RANGE and DISGUISE_TIME_RANGE on top of the usual move and rotate ranges. It
     * is also the only holder with a separate barrel colour.
     */
    public static abstract class DisguiseTank {

        public static final int MAX_PROJECTILES = 2;
        public static final int MAX_REBOUNDS = 1;
        public static final float DENSITY = 5000f;
        public static final float SPEED = 2f;
        public static final float FIRETIME = 0.75f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1f;
        public static final float BARREL_ROTATION_SPEED = 0.8f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.PLAYER_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.DYNAMIC;
        public static final Color COLOR = Color.WHITE;
        /**
         * libGDX's Color(int) constructor reads the int as a packed RGBA8888 value, one byte per
         * channel.
         */
        public static final Color COLOR_BARREL = new Color(665739519);

        public static final float[] TANK_MOVE_TIME_RANGE = new float[]{1f, 2.5f};
        public static final float[] TANK_ROTATE_TIME_RANGE = new float[]{2f, 4f};
        public static final float[] TANK_TIME_RANGE = new float[]{1f, 2f};
        public static final float[] DISGUISE_TIME_RANGE = new float[]{2.5f, 4f};

        public static abstract class Sprites extends CommonSprites {
            public static final Sprite TANK_INNER = Assets.tankSprites[10][0],
                    TANK_OUTER = Assets.tankSprites[10][1];
        }

    }

    /**
     * Stationary and fires SMOKE_PROJECTILE. Its FIRETIME of 3f is the longest interval in this
     * file.
     */
    public static abstract class SmokeTank {
        public static final int MAX_PROJECTILES = 1;
        public static final int MAX_REBOUNDS = 1;
        public static final float DENSITY = 5000f;
        public static final float SPEED = 0f;
        public static final float FIRETIME = 3f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1f;
        public static final float BARREL_ROTATION_SPEED = 4f;
        public static final float INCOMING_PROJECTILE_SENSOR = -1f;
        public static final ProjectileProperties.TYPE projectileType = ProjectileProperties.TYPE.SMOKE_PROJECTILE;
        public static final MOVEMENT movement = MOVEMENT.STATIC;
        public static final Color COLOR = new Color(0.9019608f, 0.9019608f, 0.9019608f, 1f);

        public static final float[] BARREL_TIME_RANGE = new float[]{0.1f, 0.2f};

        public static abstract class Sprites extends CommonSprites {

        }

    }

    /**
     * Has no top-level MAX_PROJECTILES, MAX_REBOUNDS, FIRETIME, COLOR or projectileType. Those
     * values come from the State that STATE_MAP returns for the tank's current STATE.
     */
    public static abstract class RainbowTank {

        public static final float DENSITY = 7500f;
        public static final float SPEED = 1f;
        public static final float PLAYER_DETECT_SENSOR = -1f;
        public static final float SIZE_SCALE = 1f;
        public static final float BARREL_ROTATION_SPEED = 7f;
        public static final float INCOMING_PROJECTILE_SENSOR = 1.2f;
        public static final MOVEMENT movement = MOVEMENT.DYNAMIC;

        public static final float[] TANK_MOVE_TIME_RANGE = new float[]{1.25f, 2.5f};
        public static final float[] TANK_ROTATE_TIME_RANGE = new float[]{2f, 4.1f};

        /**
         * The key type is written with its full package path because, inside TankProperties, the
         * simple name RainbowTank means this holder class. The double-brace initializer builds an
         * anonymous HashMap subclass that holds one State object per key, which all users share.
         * get() with a key not put here returns null.
         */
        public static final Map<com.aldaren.minitanks.entities.tanks.enemies.RainbowTank.STATE, State> STATE_MAP = new HashMap<com.aldaren.minitanks.entities.tanks.enemies.RainbowTank.STATE, State>() {{
            put(com.aldaren.minitanks.entities.tanks.enemies.RainbowTank.STATE.GREEN, new Green());
            put(com.aldaren.minitanks.entities.tanks.enemies.RainbowTank.STATE.YELLOW, new Yellow());
            put(com.aldaren.minitanks.entities.tanks.enemies.RainbowTank.STATE.RED, new Red());
        }};

        public static abstract class Sprites extends CommonSprites {

        }

        /**
         * Its fields are public and non-final, so writing to a State taken from STATE_MAP changes
         * it for every caller that uses that map.
         */
        public static abstract class State {
            public Color colorTank;
            public ProjectileProperties.TYPE projectileType;
            public int maxProjectiles, maxRebounds;
            public float fireTime;
        }

        /**
         * The three states set identical limits (2 projectiles, 1 rebound, 1.5f fire time) and
         * differ only in tank colour and projectile type.
         */
        public static final class Green extends State {

            public Green() {
                this.colorTank = new Color(-1613876737);
                this.projectileType = ProjectileProperties.TYPE.GREEN_GAS_PROJECTILE;
                this.maxProjectiles = 2;
                this.maxRebounds = 1;
                this.fireTime = 1.5f;

            }

        }

        public static final class Yellow extends State {

            public Yellow() {
                this.colorTank = new Color(-3407617);
                this.projectileType = ProjectileProperties.TYPE.YELLOW_GAS_PROJECTILE;
                this.maxProjectiles = 2;
                this.maxRebounds = 1;
                this.fireTime = 1.5f;
            }
        }

        public static final class Red extends State {

            public Red() {
                this.colorTank = new Color(-569372417);
                this.projectileType = ProjectileProperties.TYPE.RED_GAS_PROJECTILE;
                this.maxProjectiles = 2;
                this.maxRebounds = 1;
                this.fireTime = 1.5f;
            }

        }

    }

    /**
     * It is private, yet each public Sprites subclass inherits its public static fields, so
     * callers reach them through names such as BrownTank.Sprites.TANK_INNER.
     */
    private static abstract class CommonSprites {
        /**
         * Under Java's class initialization rules, reading an inherited field such as
         * BrownTank.Sprites.BARREL initializes only CommonSprites, because that field is declared
         * there. The first such read indexes the Assets arrays, so those arrays must already be
         * filled, or class initialization fails.
         */
        public static final Sprite TANK_INNER = Assets.tankSprites[0][0],
                TANK_OUTER = Assets.tankSprites[0][1],
                TANK_TOP = Assets.tankSprites[0][2],
                BARREL = Assets.tankBarrelSprite[0][0],
                TANKLINES = Assets.tankLineSprites[0][0];
    }

}
