// Stand-in for gms ConnectionResult: its constructor and error code.
package unnamed;

public final class Result {
    public final int errorCode;

    public Result(int errorCode) {
        this.errorCode = errorCode;
    }
}
