/*
 * A thin subclass of ApiUrlBuilder that passes both arguments to its constructor.
 */
package auth;

public final class TaskError extends ApiUrlBuilder {
  public TaskError(String detailMessage, ApiConfig apiConfig) {
    super(detailMessage, apiConfig);
  }
}
