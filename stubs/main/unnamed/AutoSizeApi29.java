// Stand-in for appcompat's AppCompatTextViewAutoSizeHelper.Impl29, which SearchViewHelper only constructs.
package unnamed;

public class AutoSizeApi29 extends AutoSizeApi23 {
}
