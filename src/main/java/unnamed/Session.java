/*
 * Interface for an object that reports its state and contents, takes a sign-out listener, a
 * callback and a tag, can be reset, and is bound to a service with a set of items.
 */
package unnamed;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.BaseGmsClient;

import java.util.Set;

public
interface Session {

    boolean isActive();

    Feature[] getItems();

    boolean isEmpty();

    void reset();

    void setListener(BaseGmsClient.SignOutCallbacks listener);

    String getName();

    Set getKeys();

    void setCallback(MultiTypeHolder selectionCallback);

    void setTag(String session);

    boolean isClosed();

    int getCount();

    void bind(ServiceInterface service, Set items);

}
