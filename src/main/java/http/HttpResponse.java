/*
 * Holds a finished HTTP reply: the status code, the body text and the headers, copied out of an
 * OkHttp Response by fromResponse.
 */
package http;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

public class HttpResponse {
	
	/** http status code */
	private int statusCode;
	
	/** http body */
	private String body;
	
	/** http response headers */
	private Headers headers;
	
	HttpResponse(int statusCode, String body, Headers headers) {
		this.statusCode = statusCode;
		this.body = body;
		this.headers = headers;
	}
	
	static HttpResponse fromResponse(Response response) throws IOException {
		// string() reads the whole body into memory and closes it; a null body stays null.
		String body = response.body() == null ? null : response.body().string();
		return new HttpResponse(response.code(), body, response.headers());
	}
	
	public String getBody() {
		return body;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public String getHeader(String key) {
		// Headers.get ignores case in names and returns the last value for a repeated name, or
		// null when the name is absent.
		return headers.get(key);
	}
	
}
