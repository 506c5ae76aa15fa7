package weidu.mini.ui;

/**
 * HorizontalTwoView 停在一页时调用：0 左页，1 右页
 */
public interface PageListener {
	public void onPageChanged(int page);
}
