/*
 * Loads a Tiled map into a playable level and then drives that level each frame. The level
 * constructor runs createTileLayers, createCollidableBodies, createEnemies and createOther in that
 * order; each reads one named layer, turns its rectangle objects from pixels into tile units and
 * builds Box2D bodies, tanks, hideouts, disguises or artifacts, and stops the process with an
 * error message when a required layer or object is malformed. update() then advances the player,
 * the enemies and the map objects, and keeps the background and foreground tile cells in step with
 * cactus disguises and hideout contacts. The render methods draw the tile layers with their own
 * renderer batch, stopping and restarting the caller's batch around them. WIDTH, HEIGHT, TILESIZE
 * and the rectangle lists are static, so the most recently built map overwrites them for all code
 * that reads them.
 */
package com.aldaren.minitanks.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.maps.tiled.tiles.AnimatedTiledMapTile;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.aldaren.minitanks.entities.mapobjects.artifact.Artifact;
import com.aldaren.minitanks.entities.mapobjects.artifact.ColorChanger;
import com.aldaren.minitanks.entities.mapobjects.disguise.Cactus;
import com.aldaren.minitanks.entities.mapobjects.disguise.Disguise;
import com.aldaren.minitanks.entities.mapobjects.hideout.Bush;
import com.aldaren.minitanks.entities.mapobjects.hideout.Hideout;
import com.aldaren.minitanks.entities.mapobjects.hideout.Wheat;
import com.aldaren.minitanks.entities.mapobjects.physics.Ice;
import com.aldaren.minitanks.entities.tanks.PlayerTank;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.enemies.BigTank;
import com.aldaren.minitanks.entities.tanks.enemies.BlackTank;
import com.aldaren.minitanks.entities.tanks.enemies.BlueTank;
import com.aldaren.minitanks.entities.tanks.enemies.BrownTank;
import com.aldaren.minitanks.entities.tanks.enemies.DisguiseTank;
import com.aldaren.minitanks.entities.tanks.enemies.GreenTank;
import com.aldaren.minitanks.entities.tanks.enemies.InfReboundTank;
import com.aldaren.minitanks.entities.tanks.enemies.InvisibleTank;
import com.aldaren.minitanks.entities.tanks.enemies.MimicTank;
import com.aldaren.minitanks.entities.tanks.enemies.OrangeTank;
import com.aldaren.minitanks.entities.tanks.enemies.PinkTank;
import com.aldaren.minitanks.entities.tanks.enemies.PurpleTank;
import com.aldaren.minitanks.entities.tanks.enemies.RainbowTank;
import com.aldaren.minitanks.entities.tanks.enemies.RedTank;
import com.aldaren.minitanks.entities.tanks.enemies.SmallTank;
import com.aldaren.minitanks.entities.tanks.enemies.SmokeTank;
import com.aldaren.minitanks.entities.tanks.enemies.YellowTank;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;

import java.util.Random;

public class Map {

    /**
     * Tags for the user data on the four edge fixtures that createStaticBoxShape adds, so code
     * that reads fixture user data can tell which face of a wall was touched.
     */
    public static final String STATIC_TOP = "static_top";
    public static final String STATIC_BOTTOM = "static_bottom";
    public static final String STATIC_LEFT = "static_left";
    public static final String STATIC_RIGHT = "static_right";

    /**
     * Map size in tiles and tile size in pixels, set by every constructor; since they are static,
     * the last map built decides their values.
     */
    public static int WIDTH, HEIGHT, TILESIZE;

    /**
     * Seconds between ice particle effects; the timer below starts at this value, so the first
     * effect appears on the first update of an ice map.
     */
    private static final float PARTICLE_EFFECT_TIME = 0.75f;

    /**
     * Collision rectangles in tile units, and a tank rectangle list; both are replaced with new
     * empty arrays by the level constructor.
     */
    public static Array<Rectangle> mapObjects, tankRects;
    /**
     * Incremented once for each named, correctly sized enemy object, including names that match no
     * tank type; it is static, and this class never resets it.
     */
    public static int enemyObjectCount;

    public static MapProperties mapProperties;
    private float particleEffectTimer = PARTICLE_EFFECT_TIME;

    protected TiledMap tiledMap;
    protected OrthogonalTiledMapRenderer mapRenderer;

    private Sprite spritePixmapBg;
    protected TiledMapTileLayer tileLayerBackground;
    private TiledMapTileLayer tileLayerForeground, tileLayerBackgroundExtras;
    private TiledMapTileLayer tileLayerBackbackground;
    protected PlayerTank player;
    protected Array<Tank> enemies;
    protected Array<Artifact> artifacts;
    private Rectangle rect;
    private BodyDef bDef;
    private Array<ParticleEffectPool.PooledEffect> effectArray;
    private Array<Hideout> hideouts;
    private Array<Disguise> disguises;

    private int level;

    /**
     * Builds only what is needed to draw the map: the static sizes, a renderer scaled by 1 /
     * TILESIZE so that one world unit is one tile, and a black one-pixel sprite stretched to WIDTH
     * by HEIGHT units for use as a backdrop. Tiles must be square; with 32 by 32 tiles TILESIZE is
     * 32 and a 20 by 15 map covers 20 by 15 world units.
     */
    public Map(TiledMap map) {
        this.tiledMap = map;
        WIDTH = tiledMap.getProperties().get("width", Integer.class);
        HEIGHT = tiledMap.getProperties().get("height", Integer.class);

        int tileWidth = tiledMap.getProperties().get("tilewidth", Integer.class);
        int tileHeight = tiledMap.getProperties().get("tileheight", Integer.class);
        if(tileWidth == tileHeight) TILESIZE = tileWidth;
        else {
            System.err.println("Error. TileWidth != TileHeight. The tile size must be the same in both dimensions\n" + getLevelString());
            System.exit(39);
        }

        mapRenderer = new OrthogonalTiledMapRenderer(tiledMap, 1.0f / TILESIZE);

        // The pixmap is needed only to fill the texture, so it is disposed at once; the Texture it
        // produced stays in use until dispose().
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.BLACK);
        pixmap.fill();
        spritePixmapBg = new Sprite(new Texture(pixmap));
        pixmap.dispose();
        spritePixmapBg.setSize(WIDTH, HEIGHT);
    }

    /**
     * Level constructor. The lists must exist before the create methods run, because those methods
     * fill them. createCollidableBodies also needs PlayScreen.world to exist already, since it
     * adds bodies to it.
     */
    public Map(TiledMap map, int level, PlayScreen playScreen) {
        this(map);
        this.level = level;

        mapProperties = tiledMap.getProperties();
        effectArray = new Array<>();
        mapObjects = new Array<>(false, 16);
        tankRects = new Array<>(false, 12);
        enemies = new Array<>(false, 12);
        hideouts = new Array<>(false, 16);
        disguises = new Array<>(false, 16);
        artifacts = new Array<>(false, 8);

        createTileLayers();
        createCollidableBodies();
        createEnemies();
        createOther();
    }

    /**
     * The foreground and backgroundExtras layers are optional and stay null when absent; the
     * renderers and update methods check for null. The background and backbackground layers are
     * required. A layer that exists but is not a tile layer fails the cast.
     */
    private void createTileLayers() {
        MapLayers mapLayers = tiledMap.getLayers();
        if(mapLayers == null) {
            System.err.println("No Tiled Map tile layers were found. You need at least \"backbackground\" and \"background\".");
            System.exit(14);
        }
        tileLayerForeground = (TiledMapTileLayer) mapLayers.get("foreground");
        tileLayerBackgroundExtras = (TiledMapTileLayer) mapLayers.get("backgroundExtras");

        tileLayerBackground = (TiledMapTileLayer) mapLayers.get("background");
        if(tileLayerBackground == null) {
            System.err.println("Error. No Tiled Map tile layer with name \"background\" was found");
            System.exit(15);
        }

        tileLayerBackbackground = (TiledMapTileLayer) mapLayers.get("backbackground");
        if(tileLayerBackbackground == null) {
            System.err.println("Error. No Tiled Map tile layer with name \"backbackground\" was found");
            System.exit(16);
        }
    }

    /**
     * Each collision rectangle is added to mapObjects in tile units. A Box2D body is made only for
     * objects with no name. A missing collision layer is only logged, so the map loads with no
     * walls, while a non-rectangle or too-small object ends the process.
     */
    private void createCollidableBodies() {
        MapLayer collisionLayer = tiledMap.getLayers().get("collision");
        if(collisionLayer == null) {
            System.err.println("No MapLayer with name 'collision' found.\n" + getLevelString());
            return;
        }
        for (MapObject mapObject : collisionLayer.getObjects()) {
            if(mapObject == null) continue;
            bDef = new BodyDef();
            bDef.type = BodyDef.BodyType.StaticBody;

            if(mapObject instanceof RectangleMapObject) {
                rect = ((RectangleMapObject) mapObject).getRectangle();

                // Any object smaller than one tile in either dimension is rejected. With TILESIZE
                // 32, a 16 pixel wide box gives 0.5 and exits.
                if(rect.width / TILESIZE < 1 || rect.height / TILESIZE < 1) {
                    System.err.println("Misplaced Object in Layer 'collision' at X: " + (rect.x / TILESIZE + ((rect.width / TILESIZE) / 2)) + "  Y: " + (rect.y / TILESIZE + ((rect.height / TILESIZE) / 2)) + "\n" + getLevelString());
                    System.exit(79);
                }
                // Box2D positions a body at its centre, while Tiled gives the bottom-left corner.
                // With TILESIZE 32 and a rectangle at (64, 96) of size 64 by 32, this gives x = 2
                // + 1 = 3 and y = 3 + 0.5 = 3.5.
                float x = rect.x / TILESIZE + ((rect.width / TILESIZE) / 2);
                float y = rect.y / TILESIZE + ((rect.height / TILESIZE) / 2);
                bDef.position.set(x, y);
            } else {
                System.err.println("All objects in Layer: 'collision' have to be of the type RectangleMapObject\n" + getLevelString());
                System.exit(87);
            }
            mapObjects.add(new Rectangle(rect.x / TILESIZE, rect.y / TILESIZE, rect.width / TILESIZE, rect.height / TILESIZE));

            // Only unnamed collision objects get a static body
            if(mapObject.getName() == null || mapObject.getName().equalsIgnoreCase("")) {
                Body body = PlayScreen.world.createBody(bDef);
                // The source map object is kept as the body's user data.
                body.setUserData(mapObject);
                createStaticBoxShape(body, rect.width / TILESIZE, rect.height / TILESIZE);
            }
        }

    }

    /**
     * Gives a body four separate one-sided edges around a box centred on the body, with half sizes
     * halfWidth and halfHeight; a 2 by 1 box spans -1..1 and -0.5..0.5.
     */
    public static void createStaticBoxShape(Body body, float width, float height) {
        // The box fixture is made only from the four chain edges created below; each shape is
        // disposed once its fixture exists, because Box2D copies a shape into the fixture.
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        FixtureDef fDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(halfWidth, halfHeight);
        fDef.shape = polygonShape;

        fDef.shape = new ChainShape();
        // The top and bottom edges are shortened by 0.01 at each end, and the side edges below
        // likewise at top and bottom, so no two edges share a corner point. For width 2 and height
        // 1 the top edge runs from (-0.99, 0.5) to (0.99, 0.5).
        Vector2[] edge = {new Vector2(-halfWidth + 0.01f, halfHeight), new Vector2(halfWidth - 0.01f, halfHeight)};
        ((ChainShape) fDef.shape).createChain(edge);
        body.createFixture(fDef).setUserData(STATIC_TOP);
        fDef.shape.dispose();

        fDef.shape = new ChainShape();
        edge = new Vector2[]{new Vector2(-halfWidth + 0.01f, -halfHeight), new Vector2(halfWidth - 0.01f, -halfHeight)};
        ((ChainShape) fDef.shape).createChain(edge);
        body.createFixture(fDef).setUserData(STATIC_BOTTOM);
        fDef.shape.dispose();

        fDef.shape = new ChainShape();
        edge = new Vector2[]{new Vector2(-halfWidth, -halfHeight + 0.01f), new Vector2(-halfWidth, halfHeight - 0.01f)};
        ((ChainShape) fDef.shape).createChain(edge);
        body.createFixture(fDef).setUserData(STATIC_LEFT);
        fDef.shape.dispose();

        fDef.shape = new ChainShape();
        edge = new Vector2[]{new Vector2(halfWidth, -halfHeight + 0.01f), new Vector2(halfWidth, halfHeight - 0.01f)};
        ((ChainShape) fDef.shape).createChain(edge);
        body.createFixture(fDef).setUserData(STATIC_RIGHT);

        polygonShape.dispose();
        fDef.shape.dispose();
    }

    /**
     * Turns each named rectangle in the enemies layer into a tank centred on the rectangle, in
     * tile units. Unnamed objects are skipped. Names are matched without regard to case, and a
     * name that matches no type leaves tank null, so nothing is added. The enemies layer is
     * required.
     */
    private void createEnemies() {
        MapLayer enemyLayer = tiledMap.getLayers().get("enemies");
        if(enemyLayer == null) {
            System.err.println("No Layer named 'enemies' found.\nThere has to be a Layer named 'enemies' in Tiled!\n" + getLevelString());
            System.exit(54);
        }

        float x;
        float y;
        for (MapObject enemyObject : enemyLayer.getObjects()) {
            // The name check comes before the type check, so an unnamed object of any shape is
            // ignored rather than rejected.
            if(enemyObject.getName() == null || enemyObject.getName().equalsIgnoreCase("")) continue;

            if(enemyObject instanceof RectangleMapObject) {
                rect = ((RectangleMapObject) enemyObject).getRectangle();
            } else {
                System.err.println("No MapObject of a different type than RectangleMapObject allowed in the Layer 'enemies'\n" + getLevelString());
                System.exit(22);
            }

            if(rect.width / TILESIZE < 1 || rect.height / TILESIZE < 1) {
                System.err.println("Misplaced Object in Layer 'enemies' at X: " + (rect.x / TILESIZE + (rect.width / TILESIZE) / 2) + "  Y: " + (rect.y / TILESIZE + (rect.height / TILESIZE) / 2));
                System.exit(99);
            }
            enemyObjectCount++;
            x = rect.x / TILESIZE + (rect.width / TILESIZE) / 2;
            y = rect.y / TILESIZE + (rect.height / TILESIZE) / 2;

            Tank tank = null;
            if(enemyObject.getName().equalsIgnoreCase("brown")) {
                tank = new BrownTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("blue")) {
                tank = new BlueTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("yellow")) {
                tank = new YellowTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("green")) {
                tank = new GreenTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("orange")) {
                tank = new OrangeTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("pink")) {
                tank = new PinkTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("red")) {
                tank = new RedTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("invisible")) {
                tank = new InvisibleTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("purple")) {
                tank = new PurpleTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("black")) {
                tank = new BlackTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("infrebound")) {
                tank = new InfReboundTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("mimic")) {
                tank = new MimicTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("big")) {
                tank = new BigTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("small")) {
                tank = new SmallTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("disguise")) {
                tank = new DisguiseTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("smoke")) {
                tank = new SmokeTank(x, y);

            } else if(enemyObject.getName().equalsIgnoreCase("rainbow")) {
                // A rainbow tank starts in a state picked uniformly at random from all
                // RainbowTank.STATE values, so two loads of the same level can differ.
                RainbowTank.STATE rndState = RainbowTank.STATE.values()[new Random().nextInt(RainbowTank.STATE.values().length)];
                tank = new RainbowTank(x, y, rndState);
            }

            if(tank != null) enemies.add(tank);
        }
    }

    /**
     * Builds the player, hideouts, disguises, ice and colour changers from the other layer, with
     * the same skip, type and size rules as the enemies layer. w and h are half sizes in tiles: a
     * 64 by 96 pixel rectangle with TILESIZE 32 gives w = 1 and h = 1.5. The layer must contain
     * exactly one usable player object.
     */
    private void createOther() {
        MapLayer otherLayer = tiledMap.getLayers().get("other");
        if(otherLayer == null) {
            System.err.println("No Layer named 'other' found.\nThere has to be a Layer named 'other' in Tiled!\n" + getLevelString());
            System.exit(54);
        }

        float x;
        float y;
        float w;
        float h;
        for (MapObject otherObject : otherLayer.getObjects()) {
            if(otherObject.getName() == null || otherObject.getName().equalsIgnoreCase("")) continue;

            if(otherObject instanceof RectangleMapObject) {
                rect = ((RectangleMapObject) otherObject).getRectangle();
            } else {
                System.err.println("No MapObject of a different type than RectangleMapObject allowed in the Layer 'other'\n" + getLevelString());
                System.exit(22);
            }

            if(rect.width / TILESIZE < 1 || rect.height / TILESIZE < 1) {
                System.err.println("Misplaced Object in Layer 'other' at X: " + (rect.x / TILESIZE + (rect.width / TILESIZE) / 2) + "  Y: " + (rect.y / TILESIZE + (rect.height / TILESIZE) / 2) + "\n" + getLevelString());
                System.exit(99);
            }

            x = rect.x / TILESIZE + (rect.width / TILESIZE) / 2;
            y = rect.y / TILESIZE + (rect.height / TILESIZE) / 2;
            w = (rect.width / TILESIZE) / 2;
            h = (rect.height / TILESIZE) / 2;

            if(otherObject.getName().equalsIgnoreCase("player")) {
                // Only the first player object is used; any later one is logged and skipped, and
                // loading continues.
                if(player != null) {
                    System.err.println("Error. Player was already created. Only one player object is allowed!\n" + getLevelString());
                    continue;
                }

                // The optional orientation property sets the start angle: LEFT or L gives 90,
                // RIGHT or R gives -90, DOWN or D gives 180. Any other value, or none, keeps 0.
                // The match is case-sensitive, unlike the object names.
                int angle = 0;
                if(otherObject.getProperties().get("orientation") != null) {
                    String orientation = otherObject.getProperties().get("orientation").toString();
                    if(orientation.equals("LEFT") || orientation.equals("L")) angle = 90;
                    else if(orientation.equals("RIGHT") || orientation.equals("R")) angle = -90;
                    else if(orientation.equals("DOWN") || orientation.equals("D")) angle = 180;
                }
                player = new PlayerTank(x, y, angle);
            } else if(otherObject.getName().equalsIgnoreCase("bush")) {
                Bush bush = new Bush(new Vector2(x, y), new Vector2(w, h));
                hideouts.add(bush);

            } else if(otherObject.getName().equalsIgnoreCase("wheat")) {
                Wheat wheat = new Wheat(new Vector2(x, y), new Vector2(w, h));
                hideouts.add(wheat);

            } else if(otherObject.getName().equalsIgnoreCase("cactus")) {
                Cactus cactus = new Cactus(new Vector2(x, y), new Vector2(w, h));
                disguises.add(cactus);

            } else if(otherObject.getName().equalsIgnoreCase("ice")) {
                // The Ice is constructed but is not stored in any list here.
                new Ice(new Vector2(x, y), new Vector2(w, h));

            } else if(otherObject.getName().equalsIgnoreCase("colorchanger") && ((String) otherObject.getProperties().get("type")).equalsIgnoreCase("green")) {
                // A colorchanger object picks its colour from its type property: green, yellow or
                // red, in any case. Any other value creates no artifact.
                Artifact colorChanger = new ColorChanger(new Vector2(x, y), ColorChanger.TYPE.GREEN);
                artifacts.add(colorChanger);

            } else if(otherObject.getName().equalsIgnoreCase("colorchanger") && ((String) otherObject.getProperties().get("type")).equalsIgnoreCase("yellow")) {
                Artifact colorChanger = new ColorChanger(new Vector2(x, y), ColorChanger.TYPE.YELLOW);
                artifacts.add(colorChanger);

            } else if(otherObject.getName().equalsIgnoreCase("colorchanger") && ((String) otherObject.getProperties().get("type")).equalsIgnoreCase("red")) {
                Artifact colorChanger = new ColorChanger(new Vector2(x, y), ColorChanger.TYPE.RED);
                artifacts.add(colorChanger);
            }
        }

        // The process stops only after the whole layer has been read, so earlier log messages from
        // this layer still print.
        if(player == null) {
            System.err.println("Error. No object named \"player\" found in layer \"other\"\n" + getLevelString());
            System.exit(63);
        }
    }

    /**
     * Per-frame step. The shared animated-tile clock advances first so that every animated tile
     * uses the same time for this frame. The player, enemies and objects then update before the
     * tile layers are rewritten from their new states. updateTanksByArtifact runs last.
     */
    public void update(float delta) {
        AnimatedTiledMapTile.updateAnimationBaseTime();

        player.update(delta);
        updateEnemies(delta);
        updateOther(delta);
        updateBackground(delta);
        updateForeground();
        updateParticleEffects(delta);
        updateTanksByArtifact();
    }

    private void updateEnemies(float delta) {
        for (Tank tank : enemies) tank.update(delta);
    }

    private void updateOther(float delta) {
        for (Hideout hideout : hideouts) hideout.update(delta);
        for (Artifact artifact : artifacts) artifact.update(delta);
    }

    protected void updateBackground(float delta) {
        if(tileLayerBackground != null) updateBackgroundDisguises();
    }

    private void updateForeground() {
        if(tileLayerForeground != null) updateForegroundHideouts();
    }

    /**
     * Particle effects appear only when the map's type property equals ice. At 60 frames per
     * second, with delta about 0.0167, the timer reaches 0.75 after about 45 frames, then resets
     * to 0 and one effect is spawned.
     */
    private void updateParticleEffects(float delta) {
        if(mapProperties.get("type") != null && mapProperties.get("type").equals("ice")) {
            particleEffectTimer += delta;

            if(particleEffectTimer >= PARTICLE_EFFECT_TIME) {
                particleEffectTimer = 0f;
                createParticleEffect();
            }
        }
    }

    /**
     * Handles the moment a DisguiseTank changes state, judged by comparing its last state with its
     * current state. Each transition is handled on the frame it happens. The tank's last body
     * position is truncated to the tile that holds it; for example (4.7, 2.3) becomes tile (4, 2).
     */
    private void updateBackgroundDisguises() {
        for (Tank tank : enemies) {
            if(tank instanceof DisguiseTank) {
                DisguiseTank dTank = (DisguiseTank) tank;
                Vector2 tilePos = new Vector2((int) dTank.getLastBodyPos().x, (int) dTank.getLastBodyPos().y);

                // Runs once, on the frame the tank switches from tank to disguise. The check looks
                // for a cactus at the tile centre (tile + 0.5) before adding one there, then paints
                // the background cell.
                if(dTank.getLastState() == DisguiseTank.STATE.TANK && dTank.getState() == DisguiseTank.STATE.DISGUISE) {
                    boolean isCreated = false;
                    for (Disguise disguise : disguises) {
                        if(disguise instanceof Cactus) {
                            if(disguise.getPos().x == tilePos.x + .5f && disguise.getPos().y == tilePos.y + .5f) {
                                isCreated = true;
                                break;
                            }
                        }
                    }

                    if(!isCreated) disguises.add(new Cactus(new Vector2(tilePos.x + .5f, tilePos.y + .5f)));

                    TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                    // The background cell under the tank is given a fixed tile ID from the map's
                    // tile sets.
                    cell.setTile(tiledMap.getTileSets().getTile(65));
                    tileLayerBackground.setCell((int) tilePos.x, (int) tilePos.y, cell);

                } else if(dTank.getLastState() == DisguiseTank.STATE.DISGUISE && dTank.getState() == DisguiseTank.STATE.TANK) {
                    disguises.shuffle();
                    int index = 0;
                    for (int i = 0; i < disguises.size; i++) {
                        if(disguises.get(i) instanceof Cactus) {
                            if(!disguises.get(i).isContact()) index = i;
                        }
                    }
                    Vector2 newPos = new Vector2(disguises.get(index).getPos());
                    dTank.getBody().setTransform(newPos.x, newPos.y, 0f);
                    PlayScreen.world.destroyBody(disguises.get(index).getBody());
                    disguises.removeIndex(index);
                    tileLayerBackground.getCell((int) newPos.x, (int) newPos.y).setTile(null);
                }
            }
        }
    }

    /**
     * Rewrites the foreground cell under each bush and wheat every frame, choosing one of two
     * fixed tile IDs from the hideout's tank contact. Each hideout's position is truncated to a
     * tile index, so a matching graphic must already sit in that foreground cell; otherwise the
     * process ends.
     */
    public void updateForegroundHideouts() {
        for (Hideout hideout : hideouts) {

            if(hideout instanceof Bush) {
                Bush bush = (Bush) hideout;
                TiledMapTileLayer.Cell cell = tileLayerForeground.getCell((int) bush.getPos().x, (int) bush.getPos().y);

                if(cell == null) {
                    System.err.println("Error. Bush object placed without a graphic in Foreground Tiled Map layer at the same position");
                    System.exit(75);
                }

                int bushID = 84;
                if(!bush.isTankContact()) bushID = 92;
                cell.setTile(tiledMap.getTileSets().getTile(bushID));
            }
            if(hideout instanceof Wheat) {
                Wheat wheat = (Wheat) hideout;
                TiledMapTileLayer.Cell cell = tileLayerForeground.getCell((int) wheat.getPos().x, (int) wheat.getPos().y);

                if(cell == null) {
                    System.err.println("Error. Wheat object placed without a graphic in Foreground Tiled Map layer at the same position");
                    System.exit(76);
                }
                int wheatID = 63;
                if(!wheat.isTankContact()) wheatID = 52;
                cell.setTile(tiledMap.getTileSets().getTile(wheatID));
            }
        }
    }

    /**
     * Animations are advanced only for the player and for MimicTank enemies; other enemies get
     * none from this method.
     */
    public void updateAnimations(float delta) {
        player.updateHighlight(delta);
        player.updateAnimations(delta);

        for (Tank tank : enemies) {
            if(tank instanceof MimicTank) tank.updateAnimations(delta);
        }
    }

    /**
     * The caller's batch must be drawing when this is called. It is ended so that the renderer's
     * own batch can draw the tile layers, and begun again before returning. The layers are drawn
     * back to front, so later layers cover earlier ones.
     */
    public void renderBackground(SpriteBatch batch, OrthographicCamera cam) {
        batch.end();
        mapRenderer.setView(cam);
        mapRenderer.getBatch().begin();
        mapRenderer.renderTileLayer(tileLayerBackbackground);
        mapRenderer.renderTileLayer(tileLayerBackground);
        if(tileLayerBackgroundExtras != null) mapRenderer.renderTileLayer(tileLayerBackgroundExtras);
        mapRenderer.getBatch().end();
        batch.begin();
    }

    /**
     * Hideout sprites are drawn over the foreground tiles, and only when the foreground layer
     * exists.
     */
    public void renderForeground(SpriteBatch batch, OrthographicCamera cam) {
        if(tileLayerForeground != null) {
            batch.end();
            mapRenderer.setView(cam);
            mapRenderer.getBatch().begin();
            mapRenderer.renderTileLayer(tileLayerForeground);
            mapRenderer.getBatch().end();
            batch.begin();

            for (Hideout hideout : hideouts) hideout.render(batch);
        }
    }

    /**
     * Places the camera so its bottom-left corner is at (minX, minY): with a 10 by 8 viewport and
     * min (2, 3), the centre is (7, 7). Only the alpha of the renderer batch changes; its red,
     * green and blue are kept.
     */
    public void render(OrthographicCamera pixelCam, float minX, float minY, float alpha) {
        pixelCam.position.set(pixelCam.viewportWidth / 2 + minX, pixelCam.viewportHeight / 2 + minY, 0);
        pixelCam.update();

        mapRenderer.getBatch().setColor(mapRenderer.getBatch().getColor().r, mapRenderer.getBatch().getColor().g, mapRenderer.getBatch().getColor().b, alpha);
        mapRenderer.setView(pixelCam.combined, minX, minY, pixelCam.viewportWidth, pixelCam.viewportHeight);
        mapRenderer.render();
    }

    /**
     * Like the method above, but the camera is offset by shiftX and shiftY, while the renderer's
     * view bounds use the unshifted minimum. The black backdrop is drawn through the given batch
     * first, and that batch is begun and ended here, so it must not already be drawing.
     */
    public void render(OrthographicCamera pixelCam, SpriteBatch batch, float minX, float shiftX, float minY, float shiftY, float alpha) {
        pixelCam.position.set(pixelCam.viewportWidth / 2 + minX + shiftX, pixelCam.viewportHeight / 2 + minY + shiftY, 0);
        pixelCam.update();
        batch.setProjectionMatrix(pixelCam.combined);

        batch.begin();
        spritePixmapBg.draw(batch);
        batch.end();

        mapRenderer.getBatch().setColor(mapRenderer.getBatch().getColor().r, mapRenderer.getBatch().getColor().g, mapRenderer.getBatch().getColor().b, alpha);
        mapRenderer.setView(pixelCam.combined, minX, minY, pixelCam.viewportWidth, pixelCam.viewportHeight);
        mapRenderer.render();
    }

    public void render(OrthographicCamera cam) {
        // Sets a fixed grey tint with full alpha on the renderer batch before drawing every layer.
        mapRenderer.getBatch().setColor(0.92156863f, 0.92156863f, 0.92156863f, 1);
        mapRenderer.setView(cam);
        mapRenderer.render();
    }

    public void renderTankDeathX(SpriteBatch batch) {
        for (Tank tank : enemies) tank.renderDeathX(batch);
        player.renderDeathX(batch);
    }

    public void renderTankLines(SpriteBatch batch) {
        for (Tank tank : enemies) tank.renderTankLines(batch);
        player.renderTankLines(batch);
    }

    public void renderEnemies(SpriteBatch batch) {
        for (Tank tank : enemies) tank.render(batch);
    }

    public void renderTankAuxiliary(SpriteBatch batch) {
        for (Tank tank : enemies) {
            tank.renderBarrelSprite(batch);
            tank.renderTankTopSprite(batch);
        }

        player.renderBarrelSprite(batch);
        player.renderTankTopSprite(batch);
    }

    public void renderSmoke(SpriteBatch batch) {
        for (Tank tank : enemies) {
            if(tank instanceof SmokeTank) ((SmokeTank) tank).renderProjectileSmoke(batch);
            if(tank instanceof RainbowTank) ((RainbowTank) tank).renderProjectileSmoke(batch);
        }
    }

    /**
     * Takes an effect from the shared ice pool and places it at least one unit inside each edge of
     * the map, so that on a 20 by 15 map x lies between 1 and 19.
     */
    private void createParticleEffect() {
        ParticleEffectPool.PooledEffect effect = Assets.iceWorldPool.obtain();
        effect.setPosition(MathUtils.random(1f, WIDTH - 1f), MathUtils.random(1f, HEIGHT - 1f));
        effectArray.add(effect);
    }

    /**
     * Draws each unfinished effect, advanced by the frame time from Gdx.graphics rather than the
     * delta passed to update. Finished effects are returned to their pool and removed. After a
     * removal, i is decremented so the element that moved into slot i is not skipped.
     */
    public void renderParticles(SpriteBatch batch) {
        if(effectArray.size == 0) return;

        for (int i = 0; i < effectArray.size; i++) {
            if(effectArray.get(i) == null) continue;
            if(!effectArray.get(i).isComplete()) effectArray.get(i).draw(batch, Gdx.graphics.getDeltaTime());
            else {
                effectArray.get(i).free();
                effectArray.removeIndex(i);
                i--;
            }
        }
    }

    public void renderArtifacts(SpriteBatch batch) {
        for (Artifact artifact : artifacts) artifact.render(batch);
    }

    /**
     * Stops all motion, for example before a level ends: enemy bodies are cleared only while they
     * are active, and the player's body always.
     */
    public void cleanUpBox2D() {
        for (Tank tank : enemies) {
            Body body = tank.getBody();
            if(body.isActive()) {
                body.setLinearVelocity(0f, 0f);
                body.setAngularVelocity(0f);
            }
        }

        player.getBody().setLinearVelocity(0f, 0f);
        player.getBody().setAngularVelocity(0f);
    }

    public void cleanUpSounds() {
        for (Tank tank : enemies) tank.stopSounds();
        player.stopSounds();
    }

    public void renderDebug() {
        for (Tank tank : enemies) {
            tank.renderDebug();
        }
    }

    /**
     * Returns true when no enemy is alive, which includes a level with no enemies at all.
     */
    public boolean allEnemiesDead() {
        for (Tank tank : enemies) {
            if(!tank.isDead()) return false;
        }
        return true;
    }

    /**
     * Counts only RainbowTank enemies that are dead.
     */
    public int getNumDeadRainbowTanks() {
        int deadTanks = 0;
        for (Tank tank : enemies) {
            if(tank instanceof RainbowTank && tank.isDead()) deadTanks++;
        }
        return deadTanks;
    }

    public PlayerTank getPlayer() {
        return player;
    }

    /**
     * Frees the map, the renderer and the backdrop texture. On a map built with the one-argument
     * constructor, player is null and enemies was never created, so the tank loop is skipped.
     */
    public void dispose() {
        tiledMap.dispose();
        mapRenderer.dispose();
        spritePixmapBg.getTexture().dispose();
        // Only a level map holds tanks.
        if (player != null) {
            for (Tank tank : enemies) tank.disposeShapeRenderer();
            player.disposeShapeRenderer();
        }
    }

    /**
     * Called at the end of every update; it does nothing here, and because it is protected a
     * subclass can override it.
     */
    protected void updateTanksByArtifact() {
    }

    /**
     * Suffix for error messages; the level is 0 for maps built with the one-argument constructor.
     */
    private String getLevelString() {
        return "[level " + level + "]";
    }

    /**
     * Counts every created enemy, dead or alive; objects whose name matched no tank type are not
     * included.
     */
    public int getNumEnemies() {
        return enemies.size;
    }
}
