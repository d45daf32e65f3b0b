/*
 * Turns Box2D contact begin and end events into game-state changes for tanks, projectiles, map
 * walls, hideouts, artifacts, disguises and ice. beginContact and endContact first run a group of
 * handlers that all execute, then a chain of handlers that stops at the first one returning true.
 * Fixtures are told apart by their fixture user data markers (Projectile.FIX_USER_DATA,
 * Map.STATIC_*, the Tank sensor keys) and by the type of the body's user data. Most handlers take
 * a boolean that is true on begin and false on end, so one routine both sets and clears a flag.
 * The results go to entity setters and to static PlayScreen fields.
 */
package com.aldaren.minitanks.handlers;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.aldaren.minitanks.entities.mapobjects.artifact.Artifact;
import com.aldaren.minitanks.entities.mapobjects.disguise.Disguise;
import com.aldaren.minitanks.entities.mapobjects.hideout.Hideout;
import com.aldaren.minitanks.entities.mapobjects.physics.Ice;
import com.aldaren.minitanks.entities.projectiles.BigPlayerProjectile;
import com.aldaren.minitanks.entities.projectiles.GasProjectile;
import com.aldaren.minitanks.entities.projectiles.Projectile;
import com.aldaren.minitanks.entities.projectiles.ProjectileProperties;
import com.aldaren.minitanks.entities.tanks.PlayerTank;
import com.aldaren.minitanks.entities.tanks.Tank;
import com.aldaren.minitanks.entities.tanks.TankProperties;
import com.aldaren.minitanks.entities.tanks.enemies.PinkTank;
import com.aldaren.minitanks.entities.tanks.enemies.RainbowTank;
import com.aldaren.minitanks.entities.tanks.enemies.RedTank;
import com.aldaren.minitanks.entities.tanks.enemies.SmallTank;
import com.aldaren.minitanks.google.GameServices;
import com.aldaren.minitanks.map.Map;
import com.aldaren.minitanks.screens.playscreen.PlayScreen;

/**
 * Holds no fields. Every effect is a call on the entities stored as body or fixture user data, or
 * a write to PlayScreen statics.
 */
public class MyContactListener implements ContactListener {

	@Override
	public void beginContact(Contact contact) {
		// Either fixture of a pair can arrive as A, so every handler below tests both orderings
		// itself.
		Fixture fixA = contact.getFixtureA();
		Fixture fixB = contact.getFixtureB();

		// Every handler calls getUserData().equals or getBody() on both fixtures, so nothing runs
		// unless both are present.
		if (fixA != null && fixB != null) {

			// START INDEPENDENT CONTACTS

			contact_playerTank_tank(fixA, fixB);
			// Handlers in this group each run, whatever the others matched, so one contact can
			// update several flags at once.
			contact_playerTank_gasProjectileSensor(fixA, fixB, true);
			contact_playerTank_artifact(fixA, fixB, true);
			contact_playerTank_hideout(fixA, fixB, true);
			contact_tank_hideout(fixA, fixB, true);
			contact_disguise_anything(fixA, fixB, true);
			contact_tank_ice(fixA, fixB, true);
			contact_tank_projectile_sensor_projectile(fixA, fixB, true);

			// END INDEPENDENT CONTACTS

			// START DEPENDENT CONTACTS

			if (contact_projectile_static(fixA, fixB)) {
				// A projectile touching a wall side ends the chain, so that contact is never also
				// treated as a tank hit or a projectile collision.
				return;
			}

			// Tank static sensors touching walls or other tanks stop here before the player-detect
			// and hit checks.
			if (contact_tanksensor(fixA, fixB, true)) {
				return;
			}

			if (contact_tanksensorPlayerDetect_playerTank(fixA, fixB, true)) {
				return;
			}

			// The sensor checks above return first, and contact_tank_projectile also rejects the
			// four tank sensor markers itself.
			if (contact_tank_projectile(fixA, fixB)) {
				return;
			}

			// Reached only when none of the earlier dependent handlers matched.
			if (contact_projectile_projectile(fixA, fixB)) {
				return;
			}

			// END DEPENDENT CONTACTS
		}
	}

	@Override
	public void endContact(Contact contact) {
		Fixture fixA = contact.getFixtureA();
		Fixture fixB = contact.getFixtureB();

		if (fixA != null && fixB != null) {

			// START INDEPENDENT CONTACTS

			contact_playerTank_gasProjectileSensor(fixA, fixB, false);
			contact_playerTank_artifact(fixA, fixB, false);
			contact_playerTank_hideout(fixA, fixB, false);
			contact_tank_hideout(fixA, fixB, false);
			contact_disguise_anything(fixA, fixB, false);
			contact_tank_ice(fixA, fixB, false);
			contact_tank_projectile_sensor_projectile(fixA, fixB, false);

			// END INDEPENDENT CONTACTS

			// START DEPENDENT CONTACTS

			if (contact_tanksensor(fixA, fixB, false)) {
				// Passing false clears the same flags that the matching begin set.
				return;
			}

			if (contact_tanksensorPlayerDetect_playerTank(fixA, fixB, false)) {
				return;
			}

			// When two tanks separate and exactly one is static, that tank's linear velocity is
			// zeroed. This drops any speed the collision solver gave it while they were touching.
			if (fixA.getBody().getUserData() instanceof Tank && fixB.getBody().getUserData() instanceof Tank) {
				Tank a = (Tank) fixA.getBody().getUserData();
				Tank b = (Tank) fixB.getBody().getUserData();
				if (a.getMovement() == TankProperties.MOVEMENT.DYNAMIC
						&& b.getMovement() == TankProperties.MOVEMENT.STATIC) {
					fixB.getBody().setLinearVelocity(0, 0);
				} else if (a.getMovement() == TankProperties.MOVEMENT.STATIC
						&& b.getMovement() == TankProperties.MOVEMENT.DYNAMIC) {
					fixA.getBody().setLinearVelocity(0, 0);
				}
			}

			// END DEPENDENT CONTACTS
		}
	}

	/**
	 * Returns true for any projectile fixture paired with one of the four wall side markers, even
	 * when the resolve step returns early for a moving wall. That stops the dependent chain for
	 * the contact.
	 */
	private boolean contact_projectile_static(Fixture fixA, Fixture fixB) {
		boolean returnValue = true;

		if (fixA.getUserData().equals(Projectile.FIX_USER_DATA) && (fixB.getUserData().equals(Map.STATIC_TOP)
				|| fixB.getUserData().equals(Map.STATIC_BOTTOM) || fixB.getUserData().equals(Map.STATIC_LEFT)
				|| fixB.getUserData().equals(Map.STATIC_RIGHT))) {
			resolveContact_projectile_static(fixA, fixB);
		} else if (fixB.getUserData().equals(Projectile.FIX_USER_DATA) && (fixA.getUserData().equals(Map.STATIC_TOP)
				|| fixA.getUserData().equals(Map.STATIC_BOTTOM) || fixA.getUserData().equals(Map.STATIC_LEFT)
				|| fixA.getUserData().equals(Map.STATIC_RIGHT))) {
			resolveContact_projectile_static(fixB, fixA);
		} else {
			returnValue = false;
		}
		return returnValue;
	}

	/**
	 * Reflects the projectile off a wall by turning its body angle ±90 degrees. The sign comes
	 * from which side was hit and the velocity component across that side. Example: STATIC_TOP,
	 * body angle 30°, velocity y ≥ 0 gives angles = 30 − 90 = −60, so setAngle(60) is called.
	 */
	private void resolveContact_projectile_static(Fixture fixA, Fixture fixB) {
		Projectile projectile = (Projectile) fixA.getBody().getUserData();

		Body body = fixA.getBody();

		// For a wall body carrying a MapObject, a contact with the same object stored by
		// setStaticBox is ignored. Bouncing again needs a different MapObject in between.
		if (fixB.getBody().getUserData() instanceof MapObject) { // For moving walls:
			if (projectile.getStaticBox() != null
					&& projectile.getStaticBox().equals(fixB.getBody().getUserData())) {
				return;
			}
		}

		// Stays 0 only if no side marker matches, which the caller rules out by checking for one
		// of the four before calling.
		float angles = 0;

		if (fixB.getUserData().equals(Map.STATIC_TOP)) {

			// For the top side, upward or zero vertical speed takes −90 and downward takes +90.
			// The other sides follow the same pattern with their own axis and sign.
			if (body.getLinearVelocity().y >= 0) {
				angles = body.getAngle() * MathUtils.radiansToDegrees - 90;
			} else {
				angles = body.getAngle() * MathUtils.radiansToDegrees + 90;
			}

		} else if (fixB.getUserData().equals(Map.STATIC_BOTTOM)) {

			if (body.getLinearVelocity().y <= 0) {
				angles = body.getAngle() * MathUtils.radiansToDegrees - 90;
			} else {
				angles = body.getAngle() * MathUtils.radiansToDegrees + 90;
			}

		} else if (fixB.getUserData().equals(Map.STATIC_LEFT)) {

			if (body.getLinearVelocity().x <= 0) {
				angles = body.getAngle() * MathUtils.radiansToDegrees + 90;
			} else {
				angles = body.getAngle() * MathUtils.radiansToDegrees - 90;
			}

		} else if (fixB.getUserData().equals(Map.STATIC_RIGHT)) {

			if (body.getLinearVelocity().x >= 0) {
				angles = body.getAngle() * MathUtils.radiansToDegrees + 90;
			} else {
				angles = body.getAngle() * MathUtils.radiansToDegrees - 90;
			}

		}

		// The sum is negated before it is stored. The rebound flag and counter record the bounce
		// for the projectile's own update.
		projectile.setAngle(angles * -1);
		projectile.setRebound(true);
		projectile.increaseReboundCounter();

		// Remembers which moving wall was hit, so the check at the start of this method can skip
		// the same object next time.
		if (fixB.getBody().getUserData() instanceof MapObject) { // For moving walls:
			projectile.setStaticBox((MapObject) fixB.getBody().getUserData());
		}
	}

	/**
	 * Both orderings are evaluated before the results are combined. When both fixtures are static
	 * sensors of two tanks, each tank gets its tankContact updated.
	 */
	private boolean contact_tanksensor(Fixture fixA, Fixture fixB, boolean value) {
		boolean resolve1 = resolve_contact_tanksensor(fixA, fixB, value);
		boolean resolve2 = resolve_contact_tanksensor(fixB, fixA, value);
		return resolve1 | resolve2;
	}

	/**
	 * Only a tank's FIX_TANKSENSOR_STATIC fixture acts here. A wall side sets staticContact. Any
	 * fixture on a Tank body other than a player-detect sensor sets tankContact.
	 */
	private boolean resolve_contact_tanksensor(Fixture fixA, Fixture fixB, boolean value) {
		if (fixA.getUserData().equals(Tank.FIX_TANKSENSOR_STATIC)) {
			if (fixB.getUserData().equals(Map.STATIC_TOP) || fixB.getUserData().equals(Map.STATIC_BOTTOM)
					|| fixB.getUserData().equals(Map.STATIC_LEFT) || fixB.getUserData().equals(Map.STATIC_RIGHT)) {
				((Tank) fixA.getBody().getUserData()).setStaticContact(value);
				// Returning true tells beginContact and endContact to skip the remaining dependent
				// handlers.
				return true;
			} else if (fixB.getBody().getUserData() instanceof Tank
					&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_PLAYER_DETECT)) {
				// Tanks can't be in contact with themselves
				if (!fixA.getBody().getUserData().equals(fixB.getBody().getUserData())) {
					((Tank) fixA.getBody().getUserData()).setTankContact(value);
				}
				// Returns true even when both fixtures are on the same tank. Such a self-contact
				// still ends the chain, though no flag changes.
				return true;
			}
		}
		return false;
	}

	/**
	 * A tank's player-detect sensor touching any fixture of a PlayerTank body sets playerInRange
	 * on the detecting tank, true on begin and false on end.
	 */
	private boolean contact_tanksensorPlayerDetect_playerTank(Fixture fixA, Fixture fixB, boolean value) {
		if (fixA.getUserData().equals(Tank.FIX_TANKSENSOR_PLAYER_DETECT)
				&& fixB.getBody().getUserData() instanceof PlayerTank) {
			Tank tank = ((Tank) fixA.getBody().getUserData());
			tank.setPlayerInRange(value);
			// Set fireAllowed for Pink, Red and Small Tank:
			if (fixA.getBody().getUserData() instanceof PinkTank || fixA.getBody().getUserData() instanceof RedTank
					|| fixA.getBody().getUserData() instanceof SmallTank) {
				// Only PinkTank, RedTank and SmallTank also tie permission to fire to the player
				// being in range.
				tank.setFireAllowedPlayerInRange(value);
			}
			return true;
		} else if (fixB.getUserData().equals(Tank.FIX_TANKSENSOR_PLAYER_DETECT)
				&& fixA.getBody().getUserData() instanceof PlayerTank) {
			Tank tank = (Tank) fixB.getBody().getUserData();
			tank.setPlayerInRange(value);
			// Set fireAllowed for Pink, Red and Small Tank:
			if (fixB.getBody().getUserData() instanceof PinkTank || fixB.getBody().getUserData() instanceof RedTank
					|| fixB.getBody().getUserData() instanceof SmallTank) {
				tank.setFireAllowedPlayerInRange(value);
			}
			return true;
		}
		return false;
	}

	/**
	 * Accepts a Tank body fixture that is none of the four sensor markers, paired with a
	 * projectile fixture whose marker is not FIX_USER_DATA. That marker belongs to the fixture
	 * tested against walls above.
	 */
	private boolean contact_tank_projectile(Fixture fixA, Fixture fixB) {
		if (fixA.getBody().getUserData() instanceof Tank && fixB.getBody().getUserData() instanceof Projectile
				&& !fixB.getUserData().equals(Projectile.FIX_USER_DATA) && !fixA.getUserData().equals(Tank.FIX_TANKSENSOR_STATIC)
				&& !fixA.getUserData().equals(Tank.FIX_TANKSENSOR_PLAYER_DETECT)
				&& !fixA.getUserData().equals(Tank.FIX_TANKSENSOR_PHYSICS)
				&& !fixA.getUserData().equals(Tank.FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT)) {
			resolveContact_tank_projectile(fixA, fixB);
			return true;
		} else if (fixA.getBody().getUserData() instanceof Projectile && fixB.getBody().getUserData() instanceof Tank
				&& !fixA.getUserData().equals(Projectile.FIX_USER_DATA) && !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_STATIC)
				&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_PLAYER_DETECT)
				&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_PHYSICS)
				&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT)) {
			resolveContact_tank_projectile(fixB, fixA);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the Tank from the fixture's own user data rather than from the body's user data.
	 */
	private void resolveContact_tank_projectile(Fixture fixA, Fixture fixB) {
		Tank tank = (Tank) fixA.getUserData();
		Projectile projectile = (Projectile) fixB.getBody().getUserData();

		// A projectile does nothing to the tank that fired it unless suicide is enabled for that
		// projectile.
		if (tank != projectile.getTankRef() || projectile.isSuicideEnabled()) {

			// Kill target:
			if (!(tank instanceof RainbowTank) && !(projectile instanceof GasProjectile)) {
				// RainbowTank is not killed here, and gas projectiles kill no tank on impact.
				tank.kill();
			}

			if (fixA.getBody().getUserData() instanceof PlayerTank) {
				// Player was hit by a player projectile:
				if (fixB.getUserData().equals(Projectile.PLAYER_PROJECTILE)) {
					// The achievement needs the player's hit fixture touched by a fixture marked
					// PLAYER_PROJECTILE.
					GameServices.unlockAchievement(GameServices.Achievements.ACHIEVEMENT_SUICIDE);
				}
				if (!(projectile instanceof GasProjectile)) {
					// Any non-gas projectile reaching the player sets the game-over flag,
					// including the player's own when suicide is enabled.
					PlayScreen.gameOver = true;
				}
			} else {
				// Check if projectile destroyed other tank => update killed tanks:
				if (tank.isDead()) {
					if (fixB.getUserData().equals(Projectile.PLAYER_PROJECTILE)) {
						// Counts only tanks that are dead after kill() and that were hit by a
						// PLAYER_PROJECTILE fixture, so enemy fire and RainbowTank hits add
						// nothing.
						PlayScreen.tanksKilledInLevel++;
					}
				}
			}
			// Kill projectile:
			projectile.setDead(true);
		}
	}

	/**
	 * Both projectile fixtures must carry markers other than FIX_USER_DATA, so wall-collision
	 * fixtures never trigger projectile-to-projectile hits.
	 */
	private boolean contact_projectile_projectile(Fixture fixA, Fixture fixB) {
		if (fixA.getBody().getUserData() instanceof Projectile && fixB.getBody().getUserData() instanceof Projectile
				&& !fixA.getUserData().equals(Projectile.FIX_USER_DATA) && !fixB.getUserData().equals(Projectile.FIX_USER_DATA)) {
			resolveContact_projectile_projectile((Projectile) fixA.getBody().getUserData(),
					(Projectile) fixB.getBody().getUserData());
			return true;
		} else if (fixA.getBody().getUserData() instanceof Projectile && fixB.getBody().getUserData() instanceof Projectile
				&& !fixA.getUserData().equals(Projectile.FIX_USER_DATA) && !fixB.getUserData().equals(Projectile.FIX_USER_DATA)) {
			resolveContact_projectile_projectile((Projectile) fixA.getBody().getUserData(),
					(Projectile) fixB.getBody().getUserData());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Two big player projectiles both die at once. Any other pair is resolved one at a time, so a
	 * normal projectile dies while a big one only takes a hit.
	 */
	private void resolveContact_projectile_projectile(Projectile projectile1, Projectile projectile2) {
		// Two big player projectiles destroy each other
		if (projectile1 instanceof BigPlayerProjectile && projectile2 instanceof BigPlayerProjectile) {
			projectile1.setDead(true);
			projectile2.setDead(true);
		} else {
			resolve_projectile(projectile1);
			resolve_projectile(projectile2);
		}
	}

	private void resolve_projectile(Projectile projectile) {
		if (projectile instanceof BigPlayerProjectile) {
			BigPlayerProjectile bigProjectile = (BigPlayerProjectile) projectile;
			// Each hit adds one, and the sprite follows the new count. A big projectile with
			// MAX_HITS − 1 hits reaches MAX_HITS on the next and is marked dead.
			bigProjectile.increaseHitCounter();
			bigProjectile.changeSprite(bigProjectile.getHitCounter());
			if (bigProjectile.getHitCounter() >= ProjectileProperties.BigPlayerProjectile.MAX_HITS) {
				projectile.setDead(true);
			}
		} else {
			projectile.setDead(true);
		}
	}

	private boolean contact_playerTank_tank(Fixture fixA, Fixture fixB) {
		// PlayerTank is also a Tank, so two touching player tanks set this flag too. Sensors only
		// come near, so only two solid fixtures touch.
		if ((fixA.getBody().getUserData() instanceof PlayerTank && fixB.getBody().getUserData() instanceof Tank
				|| fixA.getBody().getUserData() instanceof Tank && fixB.getBody().getUserData() instanceof PlayerTank)
				&& !fixA.isSensor() && !fixB.isSensor()) {
			// Only set here; endContact has no matching reset.
			PlayScreen.PlayerTouchedEnemyTank = true;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Evaluates both orderings, so the gas cloud can be either fixture.
	 */
	private boolean contact_playerTank_gasProjectileSensor(Fixture fixA, Fixture fixB, boolean value) {
		boolean resolve1 = resolveContact_playerTank_gasProjectileSensor(fixA, fixB, value);
		boolean resolve2 = resolveContact_playerTank_gasProjectileSensor(fixB, fixA, value);
		return resolve1 | resolve2;
	}

	/**
	 * The gas body is recognised by its body user data marker, not by its type. Only the player's
	 * solid fixture counts. The fixture marker chooses green, yellow or red gas, and a marker
	 * matching none of them changes nothing but still returns true.
	 */
	private boolean resolveContact_playerTank_gasProjectileSensor(Fixture fixA, Fixture fixB, boolean value) {
		if (fixA.getBody().getUserData().equals(GasProjectile.BODY_SENSOR_USER_DATA)
				&& fixB.getBody().getUserData() instanceof PlayerTank
				&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_PLAYER_DETECT)
				&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_STATIC) && !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_PHYSICS)
				&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT)) {
			if (fixA.getUserData().equals(ProjectileProperties.GreenGasProjectile.FIX_USER_DATA_SENSOR)) {
				((PlayerTank) fixB.getBody().getUserData()).setContactGreenGas(value);
			} else if (fixA.getUserData().equals(ProjectileProperties.YellowGasProjectile.FIX_USER_DATA_SENSOR)) {
				((PlayerTank) fixB.getBody().getUserData()).setContactYellowGas(value);
			} else if (fixA.getUserData().equals(ProjectileProperties.RedGasProjectile.FIX_USER_DATA_SENSOR)) {
				((PlayerTank) fixB.getBody().getUserData()).setContactRedGas(value);
			}
			return true;
		}
		return false;
	}

	/**
	 * Any PlayerTank fixture except the four sensor markers sets the artifact's player contact. A
	 * matching pair returns true even when the fixture was filtered out.
	 */
	private boolean contact_playerTank_artifact(Fixture fixA, Fixture fixB, boolean value) {
		if (fixA.getBody().getUserData() instanceof Artifact && fixB.getBody().getUserData() instanceof PlayerTank) {
			if (!fixB.getUserData().equals(Tank.FIX_TANKSENSOR_PLAYER_DETECT)
					&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_STATIC)
					&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_PHYSICS)
					&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT)) {
				((Artifact) fixA.getBody().getUserData()).setPlayerTankContact(value);
			}
			return true;
		} else if (fixA.getBody().getUserData() instanceof PlayerTank && fixB.getBody().getUserData() instanceof Artifact) {
			if (!fixA.getUserData().equals(Tank.FIX_TANKSENSOR_PLAYER_DETECT)
					&& !fixA.getUserData().equals(Tank.FIX_TANKSENSOR_STATIC) && !fixA.getUserData().equals(Tank.FIX_TANKSENSOR_PHYSICS)
					&& !fixA.getUserData().equals(Tank.FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT)) {
				((Artifact) fixB.getBody().getUserData()).setPlayerTankContact(value);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only the static and incoming-projectile sensors are excluded, so the player's other fixtures
	 * also set hiding. Each begin or end simply writes the latest value; nothing counts overlaps.
	 */
	private boolean contact_playerTank_hideout(Fixture fixA, Fixture fixB, boolean touching) {
		if (fixA.getBody().getUserData() instanceof Hideout && fixB.getBody().getUserData() instanceof PlayerTank) {
			if (!fixB.getUserData().equals(Tank.FIX_TANKSENSOR_STATIC)
					&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT)) {
				((PlayerTank) fixB.getBody().getUserData()).setHiding(touching);
			}
			return true;
		} else if (fixA.getBody().getUserData() instanceof PlayerTank && fixB.getBody().getUserData() instanceof Hideout) {
			if (!fixA.getUserData().equals(Tank.FIX_TANKSENSOR_STATIC)
					&& !fixA.getUserData().equals(Tank.FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT)) {
				((PlayerTank) fixA.getBody().getUserData()).setHiding(touching);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * PlayerTank is a Tank, so a player entering a hideout also gets here. The player gets
	 * hideoutContact and is added to the hideout's tank references, besides setHiding above.
	 */
	private boolean contact_tank_hideout(Fixture fixA, Fixture fixB, boolean touching) {
		if (fixA.getBody().getUserData() instanceof Hideout && fixB.getBody().getUserData() instanceof Tank) {
			if (!fixB.getUserData().equals(Tank.FIX_TANKSENSOR_PLAYER_DETECT) && !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_STATIC)
					&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_PHYSICS)
					&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT)) {
				Tank tank = (Tank) fixB.getBody().getUserData();
				Hideout hideout = (Hideout) fixA.getBody().getUserData();
				tank.setHideoutContact(touching);
				hideout.setTankContact(touching);

				// Keep the hideout's references of the tanks inside it up to date
				if (touching) {
					// Paired begin and end calls keep the reference set matching the tanks
					// currently inside.
					hideout.addTankRef(tank);
				} else {
					hideout.removeTankRef(tank);
				}
			}
			return true;
		} else if (fixA.getBody().getUserData() instanceof Tank && fixB.getBody().getUserData() instanceof Hideout) {
			if (!fixA.getUserData().equals(Tank.FIX_TANKSENSOR_PLAYER_DETECT) && !fixA.getUserData().equals(Tank.FIX_TANKSENSOR_STATIC)
					&& !fixA.getUserData().equals(Tank.FIX_TANKSENSOR_PHYSICS)
					&& !fixA.getUserData().equals(Tank.FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT)) {
				Tank tank = (Tank) fixA.getBody().getUserData();
				Hideout hideout = (Hideout) fixB.getBody().getUserData();
				tank.setHideoutContact(touching);
				hideout.setTankContact(touching);

				if (touching) {
					hideout.addTankRef(tank);
				} else {
					hideout.removeTankRef(tank);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A disguise reacts to any non-disguise body's solid fixture, and to projectile fixtures even
	 * when they are sensors. Two disguises touching are ignored.
	 */
	private boolean contact_disguise_anything(Fixture fixA, Fixture fixB, boolean value) {
		if (fixA.getBody().getUserData() instanceof Disguise && !(fixB.getBody().getUserData() instanceof Disguise)
				&& (!fixB.isSensor() || fixB.getBody().getUserData() instanceof Projectile)) {
			((Disguise) fixA.getBody().getUserData()).setContact(value);
			return true;
		} else if (fixB.getBody().getUserData() instanceof Disguise && !(fixA.getBody().getUserData() instanceof Disguise)
				&& (!fixA.isSensor() || fixA.getBody().getUserData() instanceof Projectile)) {
			((Disguise) fixB.getBody().getUserData()).setContact(value);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The outer filter drops three sensor markers. Of what passes, only FIX_TANKSENSOR_PHYSICS
	 * acts, so the tank's solid fixture matches and returns true without changing anything.
	 */
	private boolean contact_tank_ice(Fixture fixA, Fixture fixB, boolean value) {
		if (fixA.getBody().getUserData() instanceof Tank && fixB.getBody().getUserData() instanceof Ice) {
			if (!fixA.getUserData().equals(Tank.FIX_TANKSENSOR_STATIC) && !fixA.getUserData().equals(Tank.FIX_TANKSENSOR_PLAYER_DETECT)
					&& !fixA.getUserData().equals(Tank.FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT)) {
				if (fixA.getUserData().equals(Tank.FIX_TANKSENSOR_PHYSICS)) {
					((Tank) fixA.getBody().getUserData()).setIceContact(value);
					// On entering ice the current linear and angular velocities are stored with
					// the tank. End only clears the flag and leaves the stored velocities as they
					// were.
					if (value) {
						((Tank) fixA.getBody().getUserData()).setIceContactLinearVelocity(fixA.getBody().getLinearVelocity());
						((Tank) fixA.getBody().getUserData()).setIceContactAngularVelocity(fixA.getBody().getAngularVelocity());
					}
				}
			}
			return true;
		} else if (fixA.getBody().getUserData() instanceof Ice && fixB.getBody().getUserData() instanceof Tank) {
			if (!fixB.getUserData().equals(Tank.FIX_TANKSENSOR_STATIC) && !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_PLAYER_DETECT)
					&& !fixB.getUserData().equals(Tank.FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT)) {
				if (fixB.getUserData().equals(Tank.FIX_TANKSENSOR_PHYSICS)) {
					((Tank) fixB.getBody().getUserData()).setIceContact(value);
					if (value) {
						((Tank) fixB.getBody().getUserData()).setIceContactLinearVelocity(fixB.getBody().getLinearVelocity());
						((Tank) fixB.getBody().getUserData()).setIceContactAngularVelocity(fixB.getBody().getAngularVelocity());
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Both orderings are checked separately rather than as else-if. Begin adds the projectile to
	 * the detecting tank's incoming list and end removes it.
	 */
	private boolean contact_tank_projectile_sensor_projectile(Fixture fixA, Fixture fixB, boolean value) {
		if (fixA.getUserData().equals(Tank.FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT)
				&& fixB.getBody().getUserData() instanceof Projectile) {
			Tank tank = (Tank) fixA.getBody().getUserData();
			Projectile projectile = (Projectile) fixB.getBody().getUserData();
			resolveContact_tank_incomingProjectile_sensor_projectile(tank, projectile, value);
		}
		if (fixB.getUserData().equals(Tank.FIX_TANKSENSOR_INCOMING_PROJECTILE_DETECT)
				&& fixA.getBody().getUserData() instanceof Projectile) {
			Projectile projectile = (Projectile) fixA.getBody().getUserData();
			resolveContact_tank_incomingProjectile_sensor_projectile((Tank) fixB.getBody().getUserData(), projectile,
					value);
		}
		// The callers ignore this result, so the constant true does not affect the dependent
		// chain.
		return true;
	}

	private void resolveContact_tank_incomingProjectile_sensor_projectile(Tank tank, Projectile projectile,
			boolean value) {
		// add/remove projectile from the tank's incoming projectiles
		if (value) {
			tank.addIncomingProjectile(projectile);
		} else {
			tank.removeIncomingProjectile(projectile);
		}
	}

	/**
	 * No per-step handling is done before or after the solver; all logic runs on begin and end
	 * only.
	 */
	@Override
	public void preSolve(Contact contact, Manifold manifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}
}
