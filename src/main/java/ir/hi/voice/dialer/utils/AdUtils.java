/*
 * Declares an empty utility class with no fields or methods.
 */
package ir.hi.voice.dialer.utils;

public class AdUtils {
}
