package dravidor.client.android.saas;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dravidor.client.android.petsaas";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "boss";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "1.1.0 Developer";
  public static final boolean LOG_DEBUG = false;
}
