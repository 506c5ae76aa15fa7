/*
 * Converts a Drawable into a Bitmap, either by taking a BitmapDrawable's own bitmap or by drawing
 * the drawable onto a new ARGB_8888 bitmap.
 */
package weidu.mini.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片转换
 */
public class ImageUtil {

	public static Bitmap drawableToBitmap(Drawable drawable){
		if (drawable instanceof BitmapDrawable){
			// Returns the drawable's own bitmap, so recycling the result also affects the
			// drawable.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1; clamping to 1 keeps createBitmap from
		// getting a non-positive size.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The context is ignored; it gives the same result as the one-argument form.
	 */
	public static Bitmap drawableToBitmap(Context context, Drawable drawable){
		return drawableToBitmap(drawable);
	}
}
