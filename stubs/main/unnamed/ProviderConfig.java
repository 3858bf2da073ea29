// Stand-in for an unidentified library provider configuration type (a MultiTypeHolder constructor parameter).
package unnamed;

public interface ProviderConfig {
}
