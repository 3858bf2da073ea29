/*
 * Holds fixed int arrays of attribute identifiers, one per named style group. Any code that reads
 * an entry by its index relies on the order of the elements.
 */
package unnamed;

public abstract class StyleableIds{

    /**
     * Its first value also opens GRADIENT_COLOR_ITEM.
     */
    public static final int[] COLOR_STATE_LIST_ITEM =
        {16843173, 16843551, 16844359, 2130903081, 2130903201};

    public static final int[] FONT_FAMILY = {
            2130903174,
            2130903175,
            2130903176,
            2130903177,
            2130903178,
            2130903179,
            2130903180
    };

    public static final int[] FONT_FAMILY_FONT = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130903172, 2130903181,
            2130903182, 2130903183, 2130903322
    };

    public static final int[] GRADIENT_COLOR = {16843165,
            16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049,
            16844050, 16844051};

    public static final int[] GRADIENT_COLOR_ITEM = {
            16843173, 16844052
    };
}
