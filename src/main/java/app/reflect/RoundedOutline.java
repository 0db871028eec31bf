/*
 * The value an ExtrasWrapper carries. Nothing reads anything from it; the wrapper only holds it.
 */
package app.reflect;

public class RoundedOutline {
}
