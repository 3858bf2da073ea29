// Stand-in for the merged gms runnable that hands a sign-in result to its callbacks.
package unnamed;

public final class TaggedRunnable implements Runnable {
    public TaggedRunnable(SignInCallbacks callbacks, SignInResult result, byte type) {
    }

    @Override
    public void run() {
    }
}
