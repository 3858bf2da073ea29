/*
 * Single-method callback interface through which a Result is handed to its implementer.
 */
package unnamed;

public interface ResultCallback {
    void onResult(Result result);
}
