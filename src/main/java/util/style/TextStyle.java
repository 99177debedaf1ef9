/*
 * Holds every visual and input setting of the PIN pad in one lazily made object that configurators
 * write through setters and views read through getters. getInstance makes the object on its first
 * call and returns that same object until clearInstance drops it; the next getInstance then starts
 * from the field defaults. A holder that kept an earlier reference, as PageControls does in its
 * constructor, goes on reading the old object after clearInstance. Only the dialog size and input
 * length setters check their values; every other setter stores its argument as given.
 */
package util.style;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import util.config2.Alignment;

/**
 * The PIN pad's style and input settings, shared by the pad's configurators (PinpadController,
 * PinpadBuilder) and its views (PopupDialogFragment, PagedCardView, LabelView). One instance per
 * process; clearInstance() starts a fresh one.
 */
public final class TextStyle {

    /**
     * Null until the first getInstance and again after clearInstance; it is only read and written
     * inside the two synchronized static methods, so the class lock guards it.
     */
    private static TextStyle instance;

    // dialog size in pixels and as a share of the screen
    private float width;
    /**
     * Like width, stays 0 until its setter runs, because the setters refuse zero and negatives; a
     * getter read before then returns 0.
     */
    private float height;
    /**
     * The ratios start at 0, which isReady reads as not set; their setters accept any double, so a
     * zero or negative ratio also leaves isReady false.
     */
    private double widthRatio;
    private double heightRatio;

    // input lengths
    private int minInputLength = 0;
    /**
     * The defaults of 0 and 16 already meet the rule min <= max that both length setters keep;
     * since the minimum can never go below 0, a negative maximum is refused as well.
     */
    private int maxInputLength = 16;

    private boolean antialias;
    private boolean shadowed;
    private boolean secondInput;
    private int backgroundResId = -1;
    private int buttonBackgroundResId = -1;
    /**
     * The character list is kept by reference: setCharacters and applyCharacterLines store the
     * caller's list and getCharacters hands back that same list, so a later change to it changes
     * the keys PageControls builds on its next layout.
     */
    private List<Character> characters = new ArrayList<>();
    /**
     * Unlike the characters, the subscript lines are copied by applyCharacterLines, so the caller
     * can change its own list afterwards without effect here.
     */
    private List<String> subscripts = new ArrayList<>();

    /**
     * Fields from here on without an initializer start at 0, false or null until their setter
     * runs.
     */
    private Alignment alignment = Alignment.CENTER;
    private boolean automaticEnabled;
    private int backColor;
    private int backgroundColor;
    private Bitmap backgroundImage;
    private Bitmap bitmap;
    private Typeface boldTypeface;
    private int borderColor;
    private int borderFocusColor;
    private int borderUnfocusColor;
    private int columns;
    private int deleteButtonImage;
    private int deleteTextSelectedColor;
    private String description;
    private int edgeColor;
    private int fillColor;
    private int fontColor;
    private int fontSpecColor;
    private float glowOpacity;
    private int gridColumns;
    private int gridRows;
    private float highlightAlpha;
    private int hintColor;
    private int inputFocusColor;
    private int inputFontSize;
    private int inputUnfocusColor;
    private Typeface italicTypeface;
    private int keyFontSize;
    private String label;
    private int labelColor;
    private int labelSize;
    private Alignment logoAlignment = Alignment.CENTER;
    private int logoBarColor;
    private int logoImage;
    private int marginLeftColor;
    private float maxHeight;
    private int maxItems;
    private int maxLines;
    private int maxWidth;
    /**
     * Starts at DEFAULT; setMode stores any constant, and null as well.
     */
    private Mode mode = Mode.DEFAULT;
    private float opacity;
    private int outlineColor;
    private Bitmap overlayBitmap;
    private float overlayOpacity;
    private float padding;
    private float pageRatio;
    private boolean pressVisible;
    private int qualityColor;
    private long randomOffset;
    private long randomSeed;
    private int rotationColor;
    private int rows;
    private String secondLabel;
    private int selectedBackColor;
    private float shadowOpacity;
    private int shapeColor;
    private int shapeColor2;
    private int softness;
    private int strokeColor;
    private int strokeColor3;
    private int strokeWidth;
    private int subscriptColor;
    private int subscriptGap;
    private int subscriptSelectedColor;
    private int subscriptSize;
    private int textColor;
    private int textColor2;
    private boolean topScreenVisible;
    private Typeface typeface;
    private int underlineColor;
    private String unitText;
    private ViewState viewState;
    private boolean visible;
    /**
     * Private so that instances come only from getInstance.
     */
    private TextStyle() {
    }

    /**
     * Synchronized so that two threads making the first call cannot each create an object and
     * leave different holders with different settings.
     */
    public static synchronized TextStyle getInstance() {
        if (instance == null) {
            instance = new TextStyle();
        }
        return instance;
    }

    /**
     * Only the static reference is cleared; the dropped object keeps its field values, so anyone
     * still holding it sees the old settings.
     */
    public static synchronized void clearInstance() {
        instance = null;
    }

    /**
     * True once both screen ratios are set; the dialog then takes its size from the screen.
     */
    public boolean isReady() {
        // Example: widthRatio 0.8 with heightRatio 0 gives false; once heightRatio is 0.5 it gives
        // true. A NaN ratio fails the comparison and counts as unset.
        return widthRatio > 0 && heightRatio > 0;
    }

    public void setWidth(float width) {
        // A zero or negative width throws before the field changes, so a rejected call leaves the
        // previous width in place.
        if (width <= 0) {
            throw new IllegalArgumentException("width " + width);
        }
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float height) {
        // Same rule as for width: the old height survives a rejected value.
        if (height <= 0) {
            throw new IllegalArgumentException("height " + height);
        }
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public void setWidthRatio(double widthRatio) {
        this.widthRatio = widthRatio;
    }

    public double getWidthRatio() {
        return widthRatio;
    }

    public void setHeightRatio(double heightRatio) {
        this.heightRatio = heightRatio;
    }

    public double getHeightRatio() {
        return heightRatio;
    }

    /**
     * Rejects a minimum above the current maximum.
     */
    public void setMinInputLength(int minInputLength) {
        // Example: with the default maximum 16, setMinInputLength(20) throws; call
        // setMaxInputLength(24) first and then set the minimum. Negative minimums throw too.
        if (minInputLength < 0 || minInputLength > maxInputLength) {
            throw new IllegalArgumentException("minimum length " + minInputLength);
        }
        this.minInputLength = minInputLength;
    }

    /**
     * PageControls enables OK once the selected field's count reaches this value; with the default
     * 0, OK is enabled even on an empty field.
     */
    public int getMinInputLength() {
        return minInputLength;
    }

    /**
     * Rejects a maximum below the current minimum.
     */
    public void setMaxInputLength(int maxInputLength) {
        // Lowering goes in the opposite order: with minimum 6 and maximum 8, setMaxInputLength(4)
        // throws until setMinInputLength(4) or lower has run. Equal values pass, so with minimum 4
        // and maximum 4 the character keys stop at four and OK opens at four in
        // PageControls.refresh.
        if (maxInputLength < minInputLength) {
            throw new IllegalArgumentException("maximum length " + maxInputLength);
        }
        this.maxInputLength = maxInputLength;
    }

    /**
     * PageControls disables every character key once the count reaches this value, while delete
     * stays enabled as long as the count is above 0.
     */
    public int getMaxInputLength() {
        return maxInputLength;
    }

    public void setAntialias(boolean antialias) {
        this.antialias = antialias;
    }

    public boolean isAntialias() {
        return antialias;
    }

    public void setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
    }

    /**
     * When true, PageControls adds OK before delete in its last row instead of after it.
     */
    public boolean isShadowed() {
        return shadowed;
    }

    /**
     * A second input field (PIN confirmation) follows the first.
     */
    public void setSecondInput(boolean secondInput) {
        // Read by PageControls.press: OK on field 0 then moves to the second field through the
        // listener instead of reaching the console.
        this.secondInput = secondInput;
    }

    public boolean hasSecondInput() {
        return secondInput;
    }

    /**
     * Drawable resource of the screen background, -1 for none.
     */
    public int getBackgroundResId() {
        return backgroundResId;
    }

    /**
     * Drawable resource of the key background, -1 for none.
     */
    public int getButtonBackgroundResId() {
        return buttonBackgroundResId;
    }

    /**
     * Stores the list itself; a null list makes PageControls.layout throw when it asks for the
     * list's size.
     */
    public void setCharacters(List<Character> characters) {
        this.characters = characters;
    }

    /**
     * PageControls.layout makes one key per entry, in list order, and sends each key's index as
     * the code the console receives.
     */
    public List<Character> getCharacters() {
        return characters;
    }

    /**
     * One subscript line per key character, in the order of the characters.
     */
    public void applyCharacterLines(List<Character> keys, List<String> lines) {
        // Both lists are replaced in one call, so the subscript at index i stays paired with the
        // key at index i as long as the caller passes them aligned.
        characters = keys;
        subscripts = new ArrayList<>(lines);
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAutomaticEnabled(boolean automaticEnabled) {
        this.automaticEnabled = automaticEnabled;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundImage(Bitmap backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBoldTypeface(Typeface boldTypeface) {
        this.boldTypeface = boldTypeface;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderFocusColor(int borderFocusColor) {
        this.borderFocusColor = borderFocusColor;
    }

    public int getBorderFocusColor() {
        return borderFocusColor;
    }

    public void setBorderUnfocusColor(int borderUnfocusColor) {
        this.borderUnfocusColor = borderUnfocusColor;
    }

    public int getBorderUnfocusColor() {
        return borderUnfocusColor;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setDeleteButtonImage(int deleteButtonImage) {
        this.deleteButtonImage = deleteButtonImage;
    }

    public void setDeleteTextSelectedColor(int deleteTextSelectedColor) {
        this.deleteTextSelectedColor = deleteTextSelectedColor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * PageControls uses this text as the OK button's label.
     */
    public String getDescription() {
        return description;
    }

    public void setEdgeColor(int edgeColor) {
        this.edgeColor = edgeColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontSpecColor(int fontSpecColor) {
        this.fontSpecColor = fontSpecColor;
    }

    public void setGlowOpacity(float glowOpacity) {
        this.glowOpacity = glowOpacity;
    }

    public void setGridColumns(int gridColumns) {
        this.gridColumns = gridColumns;
    }

    /**
     * PageControls treats a value below 1 as one column. Example: 10 characters in 3 columns need
     * 4 key rows, plus 1 row for delete and OK.
     */
    public int getGridColumns() {
        return gridColumns;
    }

    public void setGridRows(int gridRows) {
        this.gridRows = gridRows;
    }

    /**
     * Works as a minimum row count: PageControls divides its height by the larger of this value
     * and the key rows plus one, so a higher value gives shorter rows.
     */
    public int getGridRows() {
        return gridRows;
    }

    public void setHighlightAlpha(float highlightAlpha) {
        this.highlightAlpha = highlightAlpha;
    }

    public void setHintColor(int hintColor) {
        this.hintColor = hintColor;
    }

    public void setInputFocusColor(int inputFocusColor) {
        this.inputFocusColor = inputFocusColor;
    }

    public int getInputFocusColor() {
        return inputFocusColor;
    }

    public void setInputFontSize(int inputFontSize) {
        this.inputFontSize = inputFontSize;
    }

    public int getInputFontSize() {
        return inputFontSize;
    }

    public void setInputUnfocusColor(int inputUnfocusColor) {
        this.inputUnfocusColor = inputUnfocusColor;
    }

    public int getInputUnfocusColor() {
        return inputUnfocusColor;
    }

    public void setItalicTypeface(Typeface italicTypeface) {
        this.italicTypeface = italicTypeface;
    }

    public void setKeyFontSize(int keyFontSize) {
        this.keyFontSize = keyFontSize;
    }

    public int getKeyFontSize() {
        return keyFontSize;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public void setLabelSize(int labelSize) {
        this.labelSize = labelSize;
    }

    public int getLabelSize() {
        return labelSize;
    }

    public void setLogoAlignment(Alignment logoAlignment) {
        this.logoAlignment = logoAlignment;
    }

    public Alignment getLogoAlignment() {
        return logoAlignment;
    }

    public void setLogoBarColor(int logoBarColor) {
        this.logoBarColor = logoBarColor;
    }

    public int getLogoBarColor() {
        return logoBarColor;
    }

    public void setLogoImage(int logoImage) {
        this.logoImage = logoImage;
    }

    public void setMarginLeftColor(int marginLeftColor) {
        this.marginLeftColor = marginLeftColor;
    }

    public void setMaxHeight(float maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOverlayBitmap(Bitmap overlayBitmap) {
        this.overlayBitmap = overlayBitmap;
    }

    public void setOverlayOpacity(float overlayOpacity) {
        this.overlayOpacity = overlayOpacity;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setPageRatio(float pageRatio) {
        this.pageRatio = pageRatio;
    }

    public float getPageRatio() {
        return pageRatio;
    }

    public void setPressVisible(boolean pressVisible) {
        this.pressVisible = pressVisible;
    }

    public void setQualityColor(int qualityColor) {
        this.qualityColor = qualityColor;
    }

    public void setRandomOffset(long randomOffset) {
        this.randomOffset = randomOffset;
    }

    public void setRandomSeed(long randomSeed) {
        this.randomSeed = randomSeed;
    }

    public void setRotationColor(int rotationColor) {
        this.rotationColor = rotationColor;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setSecondLabel(String secondLabel) {
        this.secondLabel = secondLabel;
    }

    public String getSecondLabel() {
        return secondLabel;
    }

    public void setSelectedBackColor(int selectedBackColor) {
        this.selectedBackColor = selectedBackColor;
    }

    public void setShadowOpacity(float shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public void setShapeColor(int shapeColor) {
        this.shapeColor = shapeColor;
    }

    public void setShapeColor2(int shapeColor2) {
        this.shapeColor2 = shapeColor2;
    }

    public void setSoftness(int softness) {
        this.softness = softness;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeColor3(int strokeColor3) {
        this.strokeColor3 = strokeColor3;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setSubscriptColor(int subscriptColor) {
        this.subscriptColor = subscriptColor;
    }

    public void setSubscriptGap(int subscriptGap) {
        this.subscriptGap = subscriptGap;
    }

    public void setSubscriptSelectedColor(int subscriptSelectedColor) {
        this.subscriptSelectedColor = subscriptSelectedColor;
    }

    public void setSubscriptSize(int subscriptSize) {
        this.subscriptSize = subscriptSize;
    }

    public int getSubscriptSize() {
        return subscriptSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextColor2(int textColor2) {
        this.textColor2 = textColor2;
    }

    public void setTopScreenVisible(boolean topScreenVisible) {
        this.topScreenVisible = topScreenVisible;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
    }

    public void setUnitText(String unitText) {
        this.unitText = unitText;
    }

    /**
     * PageControls uses this text as the delete button's label.
     */
    public String getUnitText() {
        return unitText;
    }

    public void setViewState(ViewState viewState) {
        this.viewState = viewState;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
