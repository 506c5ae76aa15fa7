/*
 * Runs UMD2Txt.toTxt on a new thread and passes the resulting UMDBook, or null on failure, to a
 * callback through an Android Handler.
 */
package weidu.mini.umd;

import android.os.Handler;
import android.os.Message;

/**
 * the umd object converter class in asyn mode
 * 
 */

public class UMD2TxtAsync {

	public interface UMD2TxtCallback {
		void Loaded(UMDBook book);
	}


	public void toTxt(final String umdFile, final String txtPath,final UMD2TxtCallback umd2TxtCallback) {
		// The no-argument Handler binds to the calling thread's Looper, so toTxt must be called on
		// a thread that has one, and Loaded runs on that thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.obj != null) {
					umd2TxtCallback.Loaded((UMDBook) message.obj);
				} else {
					umd2TxtCallback.Loaded(null);
				}

			}
		};

		new Thread() {
			
			@Override
			public void run() {
				UMDBook bk = null;
				try {
					 UMD2Txt u2t = new UMD2Txt();
					 bk = u2t.toTxt(umdFile, txtPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Message message = handler.obtainMessage(0, bk);
				handler.sendMessage(message);
			}
		}.start();
	}

}
