/*
 * Runs an EPUB-to-text conversion on a new background thread and hands the resulting book to a
 * callback through a Handler. The callback therefore runs on the thread whose looper the Handler
 * was created with, normally the caller's UI thread.
 */
package weidu.mini.epub;

import android.os.Handler;
import android.os.Message;

public class Epub2TxtAsync {
	public void toTxt(final String epubFile, final String txtPath,final Epub2TxtCallback epub2TxtCallback){

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.obj != null){
					epub2TxtCallback.Loaded((EpubBook)msg.obj);
				}else{
					epub2TxtCallback.Loaded(null);
				}
			}
		};
		
		new Thread() {
			@Override
			public void run() {
				EpubBook bk = null;
				 try {
						 Epub2Txt e2t = new Epub2Txt();
						 bk = e2t.toTxt(epubFile, txtPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// bk stays null when the conversion throws, so Loaded then receives null.
				Message message = handler.obtainMessage(0, bk);
				handler.sendMessage(message);
			}
		}.start();
	}
	
	public interface  Epub2TxtCallback{
		public void Loaded(EpubBook book);
	}
}
