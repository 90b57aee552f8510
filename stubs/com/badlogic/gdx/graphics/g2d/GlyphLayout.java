// Stand-in for libGDX's GlyphLayout (com.badlogic.gdx.graphics.g2d.GlyphLayout): text measured with
// a BitmapFont's glyph advances and kernings, one run a line. The code reads the width as both b
// and width; this class keeps them equal. c is the height.
package com.badlogic.gdx.graphics.g2d;

import core.ObjectArray;

import java.util.ArrayList;

public class GlyphLayout {
    public ObjectArray<GlyphRun> runs = new ObjectArray<>();
    public float width;
    public float b;
    /** height: the capital height plus the line height of each line after the first (unscaled). */
    public float c;

    public GlyphLayout() {
    }

    /**
     * Colour markup is never parsed here, even when the font data enables it, whereas libGDX's
     * setText reads markup such as [RED] in that case.
     */
    public void setText(BitmapFont font, CharSequence text) {
        BitmapFont.BitmapFontData data = font.getData();
        runs = new ObjectArray<>();
        float maxWidth = 0.0f;
        int lines = 0;
        int start = 0;
        int length = text.length();
        while (start <= length) {
            int end = start;
            while (end < length && text.charAt(end) != '\n') {
                end++;
            }
            lines++;
            GlyphRun run = new GlyphRun();
            BitmapFont.Glyph lastGlyph = null;
            for (int i = start; i < end; i++) {
                char ch = text.charAt(i);
                if (ch == '\r') {
                    continue;
                }
                // A character the font has no glyph for is always skipped here, while libGDX draws
                // the font's missing glyph in its place when one is set.
                BitmapFont.Glyph glyph = data.getGlyph(ch);
                if (glyph == null) {
                    continue;
                }
                run.glyphs.add(glyph);
                // The first entry moves the first glyph so that it is not drawn left of x.
                run.xAdvances.add(lastGlyph == null ? -glyph.xoffset * data.n - data.padLeft
                        : (lastGlyph.xadvance + lastGlyph.getKerning(ch)) * data.n);
                lastGlyph = glyph;
            }
            if (lastGlyph != null) {
                run.xAdvances.add((lastGlyph.width + lastGlyph.xoffset) * data.n - data.padRight);
            }
            float runWidth = 0.0f;
            for (int i = 0; i < run.xAdvances.size; i++) {
                runWidth += run.xAdvances.get(i);
            }
            run.width = runWidth;
            if (!run.glyphs.isEmpty()) {
                runs.add(run);
            }
            maxWidth = Math.max(maxWidth, runWidth);
            start = end + 1;
        }
        this.width = this.b = maxWidth;
        this.c = data.capHeight + (lines - 1) * data.lineHeight;
    }

    /** A line of glyphs; xAdvances[0] is the offset before the first glyph, xAdvances[i + 1] the advance of glyph i. */
    public static class GlyphRun {
        public final ArrayList<BitmapFont.Glyph> glyphs = new ArrayList<>();
        public final FloatArray xAdvances = new FloatArray();
        public float width;
    }

    /** libGDX's FloatArray, as the advances are read. */
    public static class FloatArray {
        public float[] items = new float[16];
        public int size;

        public void add(float value) {
            if (size == items.length) {
                items = java.util.Arrays.copyOf(items, size * 2);
            }
            items[size++] = value;
        }

        public float get(int index) {
            if (index >= size) {
                throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
            }
            return items[index];
        }
    }
}
