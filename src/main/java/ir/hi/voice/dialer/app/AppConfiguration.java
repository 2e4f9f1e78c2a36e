package ir.hi.voice.dialer.app;

public class AppConfiguration {
    //Change this flag to disable production mode
    public static boolean IS_PROD_MODE = true;
}
