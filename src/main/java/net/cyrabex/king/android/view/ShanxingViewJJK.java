/*
 * Variant of ShanxingView that draws an active_blue slice clockwise from 0° (3 o'clock) by mAngle,
 * then a gray slice for the rest with 2° gaps, then a white disc inset by 10 px. Afterwards it
 * calls ShanxingView.onDraw, which recomputes that class's own angle and draws its ring on the
 * same canvas.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import net.cyrabex.king.android.R;

public class ShanxingViewJJK extends ShanxingView {

	private float mAngle;

	public ShanxingViewJJK(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShanxingViewJJK(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(mContext.getResources().getColor(R.color.active_blue));
		RectF f = new RectF(0, 0, getWidth(), getWidth());
		paint.setAntiAlias(true);
		canvas.drawArc(f, 0, mAngle, true, paint);
		paint.setColor(mContext.getResources().getColor(R.color.gray));

		if (mAngle != 360) {
			{
				// For mAngle 90 the sweep is 90+4-360 = -266 from 358°, running counter-clockwise
				// to 92°. This leaves 2° gaps at 358°–360° and 90°–92°.
				float angle = mAngle + 4 - 360;
				f = new RectF(0, 0, getWidth(), getWidth());
				canvas.drawArc(f, 358, angle, true, paint);
			}
		}
		// The inset is 10 raw pixels rather than dp, so the ring's thickness in dp depends on
		// screen density.
		f = new RectF(10, 10, getWidth() - 10, getWidth() - 10);
		paint.setColor(mContext.getResources().getColor(R.color.cyrabex_white));
		canvas.drawArc(f, 0, 360, true, paint);
		paint.setColor(mContext.getResources().getColor(R.color.gray));

		super.onDraw(canvas);
	}
}
