/*
 * Contract for driving a KonfettiView from a ConfettiManager: start once with a first emit delay,
 * then update with new precipitation values.
 */
package app.konfetti;

import nl.dionsegijn.konfetti.KonfettiView;

import com.github.jinatonic.confetti.ConfettiManager;

public interface KonfettiAnimator {

    void start(KonfettiView konfettiView, ConfettiManager emitterConfig, int firstEmitDelay);

    void update(KonfettiView konfettiView, ConfettiManager emitterConfig, int newPrecip);
}
