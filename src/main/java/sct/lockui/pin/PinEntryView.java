/*
 * Compound view that inflates a four-box PIN keypad and wires its buttons to listener classes that
 * share its state. The package-private fields input, busy, pinBoxes and statusView are that shared
 * state: delete trims input, and ClearPinTask resets all of them after a delay.
 */
package sct.lockui.pin;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sct.applock.R;

public class PinEntryView extends RelativeLayout {

	private Button button0;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button7;
	private Button button8;
	private Button button9;
	private Button exitButton;
	private Button deleteButton;
	TextView statusView;
	/**
	 * Box i shows the i-th typed digit; DeleteClickListener and ClearPinTask assume exactly four
	 * entries, matching pinLength.
	 */
	TextView[] pinBoxes;
	private TextView titleView;
	private TextView pinBox0;
	private TextView pinBox1;
	private TextView pinBox2;
	private TextView pinBox3;
	private Context context;
	final int pinLength = 4;
	String correctPin = "8888";
	/**
	 * Digits typed so far; its length is the index of the next box to fill, and init starts it as
	 * an empty string rather than null.
	 */
	String input;
	/**
	 * DeleteClickListener ignores clicks while this is true; ClearPinTask sets it back to false.
	 */
	boolean busy = false;

	public PinEntryView(Context context) {
		super(context);
		init(context);
	}
	
	public PinEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors end here; the layout must be inflated before any findViewById call, or
	 * every lookup returns null.
	 */
	private void init(Context context) {
		if (context == null)
			throw new IllegalArgumentException(" context can not be null.");
		this.context = context;
		input = "";
		inflate(getContext(), R.layout.pin_view, this);
		// Loads the font from assets each time a view is built; a missing font file makes this
		// call throw.
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/XpressiveBold.ttf");
		exitButton = (Button) findViewById(R.id.buttonExit);
		exitButton.setOnClickListener(new ExitClickListener(this));
		exitButton.setTypeface(typeFace);
		deleteButton = (Button) findViewById(R.id.buttonDeleteBack);
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		titleView = (TextView) findViewById(R.id.titleBox);
		titleView.setTypeface(typeFace);
		pinBox0 = (TextView) findViewById(R.id.pinBox0);
		pinBox1 = (TextView) findViewById(R.id.pinBox1);
		pinBox2 = (TextView) findViewById(R.id.pinBox2);
		pinBox3 = (TextView) findViewById(R.id.pinBox3);
		pinBoxes = new TextView[] { pinBox0, pinBox1, pinBox2, pinBox3};
		statusView = (TextView) findViewById(R.id.statusMessage);
		statusView.setTypeface(typeFace);
		// One listener instance is shared by all ten digit buttons.
		DigitClickListener listener = new DigitClickListener(this);
		button0 = (Button) findViewById(R.id.button0);
		button0.setTypeface(typeFace);
		button0.setOnClickListener(listener);
		button1 = (Button) findViewById(R.id.button1);
		button1.setTypeface(typeFace);
		button1.setOnClickListener(listener);
		button2 = (Button) findViewById(R.id.button2);
		button2.setTypeface(typeFace);
		button2.setOnClickListener(listener);
		button3 = (Button) findViewById(R.id.button3);
		button3.setTypeface(typeFace);
		button3.setOnClickListener(listener);
		button4 = (Button) findViewById(R.id.button4);
		button4.setTypeface(typeFace);
		button4.setOnClickListener(listener);
		button5 = (Button) findViewById(R.id.button5);
		button5.setTypeface(typeFace);
		button5.setOnClickListener(listener);
		button6 = (Button) findViewById(R.id.button6);
		button6.setTypeface(typeFace);
		button6.setOnClickListener(listener);
		button7 = (Button) findViewById(R.id.button7);
		button7.setTypeface(typeFace);
		button7.setOnClickListener(listener);
		button8 = (Button) findViewById(R.id.button8);
		button8.setTypeface(typeFace);
		button8.setOnClickListener(listener);
		button9 = (Button) findViewById(R.id.button9);
		button9.setTypeface(typeFace);
		button9.setOnClickListener(listener);
		// Looks up the delete button a second time only to apply the font; its listener was
		// attached earlier.
		deleteButton = (Button) findViewById(R.id.buttonDeleteBack);
		deleteButton.setTypeface(typeFace);
	}

} // PinEntryView
