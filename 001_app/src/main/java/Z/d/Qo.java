package Z.d;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a cache per thread; clearing it is removing the thread's value.
 */
public final class Qo {
    private static final ThreadLocal<Map<Object, Object>> CACHE = ThreadLocal.withInitial(HashMap::new);

    private Qo() {
    }

    public static ThreadLocal<Map<Object, Object>> Z() {
        return CACHE;
    }
}
