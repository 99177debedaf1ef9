/*
 * Dialog listener tied to the owner's errorHolder. A positive answer or input clears loading and
 * confirms the holder, while negative, neutral, cancel and dismiss only dismiss it. Each handler
 * then sets errorHolder to null, so every answer uses up the holder and a new one must be set
 * before the next callback.
 */
package app.auth;

class ShutdownCallback extends  EmptyListener   {

    final OperationFlowPresenter owner;

    ShutdownCallback(OperationFlowPresenter operationFlowPresenter) {
        owner = operationFlowPresenter;
    }

    @Override
    public void onPositive() {
        owner.clearLoading();
        owner.errorHolder.confirm();
        owner.errorHolder = null;
    }

    @Override
    public void onInput(Object input) {
        owner.clearLoading();
        owner.errorHolder.confirm();
        owner.errorHolder = null;
    }

    @Override
    public void onNegative() {
        owner.errorHolder.dismiss();
        owner.errorHolder = null;
    }

    @Override
    public void onNeutral() {
        owner.errorHolder.dismiss();
        owner.errorHolder = null;
    }

    @Override
    public void onCancel() {
        owner.errorHolder.dismiss();
        owner.errorHolder = null;
    }

    @Override
    public void onDismiss() {
        owner.errorHolder.dismiss();
        owner.errorHolder = null;
    }
}
