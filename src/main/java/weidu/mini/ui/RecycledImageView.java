/*
 * On detaching from its window, drops its image and background drawables and requests a garbage
 * collection, so the detached view holds neither drawable.
 */
package weidu.mini.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecycledImageView extends ImageView {

	public RecycledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecycledImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setImageDrawable(null);
		setBackgroundDrawable(null);
		System.gc();
	}

}
