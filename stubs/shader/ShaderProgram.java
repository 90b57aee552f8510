// Stand-in for libGDX's ShaderProgram (com.badlogic.gdx.graphics.glutils.ShaderProgram), under the
// member names this code calls. It compiles, links and feeds uniforms through android.opengl.GLES20.
package shader;

import android.opengl.GLES20;

import java.util.HashMap;

/**
 * Has no dispose, isCompiled, getLog or attribute setters, unlike libGDX's ShaderProgram.
 */
public class ShaderProgram {
    /**
     * ShaderProgram.pedantic, passed as the second argument of getUniformLocation: when set, a
     * uniform the program lacks is an error.
     */
    public static boolean UNIFORM_MATRIX = true;
    /**
     * setVec2 has no name argument (it was folded into the call); this is the uniform it sets.
     */
    public static final String VEC2_UNIFORM = "u_Size";

    public final String vertexShaderSource;
    public final String fragmentShaderSource;
    private final HashMap<String, Integer> uniforms = new HashMap<>();
    private int program;

    public ShaderProgram(String vertexShader, String fragmentShader) {
        this.vertexShaderSource = vertexShader;
        this.fragmentShaderSource = fragmentShader;
        compile();
    }

    private void compile() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        // Compile and link status go unread and no log is kept; libGDX's ShaderProgram sets
        // isCompiled and getLog from them.
        GLES20.glLinkProgram(program);
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * checkManaged: libGDX rebuilds a program whose GL context was lost. Nothing is lost here,
     * so there is nothing to rebuild.
     */
    public void ensureCompiled() {
    }

    public void bind() {
        ensureCompiled();
        GLES20.glUseProgram(program);
    }

    /** fetchUniformLocation(name, pedantic). */
    public int getUniformLocation(String name, boolean pedantic) {
        Integer cached = uniforms.get(name);
        if (cached != null) {
            return cached;
        }
        int location = GLES20.glGetUniformLocation(program, name);
        if (location == -1 && pedantic) {
            throw new IllegalArgumentException("No uniform with name '" + name + "' in shader");
        }
        uniforms.put(name, location);
        return location;
    }

    /** setUniformf(name, value). */
    public void setFloat(String name, float value) {
        ensureCompiled();
        GLES20.glUniform1f(getUniformLocation(name, UNIFORM_MATRIX), value);
    }

    /** setUniformi(name, value). */
    public void setInt(String name, int value) {
        ensureCompiled();
        GLES20.glUniform1i(getUniformLocation(name, UNIFORM_MATRIX), value);
    }

    /** setUniform4fv(name, values, 0, 4). */
    public void setVec4(String name, float[] values) {
        ensureCompiled();
        GLES20.glUniform4fv(getUniformLocation(name, UNIFORM_MATRIX), 1, values, 0);
    }

    /** The same call as setVec4. */
    public void setUniform(String name, float[] values) {
        setVec4(name, values);
    }

    /** The same call as setVec4. */
    public void F(String name, float[] values) {
        setVec4(name, values);
    }

    /** setUniform2fv(VEC2_UNIFORM, values, 0, 2). */
    public void setVec2(float[] values) {
        ensureCompiled();
        // Passes pedantic as false, so a missing u_Size gives location -1, which GL ignores;
        // libGDX's setUniform2fv uses the static pedantic flag instead.
        GLES20.glUniform2fv(getUniformLocation(VEC2_UNIFORM, false), 1, values, 0);
    }
}
