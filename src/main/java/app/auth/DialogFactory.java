/*
 * Builds AlertDialogs for a DialogKind, taking title, message and button labels from ErrorMessages
 * keyed by the message string. Each button, dismiss or cancel event is wired to a listener object
 * that receives this factory and the caller's DialogCallback. createDialog switches on the kind to
 * one private builder. createEditDialog reaches only the edit builder, but it also takes an
 * initial value. Every builder except the edit one returns the dialog unshown. styleEditText puts
 * a field back into its normal look, with an optional tinted icon.
 */
package app.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Factory for creating dialogs
 */
public class DialogFactory {

	/**
	 * Primary factory method for creating dialogs
	 *
	 * @param context 				current context
	 * @param dialogKind        	kind of dialog to create
	 * @param message 				message to display in the dialog
	 * @param callback				callback handler for interaction with the host
	 *
	 * @return AlertDialog			an instance of AlertDialog
	 */
	public AlertDialog createDialog(Context context, DialogKind dialogKind, String message, DialogCallback callback) {

		AlertDialog dialog;
		// Each kind maps to one private builder. PROGRESS ignores the callback, and EDIT starts
		// with an empty field because its initial text is null.
		switch (dialogKind) {
			case CONFIRMATION:
				dialog = createConfirmationDialog(context, message, callback);
			break;
			case ERROR:
				dialog = createErrorDialog(context, message, callback);
			break;
			case PROGRESS:
				dialog = createProgressDialog(context, message);
			break;
			case NO_CHOICE:
				dialog = createNoChoiceDialog(context, message, callback);
			break;
			case EDIT:
				dialog = createEditTextDialog(context, message, null, callback);
			break;
			case TCS:
				dialog = createTcsDialog(context, message, callback);
			break;
			case SIMPLE_OK_CANCEL:
				dialog = createOkCancelDialog(context, message, callback);
			break;
			case SIMPLE_YES_NO:
				dialog = createYesNoDialog(context, message, callback);
			break;
			// A kind with no case here yields null, so the caller must check the result before
			// showing it.
			default:
				dialog = null;
		}
		return dialog;
	}

	/**
	 * Gets built dialog.
	 *
	 * @param context  	current context
	 * @param dialogKind kind of dialog object to create
	 * @param title 	message to be used as title for dialog
	 * @param initialValue	initial value of the edit text
	 *
	 * @return dialog    instance of dialog to be built, or null if the kind is not EDIT
	 */
	@SuppressLint("InflateParams")
	public AlertDialog createEditDialog(final Context context, DialogKind dialogKind, String title, String initialValue, DialogCallback<String> callback) {

		AlertDialog dialog = null;
		// Calling equals on the constant means a null kind returns null instead of throwing.
		if (DialogKind.EDIT.equals(dialogKind)) {
			dialog = createEditTextDialog(context, title, initialValue, callback);
		}
		return dialog;
	}

	private AlertDialog createErrorDialog(Context context, String message, DialogCallback callback) {
		return createDialogBuilder(context, message, callback).create();
	}

	private AlertDialog createProgressDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The dialog cannot be cancelled and has no title or buttons. It can only be closed
		// through the returned instance, and it shows just the inflated view's message.
		builder.setCancelable(false);
		builder.setTitle((CharSequence) null);

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.progress, null);

		TextView progressMessage = (TextView) dialogView.findViewById(R.id.progress_message);

		// The message key goes through the same ErrorMessages lookup used for the other dialogs'
		// body text.
		progressMessage.setText(ErrorMessages.getErrorMessage(context, message));

		builder.setView(dialogView);
		return builder.create();
	}

	private AlertDialog createNoChoiceDialog(final Context context, final String message, final DialogCallback callback) {

		// A single OK button, whose click reaches the callback's onPositive through
		// DialogPositiveListener.
		return new AlertDialog.Builder(context)
				.setTitle(ErrorMessages.getOperationMessage(context, message))
				.setMessage(ErrorMessages.getErrorMessage(context, message))
				.setPositiveButton(context.getString(android.R.string.ok), new DialogPositiveListener(this, callback))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.create();
	}

	private AlertDialog createOkCancelDialog(Context context, String message, DialogCallback callback) {
		// Button label
		String confirm = ErrorMessages.getButtonLabel(context, message);

		// Falls back to the platform OK label when ErrorMessages has no button label for this
		// message key.
		if (confirm == null) {
			confirm = context.getString(android.R.string.ok);
		}

		return new AlertDialog.Builder(context)
				.setTitle(ErrorMessages.getOperationMessage(context, message))
				.setMessage(ErrorMessages.getErrorMessage(context, message))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(confirm, new CallbackClickListener(this, callback))
				.setNegativeButton(context.getString(R.string.lb_action_cancel), new DismissAndCallbackClickListener(this, callback))
				.setOnDismissListener(new DialogDismissListener2(this, callback))
				.setOnCancelListener(new DialogCancelListener2(this, callback))
				.create();
	}

	private AlertDialog createYesNoDialog(Context context, String message, DialogCallback callback) {
		return new AlertDialog.Builder(context)
				.setTitle(ErrorMessages.getOperationMessage(context, message))
				.setMessage(ErrorMessages.getErrorMessage(context, message))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(context.getString(R.string.lb_action_yes), new CallbackClickListener2(this, callback))
				.setNegativeButton(context.getString(R.string.lb_action_no), new DismissAndCallbackClickListener2(this, callback))
				.setOnDismissListener(new DismissCallbackListener(this, callback))
				.setOnCancelListener(new CancelCallbackListener(this, callback))
				.create();
	}

	@SuppressLint("InflateParams")
	private AlertDialog createEditTextDialog(Context context, String message, String initialText, DialogCallback<String> callback) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.edit, null);

		// This layout is handed to both InputTextWatcher and DialogShowListener, together with the
		// field.
		RelativeLayout edit_milestone = (RelativeLayout) dialogView.findViewById(R.id.edit_milestone);

		final EditText password = (EditText) dialogView.findViewById(R.id.edit_instruction);

		// With an initial value the field is prefilled and focused. With null, as on the
		// createDialog path, it stays empty and unfocused.
		if (initialText != null) {
			password.setText(initialText);
			password.requestFocus();
		}

		password.addTextChangedListener(new InputTextWatcher(this, password, edit_milestone, dialogView));

		//setting edit text
		int maxLength = ((CoreApplication) context.getApplicationContext()).getSession().getCurrentSession().getSettings().accountName.maxLength;
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxLength);
		password.setFilters(filterArray);

		// TEXT, DECIMAL and INTEGER each map to an input type. Any other format leaves the
		// layout's input type unchanged.
		if (((CoreApplication) context.getApplicationContext()).getSession().getCurrentSession().getSettings().accountName.format.equals(DigitFormat.TEXT)) {
			password.setInputType(InputType.TYPE_CLASS_TEXT);
		} else if (((CoreApplication) context.getApplicationContext()).getSession().getCurrentSession().getSettings().accountName.format.equals(DigitFormat.DECIMAL)) {
			password.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if (((CoreApplication) context.getApplicationContext()).getSession().getCurrentSession().getSettings().accountName.format.equals(DigitFormat.INTEGER)) {
			password.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		// Building dialog
		AlertDialog editTextDialog = new AlertDialog
				.Builder(context)
				.setTitle(ErrorMessages.getOperationMessage(context, message))
				.setMessage(ErrorMessages.getErrorMessage(context, message))
				.setPositiveButton(context.getString(android.R.string.ok), null)
				.setNegativeButton(context.getString(R.string.lb_action_cancel), null)
				.setView(dialogView)
				.create();

		// Button handling is attached once the dialog is shown
		editTextDialog.setOnShowListener(new DialogShowListener(this, editTextDialog, callback, password, context, edit_milestone));
		// The dialog is shown before it is returned, so callers receive a visible dialog. The show
		// listener is registered before show, so it is in place when the dialog appears.
		editTextDialog.show();

		return editTextDialog;
	}

	private AlertDialog createTcsDialog(Context context, String message, DialogCallback callback) {

		// setIcon(0) leaves the dialog without an icon. Each of the three buttons gets its own
		// listener class, and all of them share the same callback.
		return new AlertDialog
				.Builder(context)
				.setTitle(ErrorMessages.getOperationMessage(context,message))
				.setMessage(ErrorMessages.getErrorMessage(context, message))
				.setIcon(0)
				.setPositiveButton(context.getString(R.string.lb_action_exit),
						new NoClickListener(this, callback))
				.setNegativeButton(context.getString(R.string.lb_action_cancel),
						new YesClickListener(this, callback))
				.setNeutralButton(context.getString(R.string.lb_action_accept_1),
						new OkClickListener(this, callback))
				.create();

	}

	private AlertDialog createConfirmationDialog(Context context, String message, DialogCallback callback) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// The confirm layout is inflated and set as the dialog's custom view, which sits alongside
		// the title and message.
		View dialogView = inflater.inflate(R.layout.confirm, null);

		return new AlertDialog
				.Builder(context)
				.setTitle(ErrorMessages.getOperationMessage(context,message))
				.setMessage(ErrorMessages.getErrorMessage(context, message))
				.setView(dialogView)
				.setIcon(0)
				.setPositiveButton(ErrorMessages.getButtonLabel(context, message),
						new DismissClickListener(this, callback))
				.setNegativeButton(ErrorMessages.getDefaultTitle(context),
						new ConfirmClickListener(this, callback))
				.setOnCancelListener(new DialogCancelListener(this, callback))
				.create();
	}

	/**
	 * Used by createErrorDialog. setCancelable(false) means a back press does not close it, so the
	 * positive button is its only way out.
	 */
	private AlertDialog.Builder createDialogBuilder(Context context, String message, DialogCallback callback) {

		return new AlertDialog
				.Builder(context)
				.setTitle(ErrorMessages.getOperationMessage(context, message))
				.setMessage(ErrorMessages.getErrorMessage(context, message))
				.setPositiveButton(ErrorMessages.getButtonLabel(context, message),
						new CancelClickListener(this, callback))
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCancelable(false);
	}

	/**
	 * Hides the error layout, sets the text colour, and builds a rounded, stroked background from
	 * resources. A drawable id of -1 skips the trailing icon.
	 */
	public void styleEditText(EditText editText, int drawable, final RelativeLayout errorLayout, final View rootView) {
		errorLayout.setVisibility(View.INVISIBLE);
		Drawable image = null;
		editText.setTextColor(rootView.getResources().getColor(R.color.color06));

		// A new GradientDrawable is built on each call, so every styled field gets its own
		// background instance.
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(rootView.getResources().getColor(R.color.color08));
		shape.setCornerRadius(rootView.getResources().getDimension(R.dimen.edit_text_border_round_corners));
		shape.setStroke(rootView.getResources().getDimensionPixelSize(R.dimen.edit_text_border_thickness),
				rootView.getResources().getColor(R.color.color09));
		editText.setBackgroundDrawable(shape);


		if (drawable == -1) {
			return;
		}

		// A null drawable ends styling here, so the field keeps the plain background without an
		// icon.
		Drawable background = rootView.getResources().getDrawable(drawable);
		if (background == null) {
			return;
		}

		if (background != null) {
			// DrawableCompat.wrap lets setTint work on older platform versions. The tinted icon
			// goes in the right-hand compound slot, in the same colour as the text.
			image = DrawableCompat.wrap(background);
			DrawableCompat.setTint(image, ContextCompat.getColor(rootView.getContext(), R.color.color06));
			editText.setCompoundDrawablesWithIntrinsicBounds(null, null, image, null);
		}
	}
}
