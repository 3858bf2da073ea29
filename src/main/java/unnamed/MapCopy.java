package unnamed;

/** [MapBase] that copies its elements from a [fromMap]. */
public final class MapCopy extends MapBase {
  public MapCopy(MapBase fromMap) {
    // Entries are copied once here, so later changes to fromMap are not seen.
    this.map.putAll(fromMap.map);
  }
}
