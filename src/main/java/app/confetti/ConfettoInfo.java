/*
 * Holds the mutable type, size and optional bitmap that ConfettoDrawable reads on every draw.
 * precipType is rejected if null, both in the constructor and in the setter. bitmap may be null
 * unless the type is CUSTOM, where drawing then throws.
 */
package app.confetti;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;

import app.weather.PrecipType;

public final class ConfettoInfo {
  private PrecipType precipType;
  /**
   * This size is separate from PrecipType's own size. ConfettoDrawable uses it as the snow radius
   * factor (× 7.5), the rain stroke width and the bitmap scale.
   */
  private float size;
  private Bitmap bitmap;

  public ConfettoInfo(
      PrecipType precipType,
      float size,
      Bitmap bitmap) {

    Intrinsics.checkNotNullParameter(precipType, "precipType");

    this.precipType = precipType;
    this.size = size;
    this.bitmap = bitmap;
  }


  // Default-argument constructor: bit 4 of the mask leaves the bitmap null
  public ConfettoInfo(PrecipType precipType, float size, Bitmap bitmap, int mask, DefaultConstructorMarker marker) {
    this(precipType, size, (mask & 4) != 0 ? null : bitmap);
  }

  public final Bitmap getBitmap() {
    return this.bitmap;
  }

  public final PrecipType getPrecipType() {
    return this.precipType;
  }

  public final float getSize() {
    return this.size;
  }

  public final void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public final void setPrecipType(PrecipType precipType) {
    Intrinsics.checkNotNullParameter(precipType, "<set-?>");
    this.precipType = precipType;
  }

  public final void setSize(float size) {
    this.size = size;
  }
}
