// Stands in for the weather library's particle factory: a jinatonic ConfettoGenerator that makes Particles.
package emission;

import java.util.Random;

import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.Confetto;

import particle.Particle;

public interface ParticleFactory extends ConfettoGenerator {

    Particle create(Random random);

    @Override
    default Confetto generateConfetto(Random random) {
        return create(random);
    }
}
