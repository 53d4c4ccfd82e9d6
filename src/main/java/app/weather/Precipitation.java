/*
 * Contract for a precipitation kind, giving its PrecipType, lifetime and size.
 */
package app.weather;

public interface Precipitation {
  PrecipType getType();

  int getLifetime();

  float getSize();
}
