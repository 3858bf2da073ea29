package unnamed;

public class MetadataParser {
}
