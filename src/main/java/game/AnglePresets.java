/*
 * Builds star sprites in numbered groups from equatorial coordinates, and holds an angle pair and
 * a size for each group. The constructor's switch falls through from the given phase down to zero,
 * so phase n fills groups n through 0. Each group adds its stars through addStar, then writes its
 * angle pair and size. After the switch, each angle pair becomes a point through
 * Geometry.orbitPosition. addStar appends to the one shared stars list, so the highest group's
 * stars come first.
 */
package game;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

public final class AnglePresets {
	/**
	 * Two angles per group: group g uses indices 2g and 2g+1, the same pair the final loop reads.
	 */
	public final float positions[];
	/**
	 * One size per group; an entry stays zero unless a case reached by the switch writes it.
	 */
	public final float sizes[];

	/**
	 * Filled after the switch, one point per group, from the matching angle pair in positions.
	 */
	public final PoolPoint points[];

	/**
	 * Raw list of GameSprite objects from every group reached, in the order they were added.
	 */
	public final ArrayList stars = new ArrayList();

	// Colour values are computed here but not kept.
	static {
		Color.toFloatBits(0.56f, 0.71f, 1f, 1f);
		Color.toFloatBits(0.65f, 0.76f, 1f, 1f);
		Color.toFloatBits(0.81f, 0.86f, 1f, 1f);
		Color.toFloatBits(0.95f, 0.94f, 0.99f, 1f);
		Color.toFloatBits(0.99f, 0.93f, 0.9f, 1f);
		Color.toFloatBits(1f, 0.85f, 0.72f, 1f);
		Color.toFloatBits(1f, 0.7f, 0.4f, 1f);
	}

	// Places a star given in hours/minutes/seconds and degrees/minutes/seconds on a sphere around the scene.
	public final void addStar(double hours, double minutes, double seconds, double degrees, double degreesMinutes, double degreesSeconds, double magnitude, char spectralType, float offset, int group) {
		// The sign comes from degrees and is applied to the summed magnitude, so -42° 17' 37.9"
		// becomes -(42 + 0.2833 + 0.0105) ≈ -42.294°.
		double declination = (degreesSeconds / 3600 + (degreesMinutes / 60 + Math.abs(degrees)))
				* Math.copySign(1.0, degrees); // Degrees
		// One hour of right ascension is 15°, one minute 0.25° and one second about 1/240°, and
		// then 90° is added; 6h 45m 9.25s gives 90 + 11.25 + 0.0385 + 90 ≈ 191.29°.
		double rightAscension = hours * 15 + minutes / 4 + seconds * 0.004166f + 90; // Degrees
		
		// The right ascension angle is negated so it turns the other way around the vertical axis;
		// both angles pass through float before the trigonometry below.
		double verticalRotation = (float) Math.toRadians(rightAscension) * -1, horizontalRotation = (float) Math.toRadians(declination);
		
		GameSprite star = new GameSprite();
		
		// The group index is kept in frameCount.
		star.frameCount = group;
		
		star.sprite = new PoolPoint();

		// A lower magnitude gives a larger height, and each magnitude step scales it by 1.3:
		// magnitude 6.5 gives 25, and 4.5 gives 1.3² × 25 = 42.25.
		star.height = (float)(Math.pow(1.3f, 6.5 - magnitude) * (50f / 2));
		

		// Spherical to Cartesian on a sphere of radius 1280 + offset centred at (400, 711, 200):
		// declination sets y, and the cos(declination) ring radius is split between x and z by the
		// right ascension angle; an offset of ±5 nudges a star in or out.
		star.sprite.x = 400f + (float)(Math.cos(verticalRotation)*(Math.cos(horizontalRotation) * (offset + 1280f)));
		star.sprite.y = 711f + (float)(Math.sin(horizontalRotation) * (offset + 1280f));
		star.sprite.z = 200f + (float)(Math.sin(verticalRotation)*(Math.cos(horizontalRotation) * (offset + 1280f)));
		
		this.stars.add(star);
	}

	public AnglePresets(int phase) {
		this.positions = new float[(phase + 1) * 2];
		this.sizes = new float[phase + 1];
		this.points = new PoolPoint[phase + 1];

		// No case ends in break, so each case also runs every lower case; a phase above 7 matches
		// no case, adds no stars and leaves every angle pair at zero.
		switch (phase) {
		case 7:
			this.addStar(7, 39, 18.54, +5, 13, 39.0, 0.34, 'F',   0.f, 7);
			this.addStar(7, 27,  9.07, +8, 17, 21.9, 2.89, 'B',   0.f, 7);
			this.positions[14] = 6.1711640381774375f;
			this.positions[15] = 114.25931478898905f;
			this.sizes[7] = 1f;
		
		case 6:
			this.addStar(4,	 	 	14,	 0.08,	-42,	17,	37.9,	 3.85, 'K',   0.f, 6);
			this.addStar(2,	 	 	58,	47.77,	-64,	 4,	16.7,	 4.98, 'A',   0.f, 6);
			this.addStar(3,	 	 	 3,	36.9 ,	-59,	44,	15.4,	 5.12, 'F',   0.f, 6);
			this.addStar(2,	 	 	40,	39.58,	-54,	32,	59.7,	 5.21, 'F',   0.f, 6);
			this.addStar(2,	 	 	37,	24.26,	-52,	32,	35.1,	 5.30, 'A',   0.f, 6);
			this.addStar(2,	 	 	42,	33.16,	-50,	48,	 3.0,	 5.40, 'G',   0.f, 6);
			this.positions[12] = -58.23423821222343f;
			this.positions[13] = 52.14825044705089f;
			this.sizes[6] = 1f;
		case 5:
			this.addStar(20,	25,	38.85,	-56,	44,	 5.6,	1.94, 'B',   0.f, 5);
			this.addStar(20,	44,	57.56,	-66,	12,	11.7,	3.42, 'A',   0.f, 5);
			this.addStar(20,	8,	41.86,	-66,	10,	45.6,	3.55, 'G',   0.f, 5);
			this.addStar(17,	45,	44.00,	-64,	43,	25.4,	3.61, 'K',   0.f, 5);
			this.addStar(20,	0,	35.39,	-72,	54,	35.7,	3.97, 'A',   0.f, 5);
			this.addStar(18,	43,	 2.13,	-71,	25,	39.8,	4.01, 'K',   0.f, 5);
			this.addStar(21,	26,	26.49,	-65,	22,	 5.3,	4.21, 'F',   0.f, 5);
			this.addStar(18,	52,	13.04,	-62,	11,	15.2,	4.22, 'B',   0.f, 5);
			this.addStar(18,	8,	34.79,	-63,	40,	 5.0,	4.33, 'A',   0.f, 5);
			this.addStar(18,	23,	13.62,	-61,	29,	38.1,	4.35, 'M',   0.f, 5);
			this.addStar(18,	56,	57.04,	-67,	14,	 0.7,	4.40, 'F',   0.f, 5);
			// The % 180 leaves this value unchanged, because its magnitude is below 180.
			this.positions[10] = -64.86486575085f%180;
			this.positions[11] = -66.66663f;
			this.sizes[5] = 1f;
			
		case 4:
			this.addStar(19,	10,	1.75,	-39,	20,	26.5,	4.10, 'K',  -5.f, 4);
			this.addStar(19,	9,	28.28,	-37,	54,	15.3,	4.11, 'A',   0.f, 4);
			this.addStar(19,	6,	25.04,	-37,	3,	45.9,	4.23, 'F',  -5.f, 4);
			this.addStar(19,	8,	20.93,	-40,	29,	47.9,	4.57, 'K',   5.f, 4);
			this.addStar(18,	33,	30.16,	-42,	18,	44.9,	4.62, 'G',   0.f, 4);
			this.positions[8] = -40.360373501805626f;
			this.positions[9] = -76.2962f;
			this.sizes[4] = 1f;

		case 3:
			this.addStar( 0,  43,  35.23,	-17,	59,	12.1,  2.04,  'K',  0.f, 3);
			this.addStar( 3,   2,  16.78,	  4,	 5,	23.7,  2.54,  'M',  0.f, 3);
			this.addStar( 2,  19,  20.79,	 -2,	58,	37.4,  3.04,  'M',  0.f, 3);
			this.addStar( 1,   8,  35.26,	-10,	10,	54.9,  3.46,  'K',  0.f, 3);
			this.addStar( 2,  43,  18.12,	  3,	14,	10.2,  3.47,  'A',  0.f, 3);
			this.addStar( 1,  44,   5.13,	-15,	56,	22.4,  3.49,  'G',  0.f, 3);
			this.addStar( 0,  19,  25.68,	 -8,	49,	25.8,  3.56,  'K',  0.f, 3);
			this.addStar( 1,  24,   1.45,	 -8,	10,	57.9,  3.60,  'K',  0.f, 3);
			this.addStar( 1,  51,  27.61,	-10,	20,	 5.8,  3.74,  'K',  0.f, 3);
			this.addStar( 2,  39,  28.95,	  0,	19,	42.7,  4.08,  'B',  0.f, 3);
			this.addStar( 2,  44,  56.37,	+10,	 6,	51.2,  4.27,  'F',  0.f, 3);
			this.addStar( 2,  28,   9.52,	+ 8,	27,	36.3,  4.30,  'B',  0.f, 3);
			this.addStar( 2,  59,  42.90,	+ 8,	54,	26.6,  4.71,  'B',  0.f, 3);
			this.positions[6] = -8.48f;
			this.positions[7] = 23.81f;
			// Group 3 is the only group whose size is not 1.
			this.sizes[3] = .7f;
		case 2:
			this.addStar(19,	50,	46.68,	+8,	52,	 2.6,	0.76, 'A',   0.f, 2);
			this.addStar(19,	46,	15.57,	+10,	36,	47.8,	2.72, 'K',   0.f, 2);
			this.addStar(19,	5,	24.61,	+13,	51,	49.4,	2.99, 'A',   0.f, 2);
			this.addStar(20,	11,	18.26,	+0,	49, 17.3, 3.24, 'B',  0.f, 2);
			this.addStar(19,	25,	29.75,	+3,	6,	52.5,	3.36, 'F',   0.f, 2);
			this.addStar(19,	6, 14.95,	-4,  52,  56.4,	3.43, 'B',   0.f, 2);
			this.addStar(19,	55,	18.77, +6, 24, 28.6, 3.71, 'G',    0.f, 2);
			this.addStar(19,	52,	28.36, +1, 0, 20.4, 3.87, 'F',    0.f, 2);
			this.addStar(18,	59,	37.39, +15, 4, 6.5, 4.02, 'K',    0.f, 2);
			this.addStar(19,	1,	40.84, -5, 44, 20.5, 4.02, 'K',   0.f, 2);
			this.addStar(19,	36,	43.28, -1, 17, 11.6, 4.36, 'B',   0.f, 2);
			this.positions[4] = 1.5f;
			this.positions[5] = 293f;
			this.sizes[2] = 1f;
		case 1:
			this.addStar( 6, 45,  9.25, -16, 42, 47.3, -1.46,  'A',  0.f, 1);
			this.addStar( 6, 58, 37.55, -28, 58, 19.5, 1.50,  'B',  0.f, 1);
			this.addStar( 7,  7, 23.49, -26, 23, 35.5, 1.83,  'F',  0.f, 1);
			this.addStar( 6, 22, 41.99, -17, 57, 21.3, 1.98,  'B',  0.f, 1);
			this.addStar( 7, 24,  5.71, -29, 18, 11.2, 2.45,  'B',  0.f, 1);
			this.addStar( 7,  3,  1.47, -23, 49, 59.9, 3.02,  'B',  0.f, 1);
			this.addStar( 7,  1, 43.15, -27, 56,  5.4, 3.49,  'K',  0.f, 1);
			this.addStar( 6, 54,  7.95, -24, 11,  3.2, 3.89,  'K',  0.f, 1);
			this.addStar( 6, 36, 41.00, -19, 15, 20.6, 3.95,  'K',  0.f, 1);
			this.addStar( 6, 54, 11.48, -12,  2, 18.9, 4.08,  'K',  0.f, 1);
			this.addStar( 7,  3, 45.49, -15, 37, 59.7, 4.12,  'B',  0.f, 1);
			this.addStar( 6, 56,  8.23, -17,  3, 15.3, 4.36,  'B',  0.f, 1);
			this.addStar( 6, 55, 37.40, -20,  8, 11.7, 4.66,  'F',  0.f, 1);
			this.positions[2] = -25.0f;
			this.positions[3] = 103.0f;
			this.sizes[1] = 1f;
		case 0:
			this.addStar( 21, 18, 34.7715, +62, 35,  8.061,  2.45,  'A',  0.f,   0);
			this.addStar( 23, 39, 20.8520, +77, 37, 56.190,  3.21,  'K',  0.f,   0);
			this.addStar( 21, 28, 39.59685, +70, 33, 58.3747,  3.23,  'B',  0.f,   0);
			this.addStar( 22, 10, 51.2770, +58, 12,  4.550,  3.39,  'K',  5.f,   0);	
			this.addStar( 20, 45, 17.37555, +61, 50, 19.6167,  3.41,  'K',  -5.f,   0);	
			this.addStar( 22, 49, 40.9100, +66, 12,  2.600,  3.50,  'K',  0.f,   0);
			this.addStar( 22, 29, 10.26502, +58, 24, 54.7139,  4.07,  'F',  0.f,   0);
			this.addStar( 22, 15,  2.19530, +57,  2, 36.8771,  4.18,  'F',  -5.f,   0);
			this.addStar( 20, 29, 34.9000, +62, 59, 39.0000,  4.21,  'A',  0.f,   0);
			this.addStar( 21, 43, 30.46090, +58, 46, 48.1660,  4.23,  'M',  0.f,   0);
			this.positions[0] = 66.8829f;
			this.positions[1] = -30.518505f;			
			this.sizes[0] = 1f;
		}
		
		// points.length is phase + 1, so each group index from 0 to phase is converted, reading
		// its angles from 2i and 2i+1.
		for (int i = 0; i < this.points.length; i++) {
			this.points[i] = Geometry.orbitPosition(this.positions[i*2], this.positions[(i*2)+1]);
			
		}
		
	}
}
