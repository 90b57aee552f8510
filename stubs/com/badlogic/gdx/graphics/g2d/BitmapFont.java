// Stand-in for libGDX's BitmapFont (com.badlogic.gdx.graphics.g2d.BitmapFont) and its
// BitmapFontData. It reads the AngelCode text .fnt file for the line height and the glyphs'
// sizes, offsets, advances and kernings, so that text is measured at its real width.
package com.badlogic.gdx.graphics.g2d;

import backend.AssetFile;

import com.badlogic.gdx.graphics.Color;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;

public class BitmapFont {
    private final BitmapFontData data;
    /** The font's page image; glyph positions are relative to it. */
    public final TextureRegion region;
    public final Color color = new Color(1.0f, 1.0f, 1.0f, 1.0f);

    public BitmapFont(AssetFile fontFile, TextureRegion region, boolean flip) {
        this.data = new BitmapFontData(fontFile, flip);
        this.region = region;
    }

    public BitmapFontData getData() {
        return data;
    }

    public float getScaleY() {
        return data.o;
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    public void setColor(float r, float g, float b, float a) {
        this.color.set(r, g, b, a);
    }

    /**
     * Draws the text with its left edge at x and the top of its capital letters at y; each line
     * after the first is moved down by the line height.
     */
    public GlyphLayout draw(SpriteBatch batch, CharSequence text, float x, float y) {
        // The font's color is never passed to the batch in this stub, whereas libGDX's
        // BitmapFontCache tints every glyph with it.
        GlyphLayout layout = new GlyphLayout();
        layout.setText(this, text);
        float lineY = y + (data.flipped ? data.capHeight : -data.capHeight) * data.o;
        for (int runIndex = 0; runIndex < layout.runs.size; runIndex++) {
            GlyphLayout.GlyphRun run = layout.runs.get(runIndex);
            float penX = x;
            for (int i = 0; i < run.glyphs.size(); i++) {
                Glyph glyph = run.glyphs.get(i);
                penX += run.xAdvances.get(i);
                if (glyph.width == 0 || glyph.height == 0) {
                    continue;
                }
                float glyphX = penX + glyph.xoffset * data.n;
                float glyphY = lineY + glyph.yoffset * data.o;
                batch.draw(region.a, glyphX, glyphY, 0.0f, 0.0f, glyph.width * data.n, glyph.height * data.o, 1.0f,
                        1.0f, 0.0f, region.c() + glyph.srcX, region.d() + glyph.srcY, glyph.width, glyph.height, false,
                        false);
            }
            lineY += data.down * data.o;
        }
        return layout;
    }

    /** BitmapFontData: the metrics read from the .fnt file. */
    public static class BitmapFontData {
        /** scaleX and scaleY. */
        public float n = 1.0f;
        public float o = 1.0f;
        public final boolean flipped;
        /** The file name of the font's first page image. */
        public String pageFile;
        public float lineHeight;
        public float capHeight = 1.0f;
        public float ascent;
        public float down;
        public float padTop;
        public float padRight;
        public float padBottom;
        public float padLeft;
        public final HashMap<Integer, Glyph> glyphs = new HashMap<>();

        public BitmapFontData(AssetFile fontFile, boolean flip) {
            this.flipped = flip;
            float baseLine = 0.0f;
            try (BufferedReader reader = new BufferedReader(fontFile.reader("UTF-8"), 512)) {
                for (String line; (line = reader.readLine()) != null; ) {
                    String tag = line.trim();
                    int space = tag.indexOf(' ');
                    String kind = space < 0 ? tag : tag.substring(0, space);
                    HashMap<String, String> values = parse(tag);
                    // Lines are matched by tag in any order, and a missing line or key leaves the
                    // field at its default or 0. libGDX instead reads the info, common and page
                    // lines in a fixed order and throws when a header or field is missing.
                    switch (kind) {
                        case "info": {
                            String padding = values.get("padding");
                            if (padding != null) {
                                String[] pad = padding.split(",");
                                padTop = Integer.parseInt(pad[0].trim());
                                padRight = Integer.parseInt(pad[1].trim());
                                padBottom = Integer.parseInt(pad[2].trim());
                                padLeft = Integer.parseInt(pad[3].trim());
                            }
                            break;
                        }
                        case "page":
                            // Only the first page line is kept in this stub, whereas libGDX reads
                            // every page, and each glyph's page attribute picks the page it comes
                            // from.
                            if (pageFile == null) {
                                pageFile = values.get("file");
                            }
                            break;
                        case "common":
                            lineHeight = number(values, "lineHeight");
                            baseLine = number(values, "base");
                            break;
                        case "char": {
                            Glyph glyph = new Glyph();
                            glyph.id = number(values, "id");
                            glyph.srcX = number(values, "x");
                            glyph.srcY = number(values, "y");
                            glyph.width = number(values, "width");
                            glyph.height = number(values, "height");
                            glyph.xoffset = number(values, "xoffset");
                            int yoffset = number(values, "yoffset");
                            glyph.yoffset = flip ? yoffset : -(glyph.height + yoffset);
                            glyph.xadvance = number(values, "xadvance");
                            glyphs.put(glyph.id, glyph);
                            break;
                        }
                        case "kerning": {
                            Glyph first = glyphs.get(number(values, "first"));
                            if (first != null) {
                                first.kernings.put(number(values, "second"), number(values, "amount"));
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new RuntimeException("Error loading font file: " + fontFile.path(), e);
            }
            float padY = padTop + padBottom;
            Glyph capGlyph = null;
            for (char capChar : "MNBDCEFKAGHIJLOPQRSTUVWXZ".toCharArray()) {
                capGlyph = glyphs.get((int) capChar);
                if (capGlyph != null) {
                    break;
                }
            }
            if (capGlyph != null) {
                capHeight = capGlyph.height;
            } else {
                for (Glyph glyph : glyphs.values()) {
                    if (glyph.width != 0 && glyph.height != 0) {
                        capHeight = Math.max(capHeight, glyph.height);
                    }
                }
            }
            capHeight -= padY;
            ascent = baseLine - capHeight;
            down = -lineHeight;
            if (flip) {
                ascent = -ascent;
                down = -down;
            }
        }

        public Glyph getGlyph(char ch) {
            return glyphs.get((int) ch);
        }

        /** The key=value pairs of a line; quoted values lose their quotes. */
        private static HashMap<String, String> parse(String line) {
            HashMap<String, String> values = new HashMap<>();
            int i = 0;
            int length = line.length();
            while (i < length) {
                int equals = line.indexOf('=', i);
                if (equals < 0) {
                    break;
                }
                int keyStart = line.lastIndexOf(' ', equals) + 1;
                String key = line.substring(keyStart, equals);
                int valueStart = equals + 1;
                int valueEnd;
                String value;
                if (valueStart < length && line.charAt(valueStart) == '"') {
                    valueEnd = line.indexOf('"', valueStart + 1);
                    if (valueEnd < 0) {
                        valueEnd = length;
                    }
                    value = line.substring(valueStart + 1, valueEnd);
                    valueEnd++;
                } else {
                    valueEnd = line.indexOf(' ', valueStart);
                    if (valueEnd < 0) {
                        valueEnd = length;
                    }
                    value = line.substring(valueStart, valueEnd);
                }
                values.put(key, value);
                i = valueEnd;
            }
            return values;
        }

        private static int number(HashMap<String, String> values, String key) {
            String value = values.get(key);
            return value == null ? 0 : Integer.parseInt(value.trim());
        }
    }

    /** One character of the font, in pixels of the font's page. */
    public static class Glyph {
        public int id;
        public int srcX;
        public int srcY;
        public int width;
        public int height;
        public int xoffset;
        public int yoffset;
        public int xadvance;
        public final HashMap<Integer, Integer> kernings = new HashMap<>();

        public int getKerning(char ch) {
            Integer amount = kernings.get((int) ch);
            return amount == null ? 0 : amount;
        }
    }
}
