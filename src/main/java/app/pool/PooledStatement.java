/*
 * Records SQL text and typed bind arguments in parallel arrays so bindTo can replay them onto a
 * real program later. Instances are reused through a static pool keyed by capacity. obtain takes
 * the smallest pooled instance that fits or allocates one, and release hands it back. After
 * release, a caller must stop using the instance, because obtain may give it to someone else.
 */
package app.pool;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * An in-memory implementation of {@link SupportSQLiteQuery}, which can be pooled.
 */
public class PooledStatement implements SupportSQLiteQuery, SupportSQLiteProgram {

    /**
     * These tags are stored in types per index. The value 0, which is the array default and what
     * clearBindings writes, means unbound, and bindTo skips it.
     */
    private static final int TYPE_NULL = 1;
    private static final int TYPE_LONG = 2;
    private static final int TYPE_DOUBLE = 3;
    private static final int TYPE_STRING = 4;
    private static final int TYPE_BLOB = 5;

    /**
     * Idle instances are keyed by capacity and guarded by synchronizing on this map. A TreeMap
     * lets obtain find the smallest fitting capacity. Only one instance per capacity is kept,
     * since put replaces an equal key.
     */
    static final TreeMap<Integer, PooledStatement> pool = new TreeMap<>();
    final int capacity;
    final double[] doubles;
    final String[] strings;
    final byte[][] blobs;
    private final int[] types;
    final long[] longs;
    private volatile String sql;
    int argCount;

    private PooledStatement(int capacity) {
        this.capacity = capacity;
        // Each array has capacity + 1 slots because bind indices start at 1, and slot 0 is never
        // used.
        types = new int[capacity + 1];
        longs = new long[capacity + 1];
        doubles = new double[capacity + 1];
        strings = new String[capacity + 1];
        blobs = new byte[capacity + 1][];

    }

    public static PooledStatement obtain(String sql, int argCount) {
        synchronized (pool) {
            // This finds the smallest capacity of at least argCount. For example, with pooled
            // capacities 2 and 5, argCount 3 reuses the 5, and bindTo then reads indices 1..3
            // only. Removing the entry means no other caller can obtain it.
            Map.Entry<Integer, PooledStatement> entry = pool.ceilingEntry(argCount);
            if (entry != null) {
                pool.remove(entry.getKey());
                PooledStatement result = entry.getValue();
                result.init(sql, argCount);
                return result;
            }
        }
        // Allocation happens outside the lock because the new instance is not yet shared, and its
        // capacity equals argCount exactly.
        PooledStatement result = new PooledStatement(argCount);
        result.init(sql, argCount);
        return result;
    }

    private static void trimPool() {
        // Runs only under the pool lock, from release. Above 15 entries, it drops the largest
        // capacities until 10 remain; for example, 16 entries lose 6.
        if (pool.size() > 15) {
            int unwantedCount = pool.size() - 10;
            Iterator<Integer> oldEntries = pool.descendingKeySet().iterator();
            while (unwantedCount-- > 0) {
                oldEntries.next();
                oldEntries.remove();
            }
        }
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        // An index whose type is 0 binds nothing, so the target keeps whatever it already had
        // there.
        for (int i = 1; i <= argCount; i++) {
            switch (types[i]) {
                case TYPE_LONG:
                    statement.bindLong(i, longs[i]);
                    break;
                case TYPE_STRING:
                    statement.bindString(i, strings[i]);
                    break;
                case TYPE_DOUBLE:
                    statement.bindDouble(i, doubles[i]);
                    break;

                case TYPE_BLOB:
                    statement.bindBlob(i, blobs[i]);
                    break;
                case TYPE_NULL:
                    statement.bindNull(i);
                    break;
            }
        }
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public int getArgCount() {
        return argCount;
    }

    /**
     * Only sql and argCount are set, and earlier bindings stay. A reused instance therefore still
     * holds the previous user's values at any index not bound again.
     */
    void init(String sql, int argCount) {
        this.sql = sql;
        this.argCount = argCount;
    }

    @Override
    public void close() {
    }

    @Override
    public void bindNull(int index) {
        // The index must lie in 1..capacity, or the array access throws. The old value stays in
        // its array, and only the type tag changes.
        this.types[index] = TYPE_NULL;
    }

    @Override
    public void bindString(int index, String value) {
        this.types[index] = TYPE_STRING;
        this.strings[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        this.types[index] = TYPE_DOUBLE;
        this.doubles[index] = value;
    }

    @Override
    public void bindLong(int index, long value) {
        this.types[index] = TYPE_LONG;
        this.longs[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.types[index] = TYPE_BLOB;
        this.blobs[index] = value;
    }

    @Override
    public void clearBindings() {
        // Only the type tags are reset; stored values stay referenced, but bindTo ignores them.
        Arrays.fill(types, 0);
    }

    public void release() {
        synchronized (pool) {
            pool.put(capacity, this);
            trimPool();
        }
    }
}
