/*
 * Reads the main sources as text for quoted asset file names and for bundle keys passed as one
 * string literal. It checks that each name opens from the app's assets and that each key is found
 * in the English MyBundle bundle. TreeSets gather both, so a failure lists each missing entry
 * once, sorted.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import app.core.Localizer;
import backend.AssetFile;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every asset name the code loads, and every bundle key it asks for, resolves in the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
    /**
     * A quoted name of letters, digits, '_', '.' or '-' that ends in .png, .ogg, .g3db or .fnt;
     * names built at run time from parts are not matched.
     */
    static final Pattern ASSET = Pattern.compile("\"([A-Za-z0-9_.-]+\\.(png|ogg|g3db|fnt))\"");
    /**
     * Only calls whose sole argument is a string literal are matched; keys passed in variables are
     * not checked.
     */
    static final Pattern KEY = Pattern.compile("\\.(get|lookup|translate)\\(\"([A-Za-z0-9_]+)\"\\)");

    static String sources() throws IOException {
        StringBuilder all = new StringBuilder();
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            // The cast turns the stream's iterator into an Iterable for the loop; every file's
            // text is appended into one string.
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                all.append(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
        }
        return all.toString();
    }

    @Test
    public void everyAssetNameAndBundleKeyResolves() throws IOException {
        String code = sources();
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        TreeSet<String> names = new TreeSet<>();
        for (Matcher m = ASSET.matcher(code); m.find(); ) {
            names.add(m.group(1));
        }
        // These lower bounds catch a pattern that silently matches almost nothing.
        assertTrue("the code names its assets", names.size() > 90);
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            try (InputStream in = assets.open(name)) {
                // Reading one byte forces a real open; any IOException marks the name as missing.
                in.read();
            } catch (IOException e) {
                missing.add(name);
            }
        }
        assertEquals("assets the code loads but the app lacks", List.of(), missing);

        Localizer bundle = Localizer.load(new AssetFile(assets, "MyBundle", 2), Locale.ENGLISH);
        TreeSet<String> keys = new TreeSet<>();
        for (Matcher m = KEY.matcher(code); m.find(); ) {
            keys.add(m.group(2));
        }
        assertTrue("the code asks for its texts", keys.size() > 80);
        List<String> unknown = new ArrayList<>();
        for (String key : keys) {
            try {
                // A RuntimeException from get counts the key as unknown.
                bundle.get(key);
            } catch (RuntimeException e) {
                unknown.add(key);
            }
        }
        assertEquals("bundle keys the code asks for but the bundle lacks", List.of(), unknown);
        // The UnlockedPhase text must keep its {0} placeholder.
        assertTrue(bundle.get("UnlockedPhase").contains("{0}"));
    }
}
