/*
 * Resolves the main coroutine dispatcher once, in a static initializer. Candidate factories are
 * collected into a list, and the one with the highest load priority creates the dispatcher from
 * the whole list. The result is stored in the static field.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public abstract class MainDispatcherLoader {

    public static final MainCoroutineDispatcher dispatcher;

    static {
        MainCoroutineDispatcher mainDispatcher = null;
        String property = null;
        // A SecurityException while reading the property is ignored, leaving property null.
        try {
            property = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException unused) {
        }
        if (property != null) {
            Boolean.parseBoolean(property);
        }
        Iterator factories;
        try {
            // Any failure building the factory list surfaces as a ServiceConfigurationError
            // carrying its message and cause.
            factories = Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
        IteratorWrapper sequence = new IteratorWrapper(factories, (byte) 1);
        // Collected into a list so it can be scanned for priority and also passed whole to
        // createDispatcher.
        List list = SequenceUtils.toList(new OnceSequence(sequence));
        Iterator it = list.iterator();
        Object best;
        if (!it.hasNext()) {
            best = null;
        } else {
            best = it.next();
            if (it.hasNext()) {
                int loadPriority = ((MainDispatcherFactory) best).getLoadPriority();
                do {
                    Object candidate = it.next();
                    int candidatePriority = ((MainDispatcherFactory) candidate).getLoadPriority();
                    // The strict comparison keeps the earlier factory on ties: priorities 1, 3, 3
                    // pick the second.
                    if (loadPriority < candidatePriority) {
                        best = candidate;
                        loadPriority = candidatePriority;
                    }
                } while (it.hasNext());
            }
        }
        MainDispatcherFactory mainDispatcherFactory = (MainDispatcherFactory) best;
        if (mainDispatcherFactory != null) {
            try {
                mainDispatcher = mainDispatcherFactory.createDispatcher(list);
            } catch (Throwable e) {
                // The chosen factory gets hintOnError before the original error is rethrown.
                mainDispatcherFactory.hintOnError();
                throw e;
            }
        }
        if (mainDispatcher == null) {
            Logger.error("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        dispatcher = mainDispatcher;
    }
}
