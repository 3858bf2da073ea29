/*
 * Bundles three unrelated jobs on one object whose untyped fields scratch, context and store are
 * cast differently by each method. The singleton from getInstance holds an application Context, a
 * HashSet and a HashMap, which discoverInitializers and initializeComponent use to find androidx
 * startup Initializer classes in metadata and create each one once, dependencies first. The
 * two-argument constructor wraps a TypedArray in store for getColorStateList, getDrawable and
 * getFont, and recycleAttributes must be the last call on it. map expects context to be a
 * VisitsDataSource, scratch a PatientsDataSource and store a HashMap patient cache, and turns a
 * synced visit document into an outgoing visit document.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;

import androidx.collection.LruCache;
import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry;
import androidx.startup.Initializer;
import androidx.startup.StartupException;
import androidx.tracing.Trace;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.raltaren.R;
import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.db.VisitsDataSource;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.VisitDB;
import org.raltaren.reldatasync.Document;
import org.xmlpull.v1.XmlPullParserException;

public final class AppResourceHelper implements Startup {
    /**
     * Guards creation of the singleton in getInstance; instance is volatile, so a thread that
     * reads it outside the lock sees fully set fields.
     */
    public static final Object instanceLock = new Object();
    public static volatile AppResourceHelper instance;
    /**
     * Role depends on the caller: a HashSet of Initializer classes for the singleton, a reusable
     * TypedValue for getFont, or a PatientsDataSource for map.
     */
    public Object scratch;
    /**
     * A Context for the singleton and the TypedArray wrapper, or a VisitsDataSource for map.
     */
    public Object context;
    /**
     * A HashMap of created Initializer results, a TypedArray, or the patient cache keyed by visit
     * PID, depending on the role.
     */
    public Object store;

    /**
     * Only context and store are set; scratch stays null until getFont creates a TypedValue in it.
     */
    public AppResourceHelper(Context context, TypedArray attributeStore) {
        this.context = context;
        this.store = attributeStore;
    }

    public AppResourceHelper() {
    }

    /**
     * Double-checked locking: the volatile field is read once without the lock, and only when it
     * is null is it read again under instanceLock and, if still null, created. The stored Context
     * is the caller's application context, so the singleton keeps no reference to the Context
     * passed in.
     */
    public static AppResourceHelper getInstance(Context context) {
        AppResourceHelper result = instance;
        if (result == null) {
            synchronized (instanceLock) {
                result = instance;
                if (result == null) {
                    result = new AppResourceHelper();
                    result.context = context.getApplicationContext();
                    result.scratch = new HashSet();
                    result.store = new HashMap();
                    // Published only after all three fields are filled, so any non-null instance a
                    // thread sees is complete.
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Deleted inputs become tombstones before any lookup. Otherwise the visit is found by the
     * document's _id and its patient by PID, first in the cache, then in the data source. Null is
     * returned when the visit is missing, the patient is missing, or the patient has no sync id;
     * misses are not cached, so they are looked up again on the next call.
     */
    @Override
    public Document map(Document input) {
        HashMap cache = (HashMap) this.store;
        if (Boolean.TRUE.equals(input.get("_deleted"))) {
            return Documents.tombstone(input);
        }
        String syncId = (String) input.get("_id");
        VisitDB visit = ((VisitsDataSource) this.context).getBySyncId(syncId);
        if (visit != null) {
            Patient patient = (Patient) cache.get(visit.getPID());
            if (patient == null) {
                patient = ((PatientsDataSource) this.scratch).getPatientById(visit.getPID().intValue());
                if (patient != null) {
                    cache.put(visit.getPID(), patient);
                }
            }
            if (patient != null && patient.getSyncId() != null) {
                HashMap doc = new HashMap();
                doc.put("_id", syncId);
                doc.put("_rev", input.get("_rev"));
                doc.put("parent_sync_id", patient.getSyncId());
                doc.put("visit_date", visit.getVisitDateString());
                Double weight = visit.getWeight();
                // NaN marks a missing measurement and is sent as null: a weight of NaN gives
                // "weight": null, while 7.2 is sent as 7.2.
                doc.put("weight", Double.isNaN(weight) ? null : weight);
                Double height = visit.getLength();
                doc.put("height", Double.isNaN(height) ? null : height);
                Double head = visit.getHead();
                doc.put("head_circumference", Double.isNaN(head) ? null : head);
                // The position is sent in its string form, or as null when unset.
                doc.put("height_position", visit.getPosition() != null ? visit.getPosition().toString() : null);
                doc.put("notes", visit.getNotes());
                return new Document(doc);
            }
        }
        return null;
    }

    /**
     * Null metadata does nothing. Keys whose value equals the androidx_startup string are loaded
     * as classes. Only Initializer types are kept, and they are initialized with one
     * shared cycle set.
     */
    public void discoverInitializers(Bundle metadata) {
        // The provider set lives in the singleton's scratch field, so classes found by earlier
        // calls stay in it and are visited again here; those already in store just return their
        // stored result.
        HashSet cachedProviders = (HashSet) this.scratch;
        Context ctx = (Context) this.context;
        String expectedValue = ctx.getString(R.string.androidx_startup);
        if (metadata != null) {
            try {
                // One cycle set is shared by every initializeComponent call in this pass, so a
                // dependency chain that loops back is caught across providers.
                HashSet cycleDetector = new HashSet();
                for (String key : metadata.keySet()) {
                    String value = metadata.getString(key, null);
                    // Only keys whose value matches the string are treated as class names; a name
                    // that does not load throws ClassNotFoundException, rethrown as
                    // StartupException, and classes that are not Initializers are skipped.
                    if (expectedValue.equals(value)) {
                        Class providerClass = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(providerClass)) {
                            cachedProviders.add(providerClass);
                        }
                    }
                }
                Iterator iterator = cachedProviders.iterator();
                while (iterator.hasNext()) {
                    Class provider = (Class) iterator.next();
                    this.initializeComponent(provider, cycleDetector);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    /**
     * Creates iface at most once per store map, dependencies first, and returns its result. A
     * class already in the initializing set means the chain looped: with A depending on B and B on
     * A, A is added, B is added, B asks for A, and A is found in the set. Otherwise the class is
     * built through its no-argument constructor, each dependency not yet in store is initialized
     * recursively, create runs with the Context, and the result is stored once the class leaves
     * the set.
     */
    public Object initializeComponent(Class iface, HashSet initializing) {
        Context ctx = (Context) this.context;
        HashMap map = (HashMap) this.store;
        if (Trace.isEnabled()) {
            Trace.beginSection(iface.getSimpleName());
        }
        try {
            if (!initializing.contains(iface)) {
                if (!map.containsKey(iface)) {
                    initializing.add(iface);
                    try {
                        Initializer instance = (Initializer) iface.getDeclaredConstructor().newInstance();
                        List deps = instance.dependencies();
                        if (!deps.isEmpty()) {
                            Iterator dIt = deps.iterator();
                            while (dIt.hasNext()) {
                                Class dep = (Class) dIt.next();
                                if (!map.containsKey(dep)) {
                                    this.initializeComponent(dep, initializing);
                                }
                            }
                        }
                        Object result = instance.create(ctx);
                        initializing.remove(iface);
                        map.put(iface, result);
                        return result;
                    } catch (Throwable t) {
                        // Any failure while building, including the IllegalStateException that a
                        // nested call raises for a cycle, reaches the caller as a
                        // StartupException.
                        throw new StartupException(t);
                    }
                }
                Object prevResult = map.get(iface);
                return prevResult;
            }
            String errorMsg = "Cannot initialize " + iface.getName() + ". Cycle detected.";
            throw new IllegalStateException(errorMsg);
        } finally {
            // Ends the trace section on every exit path, including exceptions.
            Trace.endSection();
        }
    }

    /**
     * Prefers loading the colour through LoaderCallback by resource id, and falls back to the
     * TypedArray's own value when the index has no value, its id is 0, or the loader returns null.
     */
    public ColorStateList getColorStateList(int index) {
        TypedArray arr = (TypedArray) this.store;
        if (arr.hasValue(index)) {
            int resId = arr.getResourceId(index, 0);
            if (resId != 0) {
                Context ctx = (Context) this.context;
                ColorStateList csl = LoaderCallback.getColorStateList(ctx, resId);
                if (csl != null) {
                    return csl;
                }
            }
        }
        return arr.getColorStateList(index);
    }

    /**
     * Loads through the shared DrawableLoader when the index holds a resource id; an index with no
     * value or a 0 id is read from the TypedArray directly.
     */
    public Drawable getDrawable(int index) {
        TypedArray arr = (TypedArray) this.store;
        if (!arr.hasValue(index)) {
            return arr.getDrawable(index);
        }
        int resId = arr.getResourceId(index, 0);
        if (resId == 0) {
            return arr.getDrawable(index);
        }
        DrawableLoader drawables = DrawableLoader.get();
        Context ctx = (Context) this.context;
        return drawables.getDrawable(ctx, resId);
    }

    /**
     * Resolves a font resource to a Typeface and reports the outcome through callback. It returns
     * null without calling callback when the index has no resource id or the context is
     * restricted, and paths outside res/ are reported as failures. A cached Typeface, keyed by
     * resources, id, path, asset cookie and style, is returned at once with success posted to the
     * main thread. XML font families go to createFromFontFamily; other files are created, cached
     * and reported. Parse and read errors are logged and reported as failures.
     */
    public Typeface getFont(int index, int style, FontLoadCallback callback) {
        int resId = ((TypedArray) this.store).getResourceId(index, 0);
        if (resId == 0) return null;

        // One TypedValue is kept in scratch and reused by later calls on this helper, so each call
        // overwrites it.
        TypedValue value = (TypedValue) this.scratch;
        if (value == null) {
            value = new TypedValue();
            this.scratch = value;
        }

        Context ctx = (Context) this.context;
        if (ctx.isRestricted()) {
            return null;
        }

        Resources res = ctx.getResources();
        // Resolving references makes value.string the final file path even when the attribute
        // points at another resource.
        res.getValue(resId, value, true);
        CharSequence seq = value.string;
        // A resource with no string value is not a file-backed font, and this is thrown as an
        // error instead of being reported to callback.
        if (seq == null) {
            StringBuilder sb = new StringBuilder("Resource \"");
            sb.append(res.getResourceName(resId));
            sb.append("\" (");
            sb.append(Integer.toHexString(resId));
            sb.append(") is not a Font: ");
            sb.append(value);
            throw new Resources.NotFoundException(sb.toString());
        }

        String path = seq.toString();
        if (!path.startsWith("res/")) {
            callback.onFailed();
            return null;
        }

        int cookie = value.assetCookie;
        String cacheKey = TypefaceProvider.createCacheKey(res, resId, path, cookie, style);

        LruCache cache = TypefaceProvider.cache;
        Typeface cached = (Typeface) cache.get(cacheKey);
        if (cached != null) {
            // Success is posted to the main looper instead of being called here, so the callback
            // runs after getFont has returned the same Typeface.
            Handler handler = new Handler(Looper.getMainLooper());
            CallbackTask task = new CallbackTask(callback, cached, (byte) 0);
            handler.post(task);
            return cached;
        }

        try {
            Typeface result;
            int assetCookie;
            if (path.toLowerCase().endsWith(".xml")) {
                XmlResourceParser parser = res.getXml(resId);
                FamilyResourceEntry family = Helpers.parseFontFamily(parser, res);

                if (family == null) {
                    Log.e("ResourcesCompat", "Failed to find font-family tag");
                    callback.onFailed();
                    return null;
                }
                assetCookie = value.assetCookie;
                int flags = style;
                // This branch returns whatever createFromFontFamily returns and leaves reporting
                // to the callback it is given.
                return TypefaceProvider.createFromFontFamily(ctx, family, res, resId, path, assetCookie, flags, callback);
            } else {
                assetCookie = value.assetCookie;
                result = TypefaceProvider.impl.createFromFontFile(ctx, res, resId, path, style);

                if (result != null) {
                    // Only successful loads are cached, under the same key the lookup above used.
                    cache.put(TypefaceProvider.createCacheKey(res, resId, path, assetCookie, style), result);
                }

                if (result != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    CallbackTask task = new CallbackTask(callback, result, (byte) 0);
                    handler.post(task);
                    return result;
                } else {
                    callback.onFailed();
                    return result;
                }
            }
        } catch (XmlPullParserException e) {
            Log.e("ResourcesCompat", "Failed to parse xml resource ".concat(path), e);
        } catch (IOException e) {
            Log.e("ResourcesCompat", "Failed to read xml resource ".concat(path), e);
        }

        callback.onFailed();
        return null;
    }

    /**
     * Recycles the wrapped TypedArray; none of the getters above may be called on this helper
     * afterwards.
     */
    public void recycleAttributes() {
        ((TypedArray) this.store).recycle();
    }
}
