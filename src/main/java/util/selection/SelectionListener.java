package util.selection;

/**
 * Lets the PIN pad's label views and key pane tell the card which input field is selected and how
 * its entry changed.
 */
public interface SelectionListener {

    /**
     * Selects field 0 (top) or 1 (bottom); notify tells whether the console hears of a change.
     */
    void select(int which, boolean notify);

    /**
     * Key code pressed for the given field: a key index, -20 for delete, -10 for OK.
     */
    void updatePage(int which, int keyCode);

    void selectSecond();

    /**
     * Number of characters entered in the given field.
     */
    int getPageScroll(int which);
}
