package util.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import util.selection.SelectionListener;
import util.console.Console;
import util.style.TextStyle;

/**
 *
 * This is the controlling class for the Card view.  The Card is split into two logical units; the
 * Labels on the upper pane and the controls on the lower pane.  This uses the SelectionListener
 * interface to allow the pane containing the single or double label to communicate events back to
 * the lower controls pane.
 *
 */
public class PagedCardView extends LinearLayout
        implements SelectionListener {

    private ScrollView scrollView;
    private PageControls controls;
    private int availableHeight;
    private int width;
    private Context context;
    private TextStyle settings;

    private LabelView pageOne;
    private LabelView pageTwo;
    private float density;
    private ImageView iconView;
    private Bitmap headerBitmap;

    private boolean hasHeaderImage;
    private LinearLayout pageContainer;
    private Console callback;
    private Bitmap scrollBackground;
    private int headerHeight;
    private Rect highlightRect;
    private Paint highlightPaint;
    private LinearLayout scrollContent;
    private boolean highlighted;
    private boolean needsScroll;

    public PagedCardView(Context context, Console callback) {
        super(context);
        init(context, callback);
    }

    /**
     * Selects page val without notifying the callback; no width is stored.
     */
    public void setWidth(int val) {
        this.select(val, false);
    }

    /**
     * Initialize the layout.
     *
     * @param context the main activity.
     * @param access the callback to return control reference to.
     */
    private void init(Context context, Console access) {
        this.context = context;
        this.callback = access;
        settings = TextStyle.getInstance();
        // Rounded up to a whole factor, e.g. 1.5 becomes 2, so the 15 margin is 30 px.
        density = ((int) Math.ceil(this.context.getResources().getDisplayMetrics().density));
        highlightPaint = new Paint();
        highlightPaint.setColor(settings.getBackgroundColor());
        // LinearLayout skips onDraw by default; without this the highlight rectangle is never
        // drawn.
        setWillNotDraw(false);
    }

    private Bitmap loadTopBitmap() {
        // A value of -1 means no resource; the settings bitmap is then used, or null if none.
        if (settings.getBackgroundResId() != -1) {
            return BitmapFactory.decodeResource(context.getResources(), settings.getBackgroundResId());
        } else if (settings.getBackgroundImage() != null) {
            return settings.getBackgroundImage();
        }
        return null;
    }

    private Bitmap loadBottomBitmap() {
        // A value of -1 means no resource; the settings bitmap is then used, or null if none.
        if (settings.getButtonBackgroundResId() != -1) {
            return BitmapFactory.decodeResource(context.getResources(), settings.getButtonBackgroundResId());
        } else if (settings.getBitmap() != null) {
            return settings.getBitmap();
        }
        return null;
    }

    /**
     * Create the layout, initialize and align all widgets and assign resources.
     *
     */
    @TargetApi(16)
    public void layout(int inWidth, int inHeight)
    {
        int margin = (int)(15 * density);
        int pad = (int)(5 * density);

        width = inWidth;
        availableHeight = inHeight;

        pageContainer = new LinearLayout(context);
        iconView = new ImageView(context);

        if (this.loadBottomBitmap() == null) {
            hasHeaderImage = false;
        } else {
            hasHeaderImage = true;

            // E.g. 1000x600 gives a 102 px header; 600x1000 gives 100 px. Without a header image
            // headerHeight stays 0.
            if (width > availableHeight) {
                // landscape orientation, the header takes 17% of the height.
                headerHeight = (int)((double)availableHeight * 0.17);
            } else {
                headerHeight = (int)((double)availableHeight * 0.1);
            }

            //--set color here to match page
            pageContainer.setBackgroundColor(settings.getLogoBarColor());

            switch (settings.getLogoAlignment()) {
                case CENTER:
                    pageContainer.setGravity(Gravity.CENTER);
                    break;

                case RIGHT:
                    pageContainer.setGravity(Gravity.RIGHT);
                    break;

                case LEFT:
                default:
                    pageContainer.setGravity(Gravity.LEFT);
                    break;
            }

            // layout with width of this container with prescribed height.
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
            containerParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            pageContainer.setLayoutParams(containerParams);

            if (this.loadBottomBitmap() != null) {
                //--size the height 10 pixels less than height of container
                LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headerHeight - 10);

                //--get the icon and scale to suit the across width.
                headerBitmap = this.scaleBitmap(this.loadBottomBitmap(), width, headerHeight);
                //--load and display
                iconView.setImageBitmap(headerBitmap);
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iconView.setAdjustViewBounds(true);
                //--place according to user pref

                switch (settings.getLogoAlignment()) {
                    case CENTER:
                        lp.gravity = Gravity.CENTER;
                        break;

                    case RIGHT:
                        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                        break;

                    case LEFT:
                    default:
                        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                        break;
                }

                //--some margins, allow 10% margin on each side
                lp.leftMargin = (int)((double)width * 0.1);
                lp.rightMargin = (int)((double)width * 0.1);

                iconView.setLayoutParams(lp);
                pageContainer.setLayoutParams(containerParams);
            }

            //--add the icon to the container
            pageContainer.addView(iconView);
        }

        //--now adjust the available height.
        availableHeight -= headerHeight;
        //--divide the available height by the page ratio to get height of page, once this is
        //--known the scrollView can be sized, it is that which is featured behind the text area.
        int pageHeight = availableHeight / Math.round(settings.getPageRatio());
        //--using this calculate the scroller height
        int scrollerHeight = availableHeight - pageHeight;
        //--get page width
        int pageWidth = width - (margin * 2);

        //--create the upper and lower page label views.
        pageOne = new LabelView(context, this, 0);
        int pageOneHeight = pageOne.layoutHeight(pageWidth);
        LinearLayout.LayoutParams pageOneParams =
                new LinearLayout.LayoutParams(pageWidth, pageOneHeight);
        // Any other font spec keeps the params' default gravity.
        switch (settings.getAlignment()) {
            case CENTER:
                pageOneParams.gravity = Gravity.CENTER;
                break;

            case RIGHT:
                pageOneParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;

            case LEFT:
                pageOneParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;

            default:
                break;
        }
        pageTwo = new LabelView(context, this, 1);
        int pageTwoHeight = pageTwo.layoutHeight(pageWidth);
        LinearLayout.LayoutParams pageTwoParams =
                new LinearLayout.LayoutParams(pageWidth, pageTwoHeight);
        switch (settings.getAlignment()) {
            case CENTER:
                pageTwoParams.gravity = Gravity.CENTER;
                break;

            case RIGHT:
                pageTwoParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;

            case LEFT:
                pageTwoParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;

            default:
                break;
        }

        //--the layout parameters for top and bottom labels determine their positions on the scroll
        //--view by using spacing and page height.
        this.applyMargins(pageOneParams, pageTwoParams, pageOneHeight, pageTwoHeight, margin, pad);

        //--the scrollView and a container inside that for holding pageOne and pageTwo (labels)
        scrollContent = new LinearLayout(context);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        scrollContent.addView(pageOne, 0);
        scrollContent.addView(pageTwo, 1);

        scrollView = new ScrollView(context);
        LinearLayout.LayoutParams scrollParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, scrollerHeight);
        scrollView.setLayoutParams(scrollParams);

        //--add background to scroll view if an image is set.
        if (this.loadTopBitmap() != null) {
            scrollBackground = this.scaleBitmap(this.loadTopBitmap(), width, scrollerHeight);
            BitmapDrawable backGround = new BitmapDrawable(context.getResources(), scrollBackground);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                //--jelly bean and later.
                scrollView.setBackground(backGround);
            } else {
                //--setBackgroundDrawable is deprecated as of API 16
                scrollView.setBackgroundDrawable(backGround);
            }
        }

        scrollView.addView(scrollContent);

        //--controls
        controls = new PageControls(context, this, callback);
        //--this does the layout for the lower pane; the result decides whether the card is
        //--highlighted.
        boolean isScrollable = controls.layout(width, pageHeight);

        // Added even without a header image, then as an empty container at index 0.
        this.addView(pageContainer, 0);

        //--the style setting decides whether the scroll view is shown above the controls
        if (settings.isAntialias()) {
            this.addView(scrollView, 1);
            this.addView(controls, 2);
        } else {
            //--leave out the scroll view and simply display the controls
            this.addView(controls, 1);
        }

        // Page one is selected first; the callback hears of it only if page one was not already
        // selected.
        this.select(0, true);

        if (isScrollable) {
            this.display();
        }
    }

    private Bitmap scaleBitmap (Bitmap inBitmap, int maxWidth, int maxHeight) {
        // Needs a non-null bitmap with a non-zero height.
        float bAspect = (float) inBitmap.getWidth() / inBitmap.getHeight();
        //--bitmap already smaller than the box in both directions
        if (maxWidth > inBitmap.getWidth() && maxHeight > inBitmap.getHeight()) {
            return inBitmap;
        }
        int bWidth = maxWidth;
        int bHeight = maxHeight;

        //--fit to the width if the height allows it, else fit to the height
        if ((float)maxWidth / bAspect <= maxHeight) {
            bHeight = (int)((float)maxWidth / bAspect);
        } else {
            bWidth = (int)((float)maxHeight * bAspect);
        }

        return Bitmap.createScaledBitmap(inBitmap, bWidth, bHeight, true);
    }

    /**
     * Resets the layout of the header, the labels, the scroller and the controls for a new size.
     */
    public void resize(int inWidth, int inHeight)
    {
        // Clears the highlight; display is not called again here.
        this.hide();

        width = inWidth;
        availableHeight = inHeight;

        // Reset so that, without a header image, the available height is not reduced.
        headerHeight = 0;

        // Set by layout, so layout must have run first.
        if (hasHeaderImage) {

            if (width > availableHeight) {
                // landscape orientation, the header takes 17% of the height.
                headerHeight = (int)((double)availableHeight * 0.17);
            } else {
                headerHeight = (int)((double)availableHeight * 0.1);
            }

            // layout with width of this container with prescribed height.
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
            // Here header and icon are always centered, whatever the color spec gives in layout.
            containerParams.gravity = Gravity.CENTER;
            pageContainer.setLayoutParams(containerParams);

            if (this.loadBottomBitmap() != null) {
                //--size the height 10 pixels less than height of container
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, headerHeight - 10);

                //--get the icon and scale to suit the across width.
                headerBitmap = this.scaleBitmap(this.loadBottomBitmap(), width, headerHeight);
                //--load and display
                iconView.setImageBitmap(headerBitmap);
                iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iconView.setAdjustViewBounds(true);

                //--always place in the center
                lp.gravity = Gravity.CENTER;

                //--some margins, allow 10% margin on each side
                lp.leftMargin = (int)((double)width * 0.1);
                lp.rightMargin = (int)((double)width * 0.1);

                iconView.setLayoutParams(lp);
            }
        }

        //--now adjust the available height.
        availableHeight -= headerHeight;
        //--divide the available height by the page ratio to get height of page, once this is
        //--known the scrollView can be sized, it is that which is featured behind the text area.
        int pageHeight = availableHeight / Math.round(settings.getPageRatio());
        //--using this calculate the scroller height
        int scrollerHeight = availableHeight - pageHeight;

        int margin = (int)(15 * density);
        int pad = (int)(5 * density);

        //--get page width
        int pageWidth = width - (margin * 2);

        //--re-layout the labels per the new size.
        int pageOneHeight = pageOne.layoutHeight(pageWidth);

        // Reuses the params layout set; their gravity is replaced by CENTER_HORIZONTAL below.
        LinearLayout.LayoutParams pageOneParams = (LinearLayout.LayoutParams) pageOne.getLayoutParams();
        pageOneParams.width = pageWidth;
        pageOneParams.height = pageOneHeight;
        pageOneParams.gravity = Gravity.CENTER_HORIZONTAL;

        int pageTwoHeight = pageTwo.layoutHeight(pageWidth);

        LinearLayout.LayoutParams pageTwoParams = (LinearLayout.LayoutParams) pageTwo.getLayoutParams();
        pageTwoParams.width = pageWidth;
        pageTwoParams.height = pageTwoHeight;
        pageTwoParams.gravity = Gravity.CENTER_HORIZONTAL;

        // needsScroll is only ever set true, so it stays set after resizing to a larger size.
        this.applyMargins(pageOneParams, pageTwoParams, pageOneHeight, pageTwoHeight, margin, pad);

        LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        scrollParams.width = width;
        scrollParams.height = scrollerHeight;

        scrollView.setLayoutParams(scrollParams);

        // Without the scroll view the controls get the whole remaining height; layout always
        // passes pageHeight instead.
        if (settings.isAntialias()) {
            // The return value is ignored, so resize never highlights the card.
            controls.layout(inWidth, pageHeight);
        } else {
            controls.layout(inWidth, availableHeight);
        }
    }

    /**
     * By comparing the label view height based on available width and requested text size and
     * inserting margins between labels as needed if final height will not fit into available area
     * height on both sides of the card when centered.
     *
     * @param pageOneParams - the upper page params
     * @param pageTwoParams - the lower page params
     */
    private void applyMargins(LinearLayout.LayoutParams pageOneParams,
                              LinearLayout.LayoutParams pageTwoParams,
                              int pageOneHeight, int pageTwoHeight,
                              int margin, int pad) {

        int scrollMargin = 0;

        //--get the page ratio
        int ratio = Math.round(settings.getPageRatio());
        //--the default other page area using the above ratio
        int otherPage = availableHeight - (availableHeight / ratio);

        if (settings.hasSecondInput()) {
            //--still center them
            int totalLabelHeight = pageOneHeight + pageTwoHeight;
            // E.g. 449 with labels of 200 and 150 leaves 99; above margin 30 it becomes 33, giving
            // 33 above, 16 and 16 between at ratio 2, and 33 below.
            if (otherPage > totalLabelHeight) {   // we have some space to spare
                scrollMargin = otherPage - totalLabelHeight;
                //--is available margin enough?
                if (scrollMargin > margin) {
                    scrollMargin /= 3;
                } else {
                    // Spare space not above the margin adds no margin at all.
                    scrollMargin = 0;
                }
            } else {  //--we have less space than total text height
                // Labels do not fit, so small fixed padding is used and the content scrolls.
                scrollMargin = pad * 2;
                //--finally set the scroll flag to true
                needsScroll = true;
            }

            pageOneParams.setMargins(margin, scrollMargin, margin, scrollMargin / ratio);
            pageTwoParams.setMargins(margin, scrollMargin / ratio, margin, scrollMargin);
        } else {
            //--check if we have enough space for the current label leaf, if so place in middle
            if (otherPage > pageOneHeight) {  //--one might be enough to fit, so apply margins
                otherPage -= pageOneHeight;
                if (otherPage > margin) {
                    // E.g. 449 - 200 = 249 gives 124 above and below the single label.
                    scrollMargin = otherPage / 2;  // both sides of current leaf
                }
            } else {   //--one does not fit, so top/bottom margins might work
                scrollMargin = pad * 2;
                needsScroll = true;
            }

            // Page two's params are left as they were, since it is hidden below.
            pageOneParams.setMargins(margin, scrollMargin, margin, scrollMargin);
        }

        //--set the layouts first
        pageOne.setLayoutParams(pageOneParams);
        pageTwo.setLayoutParams(pageTwoParams);

        //--then show or hide the second page
        if (settings.hasSecondInput()) {
            pageTwo.setVisibility(View.VISIBLE);
        } else {
            pageTwo.setVisibility(View.GONE);
        }
    }

     /**
     * Highlights the card, reselects the second page if it is selected and redraws the pages and
     * controls.
     *
     */
    public void display () {
        highlighted = true;
        // Drawn in onDraw, so it sits behind the children; its height is availableHeight, already
        // without the header.
        highlightRect = new Rect(0, 0, width, availableHeight);
        if (pageTwo.isSelected()) {
            // Page two is already selected, so the callback is not told; this recolors it and
            // scrolls down again.
            select(1, true);
        }

        pageOne.requestRedraw();
        pageTwo.requestRedraw();
        controls.refresh();

        // Triggers onDraw so the highlight appears.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (highlighted) {
            canvas.drawRect(highlightRect, highlightPaint);
        }
    }

    /**
     * pull the card out of focus, prepare for move to background and onResume() to redraw labels.
     */
    public void hide () {
        highlighted = false;

        //--cancel redraws of page one and two once they have been laid out
        if (pageOne.getWidth() > 0 && pageOne.getHeight() > 0) {
            pageOne.cancelRedraw();
        }
        if (pageTwo.getWidth() > 0 && pageTwo.getHeight() > 0) {
            pageTwo.cancelRedraw();
        }
    }

    /**
     * Set card view selection either top or bottom and update the controls.
     *
     * @param whichSelected - if top (0) then bottom to be switched off and vice versa.
     * @param isDummy - whether the callback is told of a changed selection.
     */
    @Override
    public void select (int whichSelected, boolean isDummy) {
        int counter = 0;
        // With isDummy true the callback hears only of a changed selection; with false it is never
        // told.
        if (callback != null && isDummy) {
            if ((whichSelected == 0 && !pageOne.isSelected()) ||
                    (whichSelected == 1 && !pageTwo.isSelected())) {
                callback.setMode(whichSelected);
            }
        }
        if (whichSelected == 0) {   //////.. TOP SELECTED
            pageOne.updateColors(true);
            pageTwo.updateColors(false);
            if (needsScroll) {
                scrollView.fullScroll(FOCUS_UP);
            }
            counter = pageOne.getCount();
        } else if (whichSelected == 1) { ///.. BOTTOM SELECTED
            pageOne.updateColors(false);
            pageTwo.updateColors(true);
            if (needsScroll) {
                // Posted so the scroll runs after pending layout, when the content height is
                // known.
                scrollView.post( new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(FOCUS_DOWN);
                    }
                });
            }
            counter = pageTwo.getCount();
        }

        // Indexes other than 0 and 1 change no colors and pass a count of 0.
        controls.updateSelection (whichSelected, counter);
        this.invalidate();
    }

    //--callback interface method, called from LabelView.
    @Override
    public void updatePage (int whichSelected, int buttonPressed) {
        int counter = 0;
        if (whichSelected == 0) {
            // The count is read back after the change so the controls show the new value.
            pageOne.changeCount(buttonPressed);
            counter = pageOne.getCount();
        } else if (whichSelected == 1) {
            pageTwo.changeCount(buttonPressed);
            counter = pageTwo.getCount();
        }

        controls.updateSelection(whichSelected, counter);
    }

    //--callback interface to select page two.
    @Override
    public void selectSecond () {
        this.select(1, true);
    }

    //--get the count of the given page
    @Override
    public int getPageScroll (int whichPage) {
        int counter = 0;
        // Indexes other than 0 and 1 give 0.
        if (whichPage == 0) {
            counter = pageOne.getCount();
        } else if (whichPage == 1) {
            counter = pageTwo.getCount();
        }
        return counter;
    }

    public void release() {
        // Children are released before they are removed from this layout.
        pageOne.release();
        pageTwo.release();
        controls.release();
        // The paint is only created in init, so this view cannot be highlighted again after
        // release.
        highlightPaint = null;
        highlightRect = null;
        this.removeAllViews();

        iconView = null;

        // These can be the bitmaps held by TextStyle, since scaleBitmap returns small inputs
        // unchanged; the isRecycled check allows release to run twice.
        if (headerBitmap != null) {
            if (!headerBitmap.isRecycled() && headerBitmap != settings.getBitmap()) {
                headerBitmap.recycle();
            }
            headerBitmap = null;
        }

        if (scrollBackground != null) {
            if (!scrollBackground.isRecycled() && scrollBackground != settings.getBackgroundImage()) {
                scrollBackground.recycle();
            }
            scrollBackground = null;
        }
    }
}
