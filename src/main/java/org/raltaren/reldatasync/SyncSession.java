package org.raltaren.reldatasync;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import org.json.JSONObject;

import unnamed.ByteArrayRequestBody;
import unnamed.ByteSource;
import unnamed.ClientHook;
import unnamed.ContentType;
import unnamed.ContentTypeParser;
import unnamed.DefaultCharsets;
import unnamed.HttpCall;
import unnamed.HttpClient;
import unnamed.HttpClientBuilder;
import unnamed.HttpInterceptor;
import unnamed.HttpRequest;
import unnamed.HttpRequestBuilder;
import unnamed.HttpResponse;
import unnamed.HttpResponseBody;
import unnamed.HttpUtil;
import unnamed.ThrowableUtil;

public class SyncSession {
	public static final ContentType jsonMediaType = ContentTypeParser.parse("application/json; charset=utf-8");
	public static final Logger logger = Logger.getLogger(SyncSession.class.getName());

	public final String baseUrl;
	public final HttpClient httpClient;

	public SyncSession( String baseUrl ) {
		// One trailing slash is trimmed so that get and post can join with "/" without doubling
		// it.
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;

		HttpClientBuilder builder = new HttpClientBuilder();
		builder.connectTimeout = HttpUtil.timeoutSeconds(30L);
		builder.readTimeout = HttpUtil.timeoutSeconds(60L);
		builder.hook = new ClientHook( (byte) 2 );
		HttpInterceptor logging = new HttpInterceptor( (byte) 4 );
		builder.networkInterceptors.add(logging);
		HttpInterceptor loggingInterceptor = HttpInterceptor.DEFAULT;
		builder.interceptors.add(loggingInterceptor);
		this.httpClient = new HttpClient( builder );
	}

	/**
	 * Reads the whole body before checking the status so non-2xx errors include the server's text;
	 * the body is closed on both success and failure.
	 */
	public final String execute( HttpRequest request ) throws SyncException {
		try {
			HttpCall call = new HttpCall( httpClient, request );
			try (HttpResponse response = call.execute()) {
				int statusCode = response.code;

				String body;
				HttpResponseBody responseBody = response.body;
				ByteSource src;
				try {
					if (responseBody == null) {
						body = "";
					} else {
						src = responseBody.source();
						try {
							ContentType contentType = responseBody.contentType();
							// Falls back to UTF-8 when no content type or charset is given.
							Charset charset = contentType != null ? contentType.charset(DefaultCharsets.UTF_8) : null;
							if (charset == null) {
								charset = DefaultCharsets.UTF_8;
							}
							body = src.readString(HttpUtil.readCharset(src, charset));
						} catch (Throwable e) {
							// Closes the source before rethrowing, keeping any close failure as a
							// suppressed exception of the original.
							if (src != null) {
								try {
									src.close();
								} catch (Throwable e2) {
									ThrowableUtil.addSuppressed(e, e2);
								}
							}
							throw e;
						}
						src.close();
					}
				} catch (Throwable e) {
					if (responseBody != null) {
						try {
							responseBody.close();
						} catch (Throwable e3) {
							e.addSuppressed(e3);
						}
					}
					throw e;
				}
				if (responseBody != null) {
					responseBody.close();
				}

				// Any status outside 200-299 becomes a SyncException carrying the code and body.
				if (statusCode < 200 || statusCode >= 300) {
					throw new SyncException("HTTP " + statusCode + ": " + body, statusCode);
				}

				return body;
			}
		} catch( IllegalArgumentException e ) {
			throw new SyncException("Invalid server URL: " + request.url, e);
		} catch (IOException e) {
			throw new SyncException(e.getMessage(), e);
		}
	}

	public final String get( String path ) throws SyncException {
		HttpRequestBuilder builder = new HttpRequestBuilder();
		builder.url( baseUrl + "/" + path );
		return execute(builder.build());
	}

	/**
	 * jsonMediaType already declares utf-8, so the branch that appends a charset only runs if that
	 * constant changes.
	 */
	public final String post( String path, String jsonBody ) throws SyncException {
		// Encode with the media type's charset, appending utf-8 when it declares none
		Charset charset = DefaultCharsets.UTF_8;
		ContentType contentType = jsonMediaType;
		if (contentType != null) {
			Charset declared = contentType.charset(null);
			if (declared == null) {
				String withCharset = contentType + "; charset=utf-8";
				// Cleared first so a failed parse leaves the body without a content type.
				contentType = null;
				try {
					contentType = ContentTypeParser.parse(withCharset);
				} catch (IllegalArgumentException e) {
					// an unparsable content type is sent as none
				}
			} else {
				charset = declared;
			}
		}
		byte[] bytes = jsonBody.getBytes(charset);
		int length = bytes.length;
		// Offset 0 with the array's own length always passes this check.
		HttpUtil.checkOffsetAndCount(bytes.length, 0L, length);
		ByteArrayRequestBody requestBody = new ByteArrayRequestBody(contentType, length, bytes, (byte) 2);
		HttpRequestBuilder builder = new HttpRequestBuilder();
		builder.url( baseUrl + "/" + path );
		builder.method("POST", requestBody);
		return execute( builder.build() );
	}

	/**
	 * Returns the raw response body from auth/login; JSON errors are rethrown unchecked.
	 */
	public String login( String username, String password ) throws SyncException {
		try {
			JSONObject body = new JSONObject();
			body.put("username", username);
			body.put("password", password);
			return post( "auth/login", body.toString() );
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
