package app.auth;

class IndexedFlowCallback extends EmptyListener {

    final MainPresenter flow;
    final int index;

    IndexedFlowCallback(MainPresenter flow, int index) {
        this.flow = flow;
        this.index = index;
    }

    /**
     * index must lie within getActions(), or get throws. The lifecycle is updated after the action
     * is queued.
     */
    @Override
    public void onPositive() {
        // Like the other dialog callbacks, the pending dialog state is cleared first.
        flow.clearLoading();
        flow.getViewBinder().queueAction(flow.getViewBinder().getActions().get(index));
        flow.getLifecycle().showProgressDialog();
    }

    @Override
    public void onNegative() {
        flow.clearLoading();
    }
}
