package weidu.mini.model;

/**
 * 广场频道打开的一本"书"：频道帐号，按 Account 传递与读取。
 */
public class Book extends Account {
	private static final long serialVersionUID = 1L;
}
