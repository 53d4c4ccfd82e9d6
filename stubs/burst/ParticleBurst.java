// Stands in for the weather library's emitter: a jinatonic ConfettiManager over a ParticleFactory and a SpawnArea.
package burst;

import android.content.Context;
import android.view.ViewGroup;

import com.github.jinatonic.confetti.ConfettiManager;

import emission.ParticleFactory;
import emission.SpawnArea;

public class ParticleBurst extends ConfettiManager {

    public ParticleBurst(Context context, ParticleFactory factory, SpawnArea area, ViewGroup parent) {
        super(context, factory, area, parent);
    }
}
