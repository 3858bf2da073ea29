package unnamed;

/**
 * One visit's input to GrowthCalculator, built by ShowResults:
 * {@code new ResultsModel(Sex sex, double ageInDays, double weight, double length, MeasurePosition position, double head)}.
 */
public final class ResultsModel {
    public final Sex sex;
    public final double ageInDays;
    public final double weight;
    // Standardised as WHO does: a length under 731 days, a height from then on.
    public final double length;
    // 0, below 0 or NaN when not measured.
    public final double head;
    public final Double bmi;

    public ResultsModel(Sex sex, double ageInDays, double weight, double length, MeasurePosition position, double head) {
        this.sex = sex;
        this.ageInDays = ageInDays;
        this.weight = weight;
        // A height under 731 days counts 0.7 cm more (but not under 9 months), a length from
        // 731 days 0.7 cm less.
        if (position == MeasurePosition.STANDING && ageInDays < 731 && ageInDays / 30.4375 >= 9) {
            length += 0.7;
        } else if (position == MeasurePosition.RECUMBENT && ageInDays >= 731) {
            length -= 0.7;
        }
        this.length = length;
        this.head = head;
        // Weight over the adjusted length in metres squared: 10 at 80 cm gives 10 / 0.64 ≈ 15.6. A
        // length of 0 gives Infinity.
        this.bmi = weight / Math.pow(length / 100, 2);
    }
}
