package unnamed;

public class ChangesResult {
}
