// Stand-in for libGDX's I18NBundle (com.badlogic.gdx.utils.I18NBundle), under the name this code
// calls it. Reads "<base>_<lang>_<country>.properties", "<base>_<lang>.properties" and
// "<base>.properties" beside the base handle; a key missing from the more specific file is looked
// up in the next.
package app.core;

import backend.AssetFile;
import com.google.android.gms.internal.ads.iB;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

public class Localizer {
    private final Properties properties = new Properties();
    private Localizer parent;
    /** The formatter the bundle's patterns go through (MessageFormat by default, as in libGDX). */
    public iB textFormatter;

    /** createBundle(baseFile, locale). */
    public static Localizer load(AssetFile baseFile, Locale locale) {
        List<String> suffixes = new ArrayList<String>();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String variant = locale.getVariant();
        if (!language.isEmpty()) {
            if (!country.isEmpty()) {
                if (!variant.isEmpty()) {
                    suffixes.add("_" + language + "_" + country + "_" + variant);
                }
                suffixes.add("_" + language + "_" + country);
            }
            suffixes.add("_" + language);
        }
        suffixes.add("");
        Localizer first = null;
        Localizer last = null;
        for (String suffix : suffixes) {
            AssetFile file = baseFile.sibling(baseFile.name() + suffix + ".properties");
            if (!file.exists()) {
                continue;
            }
            Localizer bundle = new Localizer();
            bundle.textFormatter = new iB(locale, true);
            try (Reader reader = file.reader("UTF-8")) {
                bundle.properties.load(reader);
            } catch (IOException e) {
                throw new TaskException("Error reading bundle " + file.path(), e);
            }
            if (first == null) {
                first = bundle;
            } else {
                last.parent = bundle;
            }
            last = bundle;
        }
        if (first == null) {
            throw new MissingResourceException("Can't find bundle for base file handle " + baseFile.path()
                    + ", locale " + locale, baseFile.path() + "_" + locale, "");
        }
        return first;
    }

    /** get(key): the text for the key, from this file or the less specific ones. */
    public String get(String key) {
        for (Localizer bundle = this; bundle != null; bundle = bundle.parent) {
            String text = bundle.properties.getProperty(key);
            if (text != null) {
                return text;
            }
        }
        throw new MissingResourceException("Can't find bundle key " + key, getClass().getName(), key);
    }

    public String lookup(String key) {
        return get(key);
    }

    public String translate(String key) {
        return get(key);
    }
}
