// Stand-in for appcompat's AppCompatTextViewAutoSizeHelper.Impl, which SearchViewHelper only constructs.
package unnamed;

public class AutoSizeBase {
}
