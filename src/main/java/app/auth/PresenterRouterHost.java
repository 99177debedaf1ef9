/*
 * Implemented by presenters that expose their flow router and their callbacks provider.
 */
package app.auth;

public interface PresenterRouterHost {
    FlowPresenter getRouter();
    TransactionStringProvider getCallbacks();
}
