/*
 * Click handler that opens or closes the circle menu by calling toggleMenu on the CircleMenuView
 * it was built with.
 */
package weidu.mini.ui;

import android.view.View;

class CenterClickListener implements View.OnClickListener {
	private CircleMenuView view;

	CenterClickListener(CircleMenuView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.toggleMenu();
	}
}
