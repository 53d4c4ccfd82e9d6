/*
 * Tests for the statement pool, a static map keyed by capacity that every test first empties so
 * results do not depend on test order. The tests check best-fit reuse on obtain and that bindTo
 * replays bound arguments by index into a recording proxy. They also check the trim applied once
 * the pool grows past fifteen.
 */
package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import androidx.sqlite.db.SupportSQLiteProgram;

public class PooledStatementTest {
    @Before
    public void clearPool() {
        // Emptied under the pool's own monitor.
        synchronized (PooledStatement.pool) {
            PooledStatement.pool.clear();
        }
    }

    @Test
    public void obtainReusesSmallestPooledCapacityThatFits() {
        PooledStatement two = PooledStatement.obtain("a", 2);
        PooledStatement five = PooledStatement.obtain("b", 5);
        PooledStatement eight = PooledStatement.obtain("c", 8);
        eight.release();
        two.release();
        five.release();
        // Needing 3 with capacities 2, 5 and 8 pooled: 2 is too small and 5 is the smallest that
        // fits. That same object is returned with its new sql and argCount, and 5 leaves the pool.
        PooledStatement got = PooledStatement.obtain("select ?", 3);
        assertSame(five, got);
        assertEquals("select ?", got.getSql());
        assertEquals(3, got.argCount);
        assertEquals(Arrays.asList(2, 8), new ArrayList<>(PooledStatement.pool.keySet()));
        // 9 exceeds every pooled capacity, so a new statement of capacity 9 is made.
        assertEquals(9, PooledStatement.obtain("d", 9).capacity);
    }

    @Test
    public void bindToBindsEachSlotByTypeAndSkipsUnbound() {
        PooledStatement s = PooledStatement.obtain("q", 6);
        s.bindLong(1, 7L);
        s.bindString(2, "x");
        s.bindDouble(3, 1.5);
        // Index 4 is left unbound, so bindTo makes no call for it.
        s.bindNull(5);
        s.bindBlob(6, new byte[] {4, 2});
        List<String> calls = new ArrayList<>();
        // The proxy records each method name with its arguments; deepToString also prints the
        // blob's bytes.
        s.bindTo((SupportSQLiteProgram) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SupportSQLiteProgram.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.deepToString(args));
                    return null;
                }));
        assertEquals(Arrays.asList("bindLong[1, 7]", "bindString[2, x]", "bindDouble[3, 1.5]", "bindNull[5]",
                "bindBlob[6, [4, 2]]"), calls);
    }

    @Test
    public void releasePastFifteenTrimsToTenSmallest() {
        for (int capacity = 1; capacity <= 15; capacity++) {
            PooledStatement.obtain("q", capacity).release();
        }
        assertEquals(15, PooledStatement.pool.size());
        // Capacities 1 to 15 are all kept. Releasing a sixteenth cuts the pool to the ten
        // smallest, 1 through 10, listed in ascending key order.
        PooledStatement.obtain("q", 16).release();
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), new ArrayList<>(PooledStatement.pool.keySet()));
    }
}
