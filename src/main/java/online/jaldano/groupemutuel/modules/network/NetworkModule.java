/*
 * Exposes HTTP calls to React Native JavaScript. Each @ReactMethod builds an OkHttp request on one
 * shared client, sends it asynchronously, and settles the given Promise from the OkHttp callback.
 * Text responses come back as a map with a status code and a body string, and head also returns
 * the response headers; post, put and patch send their content as a JSON body. fetchBinary saves a
 * successful body to a fixed file in app storage and returns its path. uploadBinary posts a local
 * file as a PDF and, on a status from 200 to 204, emits ON_DOCUMENT_UPLOADED, whose name
 * getConstants also publishes.
 */
package online.jaldano.groupemutuel.modules.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.internal.Files;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import io.sentry.Sentry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

  public class NetworkModule extends ReactContextBaseJavaModule {
  /**
   * Module name that JavaScript uses to reach these methods, returned by getName.
   */
  public static final String CLASS_NAME = "Network";

  /**
   * Keys of the result map that every method resolves with; fetchBinary puts a nested map under
   * the body key instead of a string.
   */
  private static final String RESPONSE_CODE    = "code";
  private static final String RESPONSE_HEADERS = "headers";
  private static final String RESPONSE_BODY    = "body";

  /**
   * Used as both key and value in getConstants, so JavaScript can read the event name from the
   * module's constants.
   */
  private static final String ON_DOCUMENT_UPLOADED = "ON_DOCUMENT_UPLOADED";

  private final OkHttpClient mClient;
  private final ReactApplicationContext mContext;

  /**
   * PDF labels uploadBinary's body; JSON labels the bodies of post, put and patch.
   */
  private static final MediaType PDF  = MediaType.parse("application/pdf");
  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

  public NetworkModule(@NonNull ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
    // Built once per module instance and reused by every request; callbacks then run on OkHttp's
    // background threads.
    mClient = new HttpClientBuilder()
      .buildClient();
  }

  @NonNull
  @Override
  public Map<String, Object> getConstants() {
    final Map<String, Object> constants = new HashMap<>();

    constants.put(ON_DOCUMENT_UPLOADED, ON_DOCUMENT_UPLOADED);

    return constants;
  }

  /**
   * Re-cases each dash-separated part with an upper-case first letter and lower-case rest. Each
   * part must be non-empty, because substring(0, 1) throws on an empty part, as with a leading
   * dash or two dashes in a row.
   */
  private static String capitalizeHeaderKey(@NonNull final String header) {
    StringBuilder capitalized = new StringBuilder();
    for (final String part : header.split("-")) {
      capitalized.append(part.substring(0, 1).toUpperCase());
      capitalized.append(part.substring(1).toLowerCase());
      capitalized.append("-");
    }

    String rawKey = capitalized.toString();
    // Every part appends a dash, so the last one is cut: "x-request-id" builds "X-Request-Id-" and
    // returns "X-Request-Id".
    return rawKey.endsWith("-") ? rawKey.substring(0, rawKey.length() - 1) : rawKey;
  }

  /**
   * Result without headers, used by fetch, post, put, patch and uploadBinary.
   */
  @NonNull
  public static WritableMap wrapRequestResult(final int code,
    @NonNull final String body)
  {
    final WritableMap result = new WritableNativeMap();
    result.putInt(RESPONSE_CODE, code);
    result.putString(RESPONSE_BODY, body);
    return result;
  }

  /**
   * Header-carrying result used only by head; OkHttp's toMultimap gives lower-case names, which
   * are re-cased before being stored.
   */
  @NonNull
  public static WritableMap wrapRequestResult(final int code,
    @NonNull final String body,
    @NonNull final Map<String, List<String>> headers)
  {
    final WritableMap result = new WritableNativeMap();
    final WritableMap resultHeaders = new WritableNativeMap();

    headers.forEach((key, value) -> {
      final String header = capitalizeHeaderKey(key);
      // Repeated values are joined as HTTP combines them: ["a", "b"] gives "a, b".
      final String joined = String.join(", ", value);
      resultHeaders.putString(header, joined);
    });

    result.putMap(RESPONSE_HEADERS, resultHeaders);
    result.putInt(RESPONSE_CODE, code);
    result.putString(RESPONSE_BODY, body);
    return result;
  }

  private void setRequestHeaders(@NonNull final Request.Builder builder,
    @NonNull final ReadableMap headers)
  {
    final ReadableMapKeySetIterator it = headers.keySetIterator();
    while (it.hasNextKey()) {
      final String key = it.nextKey();
      final String value = Objects.requireNonNull(headers.getString(key));
      builder.header(key, value);
    }
  }

  /**
   * Variant for callers that have already merged their headers into a Java map, as fetchBinary
   * does.
   */
  private void fetch(@NonNull final String url,
    @NonNull final Map<String, String> headers,
    @NonNull final Callback callback)
  {
    Request request = new Request.Builder()
      .headers(Headers.of(headers))
      .url(url)
      .build();

    mClient.newCall(request).enqueue(callback);
  }

  /**
   * With null headers the request carries no caller-supplied headers.
   */
  private void fetch(@NonNull final String url,
    @Nullable final ReadableMap headers,
    @NonNull final Callback callback)
  {
    Request.Builder builder = new Request.Builder()
      .url(url);

    if (headers != null) {
      setRequestHeaders(builder, headers);
    }

    Request request = builder.build();
    mClient.newCall(request).enqueue(callback);
  }

  @ReactMethod
  public void fetch(@NonNull final String url,
    @Nullable final ReadableMap headers,
    @NonNull final Promise promise)
  {
    fetch(url, headers, new Callback() {
      @Override
      public void onFailure(@NonNull Call call,
                            @NonNull IOException e)
      {
        promise.reject(e);
      }

      @Override
      public void onResponse(@NonNull final Call call,
                            @NonNull final Response response)
      {
        try {
          // Non-2xx statuses still resolve; only transport failures and body read errors reject,
          // so JavaScript must check the code.
          promise.resolve(wrapRequestResult(response.code(),
            Objects.requireNonNull(response.body()).string()));
        } catch (Exception e) {
          // An unreadable or missing body rejects, so a cut-off body is never taken as whole.
          promise.reject(e);
        }
      }
    });
  }

  private void head(@NonNull final String url,
    @Nullable final ReadableMap headers,
    @NonNull final Callback callback)
  {
    Request.Builder builder = new Request.Builder()
      .head()
      .url(url);

    if (headers != null) {
      setRequestHeaders(builder, headers);
    }

    Request request = builder.build();
    mClient.newCall(request).enqueue(callback);
  }

  @ReactMethod
  public void head(@NonNull final String url,
    @Nullable final ReadableMap headers,
    @NonNull final Promise promise)
  {
    head(url, headers, new Callback() {
      @Override
      public void onFailure(@NonNull Call call,
                            @NonNull IOException e)
      {
        promise.reject(e);
      }

      @Override
      public void onResponse(@NonNull final Call call,
                             @NonNull final Response response)
      {
        try {
          promise.resolve(wrapRequestResult(response.code(),
            Objects.requireNonNull(response.body()).string(),
            response.headers().toMultimap()));
        } catch (Exception e) {
          // A body read failure still resolves, keeping the code and headers with an empty body.
          promise.resolve(wrapRequestResult(response.code(),
            "",
            response.headers().toMultimap()));
        }
      }
    });
  }

  /**
   * Used by uploadBinary with a prebuilt body and a plain header map.
   */
  private void post(@NonNull final String url,
    @NonNull final RequestBody body,
    @NonNull final Map<String, String> headers,
    @NonNull final Callback callback)
  {
    Request request = new Request.Builder()
      .headers(Headers.of(headers))
      .url(url)
      .post(body)
      .build();

    mClient.newCall(request).enqueue(callback);
  }

  private void post(@NonNull final String url,
    @NonNull final String content,
    @Nullable final ReadableMap headers,
    @NonNull final Callback callback)
  {
    // The content string is sent as given, labelled as UTF-8 JSON; it is not checked to be valid
    // JSON.
    RequestBody body = RequestBody.create(content, JSON);

    Request.Builder builder = new Request.Builder()
      .url(url);

    if (headers != null) {
      setRequestHeaders(builder, headers);
    }

    Request request = builder.post(body).build();
    mClient.newCall(request).enqueue(callback);
  }

  @ReactMethod
  public void post(@NonNull final String url,
    @NonNull final String content,
    @Nullable final ReadableMap headers,
    @NonNull final Promise promise)
  {
    post(url, content, headers, new Callback() {
      @Override
      public void onFailure(@NonNull Call call,
                            @NonNull IOException e)
      {
        promise.reject(e);
      }

      @Override
      public void onResponse(@NonNull final Call call,
                             @NonNull final Response response)
      {
        try {
          promise.resolve(wrapRequestResult(response.code(),
            Objects.requireNonNull(response.body()).string()));
        } catch (Exception e) {
          // A body read failure resolves with an empty body instead of rejecting, so JavaScript
          // still sees the status code.
          promise.resolve(wrapRequestResult(response.code(), ""));
        }
      }
    });
  }

  private void put(@NonNull final String url,
    @NonNull final String content,
    @Nullable final ReadableMap headers,
    @NonNull final Callback callback)
  {
    // Same steps as the JSON post builder, but with the PUT method.
    RequestBody body = RequestBody.create(content, JSON);

    Request.Builder builder = new Request.Builder()
      .url(url);

    if (headers != null) {
      setRequestHeaders(builder, headers);
    }

    Request request = builder.put(body).build();
    mClient.newCall(request).enqueue(callback);
  }

  @ReactMethod
  public void put(@NonNull final String url,
    @NonNull final String content,
    @Nullable final ReadableMap headers,
    @NonNull final Promise promise)
  {
    put(url, content, headers, new Callback() {
      @Override
      public void onFailure(@NonNull Call call,
                            @NonNull IOException e)
      {
        promise.reject(e);
      }

      @Override
      public void onResponse(@NonNull final Call call,
                             @NonNull final Response response)
      {
        try {
          promise.resolve(wrapRequestResult(response.code(),
            Objects.requireNonNull(response.body()).string()));
        } catch (Exception e) {
          promise.resolve(wrapRequestResult(response.code(), ""));
        }
      }
    });
  }

  private void patch(@NonNull final String url,
    @NonNull final String content,
    @Nullable final ReadableMap headers,
    @NonNull final Callback callback)
  {
    // Same steps as the JSON post builder, but with the PATCH method.
    RequestBody body = RequestBody.create(content, JSON);

    Request.Builder builder = new Request.Builder()
      .url(url);

    if (headers != null) {
      setRequestHeaders(builder, headers);
    }

    Request request = builder.patch(body).build();
    mClient.newCall(request).enqueue(callback);
  }

  @ReactMethod
  public void patch(@NonNull final String url,
    @NonNull final String content,
    @Nullable final ReadableMap headers,
    @NonNull final Promise promise)
  {
    patch(url, content, headers, new Callback() {
      @Override
      public void onFailure(@NonNull Call call,
                            @NonNull IOException e)
      {
        promise.reject(e);
      }

      @Override
      public void onResponse(@NonNull final Call call,
                             @NonNull final Response response)
      {
        try {
          promise.resolve(wrapRequestResult(response.code(),
            Objects.requireNonNull(response.body()).string()));
        } catch (Exception e) {
          promise.resolve(wrapRequestResult(response.code(), ""));
        }
      }
    });
  }

  @ReactMethod
  public void fetchBinary(@NonNull final String url,
    @NonNull final ReadableMap headers,
    @NonNull final Promise promise)
  {
    final Map<String, String> requestHeaders = new HashMap<>();

    // The fixed Accept value wins because the loop skips a JavaScript Accept key; that skip is an
    // exact, case-sensitive match.
    requestHeaders.put("Accept", "application/pdf,application/json");

    final ReadableMapKeySetIterator it = headers.keySetIterator();
    while (it.hasNextKey()) {
      final String key = it.nextKey();
      if (!"Accept".equals(key)) {
        requestHeaders.put(key, headers.getString(key));
      }
    }

    fetch(url, requestHeaders, new Callback() {
      // Fields of this one callback instance, so each fetchBinary call fills its own fresh maps.
      final WritableMap result = new WritableNativeMap();
      final WritableMap path   = new WritableNativeMap();

      @Override
      public void onFailure(@NonNull Call call,
                            @NonNull IOException e)
      {
        promise.reject(e);
        Sentry.captureException(e);
      }

      @Override
      public void onResponse(@NonNull final Call call,
                             @NonNull final Response response) throws IOException
      {
        final int code = response.code();
        final Response networkResponse = Objects.requireNonNull(response.networkResponse());
        // Status text of the network response, returned as the body when the status is not
        // successful.
        final String message = networkResponse.message();

        // isSuccessful covers statuses 200 to 299; any other status resolves rather than rejects.
        if (response.isSuccessful()) {
          try {
            byte[] bodyBytes = Objects.requireNonNull(response.body()).bytes();
            // Every successful download writes the same file, so a later call replaces the PDF
            // whose path an earlier call returned.
            File pdf = new File(getReactApplicationContext().getFilesDir(), "viewing.pdf");
            if (pdf.exists()) pdf.delete(); // delete the old one

            try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(pdf))) {
              os.write(bodyBytes);
              os.flush();
            }

            path.putString("path", pdf.getPath());
            result.putInt(RESPONSE_CODE, code);
            result.putMap(RESPONSE_BODY, path);
            promise.resolve(result);
          } catch (Exception e) {
            promise.reject(e);
            Sentry.captureException(e);
          }
        } else {
          // Closing releases the unread body; the success branch consumes it through bytes()
          // instead.
          response.close();
          result.putInt(RESPONSE_CODE, code);
          result.putString(RESPONSE_BODY, message);
          promise.resolve(result);
        }
      }
    });
  }

  @ReactMethod
  public void uploadBinary(@NonNull final String url,
    @NonNull final String filepath,
    @NonNull final ReadableMap headers,
    @NonNull final Promise promise)
  {
    try {
      String fixedPath = filepath.replace("file://", "");
      String decoded   = URLDecoder.decode(fixedPath, StandardCharsets.UTF_8.name());
      File file        = new File(decoded);

      if (file.exists()) {
        // The whole file is read into memory before the upload starts.
        byte[] bytes = Files.toByteArray(file);
        RequestBody body = RequestBody.create(bytes, PDF);

        // Day, month and four-digit year, then an underscore and the 24-hour time to the second,
        // in the device's default time zone.
        SimpleDateFormat df  = new SimpleDateFormat("ddMMyyyy'_'HHmmss", Locale.FRANCE);
        String           now = df.format(Calendar.getInstance().getTime());

        final Map<String, String> requestHeaders = new HashMap<>();
        requestHeaders.put("Content-Type", "application/pdf");
        requestHeaders.put("filename", "GMapp_" + now + ".pdf");

        // A JavaScript Content-Type is skipped so the PDF type stays, but a JavaScript filename
        // key does overwrite the generated one because it is put afterwards.
        final ReadableMapKeySetIterator it = headers.keySetIterator();
        while (it.hasNextKey()) {
          final String key = it.nextKey();
          if (!"Content-Type".equals(key)) {
            requestHeaders.put(key, headers.getString(key));
          }
        }

        post(url, body, requestHeaders, new Callback() {
          @Override public void onFailure(@NonNull Call call,
                                          @NonNull IOException e)
          {
            promise.reject(e);
            Sentry.captureException(e);
          }

          @Override
          public void onResponse(@NonNull final Call call,
                                 @NonNull final Response response)
          {
            // Only statuses 200 to 204 emit the event, and it fires before the Promise settles.
            if (200 <= response.code() && 204 >= response.code()) {
              mContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(ON_DOCUMENT_UPLOADED, true);
            }

            try {
              promise.resolve(wrapRequestResult(response.code(),
                Objects.requireNonNull(response.body()).string()));
            } catch (Exception e) {
              promise.resolve(wrapRequestResult(response.code(), ""));
            }
          }
        });
      } else {
        // A missing file resolves rather than rejects, with a 404 code set locally rather than
        // received from a server.
        promise.resolve(wrapRequestResult(404, "Unable to read PDF from device"));
      }
    } catch (Exception e) {
      // Any failure before the request is enqueued, such as a bad escape in the path or a read
      // error, gets the same local 404 result.
      promise.resolve(wrapRequestResult(404, "Unable to read PDF from device"));
    }
  }

  @Override
  @NonNull
  public String getName() { return CLASS_NAME; }

  /**
   * Empty: events are emitted whether or not listeners exist, and these methods are here for the
   * JavaScript event emitter to call.
   */
  @ReactMethod
  public void removeListeners(final Integer count) { }

  @ReactMethod
  public void addListener(String eventName) { }

}
