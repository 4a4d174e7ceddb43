package com.norsator;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static int component_container=0x7f0a00cd;

    public static int component_view=0x7f0a00ce;

    public static int error_view=0x7f0a0146;

    public static int progress_indicator=0x7f0a028b;
  }

  public static final class layout {
    private layout() {}

    public static int fragment_instant=0x7f0d006b;
  }

  public static final class style {
    private style() {}

    public static int AdyenCheckout=0x7f130001;
  }
}
