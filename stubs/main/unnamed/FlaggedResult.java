// Stand-in for androidx.core FontsContractCompat.FontFamilyResult: the fonts and the failure flag.
package unnamed;

public final class FlaggedResult {
    public Object value;
    public boolean flag;
}
