/*
 * Three int constants are set in a static block, not inlined as compile-time constants.
 */
package app.ids.confetti;

public final class ConfettiAttrIds {

  public static final int ATTR_1;

  public static final int ATTR_2;

  public static final int ATTR_3;

  static {
    ATTR_1 = 2130968626;
    ATTR_2 = 2130969085;
    ATTR_3 = 2130969284;
  }
}
