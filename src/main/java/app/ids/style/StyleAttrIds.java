/*
 * STYLE_ATTR is set in a static block, so it is read at run time.
 */
package app.ids.style;

public final class StyleAttrIds {

  public static final int STYLE_ATTR;

  static {
    STYLE_ATTR = 2130969362;
  }
}
