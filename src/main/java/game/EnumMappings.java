/*
 * Static helpers, mostly mapping small numeric codes, usually starting at 1, to names, GL
 * constants or other codes, plus a few arithmetic and parcel helpers. The methods differ on
 * unknown codes: some return the string "null", some return 0, some throw a named exception, and
 * some hit throw null, which raises NullPointerException. Each method stands alone and keeps no
 * state.
 */
package game;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.Ly;
import com.google.android.gms.internal.ads.P9;
import com.google.android.gms.internal.ads.Rx;
import com.google.android.gms.internal.ads.ly;
import com.google.android.gms.internal.ads.zj;

import java.util.ArrayList;

public abstract class EnumMappings {

    /**
     * Maps codes 1 to 6 to names; any other code gives the four-letter string "null", not a null
     * reference.
     */
    public static String networkTypeName(int number) {
        switch (number) {
            case 1:
                return "NOT_REQUIRED";
            case 2:
                return "CONNECTED";
            case 3:
                return "UNMETERED";
            case 4:
                return "NOT_ROAMING";
            case 5:
                return "METERED";
            case 6:
                return "TEMPORARILY_UNMETERED";
            default:
                return "null";
        }
    }

    /**
     * Matches exact, case-sensitive names to codes 1 to 7, in the same order glTextureFilter
     * expects; an unknown name throws IllegalArgumentException with the name appended to the
     * message.
     */
    public static int parseTextureFilter(String name) {
        if (name == null)
            throw new NullPointerException("Name is null");
        if (name.equals("Nearest"))
            return 1;
        if (name.equals("Linear"))
            return 2;
        if (name.equals("MipMap"))
            return 3;
        if (name.equals("MipMapNearestNearest"))
            return 4;
        if (name.equals("MipMapLinearNearest"))
            return 5;
        if (name.equals("MipMapNearestLinear"))
            return 6;
        if (name.equals("MipMapLinearLinear"))
            return 7;
        throw new IllegalArgumentException("No enum constant com.badlogic.gdx.graphics.Texture.TextureFilter.".concat(name));
    }

    /**
     * Not an identity mapping: 2 becomes 3 and 3 becomes 6. Unknown codes throw TaskException.
     */
    public static int toPixmapFormat(int number) {
        if (number == 1)
            return 1;
        if (number == 2)
            return 3;
        if (number == 5)
            return 4;
        if (number == 6)
            return 5;
        if (number == 3)
            return 6;
        if (number == 4)
            return 7;
        // For example, code 9 gives the message "Unknown Gdx2DPixmap Format: 9".
        throw new app.core.TaskException(concatWithInt("Unknown Gdx2DPixmap Format: ", number), 0);
    }

    /**
     * Codes 1 and 2 both map to 1. Any code outside 1 to 7 throws TaskException.
     */
    public static int mapFormatId(int number) {
        if (number == 1) {
            return 1;
        } else if (number == 2) {
            return 1;
        } else if (number == 3) {
            return 2;
        } else if (number == 4) {
            return 5;
        } else if (number == 5) {
            return 6;
        } else if (number == 6) {
            return 3;
        } else if (number == 7) {
            return 4;
        } else {
            // Every code from 1 to 7 has already returned above, so this switch always takes the
            // default and the message is always "Unknown Format: null".
            String name;
            switch (number) {
                case 1:
                    name = "Alpha";
                    break;
                case 2:
                    name = "Intensity";
                    break;
                case 3:
                    name = "LuminanceAlpha";
                    break;
                case 4:
                    name = "RGB565";
                    break;
                case 5:
                    name = "RGBA4444";
                    break;
                case 6:
                    name = "RGB888";
                    break;
                case 7:
                    name = "RGBA8888";
                    break;
                default:
                    name = "null";
                    break;
            }
            throw new app.core.TaskException("Unknown Format: ".concat(name), 0);
        }
    }

    /**
     * Maps codes 1 to 5 to 0 to 4; code 6 throws IllegalArgumentException, and any other code
     * throws NullPointerException through throw null.
     */
    public static final int ordinalOf(int number) {
        if (number != 6) {
            int i;
            switch (number) {
                default:
                    throw null;
                case 1:
                    i = 0;
                    return i;
                case 2:
                    i = 1;
                    return i;
                case 3:
                    i = 2;
                    return i;
                case 4:
                    i = 3;
                    return i;
                case 5:
                    i = 4;
                    return i;
            }
        } else {
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }
    }

    /**
     * Shifts 0 to 4 up by one to 1 to 5; every other input, negative ones too, returns 0 and never
     * throws.
     */
    public static int mapIndex(int number) {
        if (number == 0) {
            return 1;
        } else if (number == 1) {
            return 2;
        } else if (number == 2) {
            return 3;
        } else if (number == 3) {
            return 4;
        } else if (number != 4) {
            return 0;
        } else
            return 5;
    }

    /**
     * Codes follow parseTextureFilter's order: Nearest 1 gives 9728 and Linear 2 gives 9729.
     * MipMap 3 and MipMapLinearLinear 7 both give 9987, and codes 4 to 6 give 9984 to 9986. Any
     * other code throws NullPointerException.
     */
    public static int glTextureFilter(int number) {
        switch (number) {
            case 1:
                return 9728;
            case 2:
                return 9729;
            case 3:
                return 9987;
            case 4:
                return 9984;
            case 5:
                return 9985;
            case 6:
                return 9986;
            case 7:
                return 9987;
            default:
                throw null;
        }
    }

    /**
     * Only codes 1 to 3 are mapped; anything else throws NullPointerException through throw null.
     */
    public static int glWrapMode(int number) {
        if (number == 1) {
            return 33648;
        } else {
            int i;
            if (number == 2) {
                i = 33071;
                return i;
            } else if (number == 3) {
                i = 10497;
                return i;
            } else {
                throw null;
            }
        }
    }

    /**
     * Unlike adFormatConstant, an unknown code here throws NullPointerException instead of
     * returning "null".
     */
    public static String creativeTypeName(int number) {
        if (number == 1) {
            return "htmlDisplay";
        } else if (number == 2) {
            return "nativeDisplay";
        } else if (number == 3) {
            return "video";
        } else {
            throw null;
        }
    }

    /**
     * Codes 1 to 4 map to names; any other code throws NullPointerException.
     */
    public static String impressionTypeName(int number) {
        if (number == 1) {
            return "beginToRender";
        } else if (number == 2) {
            return "definedByJavascript";
        } else if (number == 3) {
            return "onePixel";
        } else if (number == 4) {
            return "unspecified";
        } else {
            throw null;
        }
    }

    public static double scaleAndOffsetDouble(double t, double frequency, double amplitude, double offset) {
        // Result is triangleWave(t * frequency) * amplitude + offset.
        return (Geometry.triangleWave(t * frequency) * amplitude) + offset;
    }

    /**
     * Linear remap; for example value 5, origin 2, scale 3, offset 1 gives (5 - 2) * 3 + 1 = 10.
     */
    public static float scaleAndOffset(float value, float origin, float scale, float offset) {
        return ((value - origin) * scale) + offset;
    }

    /**
     * Result is Rx.A0(p1) + p2 + p3 in int arithmetic, so a large sum wraps around instead of
     * failing.
     */
    public static int sumWithRounding(int p1, int p2, int p3) {
        int temp = Rx.A0(p1) + p2;
        return temp + p3;

    }

    public static int sumOfFour(int p1, int p2, int p3, int p4) {
        return Rx.A0(p1) + p2 + p3 + p4;
    }

    /**
     * Recycles the parcel after reading the binder, so the caller must not read from it again.
     */
    public static P0.a_2 readParcelInterface(Parcel parcel) {
        IBinder binder = parcel.readStrongBinder();
        P0.a_2 result = P0.b_2.K1(binder);
        parcel.recycle();
        return result;
    }

    /**
     * Logs the message and cause, then returns a new RemoteException with neither, for the caller
     * to throw.
     */
    public static RemoteException wrapRemoteException(String message, Throwable cause) {
        P9.m(message, cause);
        return new RemoteException();
    }

    /**
     * Counts from the end starting at 1: index 1 gives the last element, and index 0 throws
     * IndexOutOfBoundsException.
     */
    public static Object getFromEnd(int index, ArrayList list) {
        return list.get(list.size() - index);
    }

    public static String concatWithInt(String s, int i) {
        return new StringBuilder(s).append(i).toString();
    }

    public static String concat2(String s1, String s2) {
        return s1 + s2;
    }


    /**
     * The code is appended to the tag, so tag "Err" and code 3 give "Err3". The message is passed
     * first and the tag second.
     */
    public static void logWithCode(int code, String tag, String msg) {
        String tagWithCode = new StringBuilder(tag).append(code).toString();
        zj.o(msg, tagWithCode);
    }

    /**
     * Passes only for null; any non-null argument throws ClassCastException. The two methods after
     * this one follow the same rule.
     */
    public static void assertNullPayload(ly payload) {
        if (payload != null) {
            throw new ClassCastException();
        }
    }

    public static void assertNullAdInfo(Ly p) {
        if (p != null){
            throw new ClassCastException();
        }
    }

    public static void assertNullObject(Object obj) {
        if (obj != null){
                throw new ClassCastException();
        }
    }

    /**
     * For example 2 * 3 * 4 + 1 = 25.
     */
    public static float multiplyAdd(float one, float midOne, float midTwo, float end) {
        return one * midOne * midTwo + end;
    }

    /**
     * For example a 2, b 3, c 4 and d 30 give 30 - 24 = 6.
     */
    public static float subtractProduct(float a, float b, float c, float d) {
        return d - ((a * b) * c);
    }

    /**
     * Codes 1 to 5 map to names; anything else leaves the default "null" string.
     */
    public static String fileTypeName(int type) {
        String name = "null";
        {
            switch (type) {
                default:
                    break;
                case (5):
                    name = "Local";
                    break;
                case (4):
                    name = "Absolute";
                    break;
                case (3):
                    name = "External";
                    break;
                case (2):
                    name = "Internal";
                    break;
                case (1):
                    name = "Classpath";
                    break;
            }
        }
        return name;
    }

    /**
     * Same codes as creativeTypeName but in constant style, and an unknown code returns "null"
     * instead of throwing.
     */
    public static String adFormatConstant(int val) {
        if (val == 1) {
            return "HTML_DISPLAY";
        }
        if (val != 2) {
            if (val != 3) {
                return "null";
            }
            return "VIDEO";
        }
        return "NATIVE_DISPLAY";
    }

    /**
     * Codes 1 to 7 map to names; any other code returns "null".
     */
    public static String jsonValueTypeName(int type) {
        String name = "null";
        switch (type) {
            default:
                break;
            case (7):
                name = "nullValue";
                break;
            case (6):
                name = "booleanValue";
                break;
            case (5):
                name = "longValue";
                break;
            case (4):
                name = "doubleValue";
                break;
            case (3):
                name = "stringValue";
                break;
            case (2):
                name = "array";
                break;
            case (1):
                name = "object";
                break;

        }
        return name;
    }
}
