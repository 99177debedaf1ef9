package app.auth;

class SimpleFlowCallback extends EmptyListener {

    final MainPresenter flow;

    SimpleFlowCallback(MainPresenter flow) {
        this.flow = flow;
    }

    /**
     * Both answers clear the pending dialog state, as the other dialog callbacks do; only the
     * positive one also calls startActivateBiofp.
     */
    @Override
    public void onPositive() {
        flow.clearLoading();
        flow.startActivateBiofp();
    }

    @Override
    public void onNegative() {
        flow.clearLoading();
    }
}
