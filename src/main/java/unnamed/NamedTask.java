/*
 * Base for named tasks: the name must be non-null and is what toString returns, lastUpdated starts
 * at -1, owner starts unset, and subclasses supply perform's long result.
 */
package unnamed;

public abstract
class NamedTask {

    public TaskOwner             owner;
    public final String          name;
    public final boolean         retainable;
    public long                  lastUpdated;

    public NamedTask(String name, boolean retainable) {
        super();

        name.getClass();

        this.name = name;
        this.retainable = retainable;
        this.lastUpdated = -1L;
    }

    @Override
    public final
    String toString() {
        return this.name;
    }

    public abstract
    long perform();

}
