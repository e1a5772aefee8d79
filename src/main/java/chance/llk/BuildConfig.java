package chance.llk;

public final class BuildConfig {
    public final static boolean DEBUG = false;    
}
