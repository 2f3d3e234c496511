package id.telkom.hposo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
