/*
 * Binder stub with the IObjectWrapper interface descriptor that holds one object fixed at
 * construction.
 */
package unnamed;

public final class ObjectWrapperHolder extends BinderStub {

    public final Object wrappedObject;

    public ObjectWrapperHolder(Object wrappedObject) {
        super("com.google.android.gms.dynamic.IObjectWrapper");
        this.wrappedObject = wrappedObject;
    }
}
