/*
 * Observable holder for the zoom view's pan centre and zoom factor. Each setter marks the object
 * changed only when the value really differs, so one notifyObservers after several setters sends
 * one update, and none if nothing moved.
 */
package weidu.mini.ui;

import java.util.Observable;

/**
 * 缩放状态：pan 为视图中心对应的图片位置(0..1)，zoom 为相对适屏大小的倍数。改后调用
 * notifyObservers() 让 ImageZoomView 重画。
 */
public class ZoomState extends Observable {
	/**
	 * Defaults of 0.5, 0.5 and zoom 1 show the whole image centred at fit-to-screen size.
	 */
	private float panX = 0.5f;
	private float panY = 0.5f;
	private float zoom = 1.0f;

	public float getPanX() {
		return panX;
	}

	public float getPanY() {
		return panY;
	}

	public float getZoom() {
		return zoom;
	}

	public void setPanX(float panX) {
		if (this.panX != panX) {
			this.panX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (this.panY != panY) {
			this.panY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (this.zoom != zoom) {
			this.zoom = zoom;
			setChanged();
		}
	}
}
