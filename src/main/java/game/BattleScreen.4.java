package game;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.opengl.GLES20;

import audio.MusicTrack;
import audio.SoundEffect;
import boss.BattleScene;
import boss.StagePhase;
import evvavex.spacebosses.AndroidLauncher;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import geom.Vertex;
import gfx.MeshTexture;
import gfx.ViewCamera;
import particles.Beam;
import particles.Blast;
import particles.Entity;
import particles.Laser;
import particles.Missile;
import particles.Orb;
import particles.Particle;
import particles.Wave;
import physics.Body;
import physics.CircleBody;
import physics.Segment;
import platform.Env;
import util.EntityKinds;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Main gameplay: starfield intro, boss battle, weapons, collisions and outro.
 */
public final class BattleScreen extends GameRenderer {

	public static boolean mirrorTilt;
	public static float exhaustOffset;
	public static BattleScene currentStage;
	public static int gameState;
	public static float freezeTimer;
	public static String statusText;
	/**
	 * Shots travel toward -y, opposite the +y direction in which stars and trails scroll.
	 */
	public static final float[] shotDirection = {0.0F, -1.0F};
	public static final float[][] particleColors;
	public static final String[] countdownLabels;
	public static final byte rayCount;
	public static final float[][] rayColors;
	public static final ArrayList fadingObjects;
	public static float effectsVolume;
	public static float brightness;
	public static boolean replayIntro;
	public static int counter;
	public static final String headerText;
	public static final String detailText;
	public static final String footerText;
	public static final String noticeText;
	public float blinkTimer;
	public float tintRed;
	public float cooldown;
	public Orb outroCore;
	public float tintGreen;
	public float tiltPower;
	public float tiltAngle;
	public float tintBlue;
	public float tintAlpha;
	public float targetMotion;
	public boolean powerUpSoundPlayed;
	public boolean explosionSoundPlayed;
	public int pauseFrames;
	public ArrayList stars = new ArrayList<>();
	/**
	 * This multiplier starts at 25 and decays toward 1 during play.
	 */
	public float starSpawnRate = 25.0F;
	public final ArrayList explosionParticles = new ArrayList<>();
	public final float coreDecay;
	public final TextureRegion[] starRegions;
	public final float powerUpWarnTime;
	public final float powerUpExpandTime;
	public final float powerUpFadeTime;
	public final float[] clearColor;
	public final float[] weaponTimes;
	public final ArrayList sounds;
	public final ArrayList extraSounds;
	public final int[] axisSigns;
	public final float panelX;
	public final float panelY;
	public final float panelWidth;
	public final float panelHeight;
	public final float upperPanelWidth;
	public final float upperPanelHeight;
	public final float upperPanelY;
	public final float lowerPanelWidth;
	public final float lowerPanelHeight;
	public final float lowerPanelY;
	public final String infoHeader;
	public final String infoLine1;
	public final String infoLine2;
	public final String infoLine3;
	public final String infoLine4;
	public final String infoLine5;
	public final String infoFooter;
	public final Point[] tutorialTargets;
	public final float[] tutorialRadii;
	public float tutorialCountdown;
	public int tutorialStep;
	public float tutorialTimer;
	public final String tutorialTitle;
	public final String tutorialLine1;
	public final String tutorialLine2;
	public final String tutorialPrompt;
	public final String tutorialDone;
	public final float layoutScale;
	public final float layoutShift;
	public final String extraText;
	public final MeshTexture beamTexture;
	public final TextureRegion shardRegion;
	public final TextureRegion shardEdgeRegion;
	public final TextureRegion bulletRegion;
	public final TextureRegion bulletOutlineRegion;
	public final TextureRegion pixelRegion;
	public final TextureRegion laserOutlineRegion;
	public final TextureRegion trailRegion;
	public final TextureRegion circleRegion;
	public final TextureRegion glowRegion;
	public final TextureRegion ringRegion;
	public final TextureRegion panelRegion;
	public final TextureRegion iconRegion;
	public final TextureRegion rayRegion;
	public final TextureRegion badgeRegion;
	public final TextureRegion buttonRegion;
	public final TextureRegion barRegion;
	public final TextureRegion missileRegion;
	public final TextureRegion missileOutlineRegion;
	public final TextureRegion frameRegion;
	public final TextureRegion overlayRegion;
	public final ShipSprite shipOutline;
	public final ShipSprite shipFill;
	public final SoundEffect powerUpSound;
	public final SoundEffect shotSound;
	public final SoundEffect doubleShotSound;
	public final SoundEffect outroExplosionSound;
	public final SoundEffect implosionSound;
	public final SoundEffect silhouetteSound;
	public final SoundEffect gradientSound;
	public final SoundEffect tutorialStepSound;
	public final SoundEffect hitSound;
	public final SoundEffect damageSound;
	public final SoundEffect warningSound;
	public final SoundEffect bonusSound;
	public final SoundEffect clickSound;
	public final SoundEffect pauseSound;
	public final SoundEffect resumeSound;
	public final SoundEffect starsThirdSound;
	public final SoundEffect starsSound;
	public final SoundEffect starsSecondSound;
	public final SoundEffect victorySound;
	public final SoundEffect defeatSound;
	public final MusicTrack menuMusic;
	public MusicTrack music;
	public final float loopStart;
	public final float loopEnd;
	public float introTimer;
	public float introDuration;
	public final Orb silhouetteOrb;
	public final Backdrop backdrop;

	@Override
	public final void render(float delta) {
		// Clamp the frame time so a long frame does not make everything jump
		float dt = delta > 0.0333 ? 0.0333F : delta;
		// The clock advances by the clamped time on every frame, paused or not.
		Clock.elapsedMillis = (long) (dt * 1000.0F + Clock.elapsedMillis);
		float cooldownLeft = cooldown;
		if (cooldownLeft > 0.0F) {
			cooldown = cooldownLeft - dt;
		}
		// Any colour written into clearColor shows for one frame only, because it is zeroed right
		// after use. A running freeze overrides it with a fixed violet.
		if (freezeTimer > 0.0F) {
			GLES20.glClearColor(0.125F, 0.0F, 0.25F, 1.0F);
		} else {
			GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], 1.0F);
		}
		// 16640 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT.
		GLES20.glClear(16640);
		clearColor[2] = 0.0F;
		clearColor[1] = 0.0F;
		clearColor[0] = 0.0F;
		camera.update();
		normalBatch.w(camera.combined);
		textBatch.w(camera.combined);
		shipBatch.w(camera.combined);
		ringBatch.w(camera.combined);
		glowBatch.w(camera.combined);
		additiveBatch.w(camera.combined);
		tiltX = Env.input.accelX() * axisSigns[0];
		tiltY = Env.input.accelY() * axisSigns[1];
		tiltZ = Env.input.accelZ() * axisSigns[1];
		tintBlue = 1.0F;
		tintAlpha = 1.0F;
		tintRed = 1.0F;
		tintGreen = 1.0F;

		// Only state 1 advances the simulation. Other states still draw, mostly with dt passed as
		// 0.
		if (gameState == 1) {
			// The fixed bound 13 requires at least 14 entries in weaponLevels and weaponTimes.
			for (int i = 13; i >= 0; i--) {
				if (currentStage.weaponLevels[i] > 0.0F) {
					weaponTimes[i] += dt;
				}
			}
			currentStage.player.move(dt);
			currentStage.player.clampPosition();
			Player player = currentStage.player;
			Vertex head = player.trail[0];
			Point playerPosition = player.position;
			head.x = playerPosition.x;
			head.y = playerPosition.y;
			// Every 1/32 s the trail shifts back one slot. The last slot first takes the
			// third-from-last point, so the last two end up equal. Slot 0 always follows the ship.
			if ((player.trailTimer -= dt) < 0.0F) {
				player.trailTimer = 0.03125F;
				Vertex[] trail = currentStage.player.trail;
				trail[trail.length - 1].x = trail[trail.length - 3].x;
				trail[trail.length - 1].y = trail[trail.length - 3].y;
				for (int i = trail.length - 2; i > 0; i--) {
					Vertex[] points = currentStage.player.trail;
					points[i].x = points[i - 1].x;
					points[i].y = points[i - 1].y;
				}
			}
			// Points after the head scroll at 1200 units/s toward +y, so the trail streams away
			// behind the ship.
			for (int i = currentStage.player.trail.length - 1; i >= 1; i--) {
				Vertex point = currentStage.player.trail[i];
				point.y = 1200.0F * dt + point.y;
			}

			// Wing trails follow the ship and swing from side to side
			Player wingOwner = currentStage.player;
			Vertex[] left = wingOwner.leftWing;
			Vertex[] right = wingOwner.rightWing;
			Point center = wingOwner.position;
			float centerX = center.x;
			float centerY = center.y;
			left[0].x = centerX - 19.0F;
			float rootY = left[0].y = 6.0F + centerY;
			right[0].x = centerX + 19.0F;
			right[0].y = rootY;
			left[1].x = centerX;
			float tipY = left[1].y = centerY + 35.0F + exhaustOffset;
			right[1].x = centerX;
			right[1].y = tipY;
			// Wing slots 0 and 1 are rebuilt from the ship every frame and are never shifted. Only
			// slots 2 and up carry history.
			if ((wingOwner.wingTimer -= dt) < 0.0F) {
				wingOwner.wingTimer = 0.03125F;
				left[left.length - 1].x = left[left.length - 3].x;
				left[left.length - 1].y = left[left.length - 3].y;
				right[right.length - 1].x = right[right.length - 3].x;
				right[right.length - 1].y = right[right.length - 3].y;
				for (int i = left.length - 2; i > 1; i--) {
					Player owner = currentStage.player;
					Vertex[] upper = owner.leftWing;
					upper[i].x = upper[i - 1].x;
					upper[i].y = upper[i - 1].y;
					Vertex[] lower = owner.rightWing;
					lower[i].x = lower[i - 1].x;
					lower[i].y = lower[i - 1].y;
				}
				Player owner = currentStage.player;
				int wingStep = owner.wingStep;
				// Slot 2 swings out by 0, 9.14, 13.64, 15, 13.64 and 9.14 in turn, then direction
				// flips. A full side-to-side cycle is 12 steps of 1/32 s, which is 0.375 s. The
				// left and right wings mirror each other.
				if (wingStep == 0) {
					float x = owner.position.x;
					float spread = owner.wingDirection * 9.14F;
					owner.leftWing[2].x = x - spread;
					owner.rightWing[2].x = spread + x;
					owner.wingStep = 1;
				} else if (wingStep == 1) {
					float x = owner.position.x;
					float spread = owner.wingDirection * 13.64F;
					owner.leftWing[2].x = x - spread;
					owner.rightWing[2].x = spread + x;
					owner.wingStep = 2;
				} else if (wingStep == 2) {
					float x = owner.position.x;
					float spread = owner.wingDirection * 15;
					owner.leftWing[2].x = x - spread;
					owner.rightWing[2].x = x + spread;
					owner.wingStep = 3;
				} else if (wingStep == 3) {
					float x = owner.position.x;
					float spread = owner.wingDirection * 13.64F;
					owner.leftWing[2].x = x - spread;
					owner.rightWing[2].x = spread + x;
					owner.wingStep = 4;
				} else if (wingStep == 4) {
					float x = owner.position.x;
					float spread = owner.wingDirection * 9.14F;
					owner.leftWing[2].x = x - spread;
					owner.rightWing[2].x = spread + x;
					owner.wingStep = 5;
				} else {
					float x = owner.leftWing[2].x = owner.position.x;
					owner.rightWing[2].x = x;
					owner.wingStep = 0;
					owner.wingDirection *= -1;
				}
			}
			for (int i = currentStage.player.leftWing.length - 1; i >= 2; i--) {
				Vertex point = currentStage.player.leftWing[i];
				float step = 1200.0F * dt;
				point.y = point.y + step;
				currentStage.player.rightWing[i].y += step;
			}
			Player warming = currentStage.player;
			float warmup = warming.warmup;
			// warmup counts frames, not seconds. The hull drawing uses 1 - warmup / 50.
			if (warmup < 50.0F) {
				warming.warmup = warmup + 1.0F;
			}
			warming.clampPosition();
			Player dying = currentStage.player;
			float shipTimer = dying.stateTimer;
			if (shipTimer < 0.0F) {
				float next = shipTimer - dt;
				dying.stateTimer = next;
				if (dying.lives != 0) {
					// A negative stateTimer means the ship is exploding and keeps counting down.
					// With lives left it jumps to 3.0 after 1.2 s, and the ship then blinks and
					// cannot fire until it returns to 0. With no lives the battle ends after 1.8
					// s.
					if (next < -1.2F) {
						dying.stateTimer = 3.0F;
					}
				} else if (next < -1.8000001F) {
					endBattle(4);
				}
			} else if ((dying.stateTimer = shipTimer - dt) < 0.0F) {
				dying.stateTimer = 0.0F;
			}

			BattleScene battle = currentStage;
			if (battle.phase == StagePhase.BATTLE && battle.player.stateTimer == 0.0F) {
				if (currentStage.canFire()) {
					currentStage.player.fire(dt);
					shotSound.play(effectsVolume);
					if (currentStage.player.lives != 0) {
						doubleShotSound.play(effectsVolume);
					}
				}
				Player shooter = currentStage.player;
				float shotTimer = shooter.shotTimer;
				// A shotTimer of -1 switches off both the main gun and the extra weapons.
				// Otherwise the main gun fires every 0.13 s.
				if (shotTimer != -1.0F) {
					if (shotTimer > 0.0F) {
						shooter.shotTimer = shotTimer - dt;
					} else if (!shooter.hidden) {
						Point origin = shooter.position;
						fireShot(shooter.shots, (byte) 0, origin.x, origin.y, shotDirection[0], shotDirection[1],
								(short) 0);
						currentStage.player.shotTimer = 0.13F;
					}
					for (int i = currentStage.player.weapons.length - 1; i >= 0; i--) {
						Player owner = currentStage.player;
						Weapon weapon = owner.weapons[i];
						if (weapon.enabled) {
							float delay = weapon.delay;
							if (delay > 0.0F) {
								if ((weapon.delay = delay - dt) < 0.0F) {
									weapon.delay = 0.0F;
									// When a delay runs out, the first 20 charge particles are
									// re-aimed at random angles. chargeParticles must hold at
									// least 20 entries.
									for (int j = 0; j < 20; j++) {
										Particle particle = (Particle) currentStage.player.chargeParticles.get(j);
										Point origin = currentStage.player.position;
										Random random = BattleScene.random;
										particle.reset(origin, 0.0F, random.nextInt(26) + 2, 0.0F, 0.0F,
												(float) Math.toRadians(random.nextInt(360)), random.nextInt(100) + 140);
									}
								}
							} else {
								// Each weapon cycles through delay, then duration (firing every
								// interval), then a reset to startDelay and startDuration. A
								// hidden owner falls into the reset branch, so hiding restarts the
								// cycle.
								float duration = weapon.duration;
								if (duration > 0.0F && !owner.hidden) {
									weapon.duration = duration - dt;
									float weaponCooldown = weapon.cooldown;
									if (weaponCooldown > 0.0F) {
										weapon.cooldown = weaponCooldown - dt;
									} else {
										short type = Loadout.weaponTypes[i];
										Point origin = currentStage.player.position;
										fireShot(owner.shots, (byte) type, origin.x, origin.y, shotDirection[0],
												shotDirection[1], Loadout.weaponPatterns[type]);
										Weapon fired = currentStage.player.weapons[i];
										fired.cooldown = fired.interval;
									}
								} else {
									weapon.delay = weapon.startDelay;
									weapon.duration = weapon.startDuration;
									weapon.cooldown = 0.0F;
								}
							}
						}
					}
				}
				// Unlock the next weapon once enough progress is collected
				Player unlockOwner = currentStage.player;
				if (unlockOwner.weaponCount != unlockOwner.weapons.length
						&& Loadout.weaponTypes[currentStage.player.weaponCount] != 0) {
					float progress = Player.progress;
					Player unlocking = currentStage.player;
					byte count = unlocking.weaponCount;
					int next = count + 1;
					// The next weapon unlocks at (weaponCount + 1) * 26.25 progress. For example,
					// with two weapons unlocked the third needs 78.75. The cap of 131.25 equals 5
					// * 26.25, so progress alone unlocks at most five.
					if (progress >= next * 26.25F) {
						Weapon weapon = unlocking.weapons[count];
						if (!weapon.enabled) {
							weapon.delay = 0.0F;
							weapon.cooldown = 0.0F;
							weapon.enabled = true;
							unlocking.weaponCount = (byte) next;
							powerUpSoundPlayed = false;
						}
					}
				}
				// Progress grows one unit per second of battle while the ship is alive and firing.
				// It is capped at 131.25, the last unlock threshold.
				float progress = Player.progress;
				if (progress < 131.25F) {
					if ((Player.progress = dt + progress) > 131.25F) {
						Player.progress = 131.25F;
					}
				}
			}

			BattleScene stage = currentStage;
			StagePhase phase = stage.phase;
			if (phase == StagePhase.MOTIONSENSORINFO) {
				if ((stage.phaseTime -= dt) <= 0.0F) {
					stage.phase = StagePhase.TUTORIAL;
				}
			} else if (phase == StagePhase.TUTORIAL) {
				float timer = tutorialTimer;
				if (timer < 3.0F) {
					float left = tutorialTimer = timer - dt;
					if (left <= 0.0F) {
						stage.phase = StagePhase.STARS;
						stage.phaseTime = StagePhase.STARS.duration;
						starsSound.play(effectsVolume);
					}
				} else {
					Point position = stage.player.position;
					float distance = Interp.distance(position, tutorialTargets[tutorialStep]);
					int current = tutorialStep;
					if (distance < tutorialRadii[current]) {
						// The player must stay inside a target for 3 s. Leaving it resets the
						// countdown.
						if ((tutorialCountdown -= dt) <= 0.0F) {
							tutorialCountdown = 3.0F;
							tutorialStep = current + 1;
							tutorialStepSound.playWithRate(effectsVolume, 0.75F);
							// The step index now equals tutorialTargets.length. tutorialTimer must
							// drop below 3.0 in this same frame, or the lookups at the target
							// distance check and in the tutorial drawing would index past the
							// array next frame.
							if (tutorialStep >= tutorialTargets.length) {
								tutorialTimer -= dt;
							}
						}
					} else {
						tutorialCountdown = 3.0F;
					}
				}
				// Later tutorial targets move around
				int step = tutorialStep;
				// targetMotion is shared by the moving targets and never reset, so each one starts
				// from wherever the previous left it. Step 6 offsets y by half a cycle.
				if (step == 3) {
					float motion = targetMotion = dt / 5.0F + targetMotion;
					tutorialTargets[step].x = Interp.map(0.0F, 1.0F, 150.0F, 650.0F, Interp.wave(motion));
				} else if (step == 4) {
					float motion = targetMotion = dt / 4.5F + targetMotion;
					tutorialTargets[step].y = Interp.map(0.0F, 1.0F, 500.0F, 1250.0F, Interp.wave(motion));
				} else if (step == 5) {
					float motion = targetMotion = dt / 4.0F + targetMotion;
					tutorialTargets[step].x = Interp.map(0.0F, 1.0F, 100.0F, 700.0F, Interp.wave(motion));
					tutorialTargets[tutorialStep].y = Interp.map(0.0F, 1.0F, 600.0F, 1200.0F,
							Interp.wave(targetMotion));
				} else if (step == 6) {
					float motion = targetMotion = dt / 4.0F + targetMotion;
					tutorialTargets[step].x = Interp.map(0.0F, 1.0F, 100.0F, 700.0F, Interp.wave(motion));
					tutorialTargets[tutorialStep].y = Interp.map(0.0F, 1.0F, 600.0F, 1200.0F,
							Interp.wave(targetMotion + 0.5F));
				}
			} else if (phase == StagePhase.STARS || phase == StagePhase.STARSSECOND
					|| phase == StagePhase.STARSTHIRD) {
				// introTimer marks beats within a star phase. Each beat plays a sound and restarts
				// unless the phase is over.
				float phaseLeft = stage.phaseTime -= dt;
				float timer = introTimer - dt;
				introTimer = timer;
				if (timer <= 0.0F) {
					if (phaseLeft <= 0.0F) {
						if (!replayIntro) {
							starsSound.playWithRate(effectsVolume, 2.0F);
						} else if (phase == StagePhase.STARSTHIRD) {
							starsSound.playWithRate(effectsVolume, 2.0F);
						} else {
							starsSound.play(effectsVolume);
						}
					} else {
						introTimer = timer + introDuration;
						if (phase == StagePhase.STARSTHIRD) {
							starsThirdSound.play(effectsVolume);
						} else if (phase == StagePhase.STARSSECOND) {
							starsSecondSound.play(effectsVolume);
						} else {
							starsSound.play(effectsVolume);
						}
					}
				}
				BattleScene intro = currentStage;
				StagePhase current = intro.phase;
				if (current == StagePhase.STARSSECOND || current == StagePhase.STARSTHIRD) {
					float end = StagePhase.STARSSECOND.duration;
					set3(backdrop.color,
							Interp.map(end - introDuration, end, 0.75F, 1.0F, intro.phaseTime) * themeColor[0],
							Interp.map(end - introDuration, end, 0.75F, 1.0F, introTimer) * themeColor[1],
							Interp.map(end - introDuration, end, 0.75F, 1.0F, introTimer) * themeColor[2]);
					float[] second = backdrop.secondColor;
					float alpha = second[3];
					if (alpha > 0.0F) {
						second[3] = alpha - dt;
						set3(second,
								Interp.map(end - introDuration, end, 0.75F, 1.0F, introTimer) * themeColor[0],
								Interp.map(end - introDuration, end, 0.75F, 1.0F, introTimer) * themeColor[1],
								Interp.map(end - introDuration, end, 0.75F, 1.0F, introTimer) * themeColor[2]);
						if (backdrop.secondColor[3] < 0.0F) {
							backdrop.secondColor[3] = 0.0F;
						}
					}
				}
				BattleScene next = currentStage;
				if (next.phaseTime <= 0.0F) {
					StagePhase ending = next.phase;
					if (ending == StagePhase.STARS) {
						next.phase = StagePhase.STARSSECOND;
						next.phaseTime = StagePhase.STARSSECOND.duration;
						// A replayed intro uses 2 s beats, while the first run uses 1 s and then
						// 0.5 s.
						float duration = !replayIntro ? 1.0F : 2.0F;
						introDuration = duration;
						introTimer = duration;
						set4(backdrop.color, themeColor[0], themeColor[1], themeColor[2], themeColor[3]);
						set4(backdrop.secondColor, themeColor[0], themeColor[1], themeColor[2], themeColor[3]);
					} else if (ending == StagePhase.STARSSECOND) {
						next.phase = StagePhase.STARSTHIRD;
						next.phaseTime = StagePhase.STARSTHIRD.duration;
						// Entering the third star phase doubles the backdrop speed and spread.
						backdrop.speed *= 2.0F;
						backdrop.spread *= 2.0F;
						float duration = !replayIntro ? 0.5F : 2.0F;
						introDuration = duration;
						introTimer = duration;
						set4(backdrop.secondColor, themeColor[0], themeColor[1], themeColor[2], themeColor[3]);
					} else {
						next.phase = StagePhase.GRADIENT;
						gradientSound.play(effectsVolume);
						introTimer = introDuration;
					}
				}
			} else if (phase == StagePhase.GRADIENT) {
				Orb orb = silhouetteOrb;
				orb.update(dt);
				float timer = introTimer -= dt;
				set4(backdrop.color, themeColor[0], themeColor[1], themeColor[2],
						Interp.map(0.0F, introDuration, 0.0F, 1.0F, timer));
				if (introTimer < 0.0F) {
					introTimer = introDuration;
				}
				// GRADIENT ends when the orb's progress reaches its goal, not on a timer.
				if (orb.progress >= orb.goal) {
					BattleScene silhouette = currentStage;
					silhouette.phaseTime = (silhouette.phase = StagePhase.SILHOUETTE).duration;
					silhouetteSound.play(effectsVolume);
				} else {
					// Random stars of the boss flash in random colours
					for (int i = BattleScene.bossStars.size() - 1; i >= 0; i--) {
						Star star = (Star) BattleScene.bossStars.get(i);
						float sparkle = star.timer;
						if (sparkle <= 0.0F) {
							Random random = BattleScene.random;
							if (random.nextInt(10) == 0) {
								star.timer = 0.1F;
								float hue = random.nextInt(360);
								set3(tempColor, hue, 100.0F, 100.0F);
								int rgb = Color.HSVToColor(tempColor);
								star.color[0] = Color.red(rgb) / 255.0F;
								star.color[1] = Color.green(rgb) / 255.0F;
								star.color[2] = Color.blue(rgb) / 255.0F;
								star.color[3] = 1.0F;
							}
						} else {
							star.timer = sparkle - dt;
						}
					}
				}
			} else if (phase == StagePhase.SILHOUETTE) {
				Orb orb = silhouetteOrb;
				if ((stage.phaseTime -= dt) <= 0.0F) {
					StagePhase colouring = StagePhase.COLOURING;
					stage.phaseTime = colouring.duration;
					stage.phase = colouring;
					batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
					BattleScene target = currentStage;
					// The grow speed and move speed are chosen so the orb reaches the boss radius
					// and position exactly when COLOURING ends.
					orb.growSpeed = (target.bossRadius - ((CircleBody) orb.shape).radius) / colouring.duration;
					Point bossCenter = target.boss.center;
					Point offset = target.bossOffset;
					orb.setTarget(bossCenter.x + offset.x, bossCenter.y + offset.y);
					orb.speed = Interp.distance(orb.shape.position, orb.targetPosition) / colouring.duration;
				} else {
					for (int i = BattleScene.bossStars.size() - 1; i >= 0; i--) {
						Star star = (Star) BattleScene.bossStars.get(i);
						float sparkle = star.timer;
						if (sparkle <= 0.0F) {
							Random random = BattleScene.random;
							if (random.nextInt(10) == 0) {
								star.timer = 0.1F;
								set3(tempColor, random.nextInt(360), 100.0F, 100.0F);
								int rgb = Color.HSVToColor(tempColor);
								star.color[0] = Color.red(rgb) / 255.0F;
								star.color[1] = Color.green(rgb) / 255.0F;
								star.color[2] = Color.blue(rgb) / 255.0F;
							}
						} else {
							star.timer = sparkle - dt;
						}
					}
				}
			} else if (phase == StagePhase.COLOURING) {
				Orb orb = silhouetteOrb;
				float left = stage.phaseTime -= dt;
				if (left <= 0.0F) {
					stage.phase = StagePhase.BATTLE;
					batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
					orb.progress = 0.0F;
					currentStage.started = true;
				}
				Body body = orb.shape;
				CircleBody circle = (CircleBody) body;
				circle.radius = orb.growSpeed * dt + circle.radius;
				Point position = body.position;
				position.x = MathUtil.approach(orb.targetCoords[0], orb.speed, dt, position.x);
				position.y = MathUtil.approach(orb.targetCoords[1], orb.speed, dt, position.y);
			} else if (phase == StagePhase.BATTLE) {
				float freeze = freezeTimer;
				if (freeze > 0.0F) {
					freezeTimer = freeze - dt;
				} else {
					stage.updateBoss(dt);
				}
				BattleScene shaking = currentStage;
				float shake = shaking.shakeTimer;
				if (shake > 0.0F && (shaking.shakeTimer = shake - dt) < 0.0F) {
					shaking.shakeTimer = 0.0F;
				}
			} else if (phase == StagePhase.OUTROWHITE) {
				if ((stage.phaseTime -= dt) <= 0.0F) {
					stage.phaseTime = (stage.phase = StagePhase.OUTROEXPLOSION).duration;
					set4(backdrop.color, 1.0F, 1.0F, 1.0F, 0.0F);
					backdrop.speed = 8.0F;
					backdrop.spread = 10.0F;
					outroExplosionSound.play(effectsVolume);
					Point bossCenter = currentStage.boss.center;
					Point explosionCenter = new Point(bossCenter.x, bossCenter.y);
					// Only the position, maxRadius, growSpeed and radius set below are relied on
					// here. The NaN arguments are overwritten where they matter.
					Orb core = Orb.create(Float.NaN, Float.NaN, Float.NaN, Float.NaN, Float.NaN, (short) 0);
					outroCore = core;
					Body body = core.shape;
					// The core's position is explosionCenter itself, a copy of the boss centre, so
					// later boss movement does not move it.
					body.position = explosionCenter;
					core.maxRadius = 1280.0F;
					core.growSpeed = 0.0F;
					((CircleBody) body).radius = 0.0F;
					explosionParticles.clear();
					for (int i = 0; i < 200; i++) {
						Random random = BattleScene.random;
						explosionParticles.add(Particle.create(explosionCenter, 0.0F, random.nextInt(50) + 20, 0.0F,
								0.0F, (float) Math.toRadians(random.nextInt(360)), random.nextInt(1140) + 140));
					}
					// This assigns the same Point object, so the silhouette orb and the outro core
					// now move together.
					silhouetteOrb.shape.position = outroCore.shape.position;
				}
			} else if (phase == StagePhase.OUTROEXPLOSION) {
				float left = stage.phaseTime - dt;
				stage.phaseTime = left;
				if (detailLevel < 5) {
					if (left <= 0.0F) {
						stage.phaseTime = (stage.phase = StagePhase.OUTROGRADIENT).duration;
						set4(backdrop.color, themeColor[0], themeColor[1], themeColor[2], 1.0F);
					}
				} else if (left <= StagePhase.OUTROEXPLOSION.duration * -1.0F) {
					stage.phase = StagePhase.OUT;
					endBattle(3);
				}
			} else if (phase == StagePhase.OUTROGRADIENT) {
				float left = stage.phaseTime -= dt;
				float duration = StagePhase.OUTROGRADIENT.duration;
				set4(backdrop.color, themeColor[0], themeColor[1], themeColor[2],
						Interp.map(0.0F, duration, 0.0F, 1.0F, left));
				set4(backdrop.secondColor, themeColor[0], themeColor[1], themeColor[2],
						Interp.map(0.0F, StagePhase.OUTROGRADIENT.duration, 0.0F, 1.0F, currentStage.phaseTime));
				BattleScene ending = currentStage;
				if (ending.phaseTime <= 0.0F) {
					ending.phase = StagePhase.OUT;
					endBattle(3);
				}
			}

			// This depends on StagePhase declaration order. Collisions run from the ninth constant
			// onward, so reordering the enum changes when they start.
			if (currentStage.phase.ordinal() >= 8) {
				BattleScene colliding = currentStage;
				colliding.player.collide(colliding.enemies, dt);
			}
			if (freezeTimer <= 0.0F) {
				for (int i = stars.size() - 1; i >= 0; i--) {
					Star star = (Star) stars.get(i);
					Point position = star.position;
					float y = position.y;
					float step = star.speed * dt;
					float rate = starSpawnRate;
					// The speed multiplier starts at 25 and drops 0.002 per star per frame until
					// it reaches 1, so more stars make the intro warp slow down faster.
					float newY = position.y = step * rate + y;
					if (rate > 1.0F) {
						starSpawnRate = (float) (rate - 0.002);
					}
					// Stars past the bottom go back to Star.pool. 1422 is the world height also
					// used for the full-screen rectangle in OUTROWHITE.
					if (newY >= starRegions[0].g / 2 + 1422) {
						Star.pool.add((Star) stars.get(i));
						stars.remove(i);
					}
				}
				// Each frame makes floor(starSpawnRate) + 1 spawn attempts, each with chance 1 /
				// Star.spawnChance.
				for (int i = 0; i <= starSpawnRate; i++) {
					if (BattleScene.random.nextInt(Star.spawnChance) == 0) {
						spawnStar(false);
					}
				}
			}
			// Tilt of the device drives the thrust and the ship's bank angle
			float y = tiltY;
			// tiltPower is clamped to 0 through 19.6133, which is 2 * 9.80665 (two g). The trail
			// width and exhaust size below divide by that same maximum.
			float power = MathUtil.remap(y, tiltBaseline, -3.0F, 9.80665F);
			tiltPower = power;
			if (power < 0.0F) {
				tiltPower = 0.0F;
			} else if (power > 19.6133F) {
				tiltPower = 19.6133F;
			}
			float x = tiltX;
			float combined = y * x * 0.2F;
			// The bank uses tiltX unless |x * y * 0.2| is at least as large. It is scaled by -270
			// / g and clamped to ±55 degrees. For example, x = 1 and y = 0 gives about -27.5.
			float angle = (!(Math.abs(x) > Math.abs(combined)) ? combined : x) * -3.0F * 90.0F / 9.80665F;
			tiltAngle = angle;
			if (angle > 55.0F) {
				tiltAngle = 55.0F;
			} else if (angle < -55.0F) {
				tiltAngle = -55.0F;
			}
			for (int i = fadingObjects.size() - 1; i >= 0; i--) {
				Entity fading = (Entity) fadingObjects.get(i);
				if ((fading.lifetime -= dt) < 0.0F) {
					fadingObjects.remove(fading);
					fading.release();
				}
			}
			if ((Blast.screenFlash -= dt) < 0.0F) {
				Blast.screenFlash = 0.0F;
			}
		}

		float blink = blinkTimer;
		if (blink > 0.0F) {
			blinkTimer = blink - dt;
		}
		StagePhase introPhase = currentStage.phase;
		if (introPhase == StagePhase.STARS || introPhase == StagePhase.STARSSECOND
				|| introPhase == StagePhase.STARSTHIRD) {
			useBatch(additiveBatch);
			for (int i = stars.size() - 1; i >= 0; i--) {
				Star star = (Star) stars.get(i);
				batch.setColor(1.0F, 1.0F, 1.0F, Interp.map(0.0F, introDuration, 0.0F, star.alpha * 0.8F, introTimer));
				Point position = star.position;
				drawScaled(circleRegion, position.x, position.y,
						(star.size / starRegions[0].b() + 1.5F) / 7.0F * star.scale * 2.0F,
						(star.size / starRegions[0].b() + 1.5F) / 7.0F * star.scale * 2.0F);
			}
		}
		useBatch(normalBatch);
		for (int i = stars.size() - 1; i >= 0; i--) {
			Star star = (Star) stars.get(i);
			batch.setColor(1.0F, 1.0F, 1.0F, star.alpha);
			Point position = star.position;
			drawScaled(starRegions[0], position.x, position.y, star.scale, star.scale);
		}

		// Rays announcing the next weapon unlock
		BattleScene raysStage = currentStage;
		if (raysStage.health > 0.0F) {
			Player owner = raysStage.player;
			if (owner.stateTimer == 0.0F && owner.shotTimer != -1.0F) {
				float progress = Player.progress;
				// The rays start when the gap to the next 26.25 multiple drops below
				// powerUpWarnTime. For example, progress 50 leaves 2.5. The level here is
				// floor(progress / 26.25), which is 1 at progress 50. That is the same index the
				// unlock code uses for weaponCount 1.
				if (progress < 131.25F && 26.25F - progress % 26.25F < powerUpWarnTime) {
					useBatch(additiveBatch);
					byte level = (byte) (int) (Player.progress / 26.25F);
					if (Loadout.weaponTypes[level] != 0) {
						if (!powerUpSoundPlayed) {
							powerUpSound.play(effectsVolume);
							powerUpSoundPlayed = true;
						}
						float remaining = 26.25F - Player.progress % 26.25F;
						float expand;
						if (remaining > powerUpExpandTime) {
							expand = 1.0F;
						} else {
							// expand falls from 1 to 0 as the threshold nears, on a 1.2 power
							// curve, so the ray ring (230 * expand) collapses onto the ship at the
							// unlock.
							expand = (float) Interp.pow(remaining / powerUpExpandTime, 1.2000000476837158);
						}
						batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
						for (byte i = 0; i < rayCount; i++) {
							double radius = 230.0F * expand;
							// The rays are evenly spaced around the ship. Each one is also rotated
							// 360 / rayCount * i + 18 degrees.
							double angle = 6.283185307179586 / (float) rayCount * i;
							drawCircle(circleRegion, (float) (Math.cos(angle) * radius + currentStage.player.position.x),
									(float) (Math.sin(angle) * radius + currentStage.player.position.y), expand * 50.0F);
						}
						for (byte i = 0; i < rayCount; i++) {
							float fadeStart = powerUpWarnTime - powerUpFadeTime;
							batch.setColor(Interp.map(fadeStart, powerUpWarnTime, rayColors[i][0], 1.0F, remaining),
									Interp.map(fadeStart, powerUpWarnTime, rayColors[i][1], 1.0F, remaining),
									Interp.map(fadeStart, powerUpWarnTime, rayColors[i][2], 1.0F, remaining), 1.0F);
							double radius = 230.0F * expand;
							float count = rayCount;
							double angle = 6.283185307179586 / count * i;
							drawRotatedScaled(rayRegion, (float) (Math.cos(angle) * radius + currentStage.player.position.x),
									(float) (Math.sin(angle) * radius + currentStage.player.position.y), 0.3F * expand,
									360.0F / count * i + 18.0F);
						}
						float fadeStart = powerUpWarnTime - powerUpFadeTime;
						batch.setColor(Interp.map(fadeStart, powerUpWarnTime, 0.5F, 1.0F, remaining),
								Interp.map(fadeStart, powerUpWarnTime, 0.0F, 1.0F, remaining),
								Interp.map(fadeStart, powerUpWarnTime, 1.0F, 1.0F, remaining), 1.0F);
						for (int i = ((List) Player.powerUpShapes.get(level)).size() - 1; i >= 0; i--) {
							float originX = currentStage.player.position.x;
							Point offset = (Point) ((List) Player.powerUpShapes.get(level)).get(i);
							float drawX = Interp.map(0.0F, 1.0F, originX, offset.x + originX, expand);
							float originY = currentStage.player.position.y;
							drawCircle(circleRegion, drawX,
									Interp.map(0.0F, 1.0F, originY, offset.y + originY, expand), expand * 50.0F);
						}
						batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
						for (int i = ((List) Player.powerUpShapes.get(level)).size() - 1; i >= 0; i--) {
							float originX = currentStage.player.position.x;
							Point offset = (Point) ((List) Player.powerUpShapes.get(level)).get(i);
							float drawX = Interp.map(0.0F, 1.0F, originX, offset.x + originX, expand);
							float originY = currentStage.player.position.y;
							float drawY = Interp.map(0.0F, 1.0F, originY, offset.y + originY, expand);
							drawScaled(rayRegion, drawX, drawY, 0.3F * expand, 0.3F * expand);
						}
					}
				}
			}
		}

		BattleScene drawStage = currentStage;
		StagePhase drawPhase = drawStage.phase;
		if (drawPhase == StagePhase.MOTIONSENSORINFO) {
			useBatch(additiveBatch);
			float fadeIn = currentStage.phaseTime;
			// The outline is fully opaque until the last second, then fades as phaseTime^5. For
			// example, 0.5 gives about 0.03.
			batch.setColor(panelOutlineColor[0], panelOutlineColor[1], panelOutlineColor[2],
					fadeIn > 1.0F ? 1.0F : (float) Math.pow(fadeIn, 5.0));
			drawPanel(panelRegion, pixelRegion, panelX, panelY, panelWidth, panelHeight, 200.0F, false);
			drawPanel(panelRegion, pixelRegion, panelX, upperPanelY, upperPanelWidth, upperPanelHeight,
					upperPanelHeight / 2.0F, false);
			drawPanel(panelRegion, pixelRegion, panelX, lowerPanelY, lowerPanelWidth, lowerPanelHeight,
					upperPanelHeight / 2.0F, false);
			float fill = currentStage.phaseTime;
			batch.setColor(panelFillColor[0], panelFillColor[1], panelFillColor[2], fill > 1.0F ? 1.0F : fill);
			drawPanel(panelRegion, pixelRegion, panelX, panelY, panelWidth - 10.0F, panelHeight - 10.0F,
					panelHeight / 2.0F, true);
			drawPanel(panelRegion, pixelRegion, panelX, upperPanelY, upperPanelWidth - 10.0F,
					upperPanelHeight - 10.0F, upperPanelHeight / 2.0F, true);
			drawPanel(panelRegion, pixelRegion, panelX, lowerPanelY, lowerPanelWidth - 10.0F,
					lowerPanelHeight - 10.0F, upperPanelHeight / 2.0F, true);
			setTextScale(0.45F);
			float textAlpha = currentStage.phaseTime;
			setTextColors(0.0F, 0.0F, 0.0F, textAlpha > 1.0F ? 1.0F : textAlpha, 1.0F, 1.0F,
					textAlpha > 1.0F ? 1.0F : textAlpha);
			drawText(infoHeader, panelX, upperPanelY);
			drawText(infoLine1, panelX, panelY - 90.0F);
			drawText(infoLine2, panelX, panelY - 60.0F);
			drawText(infoLine3, panelX, panelY - 30.0F);
			drawText(infoLine4, panelX, panelY + 60.0F);
			drawText(infoLine5, panelX, panelY + 90.0F);
			drawText(infoFooter, panelX, lowerPanelY);
		} else if (drawPhase == StagePhase.TUTORIAL) {
			useBatch(additiveBatch);
			batch.setColor(panelOutlineColor[0], panelOutlineColor[1], panelOutlineColor[2],
					Interp.map(3.0F, 2.5F, 1.0F, 0.0F, tutorialTimer));
			drawPanel(panelRegion, pixelRegion, 400.0F, 150.0F, 350.0F, 90.0F, 45.0F, false);
			drawPanel(panelRegion, pixelRegion, 400.0F, 255.0F, 500.0F, 130.0F, 250.0F, false);
			batch.setColor(panelFillColor[0], panelFillColor[1], panelFillColor[2],
					Interp.map(3.0F, 2.0F, 1.0F, 0.0F, tutorialTimer));
			drawPanel(panelRegion, pixelRegion, 400.0F, 150.0F, 340.0F, 80.0F, 40.0F, true);
			drawPanel(panelRegion, pixelRegion, 400.0F, 255.0F, 490.0F, 120.0F, 245.0F, true);
			setTextScale(0.75F);
			float titleAlpha = Interp.map(3.0F, 2.0F, 1.0F, 0.0F, tutorialTimer);
			float titleOutlineAlpha = Interp.map(3.0F, 2.0F, 1.0F, 0.0F, tutorialTimer);
			setTextColors(1.0F, 1.0F, 1.0F, titleAlpha, 0.5F, 0.0F, titleOutlineAlpha);
			drawText(tutorialTitle, 400.0F, 150.0F);
			setTextScale(0.45F);
			setTextColors(0.0F, 0.0F, 0.0F, Interp.map(3.0F, 2.0F, 1.0F, 0.0F, tutorialTimer), 1.0F, 1.0F,
					Interp.map(3.0F, 2.0F, 1.0F, 0.0F, tutorialTimer));
			drawText(tutorialLine1, 400.0F, 240.0F);
			drawText(tutorialLine2, 400.0F, 270.0F);
			// This compares floats exactly. It works because tutorialTimer is only ever set to 3.0
			// or decreased, so exactly 3.0 means the targets are still being chased.
			if (tutorialTimer == 3.0F) {
				batch.setColor(0.5F, 0.0F, 1.0F, 0.75F);
				Point target = tutorialTargets[tutorialStep];
				drawCircle(glowRegion, target.x, target.y, tutorialRadii[tutorialStep] * 1.5F);
				batch.setColor(1.0F, 1.0F, 1.0F, 0.75F);
				Point ring = tutorialTargets[tutorialStep];
				drawCircle(ringRegion, ring.x, ring.y, tutorialRadii[tutorialStep]);
				batch.setColor(0.0F, 0.0F, 0.0F, 0.75F);
				Point inner = tutorialTargets[tutorialStep];
				drawCircle(ringRegion, inner.x, inner.y, tutorialRadii[tutorialStep] * 0.75F);
				setTextScale(0.5F);
				setTextColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
				float distance = Interp.distance(currentStage.player.position, tutorialTargets[tutorialStep]);
				int step = tutorialStep;
				float radius = tutorialRadii[step];
				if (distance < radius) {
					// countdownLabels is indexed by ceil of a countdown in (0, 3], or 3 right
					// after a reset. So it needs at least four entries. For example, 2.4 gives
					// label 3.
					String label = countdownLabels[(int) Math.ceil(tutorialCountdown)];
					Point labelAt = tutorialTargets[tutorialStep];
					drawText(label, labelAt.x, tutorialRadii[tutorialStep] * 1.4F + labelAt.y);
				} else {
					Point labelAt = tutorialTargets[step];
					drawText(tutorialPrompt, labelAt.x, radius * 1.4F + labelAt.y);
				}
			} else {
				setTextScale(1.0F);
				setTextColors(0.0F, 0.0F, 0.0F, Math.min(tutorialTimer, 1.0F), 1.0F, 1.0F,
						Math.min(tutorialTimer, 1.0F));
				drawText(tutorialDone, 400.0F, 1150.0F);
			}
		} else if (drawPhase != StagePhase.STARS) {
			if (drawPhase == StagePhase.STARSSECOND || drawPhase == StagePhase.STARSTHIRD) {
				useBatch(additiveBatch);
				batch.setColor(themeColor[0], themeColor[1], themeColor[2], backdrop.secondColor[3]);
				Point backdropCenter = backdrop.center;
				drawCircle(glowRegion, backdropCenter.x, backdropCenter.y, backdrop.radius * 1.5F);
				batch.t();
				Env.gl.saveState();
				Env.gl.resetState();
				gradientShader.f();
				backdrop.prepare();
				drawBackdrop(backdrop, gameState == 1 ? dt : 0.0F, true);
				gradientShader.t();
				Env.gl.enable(3042);
				if (currentStage.phase == StagePhase.STARSTHIRD) {
					useBatch(additiveBatch);
					batch.setColor(0.0F, 0.0F, 0.0F, Interp.map(0.0F, introDuration, 0.0F, 0.8F, introTimer));
					for (int i = BattleScene.bossStars.size() - 1; i >= 0; i--) {
						Star star = (Star) BattleScene.bossStars.get(i);
						Point position = star.position;
						drawScaled(circleRegion, position.x, position.y,
								(star.size / starRegions[0].b() + 1.5F) / 10.0F * 2.0F,
								(star.size / starRegions[0].b() + 1.5F) / 10.0F * 2.0F);
					}
					batch.setColor(1.0F, 1.0F, 1.0F, Interp.map(0.0F, introDuration, 0.0F, 1.0F, introTimer));
					for (int i = BattleScene.bossStars.size() - 1; i >= 0; i--) {
						Star star = (Star) BattleScene.bossStars.get(i);
						TextureRegion starRegion = starRegions[0];
						Point position = star.position;
						drawScaled(starRegion, position.x, position.y, (star.size / starRegion.b() + 1.5F) / 2.5F,
								(star.size / starRegions[0].b() + 1.5F) / 2.5F);
					}
					batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
					batch.t();
				}
			} else if (drawPhase == StagePhase.GRADIENT) {
				batch.t();
				Env.gl.saveState();
				Env.gl.resetState();
				gradientShader.f();
				set4(tempColor, 0.0F, 0.0F, 0.0F, 0.0F);
				backdrop.prepare();
				drawBackdrop(backdrop, gameState == 1 ? dt : 0.0F, true);
				gradientShader.t();
				Env.gl.enable(3042);
				useBatch(additiveBatch);
				for (int i = BattleScene.bossStars.size() - 1; i >= 0; i--) {
					Star star = (Star) BattleScene.bossStars.get(i);
					batch.setColor(1.0F, 1.0F, 1.0F, Interp.map(0.0F, introDuration, 0.0F, star.alpha, introTimer));
					TextureRegion starRegion = starRegions[0];
					Point position = star.position;
					drawScaled(starRegion, position.x, position.y, (star.size / starRegion.b() + 1.5F) / 2.0F,
							(star.size / starRegions[0].b() + 1.5F) / 2.0F);
				}
				batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
				useBatch(additiveBatch);
				batch.setColor(themeColor[0], themeColor[1], themeColor[2], themeColor[3]);
				Body body = silhouetteOrb.shape;
				Point position = body.position;
				drawCircle(circleRegion, position.x, position.y, ((CircleBody) body).radius);
				batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
				batch.t();
			} else if (drawPhase == StagePhase.SILHOUETTE) {
				useBatch(additiveBatch);
				batch.setColor(themeColor[0], themeColor[1], themeColor[2], themeColor[3]);
				Body body = silhouetteOrb.shape;
				Point position = body.position;
				drawCircle(circleRegion, position.x, position.y, ((CircleBody) body).radius);
				batch.t();
				currentStage.drawBoss(dt);
			} else if (drawPhase == StagePhase.COLOURING) {
				useBatch(additiveBatch);
				batch.setColor(themeColor[0], themeColor[1], themeColor[2], themeColor[3]);
				Body body = silhouetteOrb.shape;
				Point position = body.position;
				drawCircle(circleRegion, position.x, position.y, ((CircleBody) body).radius);
				batch.t();
				currentStage.drawBoss(dt);
			} else if (drawPhase == StagePhase.BATTLE) {
				if (gameState == 1 && dt > 0.05) {
					AndroidLauncher launcher = AndroidLauncher.instance;
				}
				currentStage.drawBattle(gameState == 1 && !(freezeTimer > 0.0F) ? dt : 0.0F);
			} else if (drawPhase == StagePhase.OUTROWHITE) {
				useBatch(additiveBatch);
				CircleBody circle = (CircleBody) silhouetteOrb.shape;
				BattleScene whiteout = currentStage;
				circle.radius = whiteout.bossRadius;
				float duration = StagePhase.OUTROWHITE.duration;
				// The circle shifts from the theme colour to white as phaseTime runs out, clamped
				// at both ends.
				batch.setColor(Interp.mapClamped(duration, 0.0F, themeColor[0], 1.0F, whiteout.phaseTime),
						Interp.mapClamped(duration, 0.0F, themeColor[1], 1.0F, currentStage.phaseTime),
						Interp.mapClamped(duration, 0.0F, themeColor[2], 1.0F, currentStage.phaseTime), 1.0F);
				Body body = silhouetteOrb.shape;
				Point position = body.position;
				Point offset = currentStage.bossOffset;
				drawCircle(circleRegion, position.x + offset.x, position.y + offset.y, ((CircleBody) body).radius);
				// A white veil over the whole 800 by 1422 world rises from 0 to 0.5 alpha.
				batch.setColor(1.0F, 1.0F, 1.0F, (1.0F - currentStage.phaseTime / duration) * 0.5F);
				drawRect(pixelRegion, 0.0F, 0.0F, 800.0F, 1422.0F);
				batch.t();
				currentStage.drawBoss(dt);
			} else if (drawPhase == StagePhase.OUTROEXPLOSION) {
				float duration = StagePhase.OUTROEXPLOSION.duration;
				// blast goes 0 to 2 over OUTROEXPLOSION (1 at halfway). At lower detail the second
				// half is mirrored into an implosion and the backdrop radius grows 0 to 350. At
				// detailLevel 5 and up it holds at 1.
				float blast = 2.0F - drawStage.phaseTime * 2.0F / duration;
				if (blast > 1.0F) {
					if (detailLevel < 5) {
						float radius = backdrop.radius = Interp.map(1.0F, 2.0F, 0.0F, 350.0F, blast);
						set4(backdrop.color, themeColor[0], themeColor[1], themeColor[2],
								Interp.map(0.0F, 350.0F, 0.0F, 1.0F, radius));
						blast = 2.0F - blast;
						if (!explosionSoundPlayed) {
							explosionSoundPlayed = true;
							implosionSound.play(effectsVolume);
						}
					} else {
						blast = 1.0F;
					}
				}
				batch.t();
				Env.gl.saveState();
				Env.gl.resetState();
				gradientShader.f();
				set4(tempColor, 0.0F, 0.0F, 0.0F, 0.0F);
				backdrop.prepare();
				drawBackdrop(backdrop, gameState == 1 ? dt : 0.0F, true);
				gradientShader.t();
				Env.gl.enable(3042);
				if (currentStage.player.lives != 0) {
					blast = (float) Interp.pow(blast, 2.4);
				}
				useBatch(additiveBatch);
				if (2.0F - currentStage.phaseTime * 2.0F / duration > 1.0F && detailLevel < 5) {
					((CircleBody) silhouetteOrb.shape).radius = (1.0F - blast) * silhouetteOrb.maxRadius;
					((Particle) explosionParticles.get(0)).origin.x = MathUtil.remap(currentStage.boss.center.x,
							400.0F, blast, 400.0F);
					((Particle) explosionParticles.get(0)).origin.y = MathUtil.remap(currentStage.boss.center.y,
							400.0F, blast, 400.0F);
				}
				// A non-negative tintLevel blends the theme colour toward white as (c + t) / (t +
				// 1). For example, t = 1 and c = 0.2 gives 0.6.
				int tint = BattleScene.tintLevel;
				if (tint < 0) {
					batch.setColor(1.0F, 1.0F, 1.0F, 1.0F - blast * 0.5F);
				} else if (2.0F - currentStage.phaseTime * 2.0F / duration > 1.0F && detailLevel < 5) {
					float shade = tint;
					float total = tint + 1;
					batch.setColor((themeColor[0] + shade) / total, (themeColor[1] + shade) / total,
							(themeColor[2] + shade) / total, 1.0F - blast * 0.5F);
				} else if (blast > 0.95F && detailLevel < 5) {
					float red = themeColor[0];
					float mix = 1.0F - (1.0F - blast) / 0.05F;
					float shade = tint;
					float total = tint + 1;
					float green = themeColor[1];
					float blue = themeColor[2];
					batch.setColor(((red - red) * mix + red + shade) / total,
							((green - green) * mix + green + shade) / total,
							((blue - blue) * mix + blue + shade) / total, 1.0F - blast * 0.5F);
				} else {
					float shade = tint;
					float total = tint + 1;
					batch.setColor((themeColor[0] + shade) / total, (themeColor[1] + shade) / total,
							(themeColor[2] + shade) / total, 1.0F - blast * 0.5F);
				}
				for (int i = explosionParticles.size() - 1; i >= 0; i--) {
					float[] color = particleColors[i];
					batch.setColor(color[0], color[1], color[2], 1.0F - blast * 0.5F);
					Particle particle = (Particle) explosionParticles.get(i);
					Body body = particle.shape;
					Point position = body.position;
					drawCircle(circleRegion, position.x, position.y, ((CircleBody) body).radius);
					Body again = particle.shape;
					Point againPosition = again.position;
					drawCircle(circleRegion, againPosition.x, againPosition.y, ((CircleBody) again).radius);
					float distance = particle.distance = particle.maxDistance * blast;
					particle.shape.position.x = (float) (Math.cos(particle.angle) * distance + particle.origin.x);
					particle.shape.position.y = (float) (Math.sin(particle.angle) * particle.distance
							+ particle.origin.y);
				}
				if (!explosionParticles.isEmpty()) {
					batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
					Orb core = outroCore;
					((CircleBody) core.shape).radius = blast * core.maxRadius;
					if (detailLevel > 4 && gameState == 1) {
						Point origin = ((Particle) explosionParticles.get(0)).origin;
						// At high detail the explosion origin drifts down 400 units/s while
						// running.
						origin.y = 1200.0F * dt / 3.0F + origin.y;
					}
				}
				batch.t();
			} else if (drawPhase == StagePhase.OUTROGRADIENT) {
				useBatch(additiveBatch);
				batch.setColor(themeColor[0], themeColor[1], themeColor[2], backdrop.color[3]);
				Point backdropCenter = backdrop.center;
				drawCircle(glowRegion, backdropCenter.x, backdropCenter.y, backdrop.radius * 1.5F);
				batch.t();
				Env.gl.saveState();
				Env.gl.resetState();
				gradientShader.f();
				backdrop.prepare();
				drawBackdrop(backdrop, gameState == 1 ? dt : 0.0F, true);
				gradientShader.t();
				Env.gl.enable(3042);
			} else {
				batch.t();
			}
		}

		// Player exhaust and wing trails, blinking while respawning
		useBatch(additiveBatch);
		float playerTimer = currentStage.player.stateTimer;
		// The ship blinks while stateTimer is positive: visible for 8 of every 14 sixtieths of a
		// second. For example, 0.10 gives 6 (drawn) and 0.15 gives 9 (hidden). At exactly 0 it is
		// always drawn. The exhaust, the shot-charging block and the hull drawing use the same
		// test.
		if (playerTimer >= 0.0F && (int) (playerTimer * 60.0F) % 14 <= 7) {
			float[] outline = Player.outlineColor;
			batch.setColor(outline[0], outline[1], outline[2], 1.0F);
			// Trail width runs from 5 to 25 and exhaust radius from 0 to 15 as tiltPower goes from
			// 0 to its maximum.
			drawTrail(trailRegion, currentStage.player.leftWing, tiltPower * 20.0F / 19.6133F + 5.0F);
			drawTrail(trailRegion, currentStage.player.rightWing, tiltPower * 20.0F / 19.6133F + 5.0F);
			batch.setColor(outline[0], outline[1], outline[2], 1.0F);
			Point position = currentStage.player.position;
			drawCircle(circleRegion, position.x, position.y, 75.0F);
			float[] fill = Player.fillColor;
			batch.setColor(fill[0], fill[1], fill[2], 1.0F);
			Point exhaust = currentStage.player.position;
			drawCircle(circleRegion, exhaust.x, exhaust.y + 35.0F + exhaustOffset, tiltPower * 15.0F / 19.6133F);
		}

		for (int i = 0; i < currentStage.players.length; i++) {
			Player ship = currentStage.players[i];
			for (int j = 0; j < ship.shots.size(); j++) {
				Entity shot = (Entity) ship.shots.get(j);
				switch (EntityKinds.indexOf(shot.kind)) {
					case 0: {
						float[] outline = Player.outlineColor;
						batch.setColor(outline[0], outline[1], outline[2], 1.0F);
						Point position = shot.shape.position;
						drawRotatedScaled(bulletOutlineRegion, position.x, position.y, 0.6F, shot.rotation);
						float[] fill = Player.fillColor;
						batch.setColor(fill[0], fill[1], fill[2], 1.0F);
						Point again = shot.shape.position;
						drawRotatedScaled(bulletRegion, again.x, again.y, 0.5F, shot.rotation);
						break;
					}
					case 1: {
						batch.setColor(1.0F, 0.5F, 0.0F, 1.0F);
						Point outer = shot.shape.position;
						drawCircle(circleRegion, outer.x, outer.y, 90.0F);
						batch.setColor(1.0F, 1.0F, 0.0F, 1.0F);
						Point middle = shot.shape.position;
						drawCircle(circleRegion, middle.x, middle.y, 45.0F);
						batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
						Point inner = shot.shape.position;
						drawCircle(circleRegion, inner.x, inner.y, 22.5F);
						break;
					}
					case 2: {
						if (ship.stateTimer == 0.0F && !ship.hidden) {
							Entity laser = (Laser) shot;
							float[] outline = Player.outlineColor;
							batch.setColor(outline[0], outline[1], outline[2], 1.0F);
							Body body = laser.shape;
							Point start = body.position;
							Segment segment = (Segment) body;
							Point end = segment.end;
							drawLine(laserOutlineRegion, start.x, start.y, end.x, end.y, segment.width * 3.0F);
							Point startGlow = laser.shape.position;
							drawScaled(glowRegion, startGlow.x, startGlow.y, 0.22F, 0.22F);
							Point endGlow = ((Segment) laser.shape).end;
							drawScaled(glowRegion, endGlow.x, endGlow.y, 0.18F, 0.18F);
							float[] fill = Player.fillColor;
							batch.setColor(fill[0], fill[1], fill[2], 1.0F);
							Body beamBody = laser.shape;
							Point beamStart = beamBody.position;
							Segment beamSegment = (Segment) beamBody;
							Point beamEnd = beamSegment.end;
							drawLine(pixelRegion, beamStart.x, beamStart.y, beamEnd.x, beamEnd.y, beamSegment.width);
							Point startCore = laser.shape.position;
							drawScaled(glowRegion, startCore.x, startCore.y, 0.18F, 0.18F);
							Point endCore = ((Segment) laser.shape).end;
							drawScaled(glowRegion, endCore.x, endCore.y, 0.14F, 0.14F);
						}
						break;
					}
					case 3: {
						float[] outline = Player.outlineColor;
						batch.setColor(outline[0], outline[1], outline[2], 1.0F);
						Point position = shot.shape.position;
						drawRotated(bulletOutlineRegion, position.x, position.y, shot.rotation);
						float[] fill = Player.fillColor;
						batch.setColor(fill[0], fill[1], fill[2], 1.0F);
						Point again = shot.shape.position;
						drawRotated(bulletRegion, again.x, again.y, shot.rotation);
						break;
					}
					case 4: {
						float[] outline = Player.outlineColor;
						batch.setColor(outline[0], outline[1], outline[2], 1.0F);
						Body body = shot.shape;
						Point position = body.position;
						Blast blast = (Blast) shot;
						float startRadius = blast.startRadius;
						float radius = ((CircleBody) body).radius;
						drawCircle(glowRegion, position.x, position.y,
								Interp.map(startRadius, 0.0F, 6.0F * radius, radius * 2.0F, blast.progress));
						float[] fill = Player.fillColor;
						batch.setColor(fill[0], fill[1], fill[2], 1.0F);
						Body ringBody = shot.shape;
						Point ringPosition = ringBody.position;
						drawCircle(ringRegion, ringPosition.x, ringPosition.y, ((CircleBody) ringBody).radius);
						break;
					}
					case 5: {
						batch.t();
						Env.gl.saveState();
						Env.gl.resetState();
						ringBatch.f();
						Orb orb = (Orb) shot;
						Point position = orb.shape.position;
						float x = position.x;
						float y = position.y;
						set4(tempColor, 0.0F, 0.0F, 0.0F, 0.0F);
						// Alpha is doubled and capped, so the ring stays fully opaque over the
						// first half of orb.alpha.
						float alpha = orb.alpha * 2.0F;
						if (alpha > 1.0F) {
							alpha = 1.0F;
						}
						set4(tempColor2, 1.0F, 1.0F, 1.0F, alpha);
						drawRing(x, y, tempColor, tempColor2, ((CircleBody) orb.shape).radius,
								(int) (orb.maxRadius * 0.2F), 0.0F);
						Point innerPosition = orb.shape.position;
						float innerX = innerPosition.x;
						float innerY = innerPosition.y;
						set4(tempColor, 0.0F, 0.0F, 0.0F, 0.0F);
						float innerAlpha = orb.alpha * 2.0F;
						if (innerAlpha > 1.0F) {
							innerAlpha = 1.0F;
						}
						set4(tempColor2, 0.5F, 0.0F, 1.0F, innerAlpha);
						float radius = ((CircleBody) orb.shape).radius;
						float width = orb.maxRadius * 0.2F;
						drawRing(innerX, innerY, tempColor, tempColor2, radius - width, 0, (radius - width) * 0.5F);
						ringBatch.t();
						Env.gl.enable(3042);
						batch.f();
						break;
					}
					case 11: {
						Beam beam = (Beam) shot;
						float[] outline = Player.outlineColor;
						batch.setColor(outline[0], outline[1], outline[2], Interp.map(0.0F, 0.5F, 0.0F, 1.0F, beam.age));
						Point origin = beam.origin;
						drawCircle(glowRegion, origin.x, origin.y, 30.0F);
						// Vertex colours of the beam mesh: fill along the first segments, dashed outline after
						for (int k = 2; k < beam.segmentCount + 2; k += 5) {
							float[] fill = Player.fillColor;
							beam.vertices[k] = com.badlogic.gdx.graphics.Color.toFloatBits((int) (fill[0] * 255.0F),
									(int) (fill[1] * 255.0F), (int) (fill[2] * 255.0F),
									(int) Interp.map(0.0F, 0.5F, 0.0F, 255.0F, beam.age));
						}
						float[] vertices = beam.vertices;
						for (int k = beam.segmentCount + 2; k < vertices.length; k += 5) {
							float[] edge = Player.outlineColor;
							vertices[k] = com.badlogic.gdx.graphics.Color.toFloatBits((int) (edge[0] * 255.0F),
									(int) (edge[1] * 255.0F), (int) (edge[2] * 255.0F),
									k % 20 > 10 ? 0 : (int) Interp.map(0.0F, 0.5F, 0.0F, 255.0F, beam.age));
						}
						float[] fill = Player.fillColor;
						float fade = Interp.map(0.0F, 0.5F, 0.0F, 1.0F, beam.age);
						vertices[2] = com.badlogic.gdx.graphics.Color.toFloatBits((int) (fill[0] * 255.0F),
								(int) (fill[1] * 255.0F), (int) (fill[2] * 255.0F),
								(int) (Interp.map(0.0F, 0.5F, 0.0F, 1.0F, beam.age) * fade * 255.0F * 0.0F));
						float tailFade = Interp.map(0.0F, 0.5F, 0.0F, 1.0F, beam.age);
						beam.vertices[17] = com.badlogic.gdx.graphics.Color.toFloatBits((int) (fill[0] * 255.0F),
								(int) (fill[1] * 255.0F), (int) (fill[2] * 255.0F),
								(int) (Interp.map(0.0F, 0.5F, 0.0F, 1.0F, beam.age) * tailFade * 255.0F * 0.0F));
						int edgeStart = beam.segmentCount + 2;
						float[] edge = Player.outlineColor;
						float edgeFade = Interp.map(0.0F, 0.5F, 0.0F, 1.0F, beam.age);
						beam.vertices[edgeStart] = com.badlogic.gdx.graphics.Color.toFloatBits(
								(int) (edge[0] * 255.0F), (int) (edge[1] * 255.0F), (int) (edge[2] * 255.0F),
								(int) (Interp.map(0.0F, 0.5F, 0.0F, 1.0F, beam.age) * edgeFade * 255.0F * 0.0F));
						int edgeEnd = beam.segmentCount * 2 + 2;
						float endFade = Interp.map(0.0F, 0.5F, 0.0F, 1.0F, beam.age);
						float endBits = com.badlogic.gdx.graphics.Color.toFloatBits((int) (edge[0] * 255.0F),
								(int) (edge[1] * 255.0F), (int) (edge[2] * 255.0F),
								(int) (Interp.map(0.0F, 0.5F, 0.0F, 1.0F, beam.age) * endFade * 255.0F * 0.0F));
						float[] mesh = beam.vertices;
						mesh[edgeEnd] = endBits;
						additiveBatch.i(beamTexture, mesh, mesh.length);
						batch.setColor(edge[0], edge[1], edge[2], Interp.map(0.0F, 0.5F, 0.0F, 1.0F, beam.age));
						drawScaled(glowRegion, ((Point) beam.points.get(0)).x, ((Point) beam.points.get(0)).y, 0.25F,
								0.25F);
						batch.setColor(fill[0], fill[1], fill[2], Interp.map(0.0F, 0.5F, 0.0F, 1.0F, beam.age));
						drawScaled(glowRegion, ((Point) beam.points.get(0)).x, ((Point) beam.points.get(0)).y, 0.14F,
								0.14F);
						break;
					}
					case 12: {
						float[] outline = Player.outlineColor;
						Missile missile = (Missile) shot;
						batch.setColor(outline[0], outline[1], outline[2],
								Interp.map(0.0F, 1.0F, 0.0F, 1.0F, missile.age));
						Point launch = missile.launchPoint;
						drawCircle(glowRegion, launch.x, launch.y, 40.0F);
						batch.setColor(outline[0], outline[1], outline[2], 1.0F);
						// Resample the missile path into a fixed 16-point trail
						Vertex[] buffer = Missile.pathBuffer;
						for (int k = 1; k < 15; k++) {
							Vertex[] path = missile.path;
							buffer[k] = path[(int) Interp.map(1.0F, 14, 0.0F, path.length - 1, k)];
						}
						// The shared static path buffer gets 14 samples spread from the first to
						// the last path point, with both ends doubled. For example, for a path of
						// 30, k = 7 picks index 13.
						buffer[0] = buffer[1];
						buffer[15] = buffer[14];
						drawTrail(trailRegion, buffer, 20.0F);
						Point position = shot.shape.position;
						drawRotated(missileOutlineRegion, position.x, position.y, shot.rotation + 90.0F);
						float[] fill = Player.fillColor;
						batch.setColor(fill[0], fill[1], fill[2], 1.0F);
						Point again = shot.shape.position;
						drawRotated(missileRegion, again.x, again.y, shot.rotation + 90.0F);
						break;
					}
					case 13: {
						batch.t();
						Wave wave = (Wave) shot;
						Point position = wave.shape.position;
						float x = position.x;
						float y = position.y;
						float[] outline = Player.outlineColor;
						set4(tempColor, outline[0], outline[1], outline[2], 0.0F);
						float radius = ((CircleBody) wave.shape).radius;
						float width = wave.width;
						drawWave(x, y, outline, tempColor, width / 2.0F + radius, width);
						batch.f();
						break;
					}
					default:
						break;
				}
			}
			if (Blast.screenFlash > 0.0F && ship.stateTimer == 0.0F && ship.shotTimer != -1.0F && !ship.hidden) {
				float[] outline = Player.outlineColor;
				batch.setColor(outline[0], outline[1], outline[2], Blast.screenFlash);
				Point leftOuter = ship.position;
				drawScaled(glowRegion, leftOuter.x - 45.0F, leftOuter.y, 0.05F, 0.05F);
				Point rightOuter = ship.position;
				drawScaled(glowRegion, rightOuter.x + 45.0F, rightOuter.y, 0.05F, 0.05F);
				float[] fill = Player.fillColor;
				batch.setColor(fill[0], fill[1], fill[2], Blast.screenFlash);
				Point leftInner = ship.position;
				drawScaled(glowRegion, leftInner.x - 45.0F, leftInner.y, 0.0375F, 0.0375F);
				Point rightInner = ship.position;
				drawScaled(glowRegion, rightInner.x + 45.0F, rightInner.y, 0.0375F, 0.0375F);
			}
			for (int j = fadingObjects.size() - 1; j >= 0; j--) {
				Entity fading = (Entity) fadingObjects.get(j);
				float[] fill = Player.fillColor;
				// Alpha is 0.5 at 0.6 s of lifetime left and falls linearly to 0.
				batch.setColor(fill[0], fill[1], fill[2], fading.lifetime / 0.6F * 0.5F);
				Point position = fading.shape.position;
				drawCircle(glowRegion, position.x, position.y, fading.size);
			}
			float shipTimer = ship.stateTimer;
			if (shipTimer >= 0.0F && (int) (shipTimer * 60.0F) % 14 <= 7) {
				useBatch(additiveBatch);
				if (ship.stateTimer == 0.0F) {
					// Particles gather around the ship just before a weapon kicks in
					int k = currentStage.player.weapons.length - 1;
					short charging = -1;
					float longest = 0.0F;
					for (; k >= 0; k--) {
						float delay = currentStage.player.weapons[k].delay;
						if (delay < 0.5F && delay > longest) {
							charging = (short) k;
							longest = delay;
						}
					}
					if (charging > -1) {
						// gather goes from 1 toward 0 as the delay ends, so the charge particles
						// converge on the ship when the weapon starts.
						double ratio = currentStage.player.weapons[charging].delay / 0.5F;
						float gather = (float) Interp.pow(ratio, 1.2000000476837158);
						batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
						for (int m = currentStage.player.chargeParticles.size() - 1; m >= 0; m--) {
							Particle particle = (Particle) currentStage.player.chargeParticles.get(m);
							float distance = particle.distance = particle.maxDistance * gather;
							particle.shape.position.x = (float) (Math.cos(particle.angle) * distance + particle.origin.x);
							Point position = particle.shape.position;
							double current = particle.distance;
							position.y = (float) (Math.sin(particle.angle) * current + particle.origin.y);
							if (!currentStage.player.hidden) {
								Body body = particle.shape;
								Point drawAt = body.position;
								drawCircle(circleRegion, drawAt.x, drawAt.y, ((CircleBody) body).radius);
							}
						}
					}
				}
			}
		}

		batch.t();
		useBatch(additiveBatch);
		batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		ArrayList sparks = currentStage.player.sparks;
		for (int i = sparks.size() - 1; i >= 0; i--) {
			if (gameState != 1) {
				// While the game is not running, each spark reseeds the shared random from its own
				// seed. Its flicker then repeats every frame and the frozen image stays still.
				BattleScene.random.setSeed(((Blast) sparks.get(i)).seed);
			}
			float flicker = BattleScene.random.nextFloat();
			batch.setColor(1.0F, 1.0F, 1.0F, (1.0F - ((Blast) sparks.get(i)).progress / 1.0F) * flicker);
			drawRotated(shardRegion, ((Blast) sparks.get(i)).shape.position.x,
					((Blast) sparks.get(i)).shape.position.y, ((Blast) sparks.get(i)).rotation);
		}
		for (int i = currentStage.player.debris.size() - 1; i >= 0; i--) {
			Debris debris = (Debris) currentStage.player.debris.get(i);
			if (gameState != 1) {
				BattleScene.random.setSeed(debris.seed);
			}
			// fade is 1 at age 0.75 and 0 at age 2.75. Past 0.75 the alpha picks between fade and
			// fade^4 by a coin flip, so the debris flickers as it dies. For example, fade 0.5
			// gives 0.5 or 0.0625.
			float fade = 1.0F - (debris.age - 0.75F) / 2.0F;
			int k = debris.pieces.size() - 1;
			int index = 0;
			for (; k >= 0; k--) {
				Entity piece = (Particle) debris.pieces.get(k);
				if (debris.age > 0.75F) {
					float[] edge = debris.edgeColor;
					batch.setColor(edge[0], edge[1], edge[2],
							fade - (1.0F - fade * fade * fade)
									* (fade - (float) (BattleScene.random.nextBoolean() ? 1 : 0) * fade));
				} else {
					float[] edge = debris.edgeColor;
					batch.setColor(edge[0], edge[1], edge[2], 1.0F);
				}
				Point position = piece.shape.position;
				drawRotated(shardEdgeRegion, position.x, position.y, debris.rotations[index]);
				index++;
			}
			int m = debris.pieces.size() - 1;
			int coreIndex = 0;
			for (; m >= 0; m--) {
				Entity piece = (Particle) debris.pieces.get(m);
				if (debris.age > 0.75F) {
					float[] core = debris.coreColor;
					batch.setColor(core[0], core[1], core[2],
							fade - (1.0F - fade * fade * fade)
									* (fade - (float) (BattleScene.random.nextBoolean() ? 1 : 0) * fade));
				} else {
					float[] core = debris.coreColor;
					batch.setColor(core[0], core[1], core[2], 1.0F);
				}
				Point position = piece.shape.position;
				drawRotated(shardRegion, position.x, position.y, debris.rotations[coreIndex]);
				coreIndex++;
			}
		}
		Random seeded = BattleScene.random;
		// The shared random is always reseeded from its own next value. The sequence then does not
		// stay pinned to the last spark or debris seed used while paused.
		seeded.setSeed(seeded.nextLong());
		batch.t();
		BattleScene overlayStage = currentStage;
		if (overlayStage.phase == StagePhase.BATTLE) {
			overlayStage.drawBattleOverlay(gameState == 1 && !(freezeTimer > 0.0F) ? dt : 0.0F);
		}

		for (int i = 0; i < currentStage.players.length; i++) {
			Player ship = currentStage.players[i];
			float shipTimer = ship.stateTimer;
			if (shipTimer >= 0.0F) {
				if ((int) (shipTimer * 60.0F) % 14 <= 7) {
					useBatch(shipBatch);
					batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
					float[] hull = Player.shipColor;
					batch.setColor(hull[0], hull[1], hull[2], 1.0F);
					// The hull glow fades from 1 to 0 over the 50-frame warmup.
					float glow = 1.0F - currentStage.player.warmup / 50.0F;
					set4(tempColor, 1.0F, 1.0F, 1.0F, 1.0F);
					applyFade(tempColor, glow, false);
					Point position = ship.position;
					// With mirrorTilt the drawn rotation is shifted by the 55-degree bank limit.
					float rotation = mirrorTilt ? -tiltAngle + 55.0F : -tiltAngle;
					drawShip(shipOutline, position.x, position.y, 1.0F, 1.0F, rotation);
					float[] hullFill = Player.shipFillColor;
					batch.setColor(hullFill[0], hullFill[1], hullFill[2], 1.0F);
					Point again = ship.position;
					float fillRotation = mirrorTilt ? -tiltAngle + 55.0F : -tiltAngle;
					drawShip(shipFill, again.x, again.y, 1.0F, 1.0F, fillRotation);
					if (ship.stateTimer > 0.0F) {
						batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
					}
				}
			} else {
				// Ship explosion while dying
				useBatch(additiveBatch);
				// burst runs 0 to 2 over the 1.2 s death timer. With lives left it is mirrored
				// back down after 1, then eased with 2b - b^2 and scaled by 0.9. For example,
				// timer -0.9 gives 1.5, then 0.5, then 0.75, then 0.675. With no lives it holds at
				// 1 and the particles fade instead.
				float burst = ship.stateTimer / -0.6F;
				if (burst > 1.0F) {
					if (currentStage.player.lives != 0) {
						burst = 2.0F - burst;
					} else {
						burst = 1.0F;
					}
				}
				if (currentStage.player.lives != 0) {
					burst = (float) ((float) (-Math.pow(burst, 2.0) + burst * 2.0F) * 0.9);
				}
				batch.setColor(1.0F, 1.0F, 1.0F, currentStage.player.lives != 0 ? 1.0F : 1.0F - burst);
				for (int k = currentStage.player.deathParticles.size() - 1; k >= 0; k--) {
					Particle particle = (Particle) currentStage.player.deathParticles.get(k);
					Body body = particle.shape;
					Point position = body.position;
					drawCircle(circleRegion, position.x, position.y, ((CircleBody) body).radius);
					float distance = particle.distance = particle.maxDistance * burst;
					particle.shape.position.x = (float) (Math.cos(particle.angle) * distance + particle.origin.x);
					Point moved = particle.shape.position;
					double current = particle.distance;
					moved.y = (float) (Math.sin(particle.angle) * current + particle.origin.y);
				}
				batch.setColor(1.0F, 1.0F, 1.0F, 1.0F - burst);
				drawCircle(circleRegion, ((Particle) currentStage.player.deathParticles.get(0)).origin.x,
						((Particle) currentStage.player.deathParticles.get(0)).origin.y,
						((CircleBody) currentStage.player.deathCore.shape).radius);
				batch.setColor(com.badlogic.gdx.graphics.Color.WHITE);
				Player dead = currentStage.player;
				Orb core = dead.deathCore;
				((CircleBody) core.shape).radius = burst * core.maxRadius;
				core.growSpeed -= coreDecay * dt;
				// After the final death the explosion drifts down 600 units/s unless state is 2.
				if (dead.lives == 0 && gameState != 2) {
					Point origin = ((Particle) dead.deathParticles.get(0)).origin;
					origin.y = 1200.0F * dt / 2.0F + origin.y;
				}
			}
		}

		drawHud(dt);
		ViewCamera view = camera;
		float fade = view.fade;
		// The camera fade rises 2 per second, reaching full in 0.5 s.
		if (fade < 1.0F && (view.fade = dt * 2.0F + fade) > 1.0F) {
			view.fade = 1.0F;
		}
		drawOverlay(pixelRegion, additiveBatch);
		super.render(dt);
		int state = gameState;
		// Music is paused in states 2 and 4, and once no lives remain.
		if (state == 2 || state == 4 || currentStage.player.lives == 0) {
			MediaPlayer player = music.player;
			boolean playing;
			if (player != null) {
				try {
					// MediaPlayer.isPlaying throws if the player is in an invalid state. That case
					// is treated as not playing.
					playing = player.isPlaying();
				} catch (Exception e) {
					e.printStackTrace();
					playing = false;
				}
			} else {
				playing = false;
			}
			if (playing) {
				music.pause();
			}
		}
		// Keep sound effects paused for a few frames after pausing
		if (pauseFrames > 0) {
			int pausedState = gameState;
			if (pausedState == 2 || pausedState == 4) {
				for (int i = sounds.size() - 1; i >= 0; i--) {
					((SoundEffect) sounds.get(i)).pool.autoPause();
				}
				if (++pauseFrames == 10) {
					pauseFrames = 0;
				}
				return;
			}
		}
		if (gameState == 1) {
			BattleScene musicStage = currentStage;
			if (musicStage.health > 0.0F && musicStage.phase == StagePhase.BATTLE) {
				MediaPlayer player = music.player;
				boolean playing;
				if (player != null) {
					try {
						playing = player.isPlaying();
					} catch (Exception e) {
						e.printStackTrace();
						playing = false;
					}
				} else {
					playing = false;
				}
				if (!playing) {
					if (currentStage.player.lives != 0) {
						music.resume();
					}
				} else {
					// Loop the battle music between its loop points
					MediaPlayer current = music.player;
					float position = current == null ? 0.0F : current.getCurrentPosition() / 1000.0F;
					// The seek keeps the overshoot past loopEnd. For example, loopStart 10,
					// loopEnd 70 and position 70.2 seek to 10.2. Times are in seconds.
					if (loopEnd < position) {
						MusicTrack track = music;
						MediaPlayer trackPlayer = track.player;
						track.seekTo((trackPlayer == null ? 0.0F : trackPlayer.getCurrentPosition() / 1000.0F)
								- loopEnd + loopStart);
					}
				}
			}
		}
	}
}
