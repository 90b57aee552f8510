// Stand-in for libGDX's I18NBundle (com.badlogic.gdx.utils.I18NBundle), under the name this code
// calls it. Reads "<base>.properties" beside the base handle, the one bundle the game ships.
package app.core;

import backend.AssetFile;
import com.google.android.gms.internal.ads.iB;
import java.io.IOException;
import java.io.Reader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

public class Localizer {
    private final Properties properties = new Properties();
    /** The formatter the bundle's patterns go through (MessageFormat by default, as in libGDX). */
    public iB textFormatter;

    /** createBundle(baseFile, locale). */
    public static Localizer load(AssetFile baseFile, Locale locale) {
        // The locale picks no file here. libGDX tries the locale's own files, such as
        // base_fr.properties, before falling back to the base one.
        AssetFile file = baseFile.sibling(baseFile.name() + ".properties");
        Localizer bundle = new Localizer();
        bundle.textFormatter = new iB(locale, true);
        try (Reader reader = file.reader("UTF-8")) {
            bundle.properties.load(reader);
        } catch (IOException e) {
            throw new TaskException("Error reading bundle " + file.path(), e);
        }
        return bundle;
    }

    /** get(key): the text for the key. */
    public String get(String key) {
        String text = properties.getProperty(key);
        if (text == null) {
            throw new MissingResourceException("Can't find bundle key " + key, getClass().getName(), key);
        }
        return text;
    }

    public String lookup(String key) {
        return get(key);
    }

    public String translate(String key) {
        return get(key);
    }
}
