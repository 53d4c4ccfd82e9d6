/*
 * Renders one particle per instance for the confetti library. Each draw reads the ConfettoInfo it
 * was given, so later changes to that info show up on the next frame. Before drawing, it turns the
 * library's current velocity into a unit direction that orients rain streaks. Snow and rain build
 * a new gradient shader at the particle's canvas position, and custom bitmaps are placed through
 * the supplied matrix.
 */
package app.confetti;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.github.jinatonic.confetti.confetto.Confetto;

/**
 * Draws a {@link app.weather.PrecipType} as a raindrop, a snowflake or a custom bitmap;
 * any other type draws nothing.
 */
public final class ConfettoDrawable extends Confetto {

    public static final Companion companion = new Companion(null);
    private final ConfettoInfo info;
    /** Unit vector of the current velocity, set before each draw. */
    private float directionX;
    /**
     * Starts pointing straight down, so a rain streak has a direction even if the first draw sees
     * zero velocity.
     */
    private float directionY = 1f;

    public ConfettoDrawable(ConfettoInfo confettoInfo) {

        super();

        Intrinsics.checkNotNullParameter(confettoInfo, "confettoInfo");
        this.info = confettoInfo;
    }

    @Override
    protected void configurePaint(Paint paint) {

        Intrinsics.checkNotNullParameter(paint, "paint");

        super.configurePaint(paint);
        paint.setColor(-1);
        paint.setAntiAlias(true);
    }

    @Override
    protected void drawInternal(Canvas canvas,
                                Matrix matrix,
                                Paint paint,
                                float x,
                                float y,
                                float rotation,
                                float percentAnimated) {

        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(matrix, "matrix");
        Intrinsics.checkNotNullParameter(paint, "paint");
        float length = (float) Math.hypot(currentVelocityX, currentVelocityY);
        // A zero velocity keeps the previous direction rather than dividing by zero.
        if (length > 0f) {
            directionX = currentVelocityX / length;
            directionY = currentVelocityY / length;
        }
        switch (info.getPrecipType()) {
            case SNOW:
                // This is a logistic curve of size − 1. Size 1 gives 0.5, so stop1 = 0.3 and stop2
                // = 0.775. As size grows, the stops approach 0.45 and 0.6, so they stay in
                // ascending order for any size.
                float multiplier = (float) (1.0 / (Math.pow(Math.E, -(info.getSize() - 1.0)) + 1.0));
                float stop1 = 0.15f + multiplier * 0.3f;
                float stop2 = 0.95f - multiplier * 0.35f;
                // The shader is opaque white out to stop1 and fades to transparent by stop2. It is
                // centred at (x, y) in canvas space, so it is rebuilt for each position, and its
                // radius of size × 7.5 matches the drawn circle.
                RadialGradient radial = new RadialGradient(x, y, info.getSize() * 7.5f,
                        new int[]{0xffffffff, 0xffffffff, 0, 0}, new float[]{0f, stop1, stop2, 1f}, Shader.TileMode.CLAMP);

                paint.setShader(radial);
                canvas.drawCircle(x, y, info.getSize() * 7.5f, paint);
                break;

            case RAIN:
                // This is the half-length of the streak, 10 × (1 + size). For example, size 1
                // gives 20, so the line runs 40 units along the velocity, centred on (x, y).
                float scale = 20f * (1 + info.getSize()) / 2;
                float p1x = x - directionX * scale;
                float p1y = y - directionY * scale;
                float p2x = x + directionX * scale;
                float p2y = y + directionY * scale;
                paint.setStrokeWidth(info.getSize());
                // fade out both ends of the line
                paint.setShader(new LinearGradient(p1x, p1y, p2x, p2y, new int[]{0x00000000, 0xffffffff, 0xffffffff, 0x00000000},
                        new float[]{0f, 0.45f, 0.55f, 1f}, Shader.TileMode.CLAMP));
                canvas.drawLine(p1x, p1y, p2x, p2y, paint);
                break;

            case CUSTOM:
                // Each pre-call applies to points before the earlier ones. The bitmap is therefore
                // scaled by size, then rotated about (width/2, height/2) in its own coordinates,
                // then moved to (x, y).
                matrix.preTranslate(x, y);
                Bitmap bitmap = info.getBitmap();
                // A CUSTOM type needs a bitmap in ConfettoInfo, and without one this throws
                // NullPointerException.
                if (bitmap == null) {
                    Intrinsics.throwNpe();
                }
                matrix.preRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                matrix.preScale(info.getSize(), info.getSize());

                canvas.drawBitmap(bitmap, matrix, paint);
                break;

            default:
                break;
        }
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    public static final class Companion {

        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {

            this();
        }
    }
}
