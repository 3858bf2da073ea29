// Stand-in for an unidentified library listener type that MultiTypeHolder removes from its set.
package unnamed;

public interface WatchListener {
}
