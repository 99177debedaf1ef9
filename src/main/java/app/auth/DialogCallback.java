package app.auth;

/**
 * Interface used for obtaining feedback from dialogs
 *
 * @param <T>	Type of the input passed from the dialog to the host
 */
public interface DialogCallback<T> {
	void onInput(T userInput);	// user input from the dialog

	/**
	 * Implementations must provide every hook, even ones a given dialog never calls.
	 */
	void onDismiss();
	void onPositive();
	void onNegative();
	void onNeutral();
	void onCancel();
}
