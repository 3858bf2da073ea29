// Stand-in for androidx.core CamUtils: the D65 white point, Y of L* 50 and the XYZ to CAM16 RGB matrix.
package unnamed;

public final class ColorSpaceMath {
    public static final float[] whitePoint = {95.047f, 100.0f, 108.883f};
    public static final float[][] coneMatrix = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};

    public static float backgroundY() {
        return (float) Math.pow(66.0 / 116.0, 3.0) * 100.0f;
    }
}
