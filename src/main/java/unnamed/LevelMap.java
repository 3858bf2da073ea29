/*
 * Keeps an integer level per string key, parsed from a JSON object; levels may only stay or rise,
 * and equality, hash and text all come from the map alone.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

public final class LevelMap {

    public final HashMap levels;

    public LevelMap(HashMap map) {
        // Copies the given map, so later changes to the caller's map do not reach this one.
        this.levels = new HashMap(map);
    }

    public static LevelMap parse (String text) {
        try {
            // Null or empty text parses as an empty map; invalid JSON or a value that is not an
            // int raises the JSON exception unchecked through rethrow.
            String json = (text == null || text.isEmpty()) ? "{}" : text;
            JSONObject jsonObject = new JSONObject(json);
            HashMap map = new HashMap();
            for (String key : jsonObject.keySet()) {
                map.put(key, jsonObject.getInt(key));
            }
            return new LevelMap(map);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A missing key counts as level 0; a new level equal to or above the old one is stored, and a
     * lower one goes to Checks.fail with both levels.
     */
    public final void advance (String key, int levelNew) {
        HashMap map = levels;

        Integer level = (Integer) map.get(key);

        int levelOld = level == null ? 0 : level;
        if (levelNew >= levelOld) {
            map.put(key, Integer.valueOf(levelNew));
            return;
        }
        Checks.fail("Can't go backwards from ", levelOld, " to ", levelNew);
    }

    @Override
    public final boolean equals (Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LevelMap)) {
            return false;
        }
        return levels.equals(((LevelMap) o).levels);
    }

    @Override
    public final int hashCode () {
        return levels.hashCode();
    }

    @Override
    public final String toString() {
        HashMap map = levels;
        // Sorting the keys makes equal maps print the same text, for example {"a":1,"b":2}.
        ArrayList arrayList = new ArrayList(map.keySet());
        Collections.sort(arrayList);
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < arrayList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("\"");
            sb.append((String) arrayList.get(i));
            sb.append("\":");
            sb.append(map.get(arrayList.get(i)));
        }
        sb.append("}");
        return sb.toString();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
