package com.adyen.checkout.upi;

public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int ic_upi_generic_app=0x7f080121;

    public static int ic_upi_manual_input=0x7f080122;

    public static int warning_disclaimer_background=0x7f0801f2;
  }

  public static final class id {
    private id() {}

    public static int barrier_divider=0x7f0a007b;

    public static int barrier_manual_address=0x7f0a007c;

    public static int button_intent=0x7f0a0098;

    public static int button_qrCode=0x7f0a009c;

    public static int button_vpa=0x7f0a00a3;

    public static int divider_upi_app=0x7f0a00fe;

    public static int divider_upi_manual_address=0x7f0a00ff;

    public static int editText_manual_address=0x7f0a0129;

    public static int editText_vpa=0x7f0a0139;

    public static int imageView_upi_logo=0x7f0a01d2;

    public static int layout_upi_app=0x7f0a01e9;

    public static int layout_upi_manual_address=0x7f0a01ea;

    public static int radioButton_upi_app=0x7f0a028d;

    public static int radioButton_upi_manual_address=0x7f0a028e;

    public static int recyclerView_upiIntent=0x7f0a0298;

    public static int textInputLayout_manual_address=0x7f0a0330;

    public static int textInputLayout_vpa=0x7f0a0342;

    public static int textView_modeSelection=0x7f0a0363;

    public static int textView_noAppSelected=0x7f0a0364;

    public static int textView_qrCodeDescription=0x7f0a036c;

    public static int textView_upi_app_name=0x7f0a0373;

    public static int toggleButton_choice=0x7f0a038a;
  }

  public static final class layout {
    private layout() {}

    public static int upi_app=0x7f0d00e5;

    public static int upi_app_generic=0x7f0d00e6;

    public static int upi_app_manual_address=0x7f0d00e7;

    public static int upi_view=0x7f0d00e8;
  }

  public static final class string {
    private string() {}

    public static int checkout_upi_app_manual_input=0x7f12011c;

    public static int checkout_upi_app_manual_input_hint=0x7f12011d;

    public static int checkout_upi_app_other_upi=0x7f12011e;

    public static int checkout_upi_app_tab_title=0x7f12011f;

    public static int checkout_upi_continue=0x7f120120;

    public static int checkout_upi_mode_selection=0x7f120121;

    public static int checkout_upi_no_app_selected=0x7f120122;

    public static int checkout_upi_other_tab_title=0x7f120123;

    public static int checkout_upi_qr_code=0x7f120124;

    public static int checkout_upi_qr_generation=0x7f120125;

    public static int checkout_upi_vpa=0x7f120126;

    public static int checkout_upi_vpa_full=0x7f120127;

    public static int checkout_upi_vpa_validation=0x7f120128;
  }

  public static final class style {
    private style() {}

    public static int AdyenCheckout_UPI=0x7f1300c5;

    public static int AdyenCheckout_UPI_ButtonToggleGroup=0x7f1300c6;

    public static int AdyenCheckout_UPI_Intent=0x7f1300c7;

    public static int AdyenCheckout_UPI_IntentButton=0x7f1300d0;

    public static int AdyenCheckout_UPI_Intent_AppIdTextView=0x7f1300c8;

    public static int AdyenCheckout_UPI_Intent_AppIdTextView_Generic=0x7f1300c9;

    public static int AdyenCheckout_UPI_Intent_AppIdTextView_ManualInput=0x7f1300ca;

    public static int AdyenCheckout_UPI_Intent_Divider=0x7f1300cb;

    public static int AdyenCheckout_UPI_Intent_Icon=0x7f1300cc;

    public static int AdyenCheckout_UPI_Intent_Icon_Generic=0x7f1300cd;

    public static int AdyenCheckout_UPI_Intent_Icon_ManualInput=0x7f1300ce;

    public static int AdyenCheckout_UPI_Intent_RadioButton=0x7f1300cf;

    public static int AdyenCheckout_UPI_ManualEditText=0x7f1300d1;

    public static int AdyenCheckout_UPI_ModeSelectionTextView=0x7f1300d2;

    public static int AdyenCheckout_UPI_NoAppSelectedTextView=0x7f1300d3;

    public static int AdyenCheckout_UPI_QRButton=0x7f1300d4;

    public static int AdyenCheckout_UPI_QRGenerationTextView=0x7f1300d5;

    public static int AdyenCheckout_UPI_VPAButton=0x7f1300d6;

    public static int AdyenCheckout_UPI_VPAEditText=0x7f1300d7;
  }
}
