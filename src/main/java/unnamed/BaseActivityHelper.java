/*
 * Shared base for screen controllers. attachContext must run first: it stores the Context, casts
 * it to Activity and fetches the ThemeManager, and the other methods read those fields. Subclasses
 * fill the protected view fields, then use the loading-state, toast, dialog and navigation helpers
 * here. Each navigation helper pairs startActivity or onBackPressed with a slide transition.
 * Clicks on btn_left go back, and onThemeChanged is an empty hook for subclasses registered with
 * the theme observable.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.motan.client.activity.LoginActivity;
import com.motan.client.activity3863.R;

public class BaseActivityHelper implements View.OnClickListener, ThemeObserver{

	protected Context context;
	protected Activity activity;
	protected ImageView btnLeft;
	protected ImageView btnRight;
	protected TextView titleText;
	protected PopupWindow popupWindow;
	protected LinearLayout loadLayout;
	protected ProgressBar loadProgress;
	protected TextView loadText;
	protected View titleBar;
	protected EditText searchInput;
	protected TextView emptyText;
	protected ProgressDialog progressDialog = null;
	protected LinearLayout headerLayout;
	protected ThemeManager themeManager = null;
	public enum LoadState{
		FREE,
		BUSY,
		DESTROY
	};

	public void attachContext(Context context){
		this.context = context;
		// Throws ClassCastException unless the Context is an Activity, so callers must pass an
		// Activity.
		this.activity = (Activity) context;
		themeManager = ThemeManager.getInstance(this.context);
	}
	
	protected void startActivityTo(Context context,Class<?> cls){
		Intent intent = new Intent();
		intent.setClass(context, cls);
		// Besides starting the target, this finishes the current activity.
		startActivityAndFinish(intent);
	}
	
	protected void startActivityAndFinish(Intent intent){
		activity.startActivity(intent);
		// The transition is set right after startActivity so it applies to that launch.
		overrideLeftAnimation();
		activity.finish();
	}
	
	protected void showProgressDialog(String msg){
		// Each call makes a new dialog and overwrites the field, so dismissProgressDialog can only
		// reach the latest one.
		progressDialog = new ProgressDialog(context);
		// Only touches outside are blocked; the back key can still cancel under the default
		// cancelable setting.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
	
	protected void showLongToast(int resid){
		Toast.makeText(context, resid, Toast.LENGTH_LONG).show();
	}
	
	protected void showLongToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
	
	protected void showShortToast(int resid){
		Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
	}
	
	protected void showShortToast(String msg){
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	protected void startLoginForResult(int requestCode){
		activity.startActivityForResult(new Intent(context, LoginActivity.class), requestCode);
		overrideLeftAnimation();
	}
	
	protected void showLoginProgress(){
		progressDialog = new ProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(context.getString(R.string.dialog_tv));
		progressDialog.show();
	}
	
	protected void dismissProgressDialog(){
 		// Any exception from dismiss is printed rather than thrown, so callers can dismiss at any
 		// time.
 		try {
 			if (progressDialog != null) {
 				progressDialog.dismiss();
 			}
 		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * loadLayout, loadProgress and loadText must already be bound by the subclass; only
	 * headerLayout may be null.
	 */
	protected void showLoadingState(){
		if (headerLayout != null) {
			headerLayout.setVisibility(View.VISIBLE);
		}
		loadLayout.setVisibility(View.VISIBLE);
		loadProgress.setVisibility(View.VISIBLE);
		loadText.setVisibility(View.VISIBLE);
		loadText.setText(R.string.load_ing);
	}
	
	protected void showLoadError(){
		// The load layout and text stay visible; only the spinner hides and the message changes,
		// so this expects showLoadingState to have run.
		loadProgress.setVisibility(View.GONE);
		loadText.setText(R.string.load_error_tv);
	}
	
	protected void showNoDataState(){
		loadProgress.setVisibility(View.GONE);
		loadText.setText(R.string.no_data_and_click);
	}
	
	protected void hideLoadingState(){
		if (headerLayout != null) {
			headerLayout.setVisibility(View.GONE);
		}
		loadLayout.setVisibility(View.GONE);
		loadProgress.setVisibility(View.GONE);
		loadText.setVisibility(View.GONE);
	}
	
	@Override
	public void onThemeChanged(){
		
	}
	
	public void goBack(){
		try {
			activity.onBackPressed();
			// The right-slide transition is the reverse of the left one used when moving forward.
			overrideRightAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void overrideLeftAnimation(){
		activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
	}
	
	protected void overrideRightAnimation(){
		activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
	}

	@Override
	public void onClick(View v) {
		// Only btn_left is handled here; subclasses call super.onClick after their own switch.
		switch (v.getId()) {
			case R.id.btn_left:
				goBack();
				break;
	
			default:
				break;
		}
	}



}
