/*
 * Base screen for showing the interval between two dates. It inflates the interval layout into the
 * header activity's content stub, and shows each end date as Gregorian text with weekday and as
 * lunar text with time. The absolute day count goes on a picker, with a before or after suffix.
 * Subclasses call updateStartDate, updateEndDate and showInterval only after onCreate has bound
 * the views, because the fields are null until then. The picker's change listener hides the up and
 * down arrows when the range holds one value or fewer.
 */
package com.elvator.calendar.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvator.calendar.R;
import com.elvator.calendar.model.LunarDate;
import com.elvator.calendar.view.tools.CalendarTextFormatter;
import com.elvator.common.view.CommonPicker;
import com.elvator.common.view.PickerChangeListener;

public class AbsDateIntervalCalculatorActivity extends AbsHeaderActivity {

	protected CommonPicker picker;
	ImageView arrowUp, arrowDown;

	private TextView startGreText, endGreText, startLunarText, endLunarText, postText;
	private void updateDateTexts(TextView gTv, TextView lTv, LunarDate date) {
		gTv.setText(CalendarTextFormatter.formatGregorianDateWithWeek(this, date));
		lTv.setText(CalendarTextFormatter.formatLunarDateWithTime(this, date));
	}
	protected void showInterval(int interval) {
		// The picker shows only the magnitude and the sign chooses the suffix, so -5 shows 5 with
		// the before string, while 5 or 0 shows with the after string.
		picker.setText("" + Math.abs(interval));
		String post = interval < 0 ? getString(R.string.date_interval_before) : getString(R.string.date_interval_after);
		postText.setText(post);
	}
	
	protected void updateStartDate(LunarDate startDate) {
		updateDateTexts(startGreText, startLunarText, startDate);
	}

	protected void updateEndDate(LunarDate endDate) {
		updateDateTexts(endGreText, endLunarText, endDate);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The header base overrides setContentView to inflate this layout into its stub, so the
		// header label stays above it.
		setContentView(R.layout.vs_date_interval_calculator);
		startGreText = (TextView) findViewById(R.id.tv_date_interval_start_gre);
		startLunarText = (TextView) findViewById(R.id.tv_date_interval_start_lunar);
		endGreText = (TextView) findViewById(R.id.tv_date_interval_end_gre);
		endLunarText = (TextView) findViewById(R.id.tv_date_interval_end_lunar);
		postText = (TextView) findViewById(R.id.tv_date_interval_picker_post);
		arrowUp = (ImageView) findViewById(R.id.iv_date_interval_picker_arrow_u);
		arrowDown = (ImageView) findViewById(R.id.iv_date_interval_picker_arrow_d);
		picker = (CommonPicker) findViewById(R.id.cp_date_interval_picker);
		// Attached last because the listener reads arrowUp and arrowDown directly, and they must
		// already be found.
		picker.setOnChangeListener(new ArrowVisibilityListener(this));
	}

	static class ArrowVisibilityListener implements PickerChangeListener {

		final AbsDateIntervalCalculatorActivity activity;

		ArrowVisibilityListener(AbsDateIntervalCalculatorActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onValueChanged(int minValue, int count, int value) {
			// The arrows show only when the range holds more than one value. Otherwise both are
			// hidden, but INVISIBLE keeps their layout space.
			if (count > 1) {
				activity.arrowUp.setVisibility(View.VISIBLE);
				activity.arrowDown.setVisibility(View.VISIBLE);
			} else {
				activity.arrowUp.setVisibility(View.INVISIBLE);
				activity.arrowDown.setVisibility(View.INVISIBLE);
			}

		}

	}
}
