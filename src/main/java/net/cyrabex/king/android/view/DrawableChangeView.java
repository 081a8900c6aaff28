/*
 * Each change to the drawables, page or offset redraws. The current drawable is drawn at alpha 1
 * minus the offset and the next one over it at the offset, so they cross-fade as the pager moves.
 */
package net.cyrabex.king.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background of the guide pages: the current page's drawable, fading into the next page's as the
 * pager is dragged (offset 0 to 1).
 */
public class DrawableChangeView extends View {

	private Drawable[] drawables;
	private int currentPage;
	private float pageOffset;

	public DrawableChangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setDrawables(Drawable[] drawables) {
		this.drawables = drawables;
		invalidate();
	}

	public final void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	public final void setPageOffset(float pageOffset) {
		this.pageOffset = pageOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until drawables are set or when the page is past their end.
		if (drawables == null || currentPage >= drawables.length) {
			return;
		}
		// At offset 0.25 this page gets alpha (int) (255 * 0.75) = 191 and the next gets 63.
		drawPage(canvas, currentPage, 1.0f - pageOffset);
		if (currentPage + 1 < drawables.length) {
			drawPage(canvas, currentPage + 1, pageOffset);
		}
	}

	private void drawPage(Canvas canvas, int page, float alpha) {
		// mutate lets the alpha change stay on this drawable instead of every drawable sharing its
		// state.
		Drawable drawable = drawables[page].mutate();
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.setAlpha((int) (255 * alpha));
		drawable.draw(canvas);
	}
}
