// Stand-in for libGDX's TextFormatter (com.badlogic.gdx.utils.TextFormatter), the formatter of the
// message bundle (app.core.Localizer), under the name this code calls it. The caller does the
// formatting itself (an inlined I18NBundle.format) with these two fields.
package com.google.android.gms.internal.ads;

import app.core.TextBuffer;
import java.text.MessageFormat;
import java.util.Locale;

public class iB {
    /** The MessageFormat the patterns go through, or null for plain {n} substitution. */
    public final MessageFormat d;
    /** The scratch buffer the pattern is rewritten into. */
    public final TextBuffer e = new TextBuffer();

    public iB(Locale locale, boolean useMessageFormat) {
        d = useMessageFormat ? new MessageFormat("", locale) : null;
    }
}
