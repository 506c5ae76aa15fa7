/*
 * Converts an FB2 file to text with FB22Txt on a background thread, then passes the FB2Book to the
 * callback through a Handler on the calling thread's Looper.
 */
package weidu.mini.fb2;

import android.os.Handler;
import android.os.Message;

public class FB22TxtAsync {

	public void toTxt(final String fb2File, final String txtPath, final FB22TxtCallback fb22TxtCallback) {

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					fb22TxtCallback.Loaded((FB2Book) msg.obj);
				} else {
					fb22TxtCallback.Loaded(null);
				}
			}
		};
		new Thread() {
			public void run() {
				FB2Book bk = null;
				try {
					FB22Txt f2t = new FB22Txt();
					bk = f2t.toTxt(fb2File, txtPath);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// A failed conversion leaves bk null, so the callback still fires, with null.
				Message message = handler.obtainMessage(0, bk);
				handler.sendMessage(message);

			}
		}.start();

	}

	public interface FB22TxtCallback {
		public void Loaded(FB2Book ebook);
	}
}
