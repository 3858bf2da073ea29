/*
 * Base listener: the event hook only checks that the response is non-null, and the command hook
 * forwards to the command's dispatch.
 */
package unnamed;

public abstract class BaseEventListener {
    public static final NoOpCallback DEFAULT = new NoOpCallback();

    public void onEvent(Request request, Response response) {
        // Calling getClass() throws NullPointerException when response is null, and nothing else
        // is done with it.
        response.getClass();
    }

    public void onCommand(Command command) {
        command.dispatch(8, null);
    }
}
