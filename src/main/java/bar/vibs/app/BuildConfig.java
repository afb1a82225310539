package bar.vibs.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "bar.vibs.app";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 6;

  public static final String VERSION_NAME = "1.4.0-ai";
}
