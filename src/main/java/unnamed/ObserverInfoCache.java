/*
 * Decides for each lifecycle observer class whether its callbacks go through reflection (1) or
 * generated adapter constructors (2), and remembers the answer in infoCache. resolveInfo first
 * looks for a generated adapter class named after the class. Failing that, it checks the class's
 * own methods for @OnLifecycleEvent through the shared CallbackInfoCache. If there are none, it
 * recurses into observer superclasses and interfaces and gathers their constructors from
 * constructorCache.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public abstract
class ObserverInfoCache {

    /**
     * Class to result (1 or 2); a hit returns at once, so the reflective lookups run once per
     * class.
     */
    public static final HashMap infoCache = new HashMap();
    /**
     * Class to list of adapter constructors, filled only for classes resolved to 2: a single
     * generated adapter or the lists gathered from observer ancestors.
     */
    public static final HashMap constructorCache = new HashMap();

    public static
    void invokeConstructor(Constructor constructor, Object classSource) {
        try {
            if (constructor.newInstance(classSource) != null) {
                throw new ClassCastException();
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static
    String adapterClassName(String className) {
        // Dots become underscores, so the nested name Outer.Inner gives
        // Outer_Inner_LifecycleAdapter.
        return className.replace(".", "_") + "_LifecycleAdapter";
    }

    /** Returns 1 for reflective callbacks, 2 when generated adapters are available. */
    public static
    int resolveInfo(Class<?> klass) {
        Integer type = (Integer) infoCache.get(klass);

        if (type != null) {
            return type;
        }

        String fqcn = klass.getCanonicalName();
        int result = 1;

        // Anonymous and local classes have no canonical name, so they skip all checks and are
        // recorded as 1.
        if (fqcn != null) {
            List presets = null;
            Constructor ctor;

            try {
                // find presence of generated adapter
                Package p = klass.getPackage();
                final String fullName = klass.getCanonicalName();
                final String packageName = (p != null) ? p.getName() : "";
                final boolean isPackaged = !packageName.isEmpty();
                // The adapter name is built from the name relative to the package, then the
                // package is put back: com.a.Outer.Inner leads to
                // com.a.Outer_Inner_LifecycleAdapter; a class in the default package uses its full
                // name.
                final String adapterName = adapterClassName(isPackaged ? fullName.substring(packageName.length() + 1) : fullName);

                // The adapter must declare a constructor taking the observer class; an adapter
                // class without one ends in a RuntimeException rather than falling back to
                // reflection.
                ctor = Class.forName(isPackaged ? packageName + "." + adapterName : adapterName)
                            .getDeclaredConstructor(klass);

                if (!ctor.isAccessible()) {
                    ctor.setAccessible(true);
                }
            } catch (final ClassNotFoundException e) {
                ctor = null;
            } catch (final NoSuchMethodException e) {
                throw new RuntimeException(e);
            }

            if (ctor != null) {
                constructorCache.put(klass, Collections.singletonList(ctor));
                result = 2;
            } else {
                CallbackInfoCache callbacks = CallbackInfoCache.shared;
                HashMap flags = callbacks.lifecycleMethodFlags;
                // flags records a negative scan result, so a class found to have no annotated
                // methods is not scanned again.
                Boolean known = (Boolean) flags.get(klass);
                boolean hasLifecycleMethods;

                if (known == null) {
                    Method[] methods;

                    try {
                        // getDeclaredMethods can fail with NoClassDefFoundError when a method's
                        // signature names a class absent at run time; it is rethrown as
                        // IllegalArgumentException with an explanation.
                        methods = klass.getDeclaredMethods();
                    } catch (NoClassDefFoundError e) {
                        throw new IllegalArgumentException("The observer class has some methods that use newer APIs which are not available in the current OS version. Lifecycles cannot access even other methods so you should make sure that your observer classes only access framework classes that are available in your min API level OR use lifecycle:compiler annotation processor.",
                                                           e);
                    }

                    int index = 0;

                    while (true) {
                        if (index >= methods.length) {
                            flags.put(klass, Boolean.FALSE);
                            hasLifecycleMethods = false;
                            break;
                        }

                        // Only methods declared on this class are checked; the scan stops at the
                        // first annotated one and passes the whole method array to register.
                        if (methods[index].getAnnotation(OnLifecycleEvent.class) != null) {
                            callbacks.register(klass, methods);
                            hasLifecycleMethods = true;
                            break;
                        }

                        index++;
                    }
                } else {
                    hasLifecycleMethods = known;
                }

                if (!hasLifecycleMethods) {
                    // no observer methods here, go up the hierarchy
                    Class<?> superclass = klass.getSuperclass();

                    if (superclass != null && LifecycleObserver.class.isAssignableFrom(superclass)) {
                        // An observer ancestor that needs reflection forces this class to 1 as
                        // well and ends the search at once.
                        if (resolveInfo(superclass) == 1) {
                            infoCache.put(klass, result);
                            return result;
                        }

                        // Copied, so appending interface constructors below leaves the
                        // superclass's cached list unchanged.
                        presets = new ArrayList((Collection) constructorCache.get(superclass));
                    }

                    for (Class<?> iface : klass.getInterfaces()) {
                        if ((iface != null) && LifecycleObserver.class.isAssignableFrom(iface)) {
                            if (resolveInfo(iface) == 1) {
                                infoCache.put(klass, result);
                                return result;
                            }

                            if (presets == null) {
                                presets = new ArrayList();
                            }

                            presets.addAll((Collection) constructorCache.get(iface));
                        }
                    }

                    // presets stays null when no superclass or interface is an observer, so such a
                    // class keeps result 1.
                    if (presets != null) {
                        constructorCache.put(klass, presets);
                        result = 2;
                    }
                }
            }
        }

        infoCache.put(klass, result);
        return result;
    }

}
