package app.auth;

public class AmountPresenter extends BaseFragmentPresenterGeneric {

    @Override
    public void bindView(Object activityGeneric) {
        attachView((AmountScreen) activityGeneric);
    }

    /**
     * The bound view must also implement PasswordScreenView, or this cast throws
     * ClassCastException.
     */
    public void attachView(AmountScreen activityGeneric) {
        super.bindView(activityGeneric);
        ((PasswordScreenView) getView()).getCountdownSeconds();
    }

    /**
     * The view must implement ChallengeCallback; the amount is handed on unchanged.
     */
    public void submitAmount(String amount) {
        ((ChallengeCallback) getView()).onChallengeInput(amount);
    }

    public TokenConfig getConfig() {
        return getViewBinder().getCurrentSession();
    }

}
