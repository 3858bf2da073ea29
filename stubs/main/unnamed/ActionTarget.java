// Stand-in for the unidentified target of ActionRunnable: update(boolean) and perform().
package unnamed;

public interface ActionTarget {
    void update(boolean enabled);

    void perform();
}
