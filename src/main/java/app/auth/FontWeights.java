package app.auth;

/**
 * Holds string resource ids for four font weights, each the kind of id
 * FontLoader.loadFromResourceId resolves to an asset path.
 */
public class FontWeights {
    public static final int fontLight = R.string.gto_emt_font_light;
    public static final int fontMedium = R.string.gto_emt_font_medium;
    public static final int fontRegular = R.string.gto_emt_font_regular;
    public static final int fontBold = R.string.gto_emt_font_bold;

    public FontWeights() {
    }
}
