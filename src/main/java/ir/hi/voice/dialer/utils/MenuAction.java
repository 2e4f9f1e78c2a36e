/*
 * Declares four menu action constants; nothing here gives them any behaviour.
 */
package ir.hi.voice.dialer.utils;

public enum  MenuAction{
    DIALER,
    SETTINGS,
    TEST, DEFAULT
}
