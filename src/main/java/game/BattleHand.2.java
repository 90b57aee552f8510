package game;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import audio.MusicTrack;
import audio.SoundClip;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.google.android.gms.internal.ads.Kb;
import config.BossConfig;
import core.ObjectList;
import core.Platform;
import java.util.ArrayList;
import java.util.Random;
import math.Vec3;
import model.MeshNode;
import render.BaseCamera;
import render.ListCursor;
import render.SceneCamera;
import render.TextureSheet;
import scene.DrawItem;
import scene.SceneBatch;

public final class BattleHand extends GameRenderer {
	public static int selectedDigit;
	public static final String[] difficultyNames = new String[5];
	/**
	 * The chosen boss is kept 1-based, defaulting to 1 when no preference is stored.
	 */
	public static int selected = ((SharedPreferences) AppSession.storage.preferences).getInt("SelectedBoss", 1);
	public static final String[] menuLabels;
	public static short ph;
	public static short st;
	public static boolean onExit;
	public static float onPauseTimer;
	public float targetPitch;
	public float targetYaw;
	public float startPitch;
	public float startYaw;
	public float startZoom;
	public float targetZoom;
	public final TextureRegion[] bossIcons = new TextureRegion[8];
	public final String captionText;
	public final String hintText;
	public final float titleY;
	public final GlowEffect glowEffect;
	public final GlowEffect auraEffect;
	public final GlowEffect introEffect;
	public final GlowEffect introOverlay;
	public final Matrix4 rotationMatrix;
	public final Matrix4 yawMatrix;
	public float cameraTransition;
	public float fadeIn;
	public Point3 viewPoint;
	public float idleTimer;
	public float exitFade;
	public float difficultyHighlight;
	public final String confirmText;
	public final float panelWidth;
	public final float panelHeight;
	public float[] tintColor;
	public final float[] shadeColor;
	public short previousPage;
	public short page;
	public short option;
	public short toggle;
	public final String infoTitle;
	public final String toggleOffTitle;
	public final String toggleOnTitle;
	public final String optionsTitle;
	public final String firstOptionText;
	public final String secondOptionText;
	public final String thirdOptionText;
	public final float scrollOffset;
	public final float scrollLimit;
	public final String leftButtonText;
	public final String rightButtonText;
	public final float infoPanelX;
	public final float infoPanelY;
	public final float infoPanelWidth;
	public final float infoPanelHeight;
	public final float startButtonX;
	public final float startButtonY;
	public final float startButtonWidth;
	public final float startButtonHeight;
	public final float leftButtonX;
	public final float leftButtonY;
	public final float leftButtonWidth;
	public final float leftButtonHeight;
	public final float rightButtonX;
	public final float rightButtonY;
	public final float rightButtonWidth;
	public final float rightButtonHeight;
	public final String startButtonText;
	public final String infoHeader;
	public final String infoBody;
	public final String statsHeader;
	public final String statsBody;
	public final String leftButtonCaption;
	public final float infoTextY;
	public final ArrayList sounds;
	public final ArrayList projectedStars;
	public final TextureSheet iconSheet;
	public final TextureRegion circleRegion;
	public final TextureRegion panelCorner;
	public final TextureRegion panelEdge;
	public final TextureRegion markerRegion;
	public final TextureRegion starRegion;
	public final Kb bossModel;
	public final MusicTrack music;
	public final String digitRow;
	public final StarField constellations;
	public float pitch;
	public float yaw;
	public float zoom;

	@Override
	public final void render(float delta) {
		ArrayList clips = sounds;
		TextureRegion circle = circleRegion;
		float startHeight = this.startButtonHeight;
		float startWidth = this.startButtonWidth;
		float rightHeight = rightButtonHeight;
		float rightWidth = rightButtonWidth;
		float leftHeight = leftButtonHeight;
		float leftWidth = leftButtonWidth;
		float leftX = this.leftButtonX;
		float leftY = leftButtonY;
		float[] panel = GameRenderer.panelColor;
		float[] shadow = GameRenderer.shadowColor;
		Kb model = bossModel;
		GlowEffect aura = this.auraEffect;
		String digits = digitRow;
		GameApp game = app;
		GlyphLayout layout = GameRenderer.glyphLayout;
		float infoY = infoTextY;
		// The frame time is capped at 0.0333 s, so a long stall advances every timer and fade by
		// at most about 1/30 s.
		float step = delta > 0.0333 ? 0.0333F : delta;
		// Play time is kept in milliseconds. The cast to long drops the fraction every frame, so a
		// 16.6 ms step adds 16 and a capped step adds 33.
		AppSession.playTime = (long) (1000.0F * step + AppSession.playTime);
		GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
		// colour and depth buffers, plus the coverage buffer when coverage sampling is on
		int clearMask = (Platform.graphics.bufferFormat.coverageSampling ? 32768 : 0) | 0x4100;
		GLES20.glClear(clearMask);
		GameRenderer.camera.update();
		GameRenderer.iconLayer.setProjection(GameRenderer.camera.combined);
		GameRenderer.textLayer.setProjection(GameRenderer.camera.combined);
		GameRenderer.glowLayer.setProjection(GameRenderer.camera.combined);
		GameRenderer.overlayLayer.setProjection(GameRenderer.camera.combined);
		GameRenderer.uiLayer.setProjection(GameRenderer.camera.combined);
		if (BossConfig.linkToDifficulty != 0) {
			// Difficulty 1..5 maps to level 0..4. Any other value leaves the previous glow and
			// aura settings in BossConfig unchanged.
			int level = GameRenderer.difficulty - 1;
			if (level != 0) {
				if (level != 1) {
					if (level != 2) {
						if (level != 3) {
							if (level == 4) {
								BossConfig.glowSpread = -6;
								BossConfig.glowRadius = 7;
							}
						} else {
							BossConfig.glowSpread = -4;
							BossConfig.glowRadius = 5;
						}
					} else {
						BossConfig.glowSpread = -2;
						BossConfig.glowRadius = 3;
					}
				} else {
					BossConfig.glowSpread = -1;
					BossConfig.glowRadius = 1;
				}
			} else {
				BossConfig.glowSpread = 0;
				BossConfig.glowRadius = -1;
			}
			int auraLevel = GameRenderer.difficulty - 1;
			if (auraLevel != 0) {
				if (auraLevel != 1) {
					if (auraLevel != 2) {
						if (auraLevel != 3) {
							if (auraLevel == 4) {
								BossConfig.auraSpread = -6;
								BossConfig.auraRadius = 8;
							}
						} else {
							BossConfig.auraSpread = -4;
							BossConfig.auraRadius = 5;
						}
					} else {
						BossConfig.auraSpread = -2;
						BossConfig.auraRadius = 3;
					}
				} else {
					BossConfig.auraSpread = -1;
					BossConfig.auraRadius = 1;
				}
			} else {
				BossConfig.auraSpread = 0;
				BossConfig.auraRadius = 0;
			}
		}
		// Example: at difficulty 5, spread is -6 / 4 - 1 = -2.5 and radius is 7 + 2.5 = 9.5. At
		// difficulty 1, spread is -1 and radius is 1.5.
		float glowSpread = BossConfig.glowSpread / 4.0F + -1.0F;
		GlowEffect glow = this.glowEffect;
		glow.spread = glowSpread;
		glow.radius = BossConfig.glowRadius + 2.5F;
		glow.rebuild();
		// The aura uses a divisor of 2, not 4. At difficulty 5 this gives a spread of -4 and a
		// radius of 10.5.
		aura.spread = BossConfig.auraSpread / 2.0F + -1.0F;
		aura.radius = BossConfig.auraRadius + 2.5F;
		aura.rebuild();
		float glowPhase = glow.phase;
		// The aura phase follows the glow phase, offset by auraPhaseShift / 5, so both effects
		// stay in step.
		aura.phase = BossConfig.auraPhaseShift / 5.0F + glowPhase;
		int mode = BossConfig.backgroundMode;
		StarField field = constellations;
		// Background modes -5, -4 and -3 draw nothing here. Modes -2, -1 and 0 draw fixed test
		// patterns, and every other mode draws the boss scene.
		if (mode != -5 && mode != -4 && mode != -3) {
			if (mode != -2) {
				if (mode != -1) {
					if (mode != 0) {
						float goalPitch = targetPitch;
						// A targetPitch of 0 means no camera transition is running. The end of the
						// transition clears the targets back to 0, so the next frame takes the
						// idle branch.
						if (goalPitch != 0.0F) {
							// camera eases from the start values towards the chosen boss
							float progress = cameraTransition += step;
							float fromPitch = startPitch;
							pitch = MathUtil.ease(progress) * (goalPitch - fromPitch) + fromPitch;
							float fromYaw = startYaw;
							float yawRange = targetYaw - fromYaw;
							yaw = MathUtil.ease(cameraTransition) * yawRange + fromYaw;
							float fromZoom = startZoom;
							float zoomRange = targetZoom - fromZoom;
							zoom = MathUtil.ease(cameraTransition) * zoomRange + fromZoom;
							// The ease may stop short of or overshoot the goal on the last step.
							// Snapping to the exact targets fixes the final pose before the
							// targets are cleared.
							if (cameraTransition >= 1.0F) {
								pitch = targetPitch;
								yaw = targetYaw;
								zoom = targetZoom;
								cameraTransition = 0.0F;
								targetPitch = 0.0F;
								targetYaw = 0.0F;
								targetZoom = 0.0F;
							}
						} else {
							float idle = idleTimer;
							// idleTimer counts to 1 second only once. The nearest-boss search runs
							// on the single frame where it crosses 1, and later frames only
							// advance fadeIn.
							if (idle < 1.0F) {
								if ((idleTimer = idle + step) > 1.0F) {
									// snap to the boss nearest to the current view direction
									viewPoint = MathUtil.directionFromAngles(pitch, yaw);
									float nearestDistance = Float.MAX_VALUE;
									int index = 0;
									int nearest = 0;
									while (true) {
										// Entry i of positions pairs with angles[2i] (pitch),
										// angles[2i + 1] (yaw) and zooms[i]. The chosen index is
										// stored 1-based in selected.
										Point3[] positions = field.positions;
										if (index >= positions.length) {
											break;
										}
										Point3 position = positions[index];
										Point3 view = viewPoint;
										double dxSquared = Math.pow(position.x - view.x, 2.0);
										double dxySquared = Math.pow(position.y - view.y, 2.0) + dxSquared;
										float distance = (float) Math.sqrt(Math.pow(position.z - view.z, 2.0) + dxySquared);
										if (distance < nearestDistance) {
											nearestDistance = distance;
											nearest = index;
										}
										index++;
									}
									float[] angles = field.angles;
									int angleIndex = nearest * 2;
									targetPitch = angles[angleIndex];
									float goalYaw = targetYaw = angles[angleIndex + 1];
									targetZoom = field.zooms[nearest];
									// keep the yaw change under half a turn
									if (Math.abs(goalYaw - yaw) > 180.0F) {
										float toYaw = targetYaw;
										float fromYaw = yaw;
										// Only the smaller angle is shifted up by 360. Example:
										// yaw 350, target 10 gives a target of 370, so the ease
										// covers 20 degrees. With yaw 10 and target 350, yaw
										// becomes 370 and the ease runs 370 to 350.
										if (toYaw < fromYaw) {
											targetYaw = toYaw + 360.0F;
										} else {
											yaw = fromYaw + 360.0F;
										}
									}
									startPitch = pitch;
									startYaw = yaw;
									startZoom = zoom;
									selected = nearest + 1;
								}
							} else {
								float fade = fadeIn;
								if (fade < 1.0F && (fadeIn = fade + step) > 1.0F) {
									fadeIn = 1.0F;
								}
							}
						}
						float currentYaw = yaw;
						Matrix4 matrix = rotationMatrix;
						matrix.n(currentYaw);
						matrix.e(1.0F, 0.0F, 0.0F, pitch);
						BaseCamera view = GameRenderer.camera;
						// mul compounds onto the camera's current direction and up. This only
						// gives the intended yaw and pitch because resetOrientation runs near the
						// end of every frame, before the next frame applies the rotation again.
						view.direction.mul(matrix);
						view.up.mul(matrix);
						GameRenderer.camera.update();
						yawMatrix.n(yaw);
						GameRenderer.sceneBatch.begin(GameRenderer.camera);
						((Matrix4) model.g).h(400.0F, 711.0F, 200.0F, 0.0F, 0.0F, 0.0F, 0.0F);
						Matrix4 transform = (Matrix4) model.g;
						float scale = zoom;
						transform.g(scale, scale, scale);
						SceneBatch batch = GameRenderer.sceneBatch;
						ObjectList items = batch.items;
						// firstNew marks where this model's draw items begin, so only newly added
						// items get a shader assigned.
						int firstNew = items.size;
						ListCursor nodes = ((ObjectList) model.e).iterator();
						while (nodes.hasNext()) {
							model.c((MeshNode) nodes.next(), items, batch.pool);
						}
						for (; firstNew < items.size; firstNew++) {
							DrawItem item = (DrawItem) items.get(firstNew);
							item.shader = batch.shaders.shaderFor(item);
						}
						GameRenderer.sceneBatch.end();
						Random random = BossConfig.random;
						// fadeIn stays 0 until the idle timer has passed one second. Until then no
						// effects or boss icon are drawn.
						if (fadeIn != 0.0F) {
							GameRenderer.camera.resetOrientation();
							SceneCamera uprightCamera = GameRenderer.camera;
							Vec3 up = uprightCamera.up;
							up.x = 0.0F;
							up.y = 1.0F;
							up.z = 0.0F;
							uprightCamera.update();
							// GL_CULL_FACE
							GLES20.glDisable(2884);
							Platform.gl.enableBlend();
							Platform.gl.applyBlendMode();
							GameRenderer.effectBatch.begin();
							float[] auraTint = aura.color;
							float[] auraColor = GameRenderer.auraColor;
							auraTint[0] = auraColor[0];
							auraTint[1] = auraColor[1];
							auraTint[2] = auraColor[2];
							auraTint[3] = auraColor[3];
							// A negative auraMode skips drawing the aura, but its colour is still
							// copied each frame.
							if (BossConfig.auraMode >= 0) {
								GameRenderer.drawEffect(aura, step, false);
							}
							float[] glowTint = glow.color;
							float[] glowColor = GameRenderer.glowColor;
							glowTint[0] = glowColor[0];
							glowTint[1] = glowColor[1];
							glowTint[2] = glowColor[2];
							// The glow's alpha follows fadeIn. Its emission is scaled by
							// difficultyHighlight, which counts down below, so the emission dies
							// out with the highlight.
							float alpha = glowTint[3] = fadeIn;
							float[] emit = glow.emitColor;
							float red = glowColor[0];
							float highlight = difficultyHighlight;
							emit[0] = red * highlight;
							emit[1] = glowColor[1] * highlight;
							emit[2] = glowColor[2] * highlight;
							emit[3] = alpha * highlight;
							GameRenderer.drawEffect(glow, step, false);
							GameRenderer.effectBatch.end();
							// GL_BLEND
							GLES20.glDisable(3042);
							if (iconSheet != null) {
								GameRenderer.beginSprites(GameRenderer.iconLayer);
								GameRenderer.spriteBatch.setColor(1.0F, 1.0F, 1.0F, fadeIn);
								// spread is glowSpread / 4 - 1, so the icon is hidden exactly when
								// glowSpread is 4.
								if (glow.spread != 0.0F) {
									// selected is 1-based and must be 1..8 to index the eight boss
									// icons.
									int icon = selected - 1;
									GameRenderer.drawScaled(bossIcons[icon], 400.0F, 600.0F, 2.0F, 2.0F);
								}
								GameRenderer.spriteBatch.end();
							}
							// The camera was reset to upright for the screen-space effects above.
							// The rotation is applied again here so the star projection below uses
							// the same view as the boss model.
							matrix.n(yaw);
							matrix.e(1.0F, 0.0F, 0.0F, pitch);
							BaseCamera rotatedCamera = GameRenderer.camera;
							rotatedCamera.direction.mul(matrix);
							rotatedCamera.up.mul(matrix);
							GameRenderer.camera.update();
						}
					} else {
						Platform.gl.enableBlend();
						Platform.gl.applyBlendMode();
						GameRenderer.effectBatch.begin();
						GameRenderer.drawEffect(this.introEffect, step, false);
						GameRenderer.drawEffect(introOverlay, step, true);
						GameRenderer.effectBatch.end();
						GLES20.glDisable(3042);
						GameRenderer.drawGradientRect(600.0F, 200.0F, new float[]{1.0F, 1.0F, 1.0F, 1.0F}, new float[]{0.5F, 0.0F, 1.0F, 1.0F},
								200.0F, 100.0F);
						GameRenderer.drawGradientRect(200.0F, 600.0F, new float[]{0.5F, 0.0F, 1.0F, 0.0F}, new float[]{1.0F, 1.0F, 1.0F, 1.0F},
								200.0F, 100.0F);
						GameRenderer.drawGradientRect(600.0F, 600.0F, new float[]{1.0F, 1.0F, 1.0F, 1.0F}, new float[]{0.5F, 0.0F, 1.0F, 1.0F},
								200.0F, 100.0F);
						GameRenderer.drawGradientRect(200.0F, 200.0F, new float[]{1.0F, 1.0F, 1.0F, 1.0F}, new float[]{0.5F, 0.0F, 1.0F, 0.5F},
								200.0F, 100.0F);
					}
				} else {
					Platform.gl.enableBlend();
					Platform.gl.applyBlendMode();
					GameRenderer.glowLayer.begin();
					GameRenderer.drawGlow(200.0F, 200.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 0.0F, 1.0F},
							200.0F, 0, 200.0F);
					GameRenderer.drawGlow(200.0F, 600.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 0.0F, 1.0F},
							200.0F, 100, 200.0F);
					GameRenderer.drawGlow(400.0F, 800.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 0.0F, 1.0F},
							15.0F, 0, 15.0F);
					GameRenderer.drawGlow(400.0F, 400.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 0.0F, 1.0F},
							35.0F, 0, 35.0F);
					GameRenderer.drawGlow(600.0F, 600.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 0.0F, 1.0F},
							200.0F, 0, 100.0F);
					GameRenderer.drawGlow(600.0F, 200.0F, new float[]{1.0F, 0.0F, 0.0F, 1.0F}, new float[]{0.0F, 0.0F, 0.0F, 0.0F},
							200.0F, 0, 200.0F);
					GameRenderer.drawGlow(600.0F, 1000.0F, new float[]{0.0F, 1.0F, 1.0F, 1.0F}, new float[]{1.0F, 1.0F, 1.0F, 1.0F},
							200.0F, 250, 0.0F);
					GameRenderer.drawGlow(200.0F, 1000.0F, new float[]{0.5F, 0.0F, 1.0F, 0.0F}, new float[]{1.0F, 1.0F, 1.0F, 1.0F},
							200.0F, 50, 200.0F);
					GameRenderer.glowLayer.end();
					GLES20.glDisable(3042);
				}
			} else {
				Platform.gl.enableBlend();
				Platform.gl.applyBlendMode();
				GameRenderer.glowLayer.begin();
				GameRenderer.drawGlow(200.0F, 200.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 0.0F, 1.0F}, 1024.0F,
						0, 1024.0F);
				GameRenderer.drawGlow(200.0F, 600.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 1.0F, 0.0F, 1.0F}, 512.0F,
						0, 512.0F);
				GameRenderer.drawGlow(200.0F, 600.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 1.0F, 1.0F, 1.0F}, 16.0F,
						0, 16.0F);
				GameRenderer.drawGlow(600.0F, 200.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{1.0F, 0.0F, 1.0F, 1.0F}, 256.0F,
						0, 256.0F);
				GameRenderer.drawGlow(600.0F, 600.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{0.0F, 1.0F, 0.0F, 1.0F}, 128.0F,
						0, 128.0F);
				GameRenderer.drawGlow(200.0F, 1000.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{0.0F, 1.0F, 1.0F, 1.0F}, 64.0F,
						0, 64.0F);
				GameRenderer.drawGlow(600.0F, 1000.0F, new float[]{0.0F, 0.0F, 0.0F, 0.0F}, new float[]{0.0F, 0.0F, 1.0F, 1.0F}, 32.0F,
						0, 32.0F);
				GameRenderer.glowLayer.end();
				GLES20.glDisable(3042);
			}
		}
		// project every star of the field onto the screen
		int starIndex = 0;
		ArrayList projected;
		while (true) {
			projected = projectedStars;
			if (starIndex >= projected.size()) {
				break;
			}
			((Vec3) projected.get(starIndex))
					.set(MathUtil.scaleAround(0.0F, 1.0F, 400.0F, ((Star) field.stars.get(starIndex)).position.x, zoom),
					MathUtil.scaleAround(0.0F, 1.0F, 711.0F, ((Star) field.stars.get(starIndex)).position.y, zoom),
					MathUtil.scaleAround(0.0F, 1.0F, 200.0F, ((Star) field.stars.get(starIndex)).position.z, zoom));
			GameRenderer.camera.project((Vec3) projected.get(starIndex), 0.0F, 0.0F, 800.0F, 1422.0F);
			starIndex++;
		}
		GameRenderer.beginSprites(GameRenderer.uiLayer);
		GameRenderer.spriteBatch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
		for (int i = 0; i < projected.size(); i++) {
			if (((Vec3) projected.get(i)).z > 0.0F) {
				Random random = BossConfig.random;
				// Projected y counts up from the bottom of the 1422-high viewport. Subtracting it
				// from 1422 converts to the top-down coordinates of the sprite layer.
				GameRenderer.drawCentered(starRegion, ((Vec3) projected.get(i)).x, 1422.0F - ((Vec3) projected.get(i)).y, ((Star) field.stars.get(i)).size);
			}
		}
		GameRenderer.camera.resetOrientation();
		SceneCamera menuCamera = GameRenderer.camera;
		Vec3 menuUp = menuCamera.up;
		menuUp.x = 0.0F;
		menuUp.y = 1.0F;
		menuUp.z = 0.0F;
		menuCamera.update();
		boolean menuOpen = AppSession.inMenu;
		TextureRegion corner = panelCorner;
		TextureRegion edge = panelEdge;
		// Outside the menu, only the info panel and the three buttons are drawn before returning.
		// The exit fade and frame drawing below are not processed on this path.
		if (!menuOpen) {
			GameRenderer.beginSprites(GameRenderer.uiLayer);
			GameRenderer.spriteBatch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
			GameRenderer.drawPanel(corner, edge, infoPanelX, this.infoPanelY, infoPanelWidth, infoPanelHeight, 150.0F, false);
			GameRenderer.spriteBatch.setColor(panel[0], panel[1], panel[2], 1.0F);
			// Each inner layer is 10 smaller than the one behind it, leaving a 5-unit border per
			// side. The highlight layer is 20 smaller.
			float innerWidth = infoPanelWidth - 10.0F;
			float innerHeight = infoPanelHeight - 10.0F;
			GameRenderer.drawPanel(corner, edge, infoPanelX, this.infoPanelY, innerWidth, innerHeight, 150.0F, true);
			setTextColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
			setTextScale(0.5F);
			drawText(infoHeader, 400.0F, infoY);
			drawText(infoBody, 400.0F, infoY + 40.0F);
			drawText(statsHeader, 400.0F, infoY + 120.0F);
			drawText(statsBody, 400.0F, infoY + 160.0F);
			drawText(leftButtonCaption, leftX, leftY - 70.0F);
			GameRenderer.spriteBatch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
			float leftOuterHeight = leftButtonHeight;
			GameRenderer.drawPanel(corner, edge, this.leftButtonX, leftButtonY, leftButtonWidth, leftOuterHeight, leftOuterHeight / 2.0F, false);
			SpriteBatch leftBatch = GameRenderer.spriteBatch;
			float[] button = GameRenderer.buttonColor;
			leftBatch.setColor(button[0], button[1], button[2], 1.0F);
			GameRenderer.drawPanel(corner, edge, this.leftButtonX, leftButtonY, leftWidth - 10.0F, leftHeight - 10.0F, leftHeight / 2.0F, false);
			SpriteBatch leftHighlightBatch = GameRenderer.spriteBatch;
			float leftRed = button[0];
			float leftLightRed = ColorMath.mix(1.0F, leftRed, 0.75F, leftRed);
			float leftGreen = button[1];
			float leftLightGreen = ColorMath.mix(1.0F, leftGreen, 0.75F, leftGreen);
			float leftBlue = button[2];
			leftHighlightBatch.setColor(leftLightRed, leftLightGreen, ColorMath.mix(1.0F, leftBlue, 0.75F, leftBlue), 1.0F);
			GameRenderer.drawPanel(corner, edge, this.leftButtonX, leftButtonY, leftWidth - 20.0F, leftHeight - 20.0F, leftHeight / 2.0F, true);
			setTextColors(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F);
			setTextScale(0.38F);
			drawText(leftButtonText, leftX, leftY);
			GameRenderer.spriteBatch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
			float rightOuterHeight = rightButtonHeight;
			GameRenderer.drawPanel(corner, edge, rightButtonX, rightButtonY, rightButtonWidth, rightOuterHeight, rightOuterHeight / 2.0F, false);
			GameRenderer.spriteBatch.setColor(button[0], button[1], button[2], 1.0F);
			GameRenderer.drawPanel(corner, edge, rightButtonX, rightButtonY, rightWidth - 10.0F, rightHeight - 10.0F, rightHeight / 2.0F, false);
			SpriteBatch rightHighlightBatch = GameRenderer.spriteBatch;
			float rightRed = button[0];
			float rightLightRed = ColorMath.mix(1.0F, rightRed, 0.75F, rightRed);
			float rightGreen = button[1];
			float rightLightGreen = ColorMath.mix(1.0F, rightGreen, 0.75F, rightGreen);
			float rightBlue = button[2];
			rightHighlightBatch.setColor(rightLightRed, rightLightGreen, ColorMath.mix(1.0F, rightBlue, 0.75F, rightBlue), 1.0F);
			GameRenderer.drawPanel(corner, edge, rightButtonX, rightButtonY, rightWidth - 20.0F, rightHeight - 20.0F, rightHeight / 2.0F, true);
			float rightX = rightButtonX;
			float rightY = rightButtonY;
			drawText(rightButtonText, rightX, rightY);
			GameRenderer.spriteBatch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
			float startOuterHeight = this.startButtonHeight;
			GameRenderer.drawPanel(corner, edge, this.startButtonX, this.startButtonY, this.startButtonWidth, startOuterHeight, startOuterHeight / 2.0F, false);
			GameRenderer.spriteBatch.setColor(button[0], button[1], button[2], 1.0F);
			GameRenderer.drawPanel(corner, edge, this.startButtonX, this.startButtonY, startWidth - 10.0F, startHeight - 10.0F, startHeight / 2.0F, false);
			SpriteBatch startHighlightBatch = GameRenderer.spriteBatch;
			float startRed = button[0];
			float startLightRed = ColorMath.mix(1.0F, startRed, 0.75F, startRed);
			float startGreen = button[1];
			float startLightGreen = ColorMath.mix(1.0F, startGreen, 0.75F, startGreen);
			float startBlue = button[2];
			startHighlightBatch.setColor(startLightRed, startLightGreen, ColorMath.mix(1.0F, startBlue, 0.75F, startBlue), 1.0F);
			GameRenderer.drawPanel(corner, edge, this.startButtonX, this.startButtonY, startWidth - 20.0F, startHeight - 20.0F, startHeight / 2.0F, true);
			setTextScale(0.8F);
			float startX = this.startButtonX;
			float startY = this.startButtonY;
			drawText(startButtonText, startX, startY);
			GameRenderer.spriteBatch.end();
			super.render(step);
			return;
		}
		GameRenderer.beginSprites(GameRenderer.uiLayer);
		if (this.page == 0) {
			Random random = BossConfig.random;
		}
		GameRenderer.spriteBatch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
		GameRenderer.drawPanel(corner, edge, 400.0F, this.titleY, 600.0F, 90.0F, 250.0F, false);
		if (this.page == 0) {
			Random random = BossConfig.random;
		}
		GameRenderer.spriteBatch.setColor(panel[0], panel[1], panel[2], 1.0F);
		GameRenderer.drawPanel(corner, edge, 400.0F, this.titleY, 590.0F, 80.0F, 250.0F, false);
		setTextScale(0.8125F);
		if (this.page == 0) {
			Random random = BossConfig.random;
		}
		setTextColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
		short currentPage = this.page;
		float titleTop = this.titleY;
		if (currentPage != 0) {
			if (currentPage != 1) {
				if (currentPage != 2) {
					if (currentPage == 3) {
						short state = this.toggle;
						if (state != 0) {
							if (state == 1) {
								drawText(toggleOnTitle, 400.0F, titleTop);
							}
						} else {
							drawText(toggleOffTitle, 400.0F, titleTop);
						}
					}
				} else {
					drawText(optionsTitle, 400.0F, titleTop);
					setTextScale(0.7F);
					short choice = this.option;
					if (choice != 0) {
						if (choice != 1) {
							if (choice == 2) {
								drawText(thirdOptionText, 530.0F, titleTop + 75.0F);
							}
						} else {
							drawText(secondOptionText, 600.0F, titleTop + 75.0F);
						}
					} else {
						drawText(this.firstOptionText, 600.0F, titleTop + 75.0F);
					}
					setTextScale(0.8125F);
				}
			} else {
				drawText(infoTitle, 400.0F, titleTop);
			}
		} else {
			BitmapFont titleFont = game.titleFont;
			String[] names = BossConfig.bossNames;
			layout.setText(titleFont, names[selected - 1]);
			// Names wider than 550 at the title scale are drawn at 0.75. The scale is restored to
			// 0.8125 straight after.
			if (layout.width > 550.0F) {
				setTextScale(0.75F);
			}
			drawText(names[selected - 1], 400.0F, titleTop);
			setTextScale(0.8125F);
			float highlight = difficultyHighlight;
			if (highlight > 0.0F) {
				// difficultyHighlight counts down in seconds and is clamped at 0. The difficulty
				// name shows only while it is positive.
				if ((difficultyHighlight = highlight - step) < 0.0F) {
					difficultyHighlight = 0.0F;
				}
				// difficulty must be 1..5 to index the five difficulty names.
				drawText(difficultyNames[GameRenderer.difficulty - 1], 200.0F, titleTop + 75.0F);
			}
			drawText(BossConfig.bossTitles[selected - 1], 600.0F, titleTop + 75.0F);
		}
		setTextColors(1.0F, 1.0F, 1.0F, 1.0F, 0.5F, 0.0F, 1.0F);
		if (selected > 0) {
			GameRenderer.beginSprites(GameRenderer.uiLayer);
			GameRenderer.spriteBatch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
			short shownPage = this.page;
			if (shownPage != 0) {
				if (shownPage != 1) {
					if (shownPage != 2) {
						if (shownPage == 3) {
							updateTogglePage();
						}
					} else {
						updateOptionsPage(step);
					}
				} else {
					updateInfoPage();
				}
			} else {
				updateBossPage();
			}
			if (onExit && this.page == 0) {
				setTextScale(0.7F);
				GameRenderer.spriteBatch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
				GameRenderer.drawPanel(corner, edge, 400.0F, 885.0F, 600.0F, 90.0F, 250.0F, false);
				GameRenderer.drawPanel(corner, edge, 400.0F, 970.0F, 600.0F, 90.0F, 250.0F, false);
				GameRenderer.spriteBatch.setColor(panel[0], panel[1], panel[2], 1.0F);
				GameRenderer.drawPanel(corner, edge, 400.0F, 885.0F, 590.0F, 80.0F, 250.0F, false);
				GameRenderer.drawPanel(corner, edge, 400.0F, 970.0F, 590.0F, 80.0F, 250.0F, false);
				layout.setText(game.bodyFont, digits);
				// horizontal position of the selected digit inside the row
				float advance = 0.0F;
				// selectedDigit + 48 is the character code of that digit. In a libGDX glyph run,
				// xAdvances[0] is the offset before the first glyph and xAdvances[i + 1] is the
				// advance of glyph i, so summing entries 0..index gives the left edge of the
				// digit. If the digit is not in the row, indexOf gives -1 and the loop adds
				// nothing.
				for (int i = 0; i <= digits.indexOf((char) (selectedDigit + 48)); i++) {
					advance += layout.runs.get(0).xAdvances.get(i);
				}
				// Adding half of the digit's own advance moves from its left edge to its centre.
				// For a missing digit this reads xAdvances[0], so the marker sits near the start
				// of the row.
				float markerX = layout.runs.get(0).xAdvances.get(digits.indexOf((char) (selectedDigit + 48)) + 1) / 2.0F + advance;
				GameRenderer.spriteBatch.setColor(shadow[0], shadow[1], shadow[2], 1.0F);
				// The row is drawn centred on x = 400, so its left edge is 400 - width / 2. The
				// marker centre is that edge plus markerX.
				GameRenderer.drawCentered(circle, 400.0F - layout.width / 2.0F + markerX, 885.0F, 37.0F);
				GameRenderer.spriteBatch.setColor(0.125F, 0.0F, 0.25F, 1.0F);
				GameRenderer.drawCentered(circle, 400.0F - layout.width / 2.0F + markerX, 885.0F, 32.0F);
				drawText(digits, 400.0F, 885.0F);
				drawText(confirmText, 400.0F, 970.0F);
			} else {
				Random random = BossConfig.random;
			}
			setTextScale(0.8125F);
			GameRenderer.spriteBatch.end();
			// NaN in exitFade means no exit is under way.
			if (!Float.isNaN(exitFade)) {
				float fade = exitFade;
				if (fade > 1.1F) {
					MusicTrack track = music;
					MediaPlayer player = track.player;
					if (player != null) {
						// seekTo is called only on a prepared player. stop is called whenever a
						// player exists, and prepared is then cleared.
						if (track.prepared) {
							player.seekTo(0);
						}
						track.player.stop();
						track.prepared = false;
					}
					for (int i = 0; i < clips.size(); i++) {
						((SoundClip) clips.get(i)).stop();
					}
					game.pause();
					// The battle screen takes the boss as a 0-based index, so selected is reduced
					// by one. Returning here skips the frame drawing and super.render for this
					// last frame.
					AppSession.screens.show(new BossBattleScreen(game, (byte) (selected - 1), field));
					return;
				}
				// The fade grows by 2 per second, so brightness reaches 0 after 0.5 s. The screen
				// switch follows once the fade passes 1.1, about 0.55 s.
				float nextFade = step * 2.0F + fade;
				exitFade = nextFade;
				SceneCamera fadingCamera = GameRenderer.camera;
				fadingCamera.brightness = 1.0F - nextFade;
				if (nextFade >= 1.0F) {
					fadingCamera.brightness = 0.0F;
				}
			}
		}
		// The frame is drawn after the menu so it sits on top of every page.
		GameRenderer.drawFrame(edge, GameRenderer.uiLayer);
		super.render(step);
	}
}
