/*
 * Wraps one OkHttpClient around a base URL: get and post join a relative path to that URL, build
 * the request and hand it to execute, which reads the whole body as text and turns non-2xx
 * replies, I/O failures and bad URLs into SyncException. login posts a username and password as
 * JSON through post.
 */
package org.raltaren.reldatasync;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.logging.HttpLoggingInterceptor;
import okio.BufferedSource;

public class SyncSession {
	public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
	public static final Logger logger = Logger.getLogger(SyncSession.class.getName());

	public final String baseUrl;
	public final OkHttpClient httpClient;

	public SyncSession( String baseUrl ) {
		// Only one trailing slash is removed, so paths joined with a single slash give B/path,
		// while a base ending in two slashes keeps one.
		this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;

		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(30L, TimeUnit.SECONDS);
		builder.readTimeout(60L, TimeUnit.SECONDS);
		// One interceptor is added at network level and one at application level; neither sets a
		// level, so what they log follows the interceptor's default.
		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		builder.networkInterceptors().add(logging);
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
		builder.interceptors().add(loggingInterceptor);
		this.httpClient = new OkHttpClient( builder );
	}

	public final String execute( Request request ) throws SyncException {
		try {
			Call call = httpClient.newCall( request );
			// try-with-resources closes the response even when the body read or the status check
			// throws.
			try (Response response = call.execute()) {
				int statusCode = response.code();

				String body;
				ResponseBody responseBody = response.body();
				BufferedSource src;
				try {
					if (responseBody == null) {
						body = "";
					} else {
						src = responseBody.source();
						try {
							MediaType contentType = responseBody.contentType();
							// The charset comes from the content type, falling back to UTF-8 when
							// the type or its charset is absent; readBomAsCharset then lets a
							// byte-order mark override it.
							Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : null;
							if (charset == null) {
								charset = StandardCharsets.UTF_8;
							}
							body = src.readString(Util.readBomAsCharset(src, charset));
						} catch (Throwable e) {
							// The source is closed on read failure and a close error is attached
							// as suppressed, so the read error stays the one thrown.
							if (src != null) {
								try {
									src.close();
								} catch (Throwable closeError) {
									e.addSuppressed(closeError);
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
						} catch (Throwable closeError) {
							e.addSuppressed(closeError);
						}
					}
					throw e;
				}
				if (responseBody != null) {
					responseBody.close();
				}

				// The body is read before this check so errors carry it: a 404 with body x throws
				// message HTTP 404: x with statusCode 404.
				if (statusCode < 200 || statusCode >= 300) {
					throw new SyncException("HTTP " + statusCode + ": " + body, statusCode);
				}

				return body;
			}
		} catch( IllegalArgumentException e ) {
			// Any IllegalArgumentException from the call, not only URL ones, is reported as an
			// invalid URL with statusCode 0.
			throw new SyncException("Invalid server URL: " + request.url(), e);
		} catch (IOException e) {
			throw new SyncException(e.getMessage(), e);
		}
	}

	/**
	 * path is appended after one slash, so a leading slash in path gives a double slash.
	 */
	public final String get( String path ) throws SyncException {
		Request.Builder builder = new Request.Builder();
		// okhttp rejects a malformed URL here, before execute, so the same SyncException is
		// thrown for it.
		try {
			builder.url( baseUrl + "/" + path );
		} catch( IllegalArgumentException e ) {
			throw new SyncException("Invalid server URL: " + baseUrl + "/" + path, e);
		}
		return execute(builder.build());
	}

	public final String post( String path, String jsonBody ) throws SyncException {
		// Encode with the media type's charset, appending utf-8 when it declares none
		Charset charset = StandardCharsets.UTF_8;
		MediaType contentType = jsonMediaType;
		if (contentType != null) {
			Charset declared = contentType.charset(null);
			if (declared == null) {
				String withCharset = contentType + "; charset=utf-8";
				contentType = null;
				try {
					contentType = MediaType.get(withCharset);
				} catch (IllegalArgumentException e) {
					// an unparsable content type is sent as none
				}
			} else {
				charset = declared;
			}
		}
		byte[] bytes = jsonBody.getBytes(charset);
		int length = bytes.length;
		// Offset 0 and a count equal to the array length always pass this bounds check.
		Util.checkOffsetAndCount(bytes.length, 0L, length);
		RequestBody requestBody = RequestBody.create(bytes, contentType, 0, length);
		Request.Builder builder = new Request.Builder();
		try {
			builder.url( baseUrl + "/" + path );
		} catch( IllegalArgumentException e ) {
			throw new SyncException("Invalid server URL: " + baseUrl + "/" + path, e);
		}
		builder.method("POST", requestBody);
		return execute( builder.build() );
	}

	public String login( String username, String password ) throws SyncException {
		try {
			JSONObject body = new JSONObject();
			body.put("username", username);
			body.put("password", password);
			return post( "auth/login", body.toString() );
		} catch (Throwable e) {
			// A SyncException from post passes through unchanged, and a JSONException from put is
			// rethrown unchecked.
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
