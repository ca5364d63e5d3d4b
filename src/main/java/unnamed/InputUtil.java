package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class InputUtil {

	public static void hideKeyboard(Context context, View view) {
		imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(Context context, EditText edit) {
		edit.requestFocus();
		imm(context).showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Whether the focused view of the activity is taking text from the keyboard. */
	public static boolean isKeyboardShown(Activity activity) {
		return imm(activity).isAcceptingText();
	}

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
