/*
 * Supplies the confetti library with spawn positions inside a rectangle. The base source is built
 * at (0, 0), and getInitialX and getInitialY instead map a fraction onto the current left..right
 * and top..bottom spans. The edges are volatile, so edges written by setBounds become visible to
 * other threads that read them.
 */
package app.confetti;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.github.jinatonic.confetti.ConfettiSource;

public final class ConfettoBounds extends ConfettiSource {
  private volatile int left;
  private volatile int top;
  private volatile int right;
  private volatile int bottom;

  @Override
  protected float getInitialX(float value) {
    // For example, left 100 and right 300 with value 0.5 give 100 + 200 × 0.5 = 200. A zero width
    // puts every particle at left.
    return (float)this.left + (float)this.getWidth() * value;
  }

  @Override
  protected float getInitialY(float value) {
    return (float)this.top + (float)this.getHeight() * value;
  }

  public final int getWidth() {
    return this.right - this.left;
  }

  public final int getHeight() {
    return this.bottom - this.top;
  }

  public final void setBounds(int left, int top, int right, int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  public ConfettoBounds(int left, int top, int right, int bottom) {
    super(0, 0);
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  // Default-argument constructor: bits 4 and 8 of the mask make right and bottom equal left and top
  public ConfettoBounds(int left, int top, int right, int bottom, int mask, DefaultConstructorMarker marker) {
    this(left, top, (mask & 4) != 0 ? left : right, (mask & 8) != 0 ? top : bottom);
  }
}
