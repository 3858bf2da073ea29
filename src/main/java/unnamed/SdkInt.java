/*
 * Reads Build.VERSION.SDK_INT by reflection once, at class load, leaving sdkInt null when the
 * class or field is missing, or the value is not an Integer or not positive.
 */
package unnamed;

public abstract class SdkInt {
    public static final Integer sdkInt;

    public SdkInt() {
    }

    static {
        Integer fallback = null;
        Integer num;
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (value instanceof Integer) {
                num = (Integer) value;
            } else {
                num = null;
            }
        } catch (Throwable unused) {
            num = null;
        }
        sdkInt = num != null && num.intValue() > 0 ? num : fallback;
    }
}
