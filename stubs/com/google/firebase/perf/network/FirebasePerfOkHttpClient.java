// Stand-in for Firebase Performance's FirebasePerfOkHttpClient, which no registry here serves.
// It measures nothing: it hands the call on to OkHttp.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public final class FirebasePerfOkHttpClient {
  private FirebasePerfOkHttpClient() {}

  public static void enqueue(Call call, Callback callback) {
    call.enqueue(callback);
  }
}
