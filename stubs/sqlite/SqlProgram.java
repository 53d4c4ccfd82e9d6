// Stand-in for a SQLite program (as androidx.sqlite's SupportSQLiteProgram): 1-based argument binding.
package sqlite;

public interface SqlProgram {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);

    void close();
}
