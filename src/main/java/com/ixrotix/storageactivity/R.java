package com.ixrotix.storageactivity;

public final class R {
  private R() {}
  public static final class string {
    private string() {}
    public static final int app_name = 2130903040;
    public static final int device_unsupported = 2130903041;
    public static final int permission_cancel = 2130903042;
    public static final int permission_message = 2130903043;
    public static final int permission_ok = 2130903044;
    public static final int permission_title = 2130903045;
  }
  public static final class color {
    private color() {}
    public static final int colorAccent = 2130771968;
    public static final int colorAccentDark = 2130771969;
    public static final int colorControlHighlight = 2130771970;
    public static final int colorControlNormal = 2130771971;
    public static final int colorPrimary = 2130771972;
    public static final int colorPrimaryDark = 2130771973;
    public static final int ic_launcher_background = 2130771974;
  }
  public static final class mipmap {
    private mipmap() {}
    public static final int ic_launcher = 2130837504;
    public static final int ic_launcher_foreground = 2130837505;
    public static final int ic_launcher_round = 2130837506;
  }
  public static final class style {
    private style() {}
    public static final int AppTheme = 2130968576;
  }
}
