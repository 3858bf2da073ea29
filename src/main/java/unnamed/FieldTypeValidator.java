package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The field types a pulled document may declare, and the form of an ISO 8601 datetime.
 */
public final class FieldTypeValidator {
    public static final Pattern DATETIME_PATTERN =
            Pattern.compile("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?(Z|[+-]\\d{2}:?\\d{2})?");

    public static final Set<String> KNOWN_TYPES =
            new HashSet<>(Arrays.asList("TEXT", "INTEGER", "REAL", "DATE", "DATETIME"));
}
