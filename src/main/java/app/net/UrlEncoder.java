package app.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes strings using URL encoding.
 */
public class UrlEncoder {

  /**
   * Encodes a string with UTF-8 as the character set.
   */
  public static String encodeUtf8(String s) {
    return encode(s, "UTF-8");
  }

  /**
   * The checked UnsupportedEncodingException is turned into an AssertionError, so an unknown
   * charset name fails loudly instead of returning a value.
   */
  static String encode(String s, String encoding) {
    try {
      return URLEncoder.encode(s, encoding);
    }
    catch (UnsupportedEncodingException e) {
      throw new AssertionError("URL encoding failed for: " + s);
    }
  }
}
