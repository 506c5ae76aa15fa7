/*
 * Draws a bitmap scaled and panned by a ZoomState, and redraws whenever that observable state
 * reports a change.
 */
package weidu.mini.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * 按 ZoomState 缩放、平移显示一张图片。zoom 为 1 时整张图适配视图大小。
 */
public class ImageZoomView extends View implements Observer {
	private Bitmap bitmap;
	private ZoomState state;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		// Detaches from the old state so its changes stop redrawing this view; the new state must
		// not be null.
		if (this.state != null) {
			this.state.deleteObserver(this);
		}
		this.state = state;
		state.addObserver(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || state == null || bitmap.isRecycled()) {
			return;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		// Fit scale times zoom: an 800x800 bitmap in a 400x800 view fits at 0.5, so zoom 2 draws
		// it at 1.
		float scale = Math.min((float) getWidth() / bw, (float) getHeight() / bh) * state.getZoom();
		canvas.save();
		canvas.translate(getWidth() / 2f, getHeight() / 2f);
		canvas.scale(scale, scale);
		// Pan is a fraction of the bitmap size; the bitmap point at the pan lands at the view
		// centre, so pan 0.5, 0.5 centres the image.
		canvas.translate(-state.getPanX() * bw, -state.getPanY() * bh);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.restore();
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
