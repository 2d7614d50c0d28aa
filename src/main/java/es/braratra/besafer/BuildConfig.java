package es.braratra.besafer;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "es.braratra.besafer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "store";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "1.8.1";
}
