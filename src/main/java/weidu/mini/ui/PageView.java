/*
 * Abstract base for reading views. It keeps the book name, path, charset and start position given
 * before layout; onSizeChanged stores the size and calls the subclass's createPages, which builds
 * the PageBuilder. Getters read the builder once it exists: getNowPos, getNowPer and getFisrtLine
 * fall back when it is null, while the font and line getters need it built.
 */
package weidu.mini.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

import weidu.mini.pojo.Theme;
import weidu.mini.txt.PageBuilder;

/**
 * 阅读页的基类: 记下书名、路径、编码和开始位置, 视图有了大小才分页 (createPages)。
 * 分页前的取值用开始位置和文件长度。
 */
public abstract class PageView extends View {
	protected Context context;
	/**
	 * Move distance in pixels under which a press counts as still; subclasses set it.
	 */
	protected int TOUCH_SLOP;
	protected Runnable mLongPressRunnable;
	/**
	 * Starts false; a subclass sets it to ask createPages to build at the next chance.
	 */
	protected boolean firstOpen = false;
	protected int width;
	protected int height;
	/**
	 * Null until createPages builds it.
	 */
	protected PageBuilder pagefactory;
	protected String charsetName;
	protected String bookName;
	protected String path;
	protected String pageBitmap;
	/**
	 * Start and end offsets handed to openbook; setBookPath sets both to the same position.
	 */
	protected int beginPos;
	protected int endPos;
	/**
	 * Set once a move passes TOUCH_SLOP in the current gesture.
	 */
	protected boolean isMoved;
	/**
	 * While true, subclasses ignore touches and page turns.
	 */
	protected boolean lock;
	protected boolean doLongClick;
	protected OnPageLongClickListenger onLongClickListener;

	public PageView(Context context) {
		super(context);
		this.context = context;
	}

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Size is stored before createPages so the builder gets the new dimensions.
		width = w;
		height = h;
		createPages();
	}

	protected abstract void createPages();
	protected abstract void loadParameter();
	public abstract String readSentence();
	public abstract void nextPage();
	public abstract void prePage();
	public abstract void doOnLongClick();
	public abstract void setNowPos(int pos);
	public abstract void setNowPos(double per);
	public abstract void setFitNowPos(int pos);
	public abstract void setOnPageChanged(OnPageChangedListener listener);
	public abstract void saveParameter();
	public abstract void setFontOffsetSize(int offset);
	public abstract void setLineOffsetSpacing(int offset);
	public abstract void setTheme(Theme t);
	public abstract boolean setCharset(String name);
	public abstract void SetCurlSpeed(int curlSpeed);
	public abstract void recycle();
	public abstract void restDraw();

	public void setBookName(String name) {
		bookName = name;
	}

	public void initCharset(String name) {
		charsetName = name;
	}

	public void setPageBitmap(String name) {
		pageBitmap = name;
	}

	public void setBookPath(String path) {
		setBookPath(path, 0);
	}

	public void setBookPath(String path, int pos) {
		this.path = path;
		beginPos = pos;
		endPos = pos;
	}

	public void setOnPageLongClickListenger(OnPageLongClickListenger listener) {
		onLongClickListener = listener;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	public int getNowPos() {
		// Before pages exist, returns the position given to setBookPath.
		return pagefactory != null ? pagefactory.getBeginPos() : beginPos;
	}

	public String getNowPer() {
		if (pagefactory != null) {
			return pagefactory.getPercent();
		}
		// Before pages exist, the percent is the start offset over the file length; File.length()
		// gives 0 for a missing file, and with no path 0 is used.
		return PageBuilder.percent(beginPos, path == null ? 0 : new File(path).length());
	}

	public String getFisrtLine() {
		return pagefactory != null ? pagefactory.getFirstLine() : "";
	}

	public int getFontSize() {
		// Needs the builder; unlike the position getters there is no fallback.
		return pagefactory.getFontSize();
	}

	public int getLineHeight() {
		return pagefactory.getLineHeight();
	}

	public int getFontOffsetSize() {
		return pagefactory.getFontOffsetSize();
	}

	public int getLineOffsetSpacing() {
		return pagefactory.getLineOffsetSpacing();
	}
}
