package q.a.a.d;

/**
 * Null check under the name its callers use.
 */
public final class g_2 {

    private g_2() {
    }

    public static void a(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
