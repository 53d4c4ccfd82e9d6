package app.konfetti;

import nl.dionsegijn.konfetti.KonfettiView;

import burst.ParticleBurst;

public interface KonfettiAnimator {

    /**
     * Both calls take the view to animate and the emitter configuration driving it.
     */
    void start(KonfettiView konfettiView, ParticleBurst emitterConfig, int firstEmitDelay);

    void update(KonfettiView konfettiView, ParticleBurst emitterConfig, int newPrecip);
}
