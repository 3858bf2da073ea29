/*
 * Holds the parameters of a colour appearance model's viewing conditions and computes one DEFAULT
 * set once, in the static initializer, from ColorSpaceMath's white point, background luminance and
 * cone matrix. The white point is turned into cone responses. These, with the degree of
 * adaptation, the luminance adaptation and the background ratio, give the stored factors.
 */
package unnamed;

public final
class ViewingConditions {

    public static final ViewingConditions DEFAULT;

    public final float   backgroundInduction; // n
    public final float   achromaticResponse;  // A_w
    public final float   nbb;                 // N_bb
    public final float   ncb;                 // N_cb
    public final float   surroundFactor;      // c
    public final float   chromaticInduction;  // N_c
    public final float[] rgbFactors;          // D_RGB
    public final float   adaptingLuminance;   // F_L
    public final float   zFactor;             // F_L^0.25
    public final float   lightness;           // z

    static {
        float[] whitePoint = ColorSpaceMath.whitePoint;
        // Adapting luminance level: backgroundY times the given constant, over 100; it feeds the
        // degree of adaptation and F_L.
        float luminanceLevel = (float) (ColorSpaceMath.backgroundY() * 63.66197723675813 / 100.0);
        float[][] matrix = ColorSpaceMath.coneMatrix;

        // Transform the white point into cone responses
        float whiteX = whitePoint[0];
        float whiteY = whitePoint[1];
        float whiteZ = whitePoint[2];
        float[] row0 = matrix[0];
        float rW = row0[0] * whiteX + row0[1] * whiteY + row0[2] * whiteZ;
        float[] row1 = matrix[1];
        float gW = row1[0] * whiteX + row1[1] * whiteY + row1[2] * whiteZ;
        float[] row2 = matrix[2];
        // Each cone response is one matrix row dotted with the white point; the blue row's terms
        // are only written in another order.
        float bW = whiteX * row2[0] + whiteY * row2[1] + whiteZ * row2[2];

        // Degree of adaptation, clamped to [0, 1]
        float degree = (1.0F - (float) Math.exp((-luminanceLevel - 42.0F) / 92.0F) * 0.2777778F) * 1.0F;
        double degreeValue = degree;

        // Because exp is always positive the degree stays below 1, so only the lower clamp can
        // fire, and only for a negative level; at level 0 it is about 1 - 0.634 * 0.278, roughly
        // 0.82, and the trailing * 1.0F changes nothing.
        if (degreeValue > 1.0) {
            degree = 1.0F;
        } else if (degreeValue < 0.0) {
            degree = 0.0F;
        }

        // Each factor blends 100 / cone response with 1 by the degree: degree 1 gives 100 / rW,
        // degree 0 gives 1.
        float[] rgbFactors = {
                100.0F / rW * degree + 1.0F - degree,
                100.0F / gW * degree + 1.0F - degree,
                100.0F / bW * degree + 1.0F - degree };

        float k = 1.0F / (5.0F * luminanceLevel + 1.0F);
        float k4 = k * k * k * k;
        float k4F = 1.0F - k4;
        // k^4 weighs the level itself against the cube-root term; at level 0, k is 1 and F_L is 0.
        float luminanceAdaptation = 0.1F * k4F * k4F * (float) Math.cbrt(luminanceLevel * 5.0) + k4 * luminanceLevel;

        float backgroundRatio = ColorSpaceMath.backgroundY() / whitePoint[1];
        double ratio = backgroundRatio;
        // n is background Y over white Y; with n = 1, z is 2.48 and nbb is 0.725.
        float z = (float) Math.sqrt(ratio) + 1.48F;
        float nbb = 0.725F / (float) Math.pow(ratio, 0.2);

        float[] adaptedRgb = {
                (float) Math.pow(rgbFactors[0] * luminanceAdaptation * rW / 100.0, 0.42),
                (float) Math.pow(rgbFactors[1] * luminanceAdaptation * gW / 100.0, 0.42),
                (float) Math.pow(rgbFactors[2] * luminanceAdaptation * bW / 100.0, 0.42) };

        float adaptedRed = adaptedRgb[0];
        float adaptedGreen = adaptedRgb[1];
        float adaptedBlue = adaptedRgb[2];

        // Each adapted response x is compressed as 400x / (x + 27.13), which rises toward 400; x =
        // 27.13 gives 200.
        float[] responses = {
                adaptedRed * 400.0F / (adaptedRed + 27.13F),
                adaptedGreen * 400.0F / (adaptedGreen + 27.13F),
                400.0F * adaptedBlue / (adaptedBlue + 27.13F) };

        float redGreen = responses[0] * 2.0F + responses[1];
        float achromaticResponse = (responses[2] * 0.05F + redGreen) * nbb;

        // nbb is passed as both nbb and ncb, while surround factor 0.69 and chromatic induction
        // 1.0 are fixed; the constructor keeps the rgbFactors array as given, without copying.
        DEFAULT = new ViewingConditions(backgroundRatio,
                                        achromaticResponse,
                                        nbb,
                                        nbb,
                                        0.69F,
                                        1.0F,
                                        rgbFactors,
                                        luminanceAdaptation,
                                        (float) Math.pow(luminanceAdaptation, 0.25),
                                        z);
    }

    public
    ViewingConditions(float backgroundInduction,
                      float achromaticResponse,
                      float nbb,
                      float ncb,
                      float surroundFactor,
                      float chromaticInduction,
                      float[] rgbFactors,
                      float adaptingLuminance,
                      float zFactor,
                      float lightness)
    {
        super();

        this.backgroundInduction = backgroundInduction;
        this.achromaticResponse = achromaticResponse;
        this.nbb = nbb;
        this.ncb = ncb;
        this.surroundFactor = surroundFactor;
        this.chromaticInduction = chromaticInduction;
        this.rgbFactors = rgbFactors;
        this.adaptingLuminance = adaptingLuminance;
        this.zFactor = zFactor;
        this.lightness = lightness;
    }

}
