package unnamed;

public class GrowthCalculator {
}
