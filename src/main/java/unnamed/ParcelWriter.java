package unnamed;

public class ParcelWriter {
}
