package unnamed;

/**
 * Binder stub that carries an arbitrary object under the IObjectWrapper interface descriptor.
 */
public final class ObjectWrapperHolder extends BinderStub {

    public final Object wrappedObject;

    public ObjectWrapperHolder(Object obj) {
        super("com.google.android.gms.dynamic.IObjectWrapper");
        this.wrappedObject = obj;
    }
}
