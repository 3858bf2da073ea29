package unnamed;

public class Documents {
}
