/*
 * Holder whose value is a different object for each constructor and type byte, such as a set, a
 * map, an edit-text helper, a thread pool or a data source. Each method casts value to the one
 * type it needs, so calling it on a holder built another way throws ClassCastException.
 */
package unnamed;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.SparseIntArray;

import androidx.appcompat.widget.SearchView;
import androidx.emoji2.text.EmojiCompat.InitCallback;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

import org.raltaren.android.db.PatientsDataSource;
import org.raltaren.android.utils.Patient;
import org.raltaren.android.utils.Tools;
import org.raltaren.reldatasync.Document;

public final class MultiTypeHolder implements ResultCallbackHolder, Startup {
    public final byte type;
    public Object value;

    /**
     * Type 8 starts with a LinkedHashSet, 14 with a HashMap, 19 with a SparseIntArray, and every
     * other type with an ExpiringValue on the default time source.
     */
    public MultiTypeHolder(byte type) {
        this.type = type;
        switch (type) {
            case 8:
                this.value = new LinkedHashSet();
                return;
            case 14:
                this.value = new HashMap();
                return;
            case 19:
                this.value = new SparseIntArray();
                return;
            default:
                this.value = new ExpiringValue(TimeSource.DEFAULT);
                return;
        }
    }

    @Override
    public Document map(Document document) {
        // A missing or non-Boolean _deleted counts as not deleted.
        if (Boolean.TRUE.equals(document.get("_deleted"))) {
            return Documents.tombstone(document);
        }
        String syncId = (String) document.get("_id");
        Patient bySyncId = ((PatientsDataSource) this.value).getBySyncId(syncId);
        if (bySyncId == null) {
            return null;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("_id", syncId);
        hashMap.put("_rev", document.get("_rev"));
        hashMap.put("name", bySyncId.getName());
        hashMap.put("caregiver_name", bySyncId.getCaregiver());
        hashMap.put("sex", bySyncId.getSex());
        hashMap.put("birth_date", Tools.formatDate(bySyncId.birthDate));
        hashMap.put("location1", bySyncId.getResidence());
        hashMap.put("country", bySyncId.countryId);
        return new Document(hashMap);
    }

    @Override
    public void onEvent(Result result) {
        boolean success = result.errorCode == 0;
        com.google.android.gms.common.internal.a client = (com.google.android.gms.common.internal.a) this.value;
        if (success) {
            client.l(null, client.w);
            return;
        }
        MultiTypeHolder holder = client.o;
        if (holder != null) {
            ((ResultCallback) holder.value).onResult(result);
        }
    }

    /**
     * Runs under this holder's monitor; removing an absent listener leaves the set unchanged.
     */
    public synchronized void removeListener(WatchListener watchListener) {
        ((LinkedHashSet) this.value).remove(watchListener);
    }

    /**
     * NumberKeyListener and already wrapped listeners come back unchanged and null stays null, so
     * a listener is never wrapped twice.
     */
    public KeyListener wrapKeyListener(KeyListener keyListener) {
        if (keyListener instanceof NumberKeyListener) {
            return keyListener;
        }
        if (keyListener instanceof WrappedKeyListener) {
            return keyListener;
        }
        if (keyListener == null) {
            return null;
        }
        return keyListener instanceof NumberKeyListener ? keyListener : new WrappedKeyListener(keyListener);
    }

    /**
     * Acts only on a change. Any registered init callback is removed from EmojiCompat's list under
     * its write lock, and enabling then reprocesses the edit text with the current load state.
     */
    public void setEnabled(boolean enabled) {
        CompatState state = (CompatState) ((EditTextHelper) ((MultiTypeHolder) this.value).value).textWatcher;
        if (state.enabled != enabled) {
            if (state.initCallback != null) {
                EmojiCompat registry = EmojiCompat.get();
                InitCallback initCallback = state.initCallback;
                Documents.checkNotNull(initCallback, "initCallback cannot be null");
                ReadWriteLock readWriteLock = registry.lock;
                readWriteLock.writeLock().lock();
                try {
                    registry.initCallbacks.remove(initCallback);
                } finally {
                    readWriteLock.writeLock().unlock();
                }
            }
            state.enabled = enabled;
            if (enabled) {
                CompatState.processText(state.editText, EmojiCompat.get().getLoadState());
            }
        }
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 10:
                return "<" + ((String) this.value) + ">";
            default:
                return super.toString();
        }
    }

    public MultiTypeHolder(Object value, byte type) {
        this.type = type;
        this.value = value;
    }

    public MultiTypeHolder(ITracerProvider provider, ProviderConfig config) {
        this.type = 0;
        this.value = provider;
    }

    public MultiTypeHolder(byte type, boolean unused) {
        this.type = type;
    }

    /**
     * Type 5 wraps the view in an EditTextHelper, and any other type nests a type 5 holder, which
     * gives the two-level shape that setEnabled casts through.
     */
    public MultiTypeHolder(SearchView.SearchAutoComplete searchAutoComplete, byte type) {
        this.type = type;
        switch (type) {
            case 5:
                this.value = new EditTextHelper(searchAutoComplete);
                return;
            default:
                this.value = new MultiTypeHolder(searchAutoComplete, (byte) 5);
                return;
        }
    }

    public MultiTypeHolder(DispatchTask dispatchTask) {
        this.type = 6;
        this.value = new CopyOnWriteArrayList();
        new HashMap();
    }

    /**
     * No core threads, no practical maximum and a SynchronousQueue: each task goes to an idle
     * thread or a new one, and idle threads end after 60 seconds.
     */
    public MultiTypeHolder(ThreadFactoryHolder threadFactory) {
        this.type = 12;
        this.value = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory);
    }
}
