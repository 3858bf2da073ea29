// Stand-in for appcompat's AppCompatTextViewAutoSizeHelper.Impl23, which SearchViewHelper only constructs.
package unnamed;

public class AutoSizeApi23 extends AutoSizeBase {
}
