/*
 * Dialog callback on the main flow: both answers call onConfirm, and a positive one then calls
 * startActivateBiofp.
 */
package app.auth;

class SimpleFlowCallback extends EmptyListener {

    final MainPresenter flow;

    SimpleFlowCallback(MainPresenter flow) {
        this.flow = flow;
    }

    @Override
    public void onPositive() {
        flow.onConfirm();
        flow.startActivateBiofp();
    }

    @Override
    public void onNegative() {
        flow.onConfirm();
    }
}
