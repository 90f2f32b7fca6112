/*
 * Lists four HTTP methods; HttpRequest sends the constant's name as the method.
 */
package http;

public enum HttpMethod {
	
	GET, POST, PUT, DELETE;
	
}
