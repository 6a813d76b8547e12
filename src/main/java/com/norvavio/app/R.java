package com.norvavio.app;

public final class R {
  private R() {}

  public static final class color {
    public static int ic_launcher_background = 0x7f0600f1;
    public static int splashscreen_background = 0x7f0603f5;

    private color() {}
  }

  public static final class drawable {
    public static int node_modules_reactnavigation_elements_src_assets_backicon = 0x7f08029b;
    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f08029c;
    public static int rn_edit_text_material = 0x7f0802ba;
    public static int splashscreen = 0x7f0802bc;
    public static int splashscreen_image = 0x7f0802bd;
    public static int src_assets_consentandroid = 0x7f0802be;
    public static int src_assets_logo = 0x7f0802bf;
    public static int src_assets_logo_as_sender = 0x7f0802c0;
    public static int src_assets_mobilephonewithquestionmark = 0x7f0802c1;

    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 0x7f0b004a;
    public static int react_native_inspector_proxy_port = 0x7f0b004b;

    private integer() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f100000;
    public static int ic_launcher_foreground = 0x7f100001;

    private mipmap() {}
  }

  public static final class raw {
    public static int node_modules_expogooglefonts_figtree_figtree_300light = 0x7f120008;
    public static int node_modules_expogooglefonts_figtree_figtree_300light_italic = 0x7f120009;
    public static int node_modules_expogooglefonts_figtree_figtree_400regular = 0x7f12000a;
    public static int node_modules_expogooglefonts_figtree_figtree_400regular_italic = 0x7f12000b;
    public static int node_modules_expogooglefonts_figtree_figtree_500medium = 0x7f12000c;
    public static int node_modules_expogooglefonts_figtree_figtree_500medium_italic = 0x7f12000d;
    public static int node_modules_expogooglefonts_figtree_figtree_600semibold = 0x7f12000e;
    public static int node_modules_expogooglefonts_figtree_figtree_600semibold_italic = 0x7f12000f;
    public static int node_modules_expogooglefonts_figtree_figtree_700bold = 0x7f120010;
    public static int node_modules_expogooglefonts_figtree_figtree_700bold_italic = 0x7f120011;
    public static int node_modules_expogooglefonts_figtree_figtree_800extrabold = 0x7f120012;
    public static int node_modules_expogooglefonts_figtree_figtree_800extrabold_italic = 0x7f120013;
    public static int node_modules_expogooglefonts_figtree_figtree_900black = 0x7f120014;
    public static int node_modules_expogooglefonts_figtree_figtree_900black_italic = 0x7f120015;
    public static int node_modules_expogooglefonts_lobster_lobster_400regular = 0x7f120016;
    public static int src_assets_video_finyastartupbg02 = 0x7f120019;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 0x7f130066;
    public static int com_crashlytics_android_build_id = 0x7f1300a8;
    public static int default_web_client_id = 0x7f1300c7;
    public static int gcm_defaultSenderId = 0x7f130128;
    public static int google_api_key = 0x7f130138;
    public static int google_app_id = 0x7f130139;
    public static int google_crash_reporting_api_key = 0x7f13013a;
    public static int google_storage_bucket = 0x7f13013b;
    public static int project_id = 0x7f13022d;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f14002d;
    public static int Theme_App_SplashScreen = 0x7f14027e;

    private style() {}
  }

  public static final class xml {
    public static int network_security_config = 0x7f160008;

    private xml() {}
  }
}
