/*
 * Opens a stored Book in one of two reader activities, chosen by the drag mode in AppSetting, or
 * shows a toast explaining why it cannot.
 */
package weidu.mini.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import weidu.mini.config.AppSetting;
import weidu.mini.pojo.Book;
import weidu.mini.storage.SDCard;

public class BookReaderApi {
	public void openBook(AppSetting setting, Book book, Activity ctx) {
		// 1 means the file exists; 2 selects the storage-card message and any other value the
		// missing-book one.
		int sdMsg = SDCard.haveFile(book.getBookPath());
		if (sdMsg == 1) {
			Intent intent = null;
			if (setting.getDragMode() == 1) {
				intent = new Intent(ctx, ReadBookByCurlPageActivity.class);
			} else {
				intent = new Intent(ctx, ReadBookByTouchPageActivity.class);
			}

			Bundle b = new Bundle();
			b.putSerializable("book", book);
			intent.putExtras(b);
			// Started for a result, so the calling activity receives the reader's result under
			// request code 10.
			ctx.startActivityForResult(intent, 10);
			ctx.overridePendingTransition(R.anim.right_in, R.anim.left_out);
		} else {
			String msg = "阅读的书籍不存在!";
			if (sdMsg == 2) {
				msg = "存储卡不可用!";
			}
			Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
