/*
 * Circular chart that draws a cyrabex_blue pie slice for the share partValue/totalValue held in
 * BaseApplication, and a cyrabex_lightgray slice for the rest. A white disc drawn on top leaves
 * only a ring of both colors visible. The angle is recomputed from those static strings at
 * construction and at the start of every onDraw, so a change to them shows on the next redraw. All
 * arcs use a square of side getWidth(), so the ring is sized by width alone.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseApplication;
import net.cyrabex.king.android.util.DensityUtils;
import net.cyrabex.king.android.util.Logger;

public class ShanxingView extends View {

	protected Context mContext;
	private int mSweepAngle;

	public ShanxingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		updateSweepAngle();
	}

	public ShanxingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		updateSweepAngle();
	}

	private void updateSweepAngle() {
		// A missing value counts as "0", which keeps the sweep at 0 instead of dividing by zero.
		String total = BaseApplication.totalValue;
		String part = BaseApplication.partValue;
		if (total == null)
			total = "0";
		if (part == null)
			part = "0";
		long totalLong = Long.parseLong(total);
		long partLong = Long.parseLong(part);
		if (totalLong != 0) {
			// Multiplying before dividing keeps precision in integer math: 25 of 200 gives
			// 9000/200 = 45 degrees, whereas 25/200 first would give 0.
			mSweepAngle = (int) (360 * partLong / totalLong);
			Logger.logInfo("jiao d : " + mSweepAngle);
		} else
			mSweepAngle = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		updateSweepAngle();

		Paint paint = new Paint();
		paint.setColor(mContext.getResources().getColor(R.color.cyrabex_blue));
		RectF f = new RectF(0, 0, getWidth(), getWidth());
		paint.setAntiAlias(true);
		// Starts at 270°, which is 12 o'clock, and sweeps counter-clockwise by the computed angle.
		canvas.drawArc(f, 270, -mSweepAngle, true, paint);

		if (mSweepAngle != 360) {
			{ 
				paint.setColor(mContext.getResources().getColor(
						R.color.cyrabex_lightgray));

				f = new RectF(0, 0, getWidth(), getWidth());
				// The gray slice covers the remaining degrees less 4, starting 2° past 12 o'clock,
				// which leaves a 2° gap at each end. For a 45° part it sweeps 311° from 272° and
				// ends at 223°, while the blue slice ends at 225°.
				float angle = -(mSweepAngle + 4 - 360);
				canvas.drawArc(f, 272, angle, true, paint);
			}

		}

		// The white disc is inset by 2 dp on every side and covers the slice centers, leaving a
		// ring 2 dp wide.
		int off = DensityUtils.dp2px(mContext, 2.0F);
		f = new RectF(off, off, getWidth() - off, getWidth() - off);
		paint.setColor(mContext.getResources().getColor(R.color.whiteColorBg));
		canvas.drawArc(f, 0, 360, true, paint);

		super.onDraw(canvas);
	}

}
