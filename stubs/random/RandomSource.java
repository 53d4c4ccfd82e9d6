// Stand-in for Kotlin's platform random base, a kotlin.random.Random.
package random;

public abstract class RandomSource extends kotlin.random.Random {
}
