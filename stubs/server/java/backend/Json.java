/*
 * Reads JSON text with a cursor that a recursive value() moves forward, giving LinkedHashMap,
 * ArrayList, String, Double, Boolean or null; write() turns such values back into text, quoting
 * anything else as a string, and text() prints whole numbers below 1e15 without a fraction.
 */
package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in helper of the backend stand-in: the smallest JSON reader/writer it needs (Map, List, String, Double, Boolean, null). */
final class Json {
    private final String mText;
    private int mPos;

    private Json(String text) {
        mText = text;
    }

    static Object parse(String text) {
        return new Json(text).value();
    }

    private Object value() {
        skip();
        char c = mText.charAt(mPos);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            mPos++;
            skip();
            if (mText.charAt(mPos) == '}') { mPos++; return map; }
            do {
                skip();
                String key = (String) value();
                skip();
                mPos++; // ':'
                map.put(key, value());
                skip();
            } while (mText.charAt(mPos++) == ',');
            return map;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            mPos++;
            skip();
            if (mText.charAt(mPos) == ']') { mPos++; return list; }
            do {
                list.add(value());
                skip();
            } while (mText.charAt(mPos++) == ',');
            return list;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            mPos++;
            while ((c = mText.charAt(mPos++)) != '"') {
                if (c == '\\') {
                    c = mText.charAt(mPos++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16);
                        mPos += 4;
                    } else if (c == 'n') {
                        c = '\n';
                    } else if (c == 't') {
                        c = '\t';
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (mText.startsWith(word, mPos)) {
                mPos += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = mPos;
        while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) mPos++;
        if (start == mPos) throw new IllegalArgumentException("bad JSON at " + mPos);
        return Double.valueOf(mText.substring(start, mPos));
    }

    private void skip() {
        while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) mPos++;
    }

    static String write(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sep);
                sep = ",";
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object item : (Collection<?>) o) {
                sb.append(sep);
                sep = ",";
                write(sb, item);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(text(o));
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    /** A value as text; whole numbers without ".0". */
    static String text(Object o) {
        if (o == null) return "";
        if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
        }
        return o.toString();
    }
}
