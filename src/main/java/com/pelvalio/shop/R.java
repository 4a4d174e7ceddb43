package com.pelvalio.shop;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int salesforce_brand_contrast = 2131100569;

    public static int salesforce_brand_primary = 2131100570;

    public static int salesforce_brand_secondary = 2131100571;

    public static int salesforce_contrast_inverted = 2131100572;

    public static int salesforce_contrast_primary = 2131100573;

    public static int salesforce_toolbar = 2131100574;

    public static int salesforce_toolbar_inverted = 2131100575;

    public static int splashscreen_background = 2131100592;
  }

  public static final class drawable {
    private drawable() {}

    public static int app = 2131230846;

    public static int node_modules_reactnativevideocontrols_assets_img_back = 2131231148;

    public static int node_modules_reactnativevideocontrols_assets_img_bottomvignette = 2131231149;

    public static int node_modules_reactnativevideocontrols_assets_img_erroricon = 2131231150;

    public static int node_modules_reactnativevideocontrols_assets_img_expand = 2131231151;

    public static int node_modules_reactnativevideocontrols_assets_img_loadericon = 2131231152;

    public static int node_modules_reactnativevideocontrols_assets_img_pause = 2131231153;

    public static int node_modules_reactnativevideocontrols_assets_img_play = 2131231154;

    public static int node_modules_reactnativevideocontrols_assets_img_shrink = 2131231155;

    public static int node_modules_reactnativevideocontrols_assets_img_topvignette = 2131231156;

    public static int node_modules_reactnativevideocontrols_assets_img_volume = 2131231157;

    public static int node_modules_reactnavigation_drawer_src_views_assets_toggledrawericon = 2131231158;

    public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231159;

    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231160;

    public static int rn_edit_text_material = 2131231184;

    public static int splashscreen = 2131231186;

    public static int splashscreen_image = 2131231187;

    public static int src_assets_images_2025completethelookaiiconsl = 2131231188;

    public static int src_assets_images_applepay = 2131231189;

    public static int src_assets_images_blankgiftcard = 2131231190;

    public static int src_assets_images_camo = 2131231191;

    public static int src_assets_images_checkoutwithapplepay = 2131231192;

    public static int src_assets_images_curbsideheader = 2131231193;

    public static int src_assets_images_googlepay = 2131231194;

    public static int src_assets_images_hero = 2131231195;

    public static int src_assets_images_logoscheels = 2131231196;

    public static int src_assets_images_logoscheelswhite = 2131231197;

    public static int src_assets_images_logovisa = 2131231198;

    public static int src_assets_images_mappin = 2131231199;

    public static int src_assets_images_motorcycle = 2131231200;

    public static int src_assets_images_paypal = 2131231201;

    public static int src_assets_images_placeholder = 2131231202;

    public static int src_assets_images_scheelsvisalarge = 2131231203;

    public static int src_assets_images_scheelsvisasmall = 2131231204;

    public static int src_assets_images_scheelsvisasmallnew = 2131231205;

    public static int src_assets_images_scheelsvisasmallpremiere = 2131231206;

    public static int src_assets_images_sedan = 2131231207;

    public static int src_assets_images_suv = 2131231208;

    public static int src_assets_images_truck = 2131231209;

    public static int src_assets_images_van = 2131231210;

    public static int src_assets_images_visarewardsgiftcard = 2131231211;

    public static int src_assets_images_visarewardspremieregiftcard = 2131231212;

    public static int src_assets_images_wagon = 2131231213;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131427398;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_round = 2131689473;

    public static int ic_notification_icon = 2131689474;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131886115;

    public static int build_config_package = 2131886139;

    public static int com_crashlytics_android_build_id = 2131886398;

    public static int default_web_client_id = 2131886429;

    public static int firebase_database_url = 2131886530;

    public static int gcm_defaultSenderId = 2131886531;

    public static int google_api_key = 2131886535;

    public static int google_app_id = 2131886536;

    public static int google_crash_reporting_api_key = 2131886537;

    public static int google_storage_bucket = 2131886538;

    public static int pay_button = 2131886677;

    public static int pay_button_with_value = 2131886678;

    public static int project_id = 2131886686;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2131951868;

    public static int Theme_App_SplashScreen = 2131952479;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 2132082692;
  }
}
