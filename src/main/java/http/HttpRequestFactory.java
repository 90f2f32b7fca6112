/*
 * Creates a new HttpRequest from the given method, URL and query parameters.
 */
package http;

import java.util.Map;

public class HttpRequestFactory {

	public HttpRequest newRequest(HttpMethod method, String url, Map<String, String> queryParams) {
		return new HttpRequest(method, url, queryParams);
	}
	
}
