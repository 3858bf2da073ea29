// Stand-in for androidx.lifecycle's ClassesInfoCache: only the members that ObserverInfoCache calls.
package unnamed;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class CallbackInfoCache {
    public static CallbackInfoCache shared;
    public HashMap lifecycleMethodFlags;

    public abstract Object register(Class klass, Method[] declaredMethods);
}
