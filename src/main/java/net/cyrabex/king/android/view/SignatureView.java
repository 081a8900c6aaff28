/*
 * Collects touch strokes into one Path and draws it onto an off-screen white bitmap, which is then
 * copied to the screen and returned by the export methods. onSizeChanged drops the bitmap, and
 * ensureBitmap recreates it and redraws the whole path, so strokes survive a resize. pointCount
 * and bounds track the ink that checkSign judges.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * 持卡人签名板。笔迹画在与控件同样大小的白底位图上；左右和下边留 margin、上边留 top 的空白，
 * 落在空白里的点被收到书写区内。tipView 是“请签名”提示，落笔时隐藏，清除后重新显示。
 */
public class SignatureView extends View {

	private final ImageView tipView;
	private final Paint paint = new Paint();
	private final Path path = new Path();
	private final RectF bounds = new RectF();
	/**
	 * Null until the first draw, touch or export, and again after recycle.
	 */
	private Bitmap bitmap;
	private Canvas bitmapCanvas;
	private int pointCount;

	public SignatureView(Context context, int margin, int top, ImageView tipView) {
		super(context);
		this.tipView = tipView;
		setPadding(margin, top, margin, margin);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	private void ensureBitmap() {
		if (bitmap == null) {
			// Each side is at least 1 px, because createBitmap rejects a zero size before layout.
			bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			bitmapCanvas = new Canvas(bitmap);
			bitmapCanvas.drawPath(path, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		ensureBitmap();
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clamps the point into the writing area. With a width of 600 and side padding of 20, x
		// stays between 20 and 580.
		float x = Math.min(Math.max(event.getX(), getPaddingLeft()), getWidth() - getPaddingRight());
		float y = Math.min(Math.max(event.getY(), getPaddingTop()), getHeight() - getPaddingBottom());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tipView.setVisibility(View.GONE);
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			break;
		// Other actions, such as a cancel, are consumed but add no point to the path or bounds.
		default:
			return true;
		}
		// The first point starts the bounding box and later points widen it; after clearSign,
		// pointCount is 0, so the stale bounds are restarted.
		if (pointCount == 0) {
			bounds.set(x, y, x, y);
		} else {
			bounds.union(x, y);
		}
		pointCount++;
		ensureBitmap();
		bitmapCanvas.drawPath(path, paint);
		invalidate();
		return true;
	}

	public int getPointCount() {
		return pointCount;
	}

	/**
	 * 3：签名过于简单（不到 10 个点，或笔迹宽高都不到书写区的十分之一）；0：可以提交
	 */
	public int checkSign() {
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: in a 560 by 400 writing area, the signature needs at least 10 points and ink
		// spanning 56 px across or 40 px down.
		if (pointCount < 10 || (bounds.width() < width / 10 && bounds.height() < height / 10)) {
			return 3;
		}
		return 0;
	}

	public void clearSign() {
		path.reset();
		pointCount = 0;
		if (bitmap != null) {
			// Keeps the bitmap and only repaints it white, so the next draw shows a blank pad.
			bitmap.eraseColor(Color.WHITE);
		}
		tipView.setVisibility(View.VISIBLE);
		invalidate();
	}

	public void reset() {
		clearSign();
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public Bitmap getSignBitmap() {
		ensureBitmap();
		return bitmap;
	}

	// PNG 字节，供确认页显示和上传
	public byte[] getSignData() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		getSignBitmap().compress(Bitmap.CompressFormat.PNG, 100, os);
		return os.toByteArray();
	}
}
