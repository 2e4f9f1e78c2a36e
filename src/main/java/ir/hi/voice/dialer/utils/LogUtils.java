package ir.hi.voice.dialer.utils;

public class LogUtils {

    /**
     * Log tag of a class: its simple name.
     */
    public static String makeLogTag(Class<?> cls) {
        return cls.getSimpleName();
    }
}
