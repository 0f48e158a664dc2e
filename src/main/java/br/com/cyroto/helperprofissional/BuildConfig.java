package br.com.cyroto.helperprofissional;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.com.cyroto.helperprofissional";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "producao";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.8.35";
}
