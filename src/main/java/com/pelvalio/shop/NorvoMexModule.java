/*
 * Connects a native header SDK to JavaScript for a fixed set of API paths. start builds GET and
 * POST configs for each path under one base URL and initializes the SDK with a key. getHeaders
 * asks the SDK for headers and hands them back through a promise, while checkResponse passes a
 * response's status and headers back to the SDK. Both do so only for protected paths. pathList and
 * the configs in start list the same eight paths, so a path added to one must be added to the
 * other.
 */
package com.pelvalio.shop;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import io.norvomex.sdk.HeadersCallback;
import io.norvomex.sdk.NorvoMex;
import io.norvomex.sdk.RequestHeaderReason;
import io.norvomex.sdk.config.Config;
import io.norvomex.sdk.config.Method;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NorvoMexModule extends ReactContextBaseJavaModule {

    public NorvoMexModule(ReactApplicationContext reactContext){
        super(reactContext);
    }

    @Override
    public String getName(){
        return "NorvoMexModule";
    }

    String[] protectedPaths = new String[] {"/v5/account/*", "/v5/auth/*", "/v5/cart/*", "/v5/orders/*", "/v5/store-cards/*", "/v5/wallet/*", "/v5/orders", "/v5/registry"};
    List<String> pathList = Arrays.asList(protectedPaths);

    // A path is protected when it is listed as it is, or as the root of a "/*" entry.
    private boolean isProtectedPath(String path) {
        return pathList.contains(path) || pathList.contains(path + "/*");
    }

    @ReactMethod
    public void start(String key, String baseUrl) {
        // Each protected path gets one GET and one POST entry, all rooted at the same baseUrl.
        Config[] configs = new Config[] {
            Config.create(Method.GET, baseUrl, "/v5/account/*"),
            Config.create(Method.POST, baseUrl, "/v5/account/*"),
            Config.create(Method.GET, baseUrl, "/v5/auth/*"),
            Config.create(Method.POST, baseUrl, "/v5/auth/*"),
            Config.create(Method.GET, baseUrl, "/v5/cart/*"),
            Config.create(Method.POST, baseUrl, "/v5/cart/*"),
            Config.create(Method.GET, baseUrl, "/v5/orders/*"),
            Config.create(Method.POST, baseUrl, "/v5/orders/*"),
            Config.create(Method.GET, baseUrl, "/v5/orders"),
            Config.create(Method.POST, baseUrl, "/v5/orders"),
            Config.create(Method.GET, baseUrl, "/v5/store-cards/*"),
            Config.create(Method.POST, baseUrl, "/v5/store-cards/*"),
            Config.create(Method.GET, baseUrl, "/v5/wallet/*"),
            Config.create(Method.POST, baseUrl, "/v5/wallet/*"),
            Config.create(Method.GET, baseUrl, "/v5/registry"),
            Config.create(Method.POST, baseUrl, "/v5/registry")
        };

        // The returned instance is discarded; the call only runs with the application context
        // before the static init.
        NorvoMex.getInstance(getReactApplicationContext());
        NorvoMex.init(key, configs);
    }

    @ReactMethod
    public void getHeaders(String path, Promise promise) {
        if (isProtectedPath(path)) {
            NorvoMex.getInstance(getReactApplicationContext());
            // Each callback settles the promise once: success resolves it with the headers,
            // failure rejects it.
            NorvoMex.getHeaders(new HeadersCallback() {
                @Override
                public void onSuccess(Map<String, String> headers) {
                    WritableMap writableMap = new WritableNativeMap();

                    // Every header pair is copied into a map that can cross the bridge to
                    // JavaScript.
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        writableMap.putString(entry.getKey(), entry.getValue());
                    }
                    promise.resolve(writableMap);
                }

                @Override
                public void onFailure(RequestHeaderReason reason) {
                    // The failure's status code becomes the rejection code as text, so 403 is
                    // rejected as "403".
                    String statusCode = String.valueOf(reason.getStatusCode());
                    promise.reject(statusCode, "Failed to get headers");
                }
            });
        } else {
            // Unprotected paths resolve with null rather than rejecting, so callers see no headers
            // and no error.
            promise.resolve(null);
        }
    }

    @ReactMethod
    public void checkResponse(String path, int statusCode, ReadableMap headers) {
        Map<String, String> headerMap = new HashMap<>();

        Iterator<Map.Entry<String, Object>> iterator = headers.getEntryIterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();

            // Each value is turned into text with toString, so values that are not strings reach
            // the SDK in their string form.
            String value = entry.getValue().toString();

            headerMap.put(key, value);
        }

        // The header map is built for every path, but only protected paths are reported to the
        // SDK.
        if (isProtectedPath(path)) {
            NorvoMex.getInstance(getReactApplicationContext());
            NorvoMex.checkResponse(statusCode, headerMap);
        }
    }
}
