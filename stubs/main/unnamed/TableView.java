// Stand-in for emoji2's flatbuffer MetadataItem: the table view that CodepointTable positions.
package unnamed;

public final class TableView extends Table {
}
