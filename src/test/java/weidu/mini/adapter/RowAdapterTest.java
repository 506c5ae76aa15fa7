package weidu.mini.adapter;

import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.emotion.EmojiMap;
import weidu.mini.model.Status;

@RunWith(RobolectricTestRunner.class)
public class RowAdapterTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void statusRowsShowFacesAndEndWithTheMoreRow() throws Exception {
		assertEquals(-1, new EmojiMap().getDrawableId("[没有]"));
		List list = new ArrayList();
		list.add(new Status(new JSONObject("{\"id\":2,\"text\":\"好[呵呵]x[没有]\",\"user\":{\"id\":1,\"screen_name\":\"甲\"}}")));
		AtAdapter adapter = new AtAdapter(list, RuntimeEnvironment.getApplication(), "1WB_0");
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

		TextView text = adapter.getView(0, null, parent).findViewById(R.id.text);
		Spanned s = (Spanned) text.getText();
		ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(1, s.getSpanStart(spans[0]));
		assertEquals(5, s.getSpanEnd(spans[0]));

		// 末尾是"更多"行，新微博加在最前
		assertEquals(2, adapter.getCount());
		assertNull(adapter.getItem(1));
		assertNotNull(adapter.getView(1, null, parent).findViewById(R.id.moretxt));
		List fresh = new ArrayList();
		fresh.add(new Status(new JSONObject("{\"id\":3,\"text\":\"新\"}")));
		adapter.addStatuses(fresh, false);
		assertEquals(3L, ((Status) adapter.getItem(0)).getId());
		assertEquals(2, list.size());
		// 不分页的列表没有"更多"行
		assertEquals(2, new AtAdapter(list, RuntimeEnvironment.getApplication(), "", (byte) 0).getCount());
	}
}
