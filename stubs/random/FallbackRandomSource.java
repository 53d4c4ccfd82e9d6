// Stand-in for Kotlin's fallback platform random, backed by java.util.Random.
package random;

import java.util.Random;

public class FallbackRandomSource extends RandomSource {
    private final Random impl = new Random();

    @Override
    public int nextBits(int bitCount) {
        // The upper bitCount bits of a random int; 0 when bitCount is 0.
        return (impl.nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }
}
