/*
 * Holds one body's drawing state: position, tint and glow arrays, size, alpha, and a brightness
 * that can swing around a stored base.
 */
package game;

public final class BodyState {
	public PoolPoint position;
	public float tints[];
	public float glows[];

	public float size;
	public float alpha;
	public float brightness;
	public float baseBrightness;
	public float angle;
	
	public BodyState(float x, float y, float tints[], float glows[], float size, float alpha, float brightness) {
		this.position = new PoolPoint(x, y);
		
		this.tints = tints;
		this.glows = glows;
		
		this.size = size;
		this.alpha = alpha;
		this.brightness = brightness;
		// The stored base is the level updateBrightness returns when phase is not positive.
		this.baseBrightness = brightness;
	}

	public BodyState() {}
	
	public float phase;
	// While phase is positive, brightness oscillates around the base value.
	public void updateBrightness() {
		if (this.phase <= 0) {
			this.brightness = this.baseBrightness;
		}else{
			// With u = phase + π/2 − 17.2788, this gives base + 0.15·u·sin(u); at phase ≈ 15.708,
			// u is 0 and the result equals the base.
			this.brightness = (float)(
				(this.phase+(Math.PI/2)-17.27875959474386)
				*Math.sin(
					this.phase+
					(Math.PI/2)-
					17.27875959474386)
				*0.15
			) + baseBrightness;
		}
	}
}
