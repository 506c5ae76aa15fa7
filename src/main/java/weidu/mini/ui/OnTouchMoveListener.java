/*
 * Callback given an action code plus two nullable Boolean flags.
 */
package weidu.mini.ui;

public interface OnTouchMoveListener {
	
	void onTouchMove(int action, Boolean isLeft, Boolean isRight);
}
