/*
 * Checks that the folder picker lists a directory, opens a sub-folder as a new screen for result,
 * and passes the chosen path back up. The test builds both the parent and the child screen itself,
 * then hands the child's result to the parent by hand, because Robolectric does not deliver
 * results between activities it builds separately.
 */
package weidu.mini.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.pojo.FileItem;

@RunWith(RobolectricTestRunner.class)
public class FileSaveActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void picksAFolderAndReturnsItsPath() throws Exception {
		File pics = new File(TestSupport.storage(), "pics");
		// Three entries are created, but only two are expected in the list below, so the screen
		// leaves one of the two files out.
		new File(pics, "cats").mkdirs();
		new File(pics, "a.jpg").createNewFile();
		new File(pics, "b.txt").createNewFile();
		Intent start = new Intent().putExtra("path", pics.getPath());
		FileSaveActivity a = Robolectric.buildActivity(FileSaveActivity.class, start).setup().get();
		assertEquals(pics.getPath(), ((TextView) a.findViewById(R.id.title)).getText().toString());
		ListView list = a.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());

		// The order of folders and files in the adapter is not fixed here, so the folder's index
		// is read from the item itself.
		int folder = ((FileItem) list.getAdapter().getItem(0)).isFolder() ? 0 : 1;
		// Clicking a folder row starts another instance of the same screen for result, with the
		// folder's path in the "path" extra.
		list.performItemClick(list.getAdapter().getView(folder, null, list), folder, 0);
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(new File(pics, "cats").getPath(), next.getStringExtra("path"));

		FileSaveActivity child = Robolectric.buildActivity(FileSaveActivity.class, next).setup().get();
		child.findViewById(R.id.okbtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
		// The child's OK result is fed back to the parent, which must then finish with the same
		// path as its own result.
		shadowOf(a).receiveResult(next, Activity.RESULT_OK, shadowOf(child).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(new File(pics, "cats").getPath(), shadowOf(a).getResultIntent().getStringExtra("path"));
		assertTrue(a.isFinishing());
	}
}
