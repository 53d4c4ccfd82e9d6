// Stands in for the weather library's spawn area: a jinatonic ConfettiSource whose start point subclasses choose.
package emission;

import com.github.jinatonic.confetti.ConfettiSource;

public class SpawnArea extends ConfettiSource {

    public SpawnArea(int x, int y) {
        super(x, y);
    }

    @Override
    protected float getInitialX(float value) {
        return spawnX(value);
    }

    @Override
    protected float getInitialY(float value) {
        return spawnY(value);
    }

    protected float spawnX(float value) {
        return super.getInitialX(value);
    }

    protected float spawnY(float value) {
        return super.getInitialY(value);
    }
}
