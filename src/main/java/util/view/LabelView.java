/*
 * Draws one of two themed labels, wrapped and capped at three visible lines, above a bordered,
 * filled button whose caption repeats a decoded piece once per unit of a counter. The owner calls
 * layoutHeight with the available width first. It fills the lines list and sets textHeight,
 * padding, viewWidth and rowHeight, which onDraw later reads. Nothing is painted until
 * requestRedraw sets pendingDraw. drawLines then advances the shared drawY cursor, and drawItem
 * continues from it and records the button rectangle in hitRect, which onTouchEvent tests before
 * reporting position to the SelectionListener.
 */
package util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import util.config2.Alignment;
import util.selection.SelectionListener;
import util.style.TextStyle;

/**
 * Basic view for user control.
 */
public class LabelView extends View {
    /**
     * Source table for decode; drawLines and drawItem also pass the element at index 4 as a decode
     * argument, so changing any element changes every decoded string.
     */
    private static final byte[] encodedBytes = {30, 41, -60, 17, 0, 0};
    /**
     * Only its two low bits are used, as decode's offset argument, which sets the decoded string's
     * length.
     */
    private static int mask = 213;
    private static final String TAG = LabelView.class.getSimpleName();

    /**
     * Basic view control.
     * @param context my application's context.
     * @param listener selection listener.
     * @param pos location in the container.
     */
    public LabelView(Context context, SelectionListener listener, int pos) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Selects which theme label is shown (0 the first, 1 the second, anything else none) and
        // is handed back to the listener on touch.
        position = pos;
        // Must run after context is stored, because loadDensity reads its resources.
        initialize();
    }

    /**
     * Load resources.
     */
    private void initialize() {
        theme = TextStyle.getInstance();

        // Makes sure onDraw is called for this view.
        setWillNotDraw(false);

        lines = new ArrayList<String>();
        textBounds = new Rect();
        boundsPaint = new Paint();
        hitRect = new Rect();

        fontMetrics = new Paint.FontMetrics();
        metrics = new Paint.FontMetrics();

        // Density has to be known before the sizes below are scaled by it.
        loadDensity();

        // Theme sizes are scaled by density, so a size of 16 at density 2.0 becomes 32 pixels.
        textSize = theme.getLabelSize() * density;
        smallTextSize = theme.getInputFontSize() * density;

        // boundsPaint only measures label text for measureWidth and measureHeight, so it uses the
        // same size as labelPaint.
        boundsPaint.setTextSize(textSize);
        boundsPaint.setTextAlign(Paint.Align.CENTER);

        align = theme.getAlignment();

        labelPaint = new Paint();
        // Needs labelPaint to exist, since it sets that paint's text alignment.
        applyAlignment();
        labelPaint.getFontMetrics(fontMetrics);
        labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(theme.getLabelColor());
        labelPaint.setTextSize(textSize);

        borderPaint = new Paint();
        borderPaint.setColor(theme.getBorderUnfocusColor());
        borderPaint.setStrokeWidth(2.0f * density);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setTextAlign(Paint.Align.CENTER);
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setTextSize(smallTextSize);

        measurePaint = new Paint();
        measurePaint.setColor(theme.getLabelColor());
        measurePaint.setTextSize(textSize);
        // The later call wins, so measurePaint, and textPaint copied from it, use smallTextSize.
        measurePaint.setTextSize(smallTextSize);
        measurePaint.setStrokeWidth(2.0f * density);
        measurePaint.setTextAlign(Paint.Align.CENTER);
        measurePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The ascent stored here is used by drawItem to center the caption vertically.
        measurePaint.getFontMetrics(metrics);

        // Copies measurePaint's settings at this moment; later changes to measurePaint do not
        // reach textPaint.
        textPaint = new TextPaint(measurePaint);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        // The fill starts in the focus color while the border starts unfocused; updateColors sets
        // both consistently.
        fillPaint.setColor(theme.getInputFocusColor());
    }

    /**
     * Apply alignment type.
     */
    private void applyAlignment() {
        align = theme.getAlignment();

        // A value outside the three cases leaves labelPaint with its current alignment, LEFT for a
        // new Paint.
        switch (align) {
            case RIGHT:
                labelPaint.setTextAlign(Paint.Align.RIGHT);
                break;
            case CENTER:
                labelPaint.setTextAlign(Paint.Align.CENTER);
                break;
            case LEFT:
                labelPaint.setTextAlign(Paint.Align.LEFT);
                break;
            default:
                break;
        }
    }

    /**
     * Measure bounds width.
     * @param str measured String.
     * @return bounds width.
     */
    private int measureWidth(String str) {
        int result = 0;

        // Null or empty text yields 0 and leaves textBounds untouched.
        if (!TextUtils.isEmpty(str)) {
            // Writes into the shared textBounds that alignedX reads, so the last string measured
            // decides the left fallback position.
            boundsPaint.getTextBounds(str, 0, str.length(), textBounds);

            result = textBounds.width();
        }

        return result;
    }

    /**
     * Measure bounds height.
     * @param str measured text.
     * @return bounds height.
     */
    private int measureHeight(String str) {
        int result = 0;

        if (!TextUtils.isEmpty(str)) {
            boundsPaint.getTextBounds(str, 0, str.length(), textBounds);

            result = textBounds.height();
        }

        return result;
    }

    /**
     * Calculate text layout height.
     * @param width available width.
     * @return new overall height.
     */
    public int layoutHeight(int width) {
        // For example, density 1.5 gives 7.5, rounded to 8 pixels.
        padding = Math.round(5 * density);

        viewWidth = width;
        totalHeight = 0;

        String str = "";

        // Same choice as in wrapText; any other position gives empty text, a textHeight of 0 and
        // no label lines.
        if (position == 0) {
            str = theme.getLabel();
        } else if (position == 1) {
            str = theme.getSecondLabel();
        }

        // Height of one line's bounds, reused as the line step in drawLines.
        textHeight = measureHeight(str);

        // With no label text totalHeight stays 0 and only the button row is counted.
        if (textHeight > 0) {
            updateHeight();
        }

        rowHeight = Math.round(60 * density);
        // Example at density 2: padding 10, rowHeight 120, one line with textHeight 30 gives 40 +
        // 120 + 30 = 190.
        totalHeight += rowHeight + 3 * padding;

        return totalHeight;
    }

    /**
     * Reset total lines height.
     */
    private void updateHeight() {
        wrapText();

        // Any multi-line label reserves exactly three line slots, matching the three-line cap in
        // drawLines; textHeight 30 and padding 10 give 120.
        if (lines.size() > 1) {
            totalHeight = (textHeight + padding) * 3;
        } else {
            totalHeight = textHeight + padding;
        }
    }

    /**
     * Evaluate number of lines.
     */
    private void wrapText() {
        lines.clear();

        String str = "";

        if (position == 0) {
            str = theme.getLabel();
        } else if (position == 1) {
            str = theme.getSecondLabel();
        }

        if (TextUtils.isEmpty(str)) {
            return;
        }

        int size = str.length();
        String line = "";

        // A newline ends a line and is not kept; any other character is appended, and the line is
        // cut once its width exceeds viewWidth minus four paddings, so the character that crossed
        // the limit stays on that line (width 400, padding 10: limit 360).
        for (int i = 0; i < size; i++) {
            if (str.charAt(i) == '\n') {
                lines.add(line);
                line = "";
            } else {
                line += str.charAt(i);

                if (measureWidth(line) > (viewWidth - 4 * padding)) {
                    lines.add(line);
                    line = "";
                }
            }
        }

        // Keeps trailing text; a trailing newline does not add an empty line.
        if (line.length() > 0) {
            lines.add(line);
        }

        // Reset for each wrap; drawLines sets it when more than three lines exist.
        overflow = false;
    }


    /**
     * Find DPI.
     */
    private void loadDensity() {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Mark View for redrawing.
     */
    public void requestRedraw() {
        // invalidate only schedules onDraw; pendingDraw decides whether it paints anything.
        pendingDraw = true;
        invalidate();
    }

    /**
     * Stop drawing content until redraw is requested again.
     */
    public void cancelRedraw() {
        // Does not invalidate, so the current frame stays until the next redraw, which then paints
        // no content.
        pendingDraw = false;
    }

    /**
     * Redraw if requested.
     * @param canvas granted Canvas.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // drawLines must come first, because drawItem starts from the drawY it leaves behind.
        if (pendingDraw) {
            drawLines(canvas);
            drawItem(canvas);
        }
    }

    /**
     * Show text lines, at most three.
     * @param canvas granted Canvas.
     */
    private void drawLines(final Canvas canvas) {
        // drawText takes a baseline, so the first baseline sits one line height down.
        drawY = textHeight;

        if (lines != null) {
            if (lines.size() > 0) {
                int size = lines.size();

                // Past three lines only the first three are drawn and the third gets a suffix.
                if (size > 3) {
                    overflow = true;
                    size = 3;
                }

                for (int line = 0; line < size; line++) {
                    if (overflow && line == 2) {
                        // The last visible line of a longer text gets a trailing suffix.
                        String current = lines.get(line);

                        if (current != null && current.length() > 0) {
                            int lineW = current.length();
                            // The third line's tail is replaced by a decoded suffix; lines at
                            // least as long as the suffix keep their length, while shorter lines
                            // become just the suffix because Math.max stops the cut at 0.
                            byte base = encodedBytes[4];
                            byte second = (byte) (base + 4);
                            String head = current.substring(0, Math.max(0, lineW - decode(base, second, (byte) (second - 3)).intern().length()));
                            current = head + decode(base, second, (byte) (second - 3)).intern();
                        }

                        canvas.drawText(current, alignedX(current), drawY, labelPaint);
                    } else {
                        canvas.drawText(lines.get(line), alignedX(lines.get(line)), drawY, labelPaint);
                    }

                    // Example with three lines, textHeight 30, padding 10: baselines at 30, 70 and
                    // 110, and drawY ends at 120.
                    if (line == size - 1) {
                        drawY += padding;
                    } else {
                        drawY += (textHeight + padding);
                    }
                }
            }
        }
    }

    /**
     * Align text horizontally.
     * @param text processed String.
     * @return new X coordinate.
     */
    private int alignedX(String text) {
        int x = 0;

        // RIGHT and CENTER give the anchor matching labelPaint's alignment; LEFT uses the left
        // edge of the last measured bounds.
        switch (align) {
            case RIGHT:
                x = viewWidth;
                break;
            case CENTER:
                x = viewWidth / 2;
                break;
            case LEFT:
                x = textBounds.left;
                break;
            default:
                break;
        }

        // An x left of the last measured bounds, such as 0 for an unknown alignment, falls back to
        // that left edge plus padding.
        if (x >= textBounds.left) {
            return x;
        }

        return textBounds.left + padding;
    }

    /**
     * Show button.
     * @param canvas granted Canvas.
     */
    private void drawItem(final Canvas canvas) {
        String template = "";

        // Sixteen decoded pieces form a template that is measured only to size the button width.
        for (int i = 0; i < 16; i++) {
            byte first = (byte) (mask & 0x3);
            template += decode(first, (byte) (first | 0x4c), encodedBytes[4]).intern();
        }

        Rect rect = new Rect();

        measurePaint.getTextBounds(template, 0, template.length(), rect);

        // Template width plus one padding on each side.
        int textW = rect.width() + 2 * padding;
        int rowX = 0;

        // Centered when it fits (viewWidth 400, textW 200 gives rowX 100); otherwise the button
        // spans the full width, shifted by rect.left when positive.
        if (viewWidth > textW) {
            rowX = (viewWidth - textW) / 2;
        } else {
            textW = viewWidth;

            if (rect.left > 0) {
                rowX = rect.left;
            }
        }

        // Together with the padding drawLines adds after the last line, this gives the 3 * padding
        // that layoutHeight budgets.
        drawY += (2 * padding);

        // The border is drawn first and the fill over the same rectangle, so the fill covers the
        // inner half of the centered stroke.
        canvas.drawRect(rowX, drawY, rowX + textW, (drawY + rowHeight), borderPaint);
        canvas.drawRect(rowX, drawY, rowX + textW, (drawY + rowHeight), fillPaint);

        // Touches can only hit after a frame has been drawn; before that hitRect is empty.
        hitRect.set(rowX, drawY, rowX + textW, (drawY + rowHeight));

        String label = "";

        // The caption repeats one decoded piece count times; a count of 0 leaves it empty.
        for (int j = 0; j < count; j++) {
            byte first = (byte) (mask & 0x3);
            byte base = encodedBytes[4];
            label += decode(first, base, (byte) (base + 1)).intern();
        }

        // SDK levels 9 and 10 take the StaticLayout path; every other level uses drawText.
        int drawD = Build.VERSION.SDK_INT;

        if (drawD != 9 && drawD != 10) {
            // textPaint centers on viewWidth / 2; ascent is negative, so subtracting half of it
            // moves the baseline down about half a text height from the button's center.
            canvas.drawText(label, viewWidth / 2, hitRect.centerY() - metrics.ascent / 2.0f, textPaint);
        } else {
            StaticLayout layout = new StaticLayout(label, textPaint, hitRect.width(), Layout.Alignment.ALIGN_NORMAL, hitRect.height(), hitRect.height(), false);

            // save and restore keep the translation from affecting later drawing.
            canvas.save();
            canvas.translate(viewWidth / 2, hitRect.exactCenterY() - textPaint.getTextSize() / 2.0f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Is touched.
     * @param event motion.
     * @return event occurred.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled; returning false for a press outside the button means the
        // rest of that gesture is not delivered here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            if (hitRect.contains(x, y)) {
                // Reports this view's position; invalidate redraws, but colors change only through
                // updateColors.
                listener.select(position, true);

                invalidate();

                return true;
            }
        }

        return false;
    }

    /**
     * Turn the glow effect on or off.
     * @param isGlowing glow state.
     */
    public void updateColors(boolean isGlowing) {
        // Backs the isSelected override below, separate from View's own selected state.
        selected = isGlowing;

        if (isGlowing) {
            borderPaint.setColor(theme.getBorderFocusColor());
            fillPaint.setColor(theme.getInputFocusColor());
        } else {
            borderPaint.setColor(theme.getBorderUnfocusColor());
            fillPaint.setColor(theme.getInputUnfocusColor());
        }

        invalidate();
    }

    /**
     * Status checker.
     * @return included in selection or not.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Count getter.
     * @return counter.
     */
    public int getCount() {
        return count;
    }

    /**
     * Alter counter value.
     * @param value change parameter.
     */
    public void changeCount(int value) {
        // -20 decrements but never below zero, -10 does nothing, and any other value, including
        // other negatives, adds one, so changeCount(5) raises count by 1.
        switch (value) {
            case -20:
                if (count > 0) {
                    count--;
                }
                break;
            case -10:
                break;
            default:
                count++;
                break;
        }

        invalidate();
    }

    /**
     * Recycle garbage.
     */
    public void release() {
        // Afterwards layoutHeight, onDraw, onTouchEvent and updateColors would reach null fields,
        // so call this only once the view will no longer be used.
        fontMetrics = null;
        metrics = null;
        labelPaint = null;
        borderPaint = null;
        measurePaint = null;
        hitRect = null;
        textBounds = null;
        boundsPaint = null;
        fillPaint = null;

        if (lines != null) {
            if (lines.size() > 0) {
                lines.clear();
            }
        }
    }

    private Context context;
    private TextStyle theme;
    private SelectionListener listener;
    private int position;
    private boolean pendingDraw;
    private Paint labelPaint;
    private Paint borderPaint;
    private Paint measurePaint;
    private TextPaint textPaint;
    private Paint fillPaint;
    private Paint.FontMetrics fontMetrics;
    private Paint.FontMetrics metrics;
    private float density;
    private int padding;
    private Rect hitRect;
    private int count;
    private int textHeight;
    private int totalHeight;
    private int viewWidth;
    private int drawY;
    private boolean selected;
    private float textSize;
    private float smallTextSize;
    private Alignment align;
    private Rect textBounds;
    private Paint boundsPaint;
    private int rowHeight;
    private List<String> lines;
    private boolean overflow;

    /**
     * Builds 3 - 2 * offset bytes, so offset must be 0 or 1; the first byte is start + 42 and each
     * later one subtracts the next table element, starting at index 6 - 2 * seed. The String
     * constructor with high byte 0 turns each byte into a char whose high byte is zero.
     */
    private static String decode(int offset, byte start, byte seed) {
        int index = 6 - seed * 2;
        byte[] data = encodedBytes;
        int value = start + 42;
        int length = 3 - offset * 2;
        byte[] result = new byte[length];
        int last = length - 1;
        int pos = -1;

        while (true) {
            pos++;
            result[pos] = (byte) value;

            if (pos == last) {
                return new String(result, 0);
            }

            value = value - data[index];
            index++;
        }
    }
}
