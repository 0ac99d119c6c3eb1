/*
 * An empty public class in the utils package; it declares no members.
 */
package utils;

public class styleUtils {
}
