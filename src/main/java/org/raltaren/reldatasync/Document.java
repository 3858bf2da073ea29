/*
 * A field map for one synced record, copied from the given properties; when _id is absent,
 * construction reports through Failures.fail and then throws a NullPointerException.
 */
package org.raltaren.reldatasync;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.Failures;

public class Document extends HashMap<String, Object> {
	/**
	 * Document keys reserved for sync metadata.
	 */
	public static final Set<String> reservedKeys = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("_seq", "_source")));

	public Document(Map<String, Object> properties) {
		super(properties);
		if (!super.containsKey("_id")) {
			Failures.fail("Document must have _id");
			throw null;
		}
	}
}
