/*
 * Runs one of two calls on an ActionTarget when executed: action code 0 calls update(false), and
 * any other code calls perform().
 */
package unnamed;

public final class ActionRunnable implements Runnable {

    public final ActionTarget target;

    /**
     * Fixed at construction, so every run repeats the same call.
     */
    public final byte action;

    public ActionRunnable(ActionTarget target, byte action) {
        this.action = action;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                this.target.update(false);
                break;
            default:
                this.target.perform();
                break;
        }
    }
}
