/*
 * Posts a JSON body over HttpURLConnection and reports the outcome through a ResponseCallback
 * instead of returning it. postJson writes the serialized request and reads the whole response
 * body. On a 2xx status it parses the body as the requested response type; on any other status it
 * parses the body as a String error message. IOException, JSONException and AuthTaskException all
 * reach onError with their messages.
 */
package auth;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;

public final class JsonHttpClient {

    public static void postJson(String apiUrl,
                                JsonRequest jsonRequest,
                                ResponseCallback callback,
                                Type responseType,
                                ApiConfig apiConfig) {
        try {

            URL url = new URL(apiUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);

            byte[] requestBytes = jsonRequest.toJson().getBytes(Charset.defaultCharset());
            // Content-Length is fixed to the exact byte count. The write below must produce
            // exactly that many bytes, which is why the buffer is sized to requestBytes.length.
            urlConnection.setFixedLengthStreamingMode(requestBytes.length);
            urlConnection.setRequestProperty("Content-Type", "application/json");

            // Runs after the defaults and before the output stream is opened, while request
            // properties can still be set.
            apiConfig.configureConnection(urlConnection);

            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(urlConnection.getOutputStream(), requestBytes.length)) {
                bufferedOutputStream.write(requestBytes, 0, requestBytes.length);
            }

            // Blocks until the status is known. A 2xx status reads getInputStream and any other
            // status reads getErrorStream.
            int responseCode = urlConnection.getResponseCode();
            InputStream inputStream =
                    isSuccessCode(responseCode) ? urlConnection.getInputStream() : urlConnection.getErrorStream();
            if (inputStream == null) {
                // An error status may come with no body at all.
                callback.onError(urlConnection.getResponseMessage());
                return;
            }

            StringBuilder responseBuilder = new StringBuilder();
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
                String line;
                // readLine strips line terminators, so a multi-line body is joined into one string
                // with no separators.
                while ((line = bufferedReader.readLine()) != null) {
                    responseBuilder.append(line);
                }
            }
            String response = responseBuilder.toString();

            if (!isSuccessCode(responseCode)) {
                // Error bodies are parsed as String, not as responseType. For example, a 400 reply
                // reaches onError with that parsed text.
                callback.onError((String) JsonParser.parse(response, String.class));
            } else {
                callback.onSuccess((JsonResponse) JsonParser.parse(response, responseType));
            }

        } catch (IOException ex) {
            callback.onError(ex.getMessage());
        } catch (JSONException ex) {
            callback.onError(ex.getMessage());
        } catch (AuthTaskException ex) {
            callback.onError(ex.getMessage());
        }
    }

    /**
     * The range 200 to 299 counts as success: 204 passes, while 304 and 404 do not.
     */
    private static final boolean isSuccessCode(int status) {
        return status >= 200 && status < 300;
    }

}
