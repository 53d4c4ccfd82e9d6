package app.confetti;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

import emission.ParticleFactory;
import particle.Particle;

public final class ConfettoFactory implements ParticleFactory {
  private final ConfettoInfo confettoInfo;

  
  public ConfettoFactory(ConfettoInfo confettoInfo) {
    super();
    Intrinsics.checkNotNullParameter(confettoInfo, "confettoInfo");
    this.confettoInfo = confettoInfo;
  }

  @Override
  public Particle create(Random random) {
    Intrinsics.checkNotNullParameter(random, "random");
    // Every particle shares this one ConfettoInfo, so later changes to it reach all of them.
    // random is not used.
    return new ConfettoDrawable(this.confettoInfo);
  }
}
