package app.auth;

public class AmountPresenter extends BaseFragmentPresenterGeneric {

    @Override
    public void bindView(Object activityGeneric) {
        attachView((AmountScreen) activityGeneric);
    }

    /**
     * The parent presenter must implement PasswordScreenView, or this cast throws
     * ClassCastException.
     */
    public void attachView(AmountScreen activityGeneric) {
        super.bindView(activityGeneric);
        ((PasswordScreenView) getParent()).getCountdownSeconds();
    }

    /**
     * The parent must implement ChallengeCallback; the amount is handed on unchanged.
     */
    public void submitAmount(String amount) {
        ((ChallengeCallback) getParent()).onChallengeInput(amount);
    }

    public TokenConfig getConfig() {
        return getViewBinder().getCurrentSession();
    }

}
