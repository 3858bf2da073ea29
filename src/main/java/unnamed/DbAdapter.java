package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Row queries on the local database.
 */
public interface DbAdapter {
    ArrayList<HashMap<String, Object>> query(String statement, Object... args);

    /**
     * Returns a single row as a map rather than a list of rows.
     */
    Map<String, Object> queryFirst(String statement, Object... args);
}
