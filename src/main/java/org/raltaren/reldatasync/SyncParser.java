/*
 * Turns server JSON into sync values: parseChanges builds one Document per entry of changes
 * together with the snapshot number, checking values against an optional field-name to type map,
 * and parseTenants reads the tenants string list; any failure escapes unchecked.
 */
package org.raltaren.reldatasync;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ChangeSet;
import unnamed.FieldTypeValidator;

public final class SyncParser {
	public static ChangeSet parseChanges(String jsonBody, Map fieldTypes) {
		try {
			JSONObject root = new JSONObject(jsonBody);
			int snapshot = root.getInt("snapshot");
			JSONArray changesArray = root.getJSONArray("changes");

			ArrayList<Document> documents = new ArrayList<>();
			for (int i = 0; i < changesArray.length(); i++) {
				JSONObject change = changesArray.getJSONObject(i);
				Map<String, Object> data = new HashMap<>();
				for (String key : change.keySet()) {
					Object value = change.get(key);
					// JSON null becomes Java null, so it is stored but never validated.
					if (value.equals(JSONObject.NULL)) {
						value = null;
					}
					// Validate non-empty values against the declared field type, if any
					if (value != null && fieldTypes != null) {
						String type = (String) fieldTypes.get(key);
						if (type != null) {
							// Values are checked by their string form, so an empty string skips
							// every type check.
							String text = value.toString();
							if (!text.isEmpty()) {
								if ("DATE".equals(type)) {
									DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
									// Strict parsing rejects an out-of-range month or day instead
									// of rolling it into the next one.
									format.setLenient(false);
									try {
										format.parse(text);
									} catch (ParseException e) {
										throw new IllegalArgumentException("Field '" + key
												+ "' expected ISO 8601 date (yyyy-MM-dd) but got: " + text, e);
									}
								} else {
									// Every non-empty DATETIME value ends in an exception:
									// IllegalArgumentException when it misses DATETIME_PATTERN,
									// UnsupportedOperationException when it matches.
									if ("DATETIME".equals(type)) {
										if (!FieldTypeValidator.DATETIME_PATTERN.matcher(text).matches()) {
											throw new IllegalArgumentException("Field '" + key
													+ "' expected ISO 8601 datetime but got: " + text);
										}
										throw new UnsupportedOperationException("Field '" + key
												+ "' is a valid ISO 8601 datetime (\"" + text
												+ "\") but Java datetime parsing is not yet implemented. See FieldTypeValidator.validateDatetime for instructions.");
									}
									// This check is reached only for types other than DATE and
									// DATETIME; an unlisted type name fails the parse.
									if (!FieldTypeValidator.KNOWN_TYPES.contains(type)) {
										throw new IllegalArgumentException("Unknown field type '" + type + "' for field '"
												+ key + "'");
									}
								}
							}
						}
					}
					data.put(key, value);
				}
				// A change without _id fails in the Document constructor and aborts the whole
				// parse.
				documents.add(new Document(data));
			}
			return new ChangeSet(documents, snapshot);
		} catch (Throwable e) {
			// Missing snapshot or changes keys and validation errors all leave with their original
			// type.
			throw sneakyThrow(e);
		}
	}

	public static List<String> parseTenants(String jsonBody) {
		try {
			JSONObject root = new JSONObject(jsonBody);
			JSONArray tenantsArray = root.getJSONArray("tenants");
			List<String> tenants = new ArrayList<>();
			for (int i = 0; i < tenantsArray.length(); i++) {
				tenants.add(tenantsArray.getString(i));
			}
			return tenants;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Rethrows any throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
