package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import static unnamed.GrowthIndicator.*;
import static unnamed.MeasurePosition.RECUMBENT;
import static unnamed.MeasurePosition.STANDING;
import static unnamed.Sex.FEMALE;
import static unnamed.Sex.MALE;

/**
 * WHO z-scores and percentiles, with the model built as ShowResults builds it, against values computed from the WHO tables by WHO's method.
 */
public class GrowthCalculatorTest {

    /**
     * A null percentile skips that check. The z-score must agree within 1e-4 and the percentile
     * within 0.01 points.
     */
    private static void assertScore(double z, Double percentile, ResultsModel model, GrowthIndicator indicator) {
        assertEquals(z, GrowthCalculator.zScore(model, indicator), 1e-4);
        if (percentile != null) {
            assertEquals(percentile, GrowthCalculator.percentile(model, indicator), 0.01);
        }
    }

    @Test
    public void scoresByTheWhoTables() {
        // Plain LMS, read at the day's row.
        assertScore(0.0, 50.0, new ResultsModel(MALE, 0, 3.3464, 50, RECUMBENT, 35), WEIGHT_FOR_AGE);
        ResultsModel boy365 = new ResultsModel(MALE, 365, 9.0, 75, RECUMBENT, 45);
        // The percentile is 100·Φ(z): Φ(−0.6331) ≈ 0.2633, so 26.33.
        assertScore(-0.6331, 26.33, boy365, WEIGHT_FOR_AGE);
        assertScore(-1.9845, null, new ResultsModel(FEMALE, 730, 10, 80.0, RECUMBENT, 45), LENGTH_OR_HEIGHT_FOR_AGE);
        assertScore(-0.5823, null, new ResultsModel(MALE, 200, 8, 68, RECUMBENT, 43.0), HEAD_CIRCUMFERENCE_FOR_AGE);
        ResultsModel boy400 = new ResultsModel(MALE, 400, 10, 75, RECUMBENT, 45);
        // BMI is weight over length squared: 10 / 0.75² = 10 / 0.5625 ≈ 17.78.
        assertEquals(17.78, boy400.bmi, 0.01);
        assertScore(0.8044, null, boy400, BMI_FOR_AGE);
        // Restricted beyond +3 and below -3 for the weight-based indicators (plain LMS: 4.0993, -4.3396).
        assertScore(4.2212, null, new ResultsModel(MALE, 365, 15.0, 75, RECUMBENT, 45), WEIGHT_FOR_AGE);
        assertScore(-4.1372, null, new ResultsModel(FEMALE, 500, 6.0, 75, RECUMBENT, 45), WEIGHT_FOR_AGE);
        // Weight-for-length under 731 days, interpolated between 75.2 and 75.3 cm; a height counts 0.7 cm more.
        assertScore(0.5456, null, new ResultsModel(MALE, 400, 10, 75.25, RECUMBENT, 45), WEIGHT_FOR_LENGTH_OR_HEIGHT);
        // 74.55 cm standing plus 0.7 is 75.25 cm, so the score matches the lying length above.
        assertScore(0.5456, null, new ResultsModel(MALE, 400, 10, 74.55, STANDING, 45), WEIGHT_FOR_LENGTH_OR_HEIGHT);
        // Weight-for-height from 731 days; a length counts 0.7 cm less.
        assertScore(-0.5945, null, new ResultsModel(FEMALE, 1000, 12, 90.0, STANDING, 45), WEIGHT_FOR_LENGTH_OR_HEIGHT);
        // 90.7 cm lying minus 0.7 is 90.0 cm, the standing height above, so both give the same
        // score.
        assertScore(-0.5945, null, new ResultsModel(FEMALE, 1000, 12, 90.7, RECUMBENT, 45), WEIGHT_FOR_LENGTH_OR_HEIGHT);

        // NaN when not computable: a head not measured (the form stores 0); past 60 months (1827 days, while 1826
        // still scores), checked on weight-for-height, whose table is keyed by height rather than age.
        ResultsModel noHead = new ResultsModel(MALE, 200, 8, 68, RECUMBENT, 0);
        assertTrue(Double.isNaN(GrowthCalculator.zScore(noHead, HEAD_CIRCUMFERENCE_FOR_AGE)));
        // The percentile follows the z-score to NaN rather than to a bound such as 0 or 50.
        assertTrue(Double.isNaN(GrowthCalculator.percentile(noHead, HEAD_CIRCUMFERENCE_FOR_AGE)));
        assertTrue(Double.isNaN(GrowthCalculator.zScore(new ResultsModel(MALE, 1827, 18, 110, STANDING, 50), WEIGHT_FOR_LENGTH_OR_HEIGHT)));
        assertTrue(!Double.isNaN(GrowthCalculator.zScore(new ResultsModel(MALE, 1826, 18, 110, STANDING, 50), WEIGHT_FOR_LENGTH_OR_HEIGHT)));
    }
}
