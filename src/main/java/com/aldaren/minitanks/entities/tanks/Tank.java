/*
 * Drives one tank in a Box2D world: it builds the tank's physics body and sensor fixtures, keeps
 * its sprites in line with that body, traces the barrel's firing line as a chain of circles that
 * can rebound off map objects, and fires, reuses and renders its projectiles. update must run
 * before the render methods each frame. Death is split across two calls: kill or setDead sets the
 * dead flag, and the next update runs dispose once while the body is still active. The tanks share
 * static state through PlayScreen.world, Map.tankRects, Map.mapObjects and PlayerTank.rect.
 * Contact flags arrive through the public setters and steer movement, firing and drawing.
 */
package com.aldaren.minitanks.entities.tanks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Queue;
import com.aldaren.minitanks.entities.TankLine;
import com.aldaren.minitanks.entities.projectiles.BigPlayerProjectile;
import com.aldaren.minitanks.entities.projectiles.FlameProjectile;
import com.aldaren.minitanks.entities.projectiles.GreenGasProjectile;
import com.aldaren.minitanks.entities.projectiles.InfReboundProjectile;
import com.aldaren.minitanks.entities.projectiles.PlayerProjectile;
import com.aldaren.minitanks.entities.projectiles.Projectile;
import com.aldaren.minitanks.entities.projectiles.ProjectileProperties;
import com.aldaren.minitanks.entities.projectiles.RedGasProjectile;
import com.aldaren.minitanks.entities.projectiles.SmallFlameProjectile;
import com.aldaren.minitanks.entities.projectiles.SmokeProjectile;
import com.aldaren.minitanks.entities.projectiles.YellowGasProjectile;
import com.aldaren.minitanks.handlers.MathHandler;
import com.aldaren.minitanks.input.MyInputProcessor;
import com.aldaren.minitanks.main.Assets;
import com.aldaren.minitanks.main.AudioManager;
import com.aldaren.minitanks.map.Map;
import com.aldaren.minitanks.screens.animation.AnimatedImage;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;
import com.aldaren.minitanks.storage.Skins;

import java.util.Iterator;

/**
 * update only does shared bookkeeping. moveTankRand, rotateTankRand, rotateBarrelRand,
 * rotateBarrelFixed, aimAtPlayer and updateAnimations are never called inside this class, so a
 * subclass or the caller must call them.
 */
public abstract class Tank {
	
	protected Vector2 spawn;
	private TankProperties.TYPE type;
	private TankProperties.MOVEMENT movement;
	protected ProjectileProperties.TYPE projectileType;
	/**
	 * These strings tag the sensor fixtures created in the constructor so that fixtures on one
	 * body can be told apart. The main box fixture and the body carry the Tank itself instead.
	 */
	public static final String FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT = 
			"tanksensor_incoming_projectile_detect";
	public static final String FIX_TANKSENSOR_PLAYER_DETECT = "tanksensor_player_detect";
	public static final String FIX_TANKSENSOR_STATIC = "tanksensor_static";
	public static final String FIX_TANKSENSOR_PHYSICS = "tanksensor_physics";
	/**
	 * Second gate checked in fireAllowed next to fireAllowed. It starts true and changes only
	 * through setFireAllowedPlayerInRange.
	 */
	protected boolean fireAllowedPlayerInRange = true;
	protected boolean playerInRange;
	protected boolean rotateBarrel;
	private float density;
	private boolean rotateTank;
	protected boolean dead;
	/**
	 * fireAllowed counts the projectiles of the current projectileType against this limit.
	 * Reusable projectiles are counted too.
	 */
	protected int maxProjectiles = 1;
	/**
	 * Caps how many rebound segments calcPointArray traces, and is passed on to every projectile
	 * this tank creates.
	 */
	protected int maxRebounds;
	/**
	 * Each contact array works as a small counter. set(true) fills the first false slot,
	 * set(false) clears the first true slot, and is...Contact is true while any slot is set. For
	 * example, two overlapping ice contacts set two slots, and leaving one still reports ice. Only
	 * as many contacts as the array length can be counted at once.
	 */
	private boolean[] staticContact = new boolean[10];
	private boolean[] tankContact = new boolean[15];
	private boolean[] hideoutContact = new boolean[15];
	private boolean[] iceContact = new boolean[15];
	/**
	 * Written by the ice contact setters and read only by applyIceImpulses.
	 */
	protected Vector2 iceContactLinearVelocity = new Vector2(0, 0);
	protected float iceContactAngularVelocity;
	private AnimatedImage animatedImageTankInner;
	private AnimatedImage animatedImageTankTop;
	private AnimatedImage animatedImageBarrel;
	/**
	 * Seconds between restarts of the driving sound. The timer starts at this value so the first
	 * moving update plays the sound at once.
	 */
	private static final float SOUND_TANK_DRIVING_TIME = 10.07f;

	/**
	 * angle is the body angle in degrees, normalised each update. bAngle is the barrel angle in
	 * degrees and is kept separate from the body, so the barrel turns on its own.
	 */
	protected float angle;
	protected float bAngle;
	private float newTankAngle;
	private float newbAngle;
	/**
	 * rotating[0] turns the body by subtracting rotationSpeed and rotating[1] by adding it. vel is
	 * a reused two-element velocity buffer.
	 */
	protected boolean[] rotating;
	protected float[] vel;
	protected float speed;
	protected Color colorTank;
	protected Sprite tankInnerSprite;
	protected Sprite tankOuterSprite;
	protected Sprite tankTopSprite;
	private Sprite tankLineSprite;
	protected Color colorTankLine;
	protected Sprite barrelSprite;
	protected Sprite projectileSprite;
	private Color colorProjectile;
	protected Vector2 projectileSizeSprite;
	protected Vector2 projectileSizeBody;
	protected float sizeScale;
	protected Vector2 sizeTank;
	private Vector2 sizeTankRect;
	/**
	 * Random target angles for body and barrel turns are drawn from these ranges in degrees.
	 */
	private static final float[] TANK_ANGLE_RANGE = new float[] {1, 360};
	private static final float[] BARREL_ANGLE_RANGE = new float[] {1, 360};
	/**
	 * Scales the projectile body width into the radius of every trace and fire-check circle.
	 */
	private static final float CIRCLE_RADIUS_CONSTANT = 0.85f;
	private int reboundCounter = 0;
	protected float barrelPrefix;
	protected float barrelTime;
	private float barrelTimer;
	protected float[] barrelTimeRange;
	protected float rotateTankTime;
	private float rotateTankTimer;
	protected float[] tankRotateTimeRange;
	protected boolean moveTank;
	protected float moveTankTime;
	private float moveTankTimer;
	protected float[] tankMoveTimeRange;
	protected float barrelRotationSpeed;
	protected float rotationSpeed = 0.043f;
	private long soundTankDrivingId;
	private float soundTankDrivingTimer;
	private BodyDef bDef;
	private PolygonShape ps;
	private FixtureDef fDef;
	protected Body body;
	private CircleShape cs;
	protected Body bodyIncomingProjectilesSensor;
	protected Sprite deathSprite;
	protected ParticleEffectPool tankDeathPool;
	protected String skinUserDataParticles;
	protected String skinUserDataProjectile;
	protected String skinUserDataTankLine;
	protected boolean drawTankLine;
	protected boolean moving;
	protected boolean fireAllowed;
	protected float fireTime;
	private float fireTimer;
	private float tankLineTime;
	private float tankLineTimer;
	private Array<TankLine> tankLineArray;
	protected Array<Projectile> projectileArray;
	protected Array<ParticleEffectPool.PooledEffect> pooledEffectArray;
	private Array<Circle> targetCircleArray;
	protected Rectangle rect;
	protected Queue<Projectile> incomingProjectiles;
	/**
	 * Kept only so that renderDebug can draw the last probe circles and the last collision
	 * polygon.
	 */
	private Circle fireCheckCircle1, fireCheckCircle2;
	private Polygon polygonIncomingProjectile;
	private ShapeRenderer sr;

	public Tank(Vector2 spawn, TankProperties.TYPE type, TankProperties.MOVEMENT movement,
			ProjectileProperties.TYPE projectileType, float radius, float radiusFactor, float density,
			float speed, Sprite tankInnerSprite, Sprite tankOuterSprite, Sprite tankTopSprite,
			Sprite barrelSprite, Sprite tankLineSprite, Color colorTank, float sizeScale) {

		// The spawn vector is copied, so later changes to the caller's vector do not move the
		// barrel set up from it.
		this.spawn = new Vector2(spawn);
		this.type = type;
		this.movement = movement;
		this.projectileType = projectileType;
		this.density = density;
		this.speed = speed;
		this.colorTank = colorTank;
		// Per-tank copies let each tank set its own size, colour and rotation. The tank line
		// sprite is copied later, once per TankLine.
		this.tankInnerSprite = new Sprite(tankInnerSprite);
		this.tankOuterSprite = new Sprite(tankOuterSprite);
		this.tankTopSprite = new Sprite(tankTopSprite);
		this.tankLineSprite = tankLineSprite;
		this.colorTankLine = TankLine.getDefaultColor();
		this.barrelSprite = new Sprite(barrelSprite);
		this.projectileSprite = new Sprite(ProjectileProperties.PlayerProjectile.Sprites.PROJECTILE);
		this.projectileSizeSprite = ProjectileProperties.SIZE_DEFAULT;
		this.projectileSizeBody = ProjectileProperties.SIZE_DEFAULT;
		this.colorProjectile = Skins.getSkin(Skins.TYPE.PROJECTILE,
				Assets.getSelectedSkin(Assets.PREF_SKIN_PROJECTILE))
				.color;
		this.rotating = new boolean[2];
		this.vel = new float[2];
		this.sizeScale = sizeScale;
		this.sizeTank = new Vector2(
				TankProperties.SIZE_TANK.x * sizeScale,
				TankProperties.SIZE_TANK.y * sizeScale);
		// The hit rectangle is sizeTank scaled by a player or enemy factor. Enemy rectangles also
		// go into Map.tankRects, so other tanks' traces stop at them.
		float scaleFactor;
		if(type == TankProperties.TYPE.PLAYER) scaleFactor = TankProperties.FACTOR_PLAYER_TANK_RECT;
		else scaleFactor = TankProperties.FACTOR_ENEMY_TANK_RECT;
		this.sizeTankRect = new Vector2(sizeTank.x * scaleFactor, sizeTank.y * scaleFactor);
		this.soundTankDrivingId = -1;
		this.soundTankDrivingTimer = SOUND_TANK_DRIVING_TIME;
		
		// Body
		bDef = new BodyDef();
		bDef.type = BodyDef.BodyType.DynamicBody;
		bDef.position.set(spawn.x, spawn.y);
		bDef.fixedRotation = false;
		// Fixture
		ps = new PolygonShape();
		// setAsBox takes half extents, so the box is exactly sizeTank.
		ps.setAsBox(sizeTank.x / 2, sizeTank.y / 2);
		fDef = new FixtureDef();
		fDef.shape = ps;
		fDef.density = density;
		fDef.friction = 0;
		fDef.restitution = 0;
		// Both the body and its main fixture point back to this Tank. The sensors get string tags
		// instead.
		body = PlayScreen.world.createBody(bDef);
		body.setUserData(this);
		body.createFixture(fDef).setUserData(this);
		
		// Only DYNAMIC tanks get a thin sensor box centred on the front edge at +y. It is 2 *
		// sizeTank.y / 8.5 high and a full tank width wide.
		switch(movement) {
			case DYNAMIC:
				// Sensor on top of the tank
				ps.setAsBox(sizeTank.x / 2, sizeTank.y / 8.5f, new Vector2(0, sizeTank.y / 2), 0);
				fDef.shape = ps;
				fDef.isSensor = true;
				fDef.density = 0;
				body.createFixture(fDef).setUserData(FIX_TANKSENSOR_STATIC);
				break;
			default:
				break;
		}
		// ps is shared by the main box and the DYNAMIC front sensor, so it is disposed only after
		// both fixtures exist. libGDX copies the shape into the fixture, so disposing it
		// afterwards is allowed.
		ps.dispose();

		// Sensor for player detection
		if(radius != -1) {
			cs = new CircleShape();
			cs.setRadius(radius);
			fDef.shape = cs;
			fDef.isSensor = true;
			fDef.density = 0;
			body.createFixture(fDef).setUserData(FIX_TANKSENSOR_PLAYER_DETECT);
			cs.dispose();
		}
		
		// Fixture for physics
		cs = new CircleShape();
		cs.setRadius(sizeTank.x / 2);
		fDef.shape = cs;
		fDef.isSensor = true;
		fDef.density = 0;
		body.createFixture(fDef).setUserData(FIX_TANKSENSOR_PHYSICS);
		cs.dispose();

		// A radiusFactor of -1 leaves bodyIncomingProjectilesSensor null, and
		// updateIncomingProjectiles checks for that. Otherwise a separate body holds a circle of
		// radius sizeTank.x * radiusFactor, for example 3 for width 1 and factor 3, and it is
		// moved onto the main body every update.
		if(radiusFactor != -1){
			// Body for incoming projectiles
			bDef = new BodyDef();
			bDef.type = BodyDef.BodyType.DynamicBody;
			bDef.position.set(spawn.x, spawn.y);
			bDef.fixedRotation = false;
			bodyIncomingProjectilesSensor = PlayScreen.world.createBody(bDef);
			bodyIncomingProjectilesSensor.setUserData(this);
			
			// Sensor for the detection of incoming projectiles
			cs = new CircleShape();
			cs.setRadius(sizeTank.x * radiusFactor);
			fDef.shape = cs;
			fDef.isSensor = true;
			fDef.density = 0;
			bodyIncomingProjectilesSensor.createFixture(fDef).setUserData(
					FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT);
			cs.dispose();
		}

		// TANKINNER, TANKOUTER, BARREL and TANKTOP
		setTankInnerSpriteProperties();
		setTankOuterSpriteProperties();
		setBarrelSpriteProperties();
		setTankTopSpriteProperties();

		deathSprite = new Sprite(Assets.tankDeathX);
		deathSprite.setSize(sizeTank.x / 1.25f, sizeTank.y / 1.25f);
		deathSprite.setOrigin(deathSprite.getWidth() / 2, deathSprite.getHeight() / 2);
		// Parked off-screen until dispose moves it to the wreck.
		deathSprite.setPosition(-1000, -1000);
		deathSprite.setColor(Color.WHITE);
		
		this.tankDeathPool = Assets.tank_DeathPool;

		// Unordered arrays: removeIndex moves the last element into the freed slot, which is why
		// the removal loops step i back by one.
		tankLineArray = new Array<TankLine>(false, 16);
		projectileArray = new Array<Projectile>(false, 16);
		pooledEffectArray = new Array<ParticleEffectPool.PooledEffect>(false, 16);
		targetCircleArray = new Array<Circle>(false, 16);

		// The rectangle is centred on the body. updateRectangle re-centres it every live update.
		rect = new Rectangle(body.getPosition().x - (sizeTankRect.x / 2),
				body.getPosition().y - (sizeTankRect.y / 2), sizeTankRect.x, sizeTankRect.y);
		if(type != TankProperties.TYPE.PLAYER) Map.tankRects.add(rect);

		incomingProjectiles = new Queue<Projectile>();
		
		sr = new ShapeRenderer();
		sr.setColor(Color.RED);
	}
	
	public void update(float dt) {
		updateProjectiles(dt);
		// Projectiles keep updating after death so shots in flight finish. On the first dead
		// update the body is still active, so dispose runs once and deactivates it. The next check
		// then becomes true in the same update, and from then on only the tank lines are cleaned.
		if(dead && body.isActive()) dispose();
		if(dead && !body.isActive()) tankLineArrayClean();
		if(dead == false) {
			updateIncomingProjectiles();
			tankDrivingSound(dt);
			updateTankLineTimer(dt);
			updateFireTimer(dt);
			updateRectangle();
			// checkForPlayer uses the bAngle from before any barrel turn made later this frame, so
			// firing follows the barrel as it was last drawn.
			checkForPlayer();
			angle = MathHandler.correctAngle(body.getAngle() * MathUtils.radiansToDegrees);
			moving = checkMoving();
			updateSprites();
			rotateTank();
		}
	}

	/**
	 * Projectiles are drawn under the tank. A dead tank draws its death particles instead of its
	 * hull. Barrel, top, lines and death X have their own methods, so the caller chooses the layer
	 * order.
	 */
	public void render(SpriteBatch sb) {
		renderProjectiles(sb);
		if(dead) renderDeathParticles(sb);
		else {
			tankOuterSprite.draw(sb);
			tankInnerSprite.draw(sb);
		}
	}
	
	public void renderTankLines(SpriteBatch sb) {
		// Tank lines are only drawn and advanced for tanks with a positive speed.
		if(speed > 0) renderTankLineArray(sb);
	}
	
	public void renderBarrelSprite(SpriteBatch sb) {
		// A tank in a hideout hides its barrel, and fireAllowed also refuses to fire while it
		// hides.
		if(dead == false && isHideoutContact() == false) barrelSprite.draw(sb);
	}
	
	public void renderTankTopSprite(SpriteBatch sb) {
		if(dead == false) tankTopSprite.draw(sb);
	}
	
	public void renderDeathX(SpriteBatch sb) {
		if(dead) deathSprite.draw(sb);
	}

	/**
	 * Finished effects go back to their pool. The i-- revisits the slot that the unordered
	 * removeIndex refilled. Particles advance by the frame delta, not by the update dt.
	 */
	protected void renderDeathParticles(SpriteBatch sb) {
		if(pooledEffectArray.size == 0) return;
		for(int i = 0; i < pooledEffectArray.size; i++) {
			if(pooledEffectArray.get(i) != null) {
				if(!pooledEffectArray.get(i).isComplete()) 
					pooledEffectArray.get(i).draw(sb, Gdx.graphics.getDeltaTime());
				else { // Remove Particle Effect
					pooledEffectArray.get(i).free();
					pooledEffectArray.removeIndex(i);
					i--;
				}
			}
		}
	}

	private void updateTankLineTimer(float dt) { // Do no update when dead (deactoivated Body)
		// Faster or smaller tanks leave marks more often: speed 2 with sizeScale 1 gives 0.1 s
		// between marks. Because of short-circuiting, the timer only advances while moving and off
		// ice, so sliding on ice leaves no marks.
		tankLineTime = 0.2f / speed * sizeScale;
		if(moving && !isIceContact() && (tankLineTimer += dt) >= tankLineTime) {
			drawTankLine = true;
			tankLineTimer = 0;
		}
	}

	private void updateFireTimer(float dt) {
		// The timer runs only while firing is blocked. Firing starts blocked with the timer at 0,
		// so the first shot waits fireTime seconds.
		if(fireAllowed == false) fireTimer += dt;
		if(fireTimer >= fireTime) {
			fireAllowed = true;
			fireTimer = 0;
		}
	}
	
	private void tankDrivingSound(float dt) {
		// Sound for the continuous driving of the tank
		if(movement == TankProperties.MOVEMENT.DYNAMIC) {
			if(moving) { // Tank is moving
				if((soundTankDrivingTimer += dt) >= SOUND_TANK_DRIVING_TIME) {
					soundTankDrivingTimer = 0;
					soundTankDrivingId = AudioManager.playSound(AudioManager.sound_tankDriving, 0.2f);
				}
			}
			else stopTankDrivingSound();
		}
	}
	
	/**
	 * The id goes back to -1 after the stop, so a later stop call carries no old sound id.
	 */
	protected void stopTankDrivingSound() {
		soundTankDrivingTimer = SOUND_TANK_DRIVING_TIME;
		AudioManager.stopSound(AudioManager.sound_tankDriving, soundTankDrivingId);
		soundTankDrivingId = -1;
	}
	
	private void updateRectangle() {
		rect.set(body.getPosition().x - (sizeTankRect.x / 2),
				body.getPosition().y - (sizeTankRect.y / 2), sizeTankRect.x, sizeTankRect.y);
	}
	
	/**
	 * The effect is drawn and later freed by renderDeathParticles.
	 */
	public void createDeathParticleEffect() {
		ParticleEffectPool.PooledEffect effect = tankDeathPool.obtain();

		effect.setPosition(body.getPosition().x, body.getPosition().y);
		pooledEffectArray.add(effect);
	}

	private void checkForPlayer() {
		// The trace is rebuilt from scratch every update, and the rebound count is reset with it.
		if(targetCircleArray.size != 0) targetCircleArray.clear(); // Clear targetCircleArray
		reboundCounter = 0; // Reset rebound counter
		// The player traces only in debug mode, toward the touch point. Enemies trace along
		// bAngle.
		if(type == TankProperties.TYPE.PLAYER) { // Player draws target-line for debug mode
			if(PlayScreen.debug[0]) calcPointArray(body.getPosition(), 
					MathHandler.getPointAngle(body.getPosition().x, body.getPosition().y,
					MyInputProcessor.touch.x, MyInputProcessor.touch.y));
		}
		else calcPointArray(body.getPosition(), bAngle); // All other tanks

		// An enemy fires when any trace circle overlaps the player rectangle, the player is not
		// hiding, firing is allowed, and no incoming projectile is queued, so defence comes first.
		// fireProjectile clears fireAllowed, so this loop fires at most once per update.
		for(int i = 0; i < targetCircleArray.size; i++) {
			if(Intersector.overlaps(targetCircleArray.get(i), PlayerTank.rect) &&
					type != TankProperties.TYPE.PLAYER && PlayerTank.isHiding() == false &&
					fireAllowed() && incomingProjectiles.size == 0) {
				fireProjectile();
			}
		}
	}
	
	private void calcPointArray(Vector2 point, float angle) {
		// reboundCounter caps the recursion: with maxRebounds 2, at most three segments are traced
		// per update.
		if(reboundCounter > maxRebounds) return; // break if there have been enough rebounds
		reboundCounter++;
		// The first segment replaces the array and passes sizeTank.x / 1.5 as the sixth argument.
		// Rebound segments append and pass 0. The last argument, radius / 0.5, is the circle
		// diameter.
		if(targetCircleArray.size == 0) // Returns the starting array
			targetCircleArray = MathHandler.getCircledLine(point.x, point.y,
					projectileSizeBody.x * CIRCLE_RADIUS_CONSTANT, angle, Map.WIDTH + 2,
					sizeTank.x / 1.5f, projectileSizeBody.x * CIRCLE_RADIUS_CONSTANT / 0.5f);
		else // Returns all arrays after the first
			for(Circle c : MathHandler.getCircledLine(point.x, point.y,
					projectileSizeBody.x * CIRCLE_RADIUS_CONSTANT, angle, Map.WIDTH + 2, 0,
					projectileSizeBody.x * CIRCLE_RADIUS_CONSTANT / 0.5f)) {
				targetCircleArray.add(c);
			}

		// Both values stay zero unless a map-object hit finds a rebound point, and the recursion
		// check at the end depends on that.
		Vector2 newStartingPoint = new Vector2(0, 0);
		float newAngle = 0;
		// Walks pairs (c1, c2) of consecutive circles from index 1, stopping before the last
		// circle. The first hit found wins and trims the rest.
		for(int i = 0; i < targetCircleArray.size; i++) {
			if(i != 0) {
				if(i == targetCircleArray.size - 1) break;
				Circle c1 = targetCircleArray.get(i - 1);
				Circle c2 = targetCircleArray.get(i);

				// Hitting the player keeps circles 0..i (libGDX removeRange is inclusive) and ends
				// the trace without a rebound.
				if(Intersector.overlaps(c2, PlayerTank.rect)) {
					targetCircleArray.removeRange(i + 1, targetCircleArray.size - 1);
					i++;
					break;
				}
				// Map.tankRects holds every non-player tank rectangle, including this tank's own.
				// A hit cuts the trace from i on so it stops before the blocking tank.
				for(int j = 0; j < Map.tankRects.size; j++) {
					if(Intersector.overlaps(c2, Map.tankRects.get(j))) {
						targetCircleArray.removeRange(i, targetCircleArray.size - 1);
						i = targetCircleArray.size - 1;
						break;
					}
				}
				// After a tank hit, i points at the last index, so this exits before the obstacle
				// test.
				if(i == targetCircleArray.size - 1) break;
				for(int j = 0; j < Map.mapObjects.size; j++) {
					if(Intersector.overlaps(c2, Map.mapObjects.get(j))) {
						// Steps back from c2 toward c1 in fifths of their distance until a probe
						// circle is clear of the obstacle. With c1 (0,0) and c2 (1,0), the probes
						// sit at x 0.8, 0.6 and so on, and the first clear one becomes the rebound
						// start.
						Vector2 vel = new Vector2(
								(c2.x - c1.x) / 5,
								(c2.y - c1.y) / 5);
						Circle c3 = new Circle(0, 0,
								projectileSizeBody.x * CIRCLE_RADIUS_CONSTANT);
						newStartingPoint.set(c2.x, c2.y);
						for(int k = 0; k < 5; k++) {
							newStartingPoint.set(newStartingPoint.x - vel.x, newStartingPoint.y - vel.y);
							c3.setPosition(newStartingPoint.x, newStartingPoint.y);

							if(Intersector.overlaps(c3, Map.mapObjects.get(j))) continue;
							try {
								// c4 keeps c1's x and takes the next circle's y, so it probes
								// whether the obstacle is reached by the vertical part of the step
								// alone. If it is, the new angle is 180 - angle (30 becomes 150),
								// otherwise 360 - angle (30 becomes 330). Here angle is this
								// segment's parameter, not the field.
								Circle c4 = new Circle(c1.x, targetCircleArray.get(i + 1).y,
										projectileSizeBody.x * CIRCLE_RADIUS_CONSTANT);
								newAngle = (Intersector.overlaps(c4, Map.mapObjects.get(j)) ? 180 : 360)
										- angle;
							}
							catch(IndexOutOfBoundsException e) {
								System.out.println("i: " + i + "/" + targetCircleArray.size +
										"  j: " + j + "/" + Map.mapObjects.size +
										"  k: " + k + "/5");
								e.printStackTrace();
							}
							break;
						}
						// The trace is cut at the obstacle. Any later circles are replaced by the
						// rebound segment traced next.
						targetCircleArray.removeRange(i, targetCircleArray.size - 1);
						i = targetCircleArray.size - 1;
						break;
					}
				}
			}
		}
		if(newStartingPoint.x != 0 && newStartingPoint.y != 0 && newAngle != 0 && // no rebounds for BLUE, GREEN and INVISIBLE
				type != TankProperties.TYPE.BLUE &&
				type != TankProperties.TYPE.GREEN &&
				type != TankProperties.TYPE.INVISIBLE)
			calcPointArray(newStartingPoint, newAngle);
	}

	protected boolean checkMoving() {
		// Turning in place counts as moving, so it also triggers the driving sound and tank lines.
		return body.getLinearVelocity().x != 0 || body.getLinearVelocity().y != 0 ||
				rotating[0] || rotating[1];
	}
	
	/**
	 * Clears the array only when every line is dead. It stops at the first live line, and reaching
	 * the last index means all lines were dead.
	 */
	private void tankLineArrayClean() {
		if(tankLineArray.size == 0) return;
		for(int i = 0; i < tankLineArray.size; i++) {
			if(tankLineArray.get(i).isDead()) {
				if(i == tankLineArray.size - 1) {
					tankLineArray.clear();
					break;
				}
			}
			else break;
		}
	}

	protected void renderTankLineArray(SpriteBatch sb) {
		// Create
		if(drawTankLine) {
			drawTankLine = false;
			TankLine tL = null;
			for (int i = 0; i < tankLineArray.size; i++) {
				if (tankLineArray.get(i).isDead()) {
					tL = tankLineArray.get(i);
					break;
				}
			}
			if (tL == null) {
				tankLineArray.add(new TankLine(sizeTank, sizeScale, body.getPosition(),
						body.getAngle() * MathUtils.radiansToDegrees, new Sprite(tankLineSprite),
						colorTankLine, skinUserDataTankLine));
			} else {
				tL.reset(body.getPosition(), body.getAngle() * MathUtils.radiansToDegrees);
			}
		}
		// Update and Render
		for(int i = 0; i < tankLineArray.size; i++) {
			tankLineArray.get(i).update(Gdx.graphics.getDeltaTime());
			tankLineArray.get(i).render(sb);
		}
	}
	
	/**
	 * Only skins that created an AnimatedImage are animated. Each frame is copied into the
	 * matching sprite's region.
	 */
	public void updateAnimations(float dt) {
		if(animatedImageTankInner != null) {
			animatedImageTankInner.act(dt);
			tankInnerSprite.setRegion(animatedImageTankInner.getFrame());
		}
		if(animatedImageTankTop != null) {
			animatedImageTankTop.act(dt);
			tankTopSprite.setRegion(animatedImageTankTop.getFrame());
		}
		if(animatedImageBarrel != null) {
			animatedImageBarrel.act(dt);
			barrelSprite.setRegion(animatedImageBarrel.getFrame());
		}
	}

	/**
	 * The barrel's origin is its bottom centre, so placing that point on the body centre makes it
	 * pivot there. Its rotation comes from the barrel methods, not from the body. The top is drawn
	 * 1 / Map.TILESIZE lower than the hull centre.
	 */
	private void updateSprites() {
		// TankInnerSprite and TankOuterSprite
		tankInnerSprite.setPosition(
				body.getPosition().x - tankInnerSprite.getWidth() / 2,
				body.getPosition().y - tankInnerSprite.getHeight() / 2);
		tankOuterSprite.setPosition(
				body.getPosition().x - tankOuterSprite.getWidth() / 2,
				body.getPosition().y - tankOuterSprite.getHeight() / 2);
		tankInnerSprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
		tankOuterSprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
		// Barrel
		barrelSprite.setPosition(
				body.getPosition().x - barrelSprite.getWidth() / 2,
				body.getPosition().y);
		// TankTop
		tankTopSprite.setPosition(
				body.getPosition().x - tankTopSprite.getWidth() / 2,
				body.getPosition().y - tankTopSprite.getHeight() / 2 - 1f / Map.TILESIZE);
		tankTopSprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
	}
	
	private void updateProjectiles(float dt) {
		if(projectileArray.size == 0) return;
		for(int i = 0; i < projectileArray.size; i++) {
			Projectile p = projectileArray.get(i);
			// After death, projectiles are dropped only once they are ready to be reused, so live
			// shots are never cut off.
			if(dead && p.isReadyToBeReused()) { // Remove obsolete projectiles if this tank dies
				projectileArray.removeIndex(i);
				i--;
			}
			else {
				p.update(dt);
				// The isActive check makes the death sound and deactivation happen only once per
				// projectile death.
				if(p.isDead() && p.getBody().isActive()) {
					p.playDeathSound();
					p.deactivate();
				}
			}
		}
	}
	
	protected void renderProjectiles(SpriteBatch sb) {
		if(projectileArray.size == 0) return;
		for(Projectile p : projectileArray) {
			p.render(sb);
		}
	}
	
	/**
	 * World units are scaled to screen pixels by the screen-to-map ratio. Circle radii use the
	 * width scale only.
	 */
	public void renderDebug() {
		float scaleWidth = (float) Gdx.graphics.getWidth() / Map.WIDTH;
		float scaleHeight = (float) Gdx.graphics.getHeight() / Map.HEIGHT;
		
		sr.begin(ShapeRenderer.ShapeType.Line);
		// Player Rectangle
		sr.rect(PlayerTank.rect.x * scaleWidth, PlayerTank.rect.y * scaleHeight,
				PlayerTank.rect.width * scaleWidth, PlayerTank.rect.height * scaleHeight);
		// Rectangle
		sr.setColor(Color.RED);
		sr.rect(rect.x * scaleWidth, rect.y * scaleHeight,
				rect.width * scaleWidth, rect.height * scaleHeight);
		// Target Circles
		for (int i = 0; i < targetCircleArray.size; i++) {
			sr.circle(targetCircleArray.get(i).x * scaleWidth,
			          targetCircleArray.get(i).y * scaleHeight,
			          projectileSizeBody.x * CIRCLE_RADIUS_CONSTANT * scaleWidth);
		}
		// Last rebound point of a shot
		sr.setColor(Color.BLACK);
		sr.circle(PlayerTank.debugReboundCircle.x * scaleWidth,
				PlayerTank.debugReboundCircle.y * scaleHeight,
				PlayerTank.debugReboundCircle.radius * scaleWidth);
		// Fire Circles
		sr.setColor(Color.RED);
		if(fireCheckCircle1 != null) sr.circle(fireCheckCircle1.x * scaleWidth, fireCheckCircle1.y * scaleHeight, fireCheckCircle1.radius * scaleWidth);
		if(fireCheckCircle2 != null) sr.circle(fireCheckCircle2.x * scaleWidth, fireCheckCircle2.y * scaleHeight, fireCheckCircle2.radius * scaleWidth);
		// Polygon IncomingProjectile
		sr.setColor(Color.PINK);
		if(polygonIncomingProjectile != null) {
			sr.polygon(new float[] {
					polygonIncomingProjectile.getVertices()[0] * scaleWidth,
					polygonIncomingProjectile.getVertices()[1] * scaleHeight,
					polygonIncomingProjectile.getVertices()[2] * scaleWidth,
					polygonIncomingProjectile.getVertices()[3] * scaleHeight,
					polygonIncomingProjectile.getVertices()[4] * scaleWidth,
					polygonIncomingProjectile.getVertices()[5] * scaleHeight,
					polygonIncomingProjectile.getVertices()[6] * scaleWidth,
					polygonIncomingProjectile.getVertices()[7] * scaleHeight});
		}
		sr.end();
	}

	// Active Manoevrisation
	protected void rotateTank() { // Do not update angle/velocity when dead (deactivated Body)
		// Angular velocity is cleared every update, so contacts cannot spin the tank. Turning is
		// applied straight through setTransform at rotationSpeed radians per update (0.043 rad is
		// about 2.46 degrees), without scaling by dt. If both flags are set, the two steps cancel
		// out.
		body.setAngularVelocity(0);
		// Turn left === rotate clockwise
		if(rotating[0]) {
			body.setAwake(true);
			body.setTransform(body.getPosition(), body.getAngle() - rotationSpeed);
		}
		// Turn right === Rotate counterclockwise
		if(rotating[1]) {
			body.setAwake(true);
			body.setTransform(body.getPosition(), body.getAngle() + rotationSpeed);
		}
	}

	protected void rotateBarrelRand(float dt) {
		// While idle, the wait timer counts up. When it passes barrelTime, a random target in
		// 1..360 and a random direction are chosen, and bAngle steps barrelRotationSpeed per
		// update until it snaps onto the target. After that a new random wait is drawn from
		// barrelTimeRange.
		if(rotateBarrel == false) barrelTimer += dt;
		if(barrelTimer >= barrelTime) {
			rotateBarrel = true;
			barrelTimer = 0;
			newbAngle = MathUtils.random(
					BARREL_ANGLE_RANGE[0], BARREL_ANGLE_RANGE[1]);
			barrelPrefix = MathHandler.randomPrefix();
		}
		if(rotateBarrel) {
			if(bAngle != newbAngle) {
				bAngle += barrelPrefix * barrelRotationSpeed;
				bAngle = MathHandler.correctAngle(bAngle);
				// Snaps to the target once within half a step, so bAngle can equal newbAngle
				// exactly and the `bAngle != newbAngle` check above can end the turn. Float steps
				// alone would rarely land on it.
				if(bAngle <= newbAngle + barrelRotationSpeed / 2 &&
						bAngle >= newbAngle - barrelRotationSpeed / 2 ) {
					bAngle = newbAngle;
				}
			}
			else {
				rotateBarrel = false;
				barrelTime = MathUtils.random(
						barrelTimeRange[0], barrelTimeRange[1]);
			}
		}
		barrelSprite.setRotation(bAngle);
	}

	protected void rotateBarrelFixed(float dt) {
		// Spins the barrel without end in the direction of barrelPrefix.
		bAngle += barrelPrefix * barrelRotationSpeed;
		bAngle = MathHandler.correctAngle(bAngle);
		barrelSprite.setRotation(bAngle);
	}

	protected void rotateBarrelTo(float angle) {
		// Sets the barrel angle at once, with no gradual turn.
		bAngle = angle; // Turret rotation
		barrelSprite.setRotation(bAngle);
	}

	protected void setLinearVelocity(boolean forward) {
		// Adds the same +90 offset fireProjectile uses with the barrel rotation to form the
		// heading given to angleNorm with speed. Reversing just negates both components.
		float angle = body.getAngle() * MathUtils.radiansToDegrees + 90;
		angle = MathHandler.correctAngle(angle);
		vel = MathHandler.angleNorm(vel, angle, speed);
		
		if(!forward) {
			vel[0] *= -1;
			vel[1] *= -1;
		}
		body.setLinearVelocity(vel[0], vel[1]);
	}

	protected void moveTankRand(float dt, float chance) {
		// The ice branch applies only ice impulses. The middle branch is normal random driving,
		// which also applies on ice while touching a static object. Anything else, such as an
		// obstacle or tank contact without ice, stops the tank.
		if(isIceContact() && !isStaticContact()) { // This tank is in contact to ice
			applyIceImpulses();
		}
		else if(!isStaticContact() && !isTankContact() ||
		        (isIceContact() && isStaticContact())) { //  Normal movement
			// Every moveTankTime seconds the tank rolls whether to drive, with probability chance,
			// and draws the next interval from tankMoveTimeRange.
			if((moveTankTimer += dt) >= moveTankTime) {
				moveTankTimer = 0;
				moveTank = MathUtils.randomBoolean(chance); // Chance for a tank to drive
				moveTankTime = MathUtils.random(
							tankMoveTimeRange[0], tankMoveTimeRange[1]);
			}
			if (moveTank) setLinearVelocity(true); // Driving forward with a velocity
			else body.setLinearVelocity(0, 0); // Standing still
			// Leaving obstacle contact resets the 9999 marker to 0, so the normal random wait
			// before a turn starts over.
			if (rotateTankTimer == 9999) {
				rotateTankTimer = 0;
			}
		}
		else { // Obstacle contact
			// 9999 marks obstacle contact. It exceeds any rotate time, so rotateTankRand starts a
			// turn at once. While a turn is already running, the timer stays at exactly 9999 and
			// the `rotateTankTimer != 9999` check in rotateTankRand keeps the current target and
			// direction.
			rotateTankTimer = 9999;
			body.setLinearVelocity(0, 0); // Standing still
		}
	}

	protected void rotateTankRand(float dt) {
		if(rotateTank == false) rotateTankTimer += dt;
		// At 9999 + dt, when no turn is running, the timer differs from 9999, so a fresh target
		// and direction are drawn and the timer drops to 0.
		if(rotateTankTimer >= rotateTankTime) {
			rotateTank = true;

			if(rotateTankTimer != 9999) {
				rotateTankTimer = 0;
				newTankAngle = MathUtils.random(TANK_ANGLE_RANGE[0], TANK_ANGLE_RANGE[1]);
				rotating[0] = MathUtils.randomBoolean(); // Rotate left
				rotating[1] = !rotating[0]; // Rotate right
			}
		}
		// A turn ends when MathHandler.diff between angle and the target is under 3.5, for example
		// angle 197 and target 200. A new random wait is then drawn from tankRotateTimeRange.
		if(rotateTank && MathHandler.diff(angle, newTankAngle) < 3.5f) {
			rotating[0] = false;
			rotating[1] = false;
			rotateTank = false;
			rotateTankTime = MathUtils.random(tankRotateTimeRange[0],
					tankRotateTimeRange[1]);
		}
	}
	
	protected void aimAtPlayer() {
		// Aims at the centre of the player rectangle and turns only while outside a half-step
		// window around it.
		float angle = MathHandler.getPointAngle(body.getPosition().x,
				body.getPosition().y, PlayerTank.rect.x + PlayerTank.rect.width / 2,
				PlayerTank.rect.y + PlayerTank.rect.height / 2);
		angle = MathHandler.correctAngle(angle);
		if(bAngle >= angle + barrelRotationSpeed / 2 || bAngle <= angle - barrelRotationSpeed / 2) {
			// Picks the shorter way round. For target 90 and barrel 10, 90 - 10 > 0 gives +1. For
			// target 270 and barrel 10, 270 - 180 - 10 = 80 > 0 gives -1, so the barrel goes 10,
			// 9, ... past 0 to 360 and reaches 270 after 100 degrees instead of 260.
			if(angle > 180) {
				if(bAngle > 180) {
					barrelPrefix = (angle - 180 - (bAngle - 180)) > 0 ? 1 : -1;
				}
				else barrelPrefix = (angle - 180 - bAngle) > 0 ? -1 : 1;
			}
			else {
				if(bAngle > 180) {
					barrelPrefix = (angle - (bAngle - 180)) > 0 ? -1 : 1;
				}
				else barrelPrefix = (angle - bAngle) > 0 ? 1 : -1;
			}
			bAngle += barrelPrefix * barrelRotationSpeed;
			bAngle = MathHandler.correctAngle(bAngle);
			// Snaps once within half a step, so the half-step window check above
			// (`bAngle >= angle + barrelRotationSpeed / 2 || ...`) stops turning next update
			// instead of jittering around the target.
			if(bAngle <= angle + barrelRotationSpeed / 2 &&
					bAngle >= angle - barrelRotationSpeed / 2) 
				bAngle = angle;
		}
		barrelSprite.setRotation(bAngle);
	}

	public void fireProjectile() {
		fireAllowed = false;
		// The projectile spawns 1.15 barrel lengths from the pivot along rotation + 90, just past
		// the muzzle.
		Vector2 pos = new Vector2(
				barrelSprite.getX() + barrelSprite.getWidth() / 2 +
				MathUtils.cosDeg(barrelSprite.getRotation() + 90) *
				barrelSprite.getHeight() * 1.15f,
				barrelSprite.getY() +
				MathUtils.sinDeg(barrelSprite.getRotation() + 90) *
				barrelSprite.getHeight() * 1.15f);
		// Use exisiting available projectile object first
		for(int i = 0; i < projectileArray.size; i++) {
			Projectile p = projectileArray.get(i);
			if(p.isReadyToBeReused() && p.getType() == projectileType) {
				p.activate(pos, barrelSprite.getRotation(), this);
				return;
			}
		}
		// Create new projectile object if nessecary
		switch(projectileType) {
			case PLAYER_PROJECTILE: projectileArray.add(new PlayerProjectile(pos, barrelSprite.getRotation(),
					maxRebounds, this, projectileSprite, projectileSizeSprite, projectileSizeBody,
					colorProjectile, skinUserDataParticles, skinUserDataProjectile)); break;
			case FLAME_PROJECTILE: projectileArray.add(new FlameProjectile(pos, barrelSprite.getRotation(),
					maxRebounds, this)); break;
			case BIG_PLAYER_PROJECTILE: projectileArray.add(new BigPlayerProjectile(pos, barrelSprite.getRotation(),
					maxRebounds, this)); break;
			case SMALL_FLAME_PROJECTILE: projectileArray.add(new SmallFlameProjectile(pos, barrelSprite.getRotation(),
					maxRebounds, this)); break;
			case SMOKE_PROJECTILE: projectileArray.add(new SmokeProjectile(pos, barrelSprite.getRotation(),
					maxRebounds, this)); break;
			case INF_REBOUND_PROJECTILE: projectileArray.add(new InfReboundProjectile(pos, barrelSprite.getRotation(),
					maxRebounds, this)); break;
			case GREEN_GAS_PROJECTILE: projectileArray.add(new GreenGasProjectile(pos, barrelSprite.getRotation(),
					maxRebounds, this)); break;
			case YELLOW_GAS_PROJECTILE: projectileArray.add(new YellowGasProjectile(pos, barrelSprite.getRotation(),
					maxRebounds, this)); break;
			case RED_GAS_PROJECTILE: projectileArray.add(new RedGasProjectile(pos, barrelSprite.getRotation(),
					maxRebounds, this)); break;
			default: break;
	    }
	}

	protected boolean fireAllowed() {
		if(fireAllowed && fireAllowedPlayerInRange) {
			if(isHideoutContact()) return false; // Tank is tuck away, is not allowed to fire

			// Two probe circles at 1.05 and 1.5 barrel lengths along the barrel block the shot if
			// either one touches a map object. They are also kept for renderDebug.
			float cPosX1 = barrelSprite.getX() + barrelSprite.getWidth() / 2 +
					MathUtils.cosDeg(barrelSprite.getRotation() + 90) *
					barrelSprite.getHeight() * 1.05f;
			float cPosY1 = barrelSprite.getY() +
					MathUtils.sinDeg(barrelSprite.getRotation() + 90) *
					barrelSprite.getHeight() * 1.05f;
			float cPosX2 = barrelSprite.getX() + barrelSprite.getWidth() / 2 +
					MathUtils.cosDeg(barrelSprite.getRotation() + 90) *
					barrelSprite.getHeight() * 1.5f;
			float cPosY2 = barrelSprite.getY() +
					MathUtils.sinDeg(barrelSprite.getRotation() + 90) *
					barrelSprite.getHeight() * 1.5f;
			fireCheckCircle1 = new Circle(cPosX1, cPosY1, projectileSizeBody.x * CIRCLE_RADIUS_CONSTANT);
			fireCheckCircle2 = new Circle(cPosX2, cPosY2, projectileSizeBody.x * CIRCLE_RADIUS_CONSTANT);

			for(int i = 0; i < Map.mapObjects.size; i++) { // Break if obstacles are in the way
				if(Intersector.overlaps(fireCheckCircle1, Map.mapObjects.get(i)) || Intersector.overlaps(fireCheckCircle2, 
						Map.mapObjects.get(i))) {
					return false;
				}
			}

			// Example: with maxProjectiles 1 and one shot in flight, firing is refused. Once that
			// shot is ready to be reused, firing is allowed and fireProjectile reuses it.
			int counterProjectiles = 0;
			for(Projectile p : projectileArray) { // Count projectiles that match current projectile type
				if(p.getType() == projectileType) counterProjectiles++;
			}
			if(counterProjectiles >= maxProjectiles) { // If tank has reached the projectile limit
				for(Projectile p : projectileArray) { // Check if there is a projectile ready to be used
					if(p.getType() == projectileType && p.isReadyToBeReused()) return true;
				}
				return false;
			}
			return true;
		}
		else return false;
	}
	
	public void addIncomingProjectile(Projectile projectile) {
		// A projectile is queued at most once. Duplicates are matched with equals.
		for(Projectile p : incomingProjectiles) {
			if(p.equals(projectile)) return;
		}
		incomingProjectiles.addLast(projectile);
	}
	
	public void removeIncomingProjectile(Projectile projectile) {
		for(Projectile p : incomingProjectiles) {
			if(p.equals(projectile)) {
				incomingProjectiles.removeValue(projectile, true);
				break;
			}
		}
	}
	
	public void updateIncomingProjectiles() {
		// The sensor body is moved onto the main body every update, so it follows the tank.
		if(bodyIncomingProjectilesSensor != null) { // Tank must have an incoming projectile sensor
			bodyIncomingProjectilesSensor.setAwake(true); // Update the detector-sensor
			bodyIncomingProjectilesSensor.setTransform(
					body.getPosition(), body.getAngle());
		}
		// Check if this tank has recorded incoming projectiles
		if(incomingProjectiles.size == 0) return;
		// Remove outdated projectiles
		for(int i = 0; i < incomingProjectiles.size; i++) {
			Projectile p = incomingProjectiles.get(i);
			if(p.isDead() && !p.getBody().isActive()) {
				incomingProjectiles.removeValue(p, true);
				i--;
			}
		}
		// Only continue if the tank is still endangered
		if(incomingProjectiles.size > 0) {
			for (Projectile p : incomingProjectiles) { 
				if(isProjectileFlyingTowardsTank(this, p) && // Check if this projectile is flying
						isProjectileGoingToCollideWithTank(this, p)) { // towards (not away from) the tank.
					// Defend itself
					defendIncomingProjectile(p);
				}
			}
		}
	}
	
	/**
	 * The projectile counts as flying toward the tank when its sensor point is closer to the tank
	 * than its body position. If no fixture has one of the three user data values, both distances
	 * stay 0 and the result is false.
	 */
	public static boolean isProjectileFlyingTowardsTank(Tank currentTank, Projectile projectile) {
		float distanceProjectile = 0, distanceSensor = 0;
		Iterator<Fixture> iter = projectile.getBody().getFixtureList().iterator();
		while(iter.hasNext()) {
			Fixture fixture = iter.next();
			Vector2 currentTankPos = currentTank.getBody().getPosition();
			Vector2 fixturePos = fixture.getBody().getPosition();
			// Check Projectile
			if(fixture.getUserData().equals(Projectile.PLAYER_PROJECTILE)) {
				distanceProjectile = MathHandler.pythagoras(
						fixturePos.x - currentTankPos.x,
						fixturePos.y - currentTankPos.y);
			}
			// Check Projectile with empty user data
			else if(fixture.getUserData().equals(Projectile.PLAYER_PROJECTILE_ENEMY)) {
				distanceProjectile = MathHandler.pythagoras(
						fixturePos.x - currentTankPos.x,
						fixturePos.y - currentTankPos.y);
			}
			// Check Projectile Sensor
			else if(fixture.getUserData().equals(Projectile.FIX_USER_DATA)) {
				// Calculate rotated sensor position
				Vector2 circlePos = ((CircleShape) fixture.getShape()).getPosition();
				// Negating the angle and using the transposed matrix gives the ordinary rotation
				// by the body angle. For example, local (0, r) at 90 degrees maps to (-r, 0).
				float angle = -fixture.getBody().getAngle(); // Negated to calculate inversed rotation
				Vector2 rotatedSensorPos = new Vector2(
						circlePos.x * MathUtils.cos(angle) + circlePos.y * MathUtils.sin(angle),
						circlePos.x * -MathUtils.sin(angle) + circlePos.y * MathUtils.cos(angle));
				// Get position of rotated sensor on the respective object (projectile) itself
				Vector2 sensorPos = new Vector2(
						fixturePos.x + rotatedSensorPos.x,
						fixturePos.y + rotatedSensorPos.y);
				// Check if projectile-sensor (nose) is closer to the tank than projectile itself
				distanceSensor = MathHandler.pythagoras(
						sensorPos.x - currentTankPos.x,
						sensorPos.y - currentTankPos.y);
			}
		}
		// Check if the projectile is flying towards the tank
		return distanceSensor < distanceProjectile;
	}
	
	/**
	 * Overlaps the tank's polygon with the projectile's polygon scaled to a long strip, using 1.5
	 * for the first scale factor and ten times the map diagonal for the second. The test does not
	 * check direction, so updateIncomingProjectiles pairs it with isProjectileFlyingTowardsTank.
	 */
	public static boolean isProjectileGoingToCollideWithTank(Tank currentTank, Projectile projectile) {
		// Create polygons
		Vector2 scaleTank = new Vector2(1, 1);
		Polygon polygonTank = MathHandler.calculateBodyPolygon(currentTank.getBody(), scaleTank);
		Vector2 scaleProjectile = new Vector2(1.5f, 
				MathHandler.pythagoras(Map.WIDTH, Map.HEIGHT) * 10); // A long rectangle
		Polygon polygonProjectile = MathHandler.calculateBodyPolygon(projectile.getBody(),
				scaleProjectile);
		// Check for collision course
		boolean overlaps = Intersector.overlapConvexPolygons(polygonTank, polygonProjectile);
		if(overlaps) currentTank.setPolygonIncomingProjectile(polygonProjectile); // Only if its true
		return overlaps;
	}

	/**
	 * The barrel snaps onto the projectile's current position and fires only if fireAllowed passes
	 * its usual checks.
	 */
	protected void defendIncomingProjectile(Projectile projectile) { // Aim at incoming projectile position
		Vector2 currentTankPos = body.getPosition();
		Vector2 incomingProjectilePos = projectile.getBody().getPosition();
		rotateBarrelTo(MathHandler.getPointAngle(currentTankPos.x, currentTankPos.y,
				incomingProjectilePos.x, incomingProjectilePos.y));
		if(fireAllowed()) fireProjectile();
	}
	
	protected void applyIceImpulses() {
		// Impulses grow with density. For example, ice velocity (2, 0) with density 1 gives an
		// impulse of (0.16, 0). The angular velocity is converted to degrees and scaled by 1.4 and
		// density.
		body.applyLinearImpulse(
				new Vector2(
						iceContactLinearVelocity.x * 0.08f * density,
						iceContactLinearVelocity.y * 0.08f * density),
				body.getPosition(), true);
		
		body.applyAngularImpulse(
				iceContactAngularVelocity * MathUtils.radiansToDegrees * 1.4f * density, true);
	}

	protected void dispose() {
		// The tank's rectangle is found by position: the first rectangle whose centre lies within
		// half the tank size of the body is removed.
		for(int i = 0; i < Map.tankRects.size; i++) { // Remove tankRect
			Rectangle r = Map.tankRects.get(i);
			if(MathHandler.diff(r.x + r.width / 2, body.getPosition().x) <= sizeTank.x / 2 &&
					MathHandler.diff(r.y + r.height / 2, body.getPosition().y)
					<= sizeTank.y / 2) {
				Map.tankRects.removeIndex(i);
				break;
			}
		}
		// Deactivated bodies stop taking part in the simulation. update uses the active flag to
		// run dispose only once.
		body.setActive(false);
		if(bodyIncomingProjectilesSensor != null)
			bodyIncomingProjectilesSensor.setActive(false);
		
		// Clearing the trace leaves renderDebug with no target circles for a dead tank.
		targetCircleArray.clear();
		
		// deathSprite initialisation
		deathSprite.setPosition(body.getPosition().x - deathSprite.getWidth() / 2,
				body.getPosition().y - deathSprite.getHeight() / 2);
		deathSprite.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
		
		stopSounds();
	}

	protected void setTankInnerSpriteProperties() {
		tankInnerSprite.setSize(sizeTank.x, sizeTank.y);
		tankInnerSprite.setOrigin(tankInnerSprite.getWidth() / 2, tankInnerSprite.getHeight() / 2);
		tankInnerSprite.setPosition(
				body.getPosition().x - tankInnerSprite.getWidth() / 2,
				body.getPosition().y - tankInnerSprite.getHeight() / 2);
		tankInnerSprite.setColor(colorTank);
	}
	protected void setTankOuterSpriteProperties() {
		tankOuterSprite.setSize(sizeTank.x, sizeTank.y);
		tankOuterSprite.setOrigin(tankOuterSprite.getWidth() / 2, tankOuterSprite.getHeight() / 2);
		tankOuterSprite.setPosition(
				body.getPosition().x - tankOuterSprite.getWidth() / 2,
				body.getPosition().y - tankOuterSprite.getHeight() / 2);
	}
	protected void setBarrelSpriteProperties() {
		Vector2 sizeBarrel = new Vector2(TankProperties.SIZE_BARREL.x * sizeScale,
				TankProperties.SIZE_BARREL.y * sizeScale);
		barrelSprite.setSize(sizeBarrel.x, sizeBarrel.y);
		// The bottom-centre origin makes the barrel pivot on the tank centre, matching
		// updateSprites.
		barrelSprite.setOrigin(barrelSprite.getWidth() / 2, 0);
		barrelSprite.setPosition(
				spawn.x - barrelSprite.getWidth() / 2,
				spawn.y);
		barrelSprite.setColor(colorTank);
	}
	protected void setTankTopSpriteProperties() {
		Vector2 sizeTankTop = new Vector2(TankProperties.SIZE_TANKTOP.x * sizeScale,
				TankProperties.SIZE_TANKTOP.y * sizeScale);
		tankTopSprite.setSize(sizeTankTop.x, sizeTankTop.y);
		tankTopSprite.setOrigin(tankTopSprite.getWidth() / 2, tankTopSprite.getHeight() / 2);
		tankTopSprite.setPosition(
				tankInnerSprite.getX() + tankInnerSprite.getWidth() / 2 - tankTopSprite.getWidth() / 2,
				tankInnerSprite.getY() + tankInnerSprite.getHeight() / 2 - tankTopSprite.getHeight() / 2
				- 1f / Map.TILESIZE);
		tankTopSprite.setRotation(tankInnerSprite.getRotation());
		tankTopSprite.setColor(colorTank);
	}
	
	/**
	 * A null skin user data changes nothing. TANK sets the death pool and the inner and top
	 * animations, and BARREL sets the barrel animation.
	 */
	protected void parseSkinUserData(String skinUserData, Skins.TYPE skinType) {
		if(skinUserData == null) return;
		switch(skinType) {
			case TANK:
				parseSkinUserDataTank(skinUserData);
				parseSkinUserDataTankTop(skinUserData); break;
			case BARREL: parseSkinUserDataBarrel(skinUserData); break;
			default: ;
		}
	}
	/**
	 * Any tank skin without its own death effect falls back to the default pool.
	 */
	private void parseSkinUserDataTank(String skinUserData) {
		// Death Particle Effect
		if(skinUserData.equals(Skins.SkinUserData.OUTLINE))
			tankDeathPool = Assets.tank_DeathPoolOutline;
		else if(skinUserData.equals(Skins.SkinUserData.PIXELATED))
			tankDeathPool = Assets.tank_DeathPoolPixelated;
		else tankDeathPool = Assets.tank_DeathPool;
		
		if(skinUserData.equals(Skins.SkinUserData.RainbowAnimated.USER_DATA)) {
			animatedImageTankInner = new AnimatedImage(Assets.manager.get(Assets.skin),
					Skins.SkinUserData.RainbowAnimated.Tank.TEXTURE_NAME, Skins.SkinUserData.RainbowAnimated.Tank.TEXTURE_REGION_WIDTH,
					Skins.SkinUserData.RainbowAnimated.Tank.TEXTURE_REGION_HEIGHT);
			animatedImageTankInner.setFrameDuration(Skins.SkinUserData.RainbowAnimated.Tank.FRAME_DURATION);
		}
		else if(skinUserData.equals(Skins.SkinUserData.IceAnimated.USER_DATA)) {
			animatedImageTankInner = new AnimatedImage(Assets.manager.get(Assets.skin),
					Skins.SkinUserData.IceAnimated.Tank.TEXTURE_NAME, Skins.SkinUserData.IceAnimated.Tank.TEXTURE_REGION_WIDTH,
					Skins.SkinUserData.IceAnimated.Tank.TEXTURE_REGION_HEIGHT);
			animatedImageTankInner.setFrameDuration(Skins.SkinUserData.IceAnimated.Tank.FRAME_DURATION);
		}
		else if(skinUserData.equals(Skins.SkinUserData.MidPurpleAnimated.USER_DATA)) {
			animatedImageTankInner = new AnimatedImage(Assets.manager.get(Assets.skin),
					Skins.SkinUserData.MidPurpleAnimated.Tank.TEXTURE_NAME, Skins.SkinUserData.MidPurpleAnimated.Tank.TEXTURE_REGION_WIDTH,
					Skins.SkinUserData.MidPurpleAnimated.Tank.TEXTURE_REGION_HEIGHT);
			animatedImageTankInner.setFrameDuration(Skins.SkinUserData.MidPurpleAnimated.Tank.FRAME_DURATION);
		}
	}
	private void parseSkinUserDataTankTop(String skinUserData) {
		if(skinUserData.equals(Skins.SkinUserData.MidOrangeAnimated.USER_DATA)) {
			animatedImageTankTop = new AnimatedImage(Assets.manager.get(Assets.skin),
					Skins.SkinUserData.MidOrangeAnimated.TankTop.TEXTURE_NAME, Skins.SkinUserData.MidOrangeAnimated.TankTop.TEXTURE_REGION_WIDTH,
					Skins.SkinUserData.MidOrangeAnimated.TankTop.TEXTURE_REGION_HEIGHT);
			animatedImageTankTop.setFrameDuration(Skins.SkinUserData.MidOrangeAnimated.TankTop.FRAME_DURATION);
			animatedImageTankTop.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		}
	}
	private void parseSkinUserDataBarrel(String skinUserData) {
		if(skinUserData.equals(Skins.SkinUserData.RainbowAnimated.USER_DATA)) {
			animatedImageBarrel = new AnimatedImage(Assets.manager.get(Assets.skin),
					Skins.SkinUserData.RainbowAnimated.Barrel.TEXTURE_NAME, Skins.SkinUserData.RainbowAnimated.Barrel.TEXTURE_REGION_WIDTH,
					Skins.SkinUserData.RainbowAnimated.Barrel.TEXTURE_REGION_HEIGHT);
			animatedImageBarrel.setFrameDuration(Skins.SkinUserData.RainbowAnimated.Barrel.FRAME_DURATION);
		}
		else if(skinUserData.equals(Skins.SkinUserData.MidRedAnimated.USER_DATA)) {
			animatedImageBarrel = new AnimatedImage(Assets.manager.get(Assets.skin),
					Skins.SkinUserData.MidRedAnimated.Barrel.TEXTURE_NAME, Skins.SkinUserData.MidRedAnimated.Barrel.TEXTURE_REGION_WIDTH,
					Skins.SkinUserData.MidRedAnimated.Barrel.TEXTURE_REGION_HEIGHT);
			animatedImageBarrel.setFrameDuration(Skins.SkinUserData.MidRedAnimated.Barrel.FRAME_DURATION);
			animatedImageBarrel.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		}
	}
	
	/**
	 * Unlike stopTankDrivingSound, this keeps the sound id and timer as they are. It also stops
	 * the sounds of every owned projectile.
	 */
	public void stopSounds() {
		AudioManager.stopSound(AudioManager.sound_tankDriving, soundTankDrivingId); // Stop tank driving sound
		for(Projectile p : projectileArray) {
			p.stopSounds();
		}
	}

	/**
	 * Releases the shape renderer of renderDebug; the map calls it when it is disposed.
	 */
	public void disposeShapeRenderer() { sr.dispose(); }

	/**
	 * Only sets the flag and starts the effects. Deactivation and wreck placement happen in the
	 * next update through dispose.
	 */
	public void kill() {
		dead = true;
		playExplosionSound();
		createDeathParticleEffect();
	}
	
	// Get
	public Body getBody() { return body; }
	public TankProperties.TYPE getType() { return type; }
	public TankProperties.MOVEMENT getMovement() { return movement; }
	public Sprite getBarrelSprite() { return barrelSprite; }
	// Set
	public void setMoving(boolean moving) { this.moving = moving; }
	// Is
	public boolean isMoving() { return moving; }
	/**
	 * Sets the dead flag without the explosion sound or particle effect that kill adds.
	 */
	public void setDead(boolean dead) { this.dead = dead; }
	public boolean isDead() { return dead; }
	// Get
	public Rectangle getRect() { return rect; }
	// Set
	public void setStaticContact(boolean contact) { 
		for(int i = 0; i < staticContact.length; i++) if(staticContact[i] == contact) continue;
		else {
			staticContact[i] = contact;
			break;
		}
	}
	protected boolean isStaticContact() {
		for(int i = 0; i < staticContact.length; i++) if(staticContact[i]) return true;
		return false;
	}
	public void setTankContact(boolean contact) {
		for(int i = 0; i < tankContact.length; i++) if(tankContact[i] == contact) continue;
		else {
			tankContact[i] = contact;
			break;
		}
	}
	protected boolean isTankContact() {
		for(int i = 0; i < tankContact.length; i++) if(tankContact[i]) return true;
		return false;
	}

	public void setPlayerInRange(boolean playerInRange) { this.playerInRange = playerInRange; }
	public void setFireAllowedPlayerInRange(boolean fireAllowedPlayerInRange) {
		this.fireAllowedPlayerInRange = fireAllowedPlayerInRange;
	}
	public void playExplosionSound() { AudioManager.playSound(AudioManager.sound_explosion, 0.5f); }

	public void setHideoutContact(boolean contact) {
		for(int i = 0; i < hideoutContact.length; i++) if(hideoutContact[i] == contact) continue;
		else {
			hideoutContact[i] = contact;
			break;
		}
	}
	private boolean isHideoutContact() {
		for(int i = 0; i < hideoutContact.length; i++) if(hideoutContact[i]) return true;
		return false;
	}

	public void setIceContact(boolean contact) {
		for(int i = 0; i < iceContact.length; i++) if(iceContact[i] == contact) continue;
		else {
			iceContact[i] = contact;
			break;
		}
	}
	public boolean isIceContact() {
		for(int i = 0; i < iceContact.length; i++) if(iceContact[i]) return true;
		return false;
	}
	public void setIceContactLinearVelocity(Vector2 iceContactLinearVelocity) {
		// Stores a copy, so the caller may reuse its vector.
		this.iceContactLinearVelocity = new Vector2(iceContactLinearVelocity);
	}
	public void setIceContactAngularVelocity(float iceContactAngularVelocity) {
		this.iceContactAngularVelocity = iceContactAngularVelocity;
	}
	public void setPolygonIncomingProjectile(Polygon polygonIncomingProjectile) { 
		this.polygonIncomingProjectile = polygonIncomingProjectile;
	}
	
	/**
	 * The new speed takes effect on the next tank line interval and the next setLinearVelocity.
	 */
	public void setSpeed(float speed) { this.speed = speed; }
}
