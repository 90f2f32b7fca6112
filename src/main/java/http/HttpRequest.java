/*
 * Builds and sends one HTTP call with OkHttp. The constructor fixes the method, URL and query
 * parameters, the chain methods add headers and multipart form fields, and execute assembles the
 * OkHttp request and wraps the reply in an HttpResponse. Every instance shares one static client
 * with a ten-second call timeout.
 */
package http;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Mutable and not thread-safe; build one instance per call through the chain methods, then call
 * execute.
 */
public class HttpRequest {

	private static final OkHttpClient CLIENT;
	
	private MultipartBody.Builder formBuilder = null;
	
	private final HttpMethod method;
	private final String url;
	private final Map<String, String> queryParams;
	private final Map<String, String> headers;
	
	static {
		// One client serves every request, so they share its connection pool; the call timeout
		// spans the whole call, from connecting to reading the body.
		CLIENT = new OkHttpClient().newBuilder()
			.callTimeout(10 * 1000l, TimeUnit.MILLISECONDS)
			.build();
	}
	
	/**
	 * queryParams must not be null, since buildRequest iterates it.
	 */
	public HttpRequest(HttpMethod method, String url, Map<String, String> queryParams) {
		this.method = method;
		this.url = url;
		this.queryParams = queryParams;
		this.headers = new HashMap<>();
	}
	
	private Request buildRequest() {
		
		// noCache asks for a response checked with the server instead of a cached one.
		Request.Builder builder = new Request.Builder()
				.cacheControl(new CacheControl.Builder().noCache().build());
		
		// HttpUrl.parse returns null for a URL it cannot parse, so newBuilder then throws
		// NullPointerException; values are added as already encoded, so callers must encode
		// reserved characters themselves.
		HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
		for (Map.Entry<String, String> entry : queryParams.entrySet()) {
			urlBuilder = urlBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
		}
		builder = builder.url(urlBuilder.build());
		
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			// header replaces rather than appends, so each name carries just the one value from
			// the map.
			builder = builder.header(entry.getKey(), entry.getValue());
		}
		
		// With no form field added, POST and PUT send an empty body, as OkHttp rejects them
		// without one; GET and DELETE send none.
		RequestBody body = formBuilder != null ? formBuilder.build()
				: method == HttpMethod.POST || method == HttpMethod.PUT ? RequestBody.create(null, new byte[0]) : null;
		builder = builder.method(method.name(), body);
		
		return builder.build();
		
	}
	
	private MultipartBody.Builder ensureFormBuilder() {
		if (formBuilder == null) {
			// Created lazily, so a request with no form fields keeps a null builder and gets the
			// body chosen in buildRequest.
			formBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		}
		
		return formBuilder;
	}
	
	public HttpResponse execute() throws IOException {
		
		Request request = buildRequest();
		// Blocks the calling thread until the reply arrives or the timeout ends; the whole body is
		// read into a string before this returns.
		return HttpResponse.fromResponse(CLIENT.newCall(request).execute());
		
	}
	
	//
	// interfaces for chain call start!
	//
	public HttpRequest addHeader(String key, String value) {
		// A repeated key overwrites the earlier value.
		headers.put(key, value);
		return this;
	}

	public HttpRequest addHeaderEntry(Map.Entry<String, String> entry) {
		return addHeader(entry.getKey(), entry.getValue());
	}
	
	public String getMethodName() {
		return method.name();
	}

	public HttpRequest addFormField(String key, String value) {
		formBuilder = ensureFormBuilder().addFormDataPart(key, value);
		return this;
	}
	
	public HttpRequest addFileField(String key, String filename, String mimeType, File file) {
		// The file is read only when the body is written during execute, not here.
		RequestBody body = RequestBody.create(MediaType.parse(mimeType), file);
		formBuilder = ensureFormBuilder().addFormDataPart(key, filename, body);
		return this;
	}
	
	//
	// interfaces for chain call end!
	//
	
}
