package app.auth;

public class SelectionPresenter extends BaseFragmentPresenterGeneric<SelectionScreen> {

    /**
     * The parent must implement AmountListener. The name, possibly null, is passed through as is.
     */
    public void forwardSelection(String name) {
        ((AmountListener) getParent()).onAmountEntered(name);
    }

}
