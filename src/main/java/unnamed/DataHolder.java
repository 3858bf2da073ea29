/*
 * Wraps one ResultsModel reference in a final field that the constructor sets.
 */
package unnamed;

public final class DataHolder {
    public final ResultsModel data;

    public DataHolder(ResultsModel data) {
        this.data = data;
    }
}
