// Stands in for the weather library's particle base: a jinatonic Confetto that knows its direction of travel.
package particle;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.github.jinatonic.confetti.confetto.Confetto;

public abstract class Particle extends Confetto {

    /** Unit vector of the current velocity, set before each draw. */
    protected float directionX;
    protected float directionY = 1f;

    @Override
    protected final void drawInternal(Canvas canvas, Matrix matrix, Paint paint, float x, float y,
                                      float rotation, float percentAnimated) {
        float length = (float) Math.hypot(currentVelocityX, currentVelocityY);
        if (length > 0f) {
            directionX = currentVelocityX / length;
            directionY = currentVelocityY / length;
        }
        drawParticle(canvas, matrix, paint, x, y, rotation, percentAnimated);
    }

    protected abstract void drawParticle(Canvas canvas, Matrix matrix, Paint paint, float x, float y,
                                         float rotation, float percent);
}
