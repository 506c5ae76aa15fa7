package cn.domob.android.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Domob ad SDK's banner view (cn.domob.android.ads.DomobAdView): only the members
 * the app calls. It shows nothing and takes no room.
 */
public class DomobAdView extends View {

	public DomobAdView(Context context) {
		super(context);
	}

	//请求广告：这里什么也不做
	public void b() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}
}
