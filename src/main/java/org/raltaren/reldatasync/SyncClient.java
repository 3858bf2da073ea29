/*
 * Builds request paths for one tenant on a SyncSession and turns the responses into results:
 * pull_changes text goes to SyncParser, and the schema check reads one JSON flag.
 */
package org.raltaren.reldatasync;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ChangeSet;

public class SyncClient {
	public final SyncSession session;
	public final String tenant;
	public final Map fieldTypes;

	public SyncClient( SyncSession session, String tenant, Map fieldTypes ) {
		this.session = session;
		this.tenant = tenant;
		this.fieldTypes = fieldTypes;
	}

	public SyncClient( SyncSession session, String tenant ) {
		this( session, tenant, null );
	}

	/**
	 * Names the server and tenant as one string, e.g. base URL B with tenant acme gives B|acme,
	 * and B alone when tenant is null or empty.
	 */
	public final String peerName() {
		StringBuilder key = new StringBuilder( session.baseUrl );
		if (tenant != null && !tenant.isEmpty()) {
			key.append('|').append(tenant);
		}
		return key.toString();
	}

	public final ChangeSet pullChanges(String tableName, int since, int limit, Map filters, String excludeDatastoreId) throws SyncException {
		StringBuilder urlBuilder = new StringBuilder();
		// The tenant is the first path segment even when null or empty, so a null tenant yields a
		// path starting with null/.
		urlBuilder.append(tenant).append("/").append(tableName).append("/pull_changes?since=").append(since);
		if (limit > 0) {
			urlBuilder.append("&limit=").append(limit);
		}
		try {
			// This parameter is always sent, and URLEncoder.encode rejects a null
			// excludeDatastoreId with a NullPointerException.
			urlBuilder.append("&exclude_datastore_id=").append(URLEncoder.encode(excludeDatastoreId, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}

		String response = session.get(urlBuilder.toString());
		// filters reaches the parser as its field-type map, so its entries decide which values are
		// validated.
		return SyncParser.parseChanges(response, filters);
	}

	public boolean checkSchemaVersion(int clientVersion) throws SyncException {
		String url = "schema/check?client_version=" + clientVersion;
		String response = session.get(url);
		try {
			JSONObject json = new JSONObject(response);
			return json.getBoolean("compatible");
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
