/*
 * Applies font weights to a shown dialog: medium for the title, regular for the message and bold
 * for the positive, negative and neutral buttons. It reads the dialog from the activity's dialog
 * field, not from the passed interface, so it styles the dialog that BaseActivity.showDialog last
 * stored there.
 */
package app.auth;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

class DialogTypefaceListener2 implements DialogInterface.OnShowListener {

  final BaseActivity activity;
  final Context context;

  DialogTypefaceListener2(BaseActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public void onShow(DialogInterface dialog) {
    // Each view is looked up and null-checked first, because a dialog without a title, message or
    // a given button returns null for it and setting a typeface would then throw.
    if ( activity.dialog.findViewById(R.id.alertTitle) != null ){
      ((TextView) activity.dialog.findViewById(R.id.alertTitle)).setTypeface(FontLoader.loadFromResourceId(context, FontWeights.fontMedium));
    }

    if ( activity.dialog.findViewById(android.R.id.message) != null ) {
      ((TextView) activity.dialog.findViewById(android.R.id.message)).setTypeface(FontLoader.loadFromResourceId(context, FontWeights.fontRegular));
    }

    if ( activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null ) {
      activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(FontLoader.loadFromResourceId(context, FontWeights.fontBold));
    }
    if ( activity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null ) {
      activity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(FontLoader.loadFromResourceId(context, FontWeights.fontBold));
    }
    if ( activity.dialog.getButton(DialogInterface.BUTTON_NEUTRAL) != null ) {
      activity.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTypeface(FontLoader.loadFromResourceId(context, FontWeights.fontBold));
    }
  }
}
