/*
 * Full-screen dialog that asks for the unlock pattern and wires up its helpers. On show, the saved
 * pattern and the prompt are loaded; a completed pattern is checked against that saved pattern;
 * cancelling finishes the activity. The helpers read the package-private fields directly.
 */
package sct.lockui.pattern;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.sct.applock.R;

public final class PatternLockDialog extends Dialog {
	
	Activity activity;
	TextView titleView;
	PatternView patternView;
	String password;
	private final String dialogTag = "DialogLoginPattern";

	public PatternLockDialog(Activity activity) {
		super(activity, android.R.style.Theme_Holo_Light_NoActionBar);
		this.activity = activity;
		if(activity == null)
			throw new IllegalArgumentException("activity can not be null.");
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		setContentView(R.layout.dialog_pattern_lock_view);
		// patternView and titleView are set only here, so the listeners see null if they fire
		// before onCreate.
		patternView = (PatternView)findViewById(R.id.dialog_patternView);
		titleView = (TextView)findViewById(R.id.dialog_title_patternView);
		setOnCancelListener(new CancelFinishListener(this));
		patternView.setOnPatternDetectedListener(new PatternCompleteHandler(this));
		setOnShowListener(new ShowListener(this));
	}
}
