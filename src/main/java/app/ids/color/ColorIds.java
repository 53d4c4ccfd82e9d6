/*
 * COLOR is set in a static block, so other classes read it at run time.
 */
package app.ids.color;

public final class ColorIds {

  public static final int COLOR;

  static {
    COLOR = 2132017881;
  }

}
