/*
 * Three int constants are set in a static block, not inlined as compile-time constants.
 */
package app.ids.style;

public final class StyleDimenIds {

  public static final int DIMEN_1;

  public static final int DIMEN_2;

  public static final int DIMEN_3;

  static {
    DIMEN_1 = 2131165343;
    DIMEN_2 = 2131165344;
    DIMEN_3 = 2131165345;
  }
}
