/*
 * Each constant overrides getLifetime and getSize from Precipitation with its own fields. The
 * shared constructor stores the constant in self, and getType returns it. CLUSTER-free: CLEAR's
 * fields are never given values beyond zero.
 */
package app.weather;

/**
 * Type of precipitation to draw, with its size and lifetime.
 */
public enum PrecipType implements Precipitation {

  CLEAR {
    private float size = 0f;
    // CLEAR's lifetime is never assigned, so it stays 0, and its size is also 0.
    private int lifetime;

    @Override
    public int getLifetime() {
      return lifetime;
    }

    @Override
    public float getSize() {
      return size;
    }
  },
  SNOW() {
    private final float size = 10f;
    private final int lifetime = 250;

    @Override
    public int getLifetime() {
      return lifetime;
    }

    @Override
    public float getSize() {
      return size;
    }
  },
  RAIN() {
    private final float size = 100f;
    // Constants initialize in declaration order, so SNOW already exists here. Its lifetime of 250
    // gives (int)(250 × 3.6666666666666665) = 916 after truncation.
    private final int lifetime = (int) (snowLifetime() * 3.6666666666666665);

    @Override
    public int getLifetime() {
      return lifetime;
    }

    @Override
    public float getSize() {
      return size;
    }

  },
  CUSTOM {
    private final float size = 10f;
    private final int lifetime = 250;

    @Override
    public int getLifetime() {
      return lifetime;
    }

    @Override
    public float getSize() {
      return size;
    }
  };

  private final PrecipType self;

  PrecipType() {
    // Every constant passes through this constructor, so getType returns the very constant it is
    // called on.
    self = this;
  }

  // SNOW can't be referenced directly from another constant's initializer
  private static int snowLifetime() {
    return SNOW.getLifetime();
  }

  public PrecipType getType() {
    return self;
  }

}
