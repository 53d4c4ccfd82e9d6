/*
 * Two int constants are set in a static block, so they are read at run time.
 */
package app.ids.confetti;

public final class ConfettiDimenIds {

  public static final int DIMEN_1;

  public static final int DIMEN_2;

  static {
    DIMEN_1 = 2131165284;
    DIMEN_2 = 2131165285;
  }

}
