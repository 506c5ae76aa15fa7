/*
 * Implemented by the host to react when a drag ends in a fling.
 */
package weidu.mini.ui;

/**
 * 手指抬起时调用：主方向的速度，是否横向，左页是否显示
 */
public interface FlingListener {
	public void onFling(int velocity, boolean horizontal, boolean leftPageShown);
}
