// Stand-in for libGDX's Json (com.badlogic.gdx.utils.Json) in its plain JSON output, under the name
// this code calls it. Writes numbers, strings, booleans,
// arrays (primitive, boxed, nested) and collections; reads them back into array and number types.
package app.core;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Encoder {

    /** toJson(value). */
    public String encode(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    /** fromJson(type, json). */
    public Object decode(Class<?> type, String json) {
        Reader reader = new Reader(json);
        Object tree = reader.value();
        reader.end();
        return convert(type, tree);
    }

    public Object parse(Class<?> type, String json) {
        return decode(type, json);
    }

    public Object d(Class<?> type, String json) {
        return decode(type, json);
    }

    private static void write(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Float || value instanceof Double) {
            double number = ((Number) value).doubleValue();
            long whole = (long) number;
            if (number == whole) {
                out.append(whole);
            } else {
                out.append(value);
            }
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else if (value.getClass().isArray()) {
            out.append('[');
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    out.append(',');
                }
                write(out, Array.get(value, i));
            }
            out.append(']');
        } else if (value instanceof Collection) {
            out.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                write(out, item);
            }
            out.append(']');
        } else {
            // Any other object is written as its quoted toString. For example, a map holding a=1
            // comes out as "{a=1}", whereas libGDX's Json writes an object's fields or a map's
            // entries as a JSON object.
            String text = value.toString();
            out.append('"');
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (ch == '"' || ch == '\\') {
                    out.append('\\').append(ch);
                } else if (ch == '\n') {
                    out.append("\\n");
                } else if (ch < ' ') {
                    out.append(String.format("\\u%04x", (int) ch));
                } else {
                    out.append(ch);
                }
            }
            out.append('"');
        }
    }

    /** Turns the parsed tree (List, String, Num, Boolean, null) into the asked type. */
    private static Object convert(Class<?> type, Object tree) {
        if (tree == null) {
            return null;
        }
        if (type.isArray()) {
            List<?> items = (List<?>) tree;
            Class<?> component = type.getComponentType();
            Object array = Array.newInstance(component, items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(array, i, convert(component, items.get(i)));
            }
            return array;
        }
        if (tree instanceof Num) {
            String number = ((Num) tree).text;
            if (type == int.class || type == Integer.class) {
                return (int) Double.parseDouble(number);
            } else if (type == float.class || type == Float.class) {
                return Float.parseFloat(number);
            } else if (type == short.class || type == Short.class) {
                return (short) Double.parseDouble(number);
            }
            // Long, byte and any other number type get a Double here, and Array.set then rejects
            // that Double in a long[] or byte[]. libGDX's Json converts the number to the type
            // asked for.
            return Double.parseDouble(number);
        }
        return tree;
    }

    /** A number as written, so each target type parses it from the text itself. */
    private static final class Num {
        final String text;

        Num(String text) {
            this.text = text;
        }
    }

    private static final class Reader {
        private final String text;
        private int pos;

        Reader(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            if (pos >= text.length()) {
                // Malformed input throws IllegalArgumentException here and in the rest of the
                // reader, unlike libGDX, which throws SerializationException.
                throw new IllegalArgumentException("Unexpected end of JSON: " + text);
            }
            char ch = text.charAt(pos);
            if (ch == '[') {
                pos++;
                List<Object> items = new ArrayList<Object>();
                skipSpace();
                if (peek() == ']') {
                    pos++;
                    return items;
                }
                while (true) {
                    items.add(value());
                    skipSpace();
                    char next = text.charAt(pos++);
                    if (next == ']') {
                        return items;
                    }
                    if (next != ',') {
                        throw new IllegalArgumentException("Expected ',' or ']' in JSON: " + text);
                    }
                }
            }
            if (ch == '"') {
                return string();
            }
            // Objects are not parsed. A '{' starts an unquoted word that runs to white space, ','
            // or ']', so {"a":1} comes back as that whole text as a string, where libGDX would
            // read a JSON object.
            String word = word(",]");
            if (word.equals("null")) {
                return null;
            } else if (word.equals("true") || word.equals("false")) {
                return Boolean.valueOf(word);
            }
            try {
                Double.parseDouble(word);
                return new Num(word);
            } catch (NumberFormatException e) {
                // libGDX's reader also takes unquoted strings.
                return word;
            }
        }

        /** An unquoted word, up to white space or one of the given characters. */
        private String word(String stops) {
            int start = pos;
            while (pos < text.length() && !Character.isWhitespace(text.charAt(pos))
                    && stops.indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            return text.substring(start, pos).trim();
        }

        private String string() {
            pos++;
            StringBuilder out = new StringBuilder();
            while (true) {
                char ch = text.charAt(pos++);
                if (ch == '"') {
                    return out.toString();
                }
                if (ch == '\\') {
                    char escaped = text.charAt(pos++);
                    if (escaped == 'n') {
                        out.append('\n');
                    } else if (escaped == 't') {
                        out.append('\t');
                    } else if (escaped == 'r') {
                        out.append('\r');
                    } else if (escaped == 'u') {
                        out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                    } else {
                        out.append(escaped);
                    }
                } else {
                    out.append(ch);
                }
            }
        }

        private char peek() {
            return pos < text.length() ? text.charAt(pos) : 0;
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        void end() {
            skipSpace();
            if (pos != text.length()) {
                throw new IllegalArgumentException("Unexpected text after JSON value: " + text);
            }
        }
    }
}
