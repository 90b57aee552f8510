/*
 * Holds one vertex shader and six fragment shaders as Java strings. Each fragment source starts
 * with HEADER, so it declares the same varyings VERTEX writes and can be linked with VERTEX into
 * one program. The uniform names inside each string are the ones the Java side must set by name.
 * HUE_SHIFT's 0.299, 0.587 and 0.114 are the Rec. 601 luma weights. In RING, a u_FirstStep of 0.2
 * and a u_Inv_SStepMinusFStep of 2.5 (second step 0.6) give a point at distance 0.4 a colour
 * exactly halfway between the two: (0.4 − 0.2) × 2.5 = 0.5.
 */
package base;

/**
 * GLSL sources of the screens' shaders. Every program uses the sprite batch's vertex layout
 * (position, colour, texture coordinate) and passes the vertex position on, in the drawing's own
 * frame, for the round effects that are drawn centred on the origin.
 */
public final class Shaders {
    /**
     * The attribute names are the ones the vertex data must be bound to, and u_projTrans takes the
     * combined projection matrix. Alpha is scaled by 255/254, so an input alpha of 254/255 comes
     * out as exactly 1.0. v_position is the untransformed x and y, which is why RING and SOFT_RING
     * divide it by u_Size: a vertex at (50, 0) with u_Size (100, 100) lies at distance 0.5.
     */
    public static final String VERTEX = "attribute vec4 a_position;\n"
            + "attribute vec4 a_color;\n"
            + "attribute vec2 a_texCoord0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "varying vec2 v_position;\n"
            + "void main() {\n"
            + "    v_color = a_color;\n"
            + "    v_color.a = v_color.a * (255.0 / 254.0);\n"
            + "    v_texCoords = a_texCoord0;\n"
            + "    v_position = a_position.xy;\n"
            + "    gl_Position = u_projTrans * a_position;\n"
            + "}\n";

    /**
     * GLSL ES fragment shaders have no default float precision, so mediump is declared only when
     * GL_ES is defined. The varyings repeat the names and types of VERTEX exactly, as linking
     * requires. Worked FILL example: with u_WidthCenter 0.5 and u_HalfWidth 4, a texel at d 0.6
     * gets t = 1 − 0.1 × 4 = 0.6, and from d 0.75 outwards t is 0.
     */
    public static final String HEADER = "#ifdef GL_ES\n"
            + "precision mediump float;\n"
            + "#endif\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "varying vec2 v_position;\n"
            + "uniform sampler2D u_texture;\n";

    /**
     * The texture's shape in one colour: value 1 paints it all in the internal colour.
     */
    public static final String SIMPLE = HEADER
            + "uniform vec4 u_effectsInternalColor;\n"
            + "uniform float value;\n"
            + "void main() {\n"
            + "    vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
            + "    gl_FragColor = vec4(mix(c.rgb, u_effectsInternalColor.rgb, value), c.a);\n"
            + "}\n";

    /**
     * With u_ChangeHue the texture's brightness is recoloured in the internal colour; the overlay
     * colour is then mixed in by value.
     */
    public static final String HUE_SHIFT = HEADER
            + "uniform vec4 u_effectsInternalColor;\n"
            + "uniform vec4 u_overlayColor;\n"
            + "uniform int u_ChangeHue;\n"
            + "uniform float value;\n"
            + "void main() {\n"
            + "    vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
            + "    vec3 rgb = c.rgb;\n"
            + "    if (u_ChangeHue == 1) {\n"
            + "        rgb = u_effectsInternalColor.rgb * dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "    }\n"
            + "    gl_FragColor = vec4(mix(rgb, u_overlayColor.rgb, value), c.a);\n"
            + "}\n";

    /**
     * Two-colour painting: the texture's red channel takes the internal colour, its green channel
     * the external one.
     */
    public static final String TINT = HEADER
            + "uniform vec4 u_effectsInternalColor;\n"
            + "uniform vec4 u_effectsExternalColor;\n"
            + "void main() {\n"
            + "    vec4 c = texture2D(u_texture, v_texCoords);\n"
            + "    vec3 rgb = u_effectsInternalColor.rgb * c.r + u_effectsExternalColor.rgb * c.g;\n"
            + "    gl_FragColor = v_color * vec4(rgb, c.a);\n"
            + "}\n";

    /**
     * A glowing band around the centre: brightest at the fraction u_WidthCenter of the radius,
     * fading over 1 / u_HalfWidth of it on each side, internal colour inside, external outside.
     */
    public static final String FILL = HEADER
            + "uniform vec2 u_Size;\n"
            + "uniform vec4 u_effectsInternalColor;\n"
            + "uniform vec4 u_ExternalColor;\n"
            + "uniform float u_WidthCenter;\n"
            + "uniform float u_HalfWidth;\n"
            + "void main() {\n"
            + "    float d = length(v_texCoords * 2.0 - 1.0);\n"
            + "    float t = 1.0 - clamp(abs(d - u_WidthCenter) * u_HalfWidth, 0.0, 1.0);\n"
            + "    vec4 c = d < u_WidthCenter ? u_effectsInternalColor : u_ExternalColor;\n"
            + "    gl_FragColor = v_color * vec4(c.rgb, c.a * t);\n"
            + "}\n";

    /**
     * A disc fading from the internal to the external colour between the two steps of its
     * radius, and out beyond u_MaxDistance.
     */
    public static final String RING = HEADER
            + "uniform vec2 u_Size;\n"
            + "uniform vec4 u_effectsInternalColor;\n"
            + "uniform vec4 u_ExternalColor;\n"
            + "uniform float u_Softening;\n"
            + "uniform float u_MaxDistance;\n"
            + "uniform float u_FirstStep;\n"
            + "uniform float u_Inv_SStepMinusFStep;\n"
            + "void main() {\n"
            + "    float d = length(v_position / u_Size);\n"
            + "    float t = clamp((d - u_FirstStep) * u_Inv_SStepMinusFStep, 0.0, 1.0);\n"
            + "    vec4 c = mix(u_effectsInternalColor, u_ExternalColor, t);\n"
            + "    float edge = 1.0 - smoothstep(u_MaxDistance - 1.0 / max(u_Softening, 1.0), u_MaxDistance, d);\n"
            + "    gl_FragColor = vec4(c.rgb, c.a * edge);\n"
            + "}\n";

    /**
     * A soft star: colour from the internal at the centre to the external at the edge, with
     * u_Rings rings moving outwards by u_Delta; u_AlphaDecay fades the rings towards the edge.
     */
    public static final String SOFT_RING = HEADER
            + "uniform vec2 u_Size;\n"
            + "uniform vec4 u_effectsInternalColor;\n"
            + "uniform vec4 u_ExternalColor;\n"
            + "uniform float u_Softening;\n"
            + "uniform float u_MaxDistance;\n"
            + "uniform float u_Delta;\n"
            + "uniform float u_Rings;\n"
            + "uniform float u_AlphaDecay;\n"
            + "void main() {\n"
            + "    float d = length(v_position / u_Size);\n"
            + "    vec4 c = mix(u_effectsInternalColor, u_ExternalColor, clamp(d, 0.0, 1.0));\n"
            + "    float rings = 0.75 + 0.25 * sin(d * u_Rings * 6.2831853 - u_Delta);\n"
            + "    float fade = mix(1.0, 1.0 - clamp(d / u_MaxDistance, 0.0, 1.0), u_AlphaDecay);\n"
            + "    float edge = 1.0 - smoothstep(u_MaxDistance - 1.0 / max(u_Softening, 1.0), u_MaxDistance, d);\n"
            + "    gl_FragColor = vec4(c.rgb, c.a * rings * fade * edge);\n"
            + "}\n";
}
