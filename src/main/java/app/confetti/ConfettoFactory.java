/*
 * Acts as the library's particle generator. Each generateConfetto call returns a new
 * ConfettoDrawable holding the same ConfettoInfo, so every particle reflects later changes to that
 * one info.
 */
package app.confetti;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;

import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.Confetto;

public final class ConfettoFactory implements ConfettoGenerator {
  private final ConfettoInfo confettoInfo;

  
  public ConfettoFactory(ConfettoInfo confettoInfo) {
    super();
    Intrinsics.checkNotNullParameter(confettoInfo, "confettoInfo");
    this.confettoInfo = confettoInfo;
  }

  @Override
  public Confetto generateConfetto(Random random) {
    Intrinsics.checkNotNullParameter(random, "random");
    return new ConfettoDrawable(this.confettoInfo);
  }
}
