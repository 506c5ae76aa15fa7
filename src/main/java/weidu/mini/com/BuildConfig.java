package weidu.mini.com;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
