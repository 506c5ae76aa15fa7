/*
 * Draws one bitmap at its natural size from the view's top-left corner in dispatchDraw, and draws
 * nothing while the bitmap is null; setBitmap swaps it and invalidates.
 */
package weidu.mini.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SameImageView extends View {
	private Bitmap bitmap;

	public SameImageView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	/**
	 * Leaves the bitmap null until setBitmap is called.
	 */
	public SameImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (this.bitmap != null) {
			Paint paint = new Paint();
			paint.setDither(false);
			canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, paint);
		}
	}
}
