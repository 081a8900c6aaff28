package com.cyrabex.king.android.ui.function.clientmanager.customview.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import net.cyrabex.king.android.R;

import java.util.Calendar;

/**
 * Date picking dialog: the subclass supplies the wheels, the set button hands the chosen date to
 * the listener and closes the dialog.
 */
public abstract class DateSlider extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	protected final OnDateSetListener onDateSetListener;

	/**
	 * A copy of the initial date; the wheels change this copy, not the caller's calendar.
	 */
	protected final Calendar time;

	public DateSlider(Context context, OnDateSetListener onDateSetListener, Calendar initialTime) {
		super(context);
		this.onDateSetListener = onDateSetListener;
		this.time = (Calendar) initialTime.clone();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(createWheels());
		Button setButton = new Button(getContext());
		setButton.setId(R.id.dateslider_btn_set);
		setButton.setText(R.string.dateslider_set);
		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDateSetListener != null) {
					onDateSetListener.onDateSet(DateSlider.this, time);
				}
				dismiss();
			}
		});
		layout.addView(setButton);
		setContentView(layout);
	}

	/**
	 * Builds the wheels, which write their values into time.
	 */
	protected abstract View createWheels();
}
