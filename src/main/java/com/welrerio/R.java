package com.welrerio;

public final class R {
  private R() {}

  public static final class string {
    private string() {}

    public static int klaviyo_sdk_name_override=0x7f1201d6;

    public static int klaviyo_sdk_version_override=0x7f1201d7;
  }
}
