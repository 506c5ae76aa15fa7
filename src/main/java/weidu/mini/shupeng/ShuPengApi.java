package weidu.mini.shupeng;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import weidu.mini.client.Configuration;
import weidu.mini.http.HttpClient;
import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import weidu.mini.pojo4shupeng.Boards;
import weidu.mini.pojo4shupeng.BookDetail;
import weidu.mini.pojo4shupeng.CategoryBooks;
import weidu.mini.pojo4shupeng.Cmnts;
import weidu.mini.pojo4shupeng.HotBooks;
import weidu.mini.pojo4shupeng.OneBoard;
import weidu.mini.pojo4shupeng.OneCategories;
import weidu.mini.pojo4shupeng.OneTag;
import weidu.mini.pojo4shupeng.OneTop;
import weidu.mini.pojo4shupeng.RecBooks;
import weidu.mini.pojo4shupeng.SearchResult;
import weidu.mini.pojo4shupeng.Tags;
import weidu.mini.pojo4shupeng.Tops;
import weidu.mini.pojo4shupeng.TwoCategories;

/** 数蓬API */
public class ShuPengApi {

	protected HttpClient http = null;
	/**
	 * The base ends with "/" so each method appends only the endpoint and its query string.
	 */
	private String baseURL = Configuration.getScheme() + "api.shupeng.com/";
	/**
	 * This value is sent as the User-Agent header of every request made through this instance.
	 */
	private String userAgent = "YOUR_SHUPENG_APP_KEY";

	/** Constructor */
	public ShuPengApi() {
		http = new HttpClient();
		http.setUserAgent(this.userAgent);
	}

	/** 热门图书
	int p, 第几页
	int psize 每页条数 */
	public HotBooks hotBooks(int p, int psize) throws HttpException {
		// For example, hotBooks(2, 20) requests baseURL + "hotbook?p=2&psize=20".
		String url = baseURL + "hotbook?p=" + p + "&psize="+psize;
		return new HotBooks(get(url));
	}
	
	/** 所有分组 
	int p, 第几页
	int psize 每页条数 */
	public Boards boards(int p, int psize) throws HttpException {
		String url = baseURL + "board?p=" + p + "&psize="+psize;
		return new Boards(get(url));
	}

	/** 一个分组 
	int p, 第几页
	int psize 每页条数
	int boardid 分组编号 */
	public OneBoard oneBoard(int p, int psize, int boardid) throws HttpException {
		// This uses the same board endpoint as boards(); adding boardid narrows the result to one
		// board.
		String url = baseURL + "board?p=" + p + "&psize="+psize + "&boardid="+boardid;
		return new OneBoard(get(url));
	}

	/** 获取所有的热门标签 
	int p, 第几页
	int psize 每页条数 */
	public Tags tags(int p, int psize) throws HttpException {
		String url = baseURL + "tag?p=" + p + "&psize="+psize;
		return new Tags(get(url));
	}

	/** 标签下图书的列表 
	int p, 第几页
	int psize 每页条数
	String tagname 标签名 */
	public OneTag oneTag(int p, int psize, String tagname) throws HttpException {
		// The one-argument URLEncoder.encode uses the platform default charset and turns spaces
		// into '+'.
		String url = baseURL + "tag?p=" + p + "&psize="+psize + "&tagname=" + URLEncoder.encode(tagname) ;
		return new OneTag(get(url));
	}

	/** 显示商品的详细信息 id: 商品的id*/
	public BookDetail bookDetail(int id) throws HttpException {
		String url = baseURL + "book?id=" + id ;
		return new BookDetail(get(url));
	}

	/** 搜索图书 
	q 搜索关键字
	p 第几页
	psize 每页条数
	format 格式 */
	public SearchResult search(String q, int p, int psize, String format) throws HttpException {
		// Only q is encoded; format is appended as is, so it must already be URL-safe.
		String url = baseURL + "search?q=" + URLEncoder.encode(q) + "&p=" + p + "&psize=" + psize + "&format=" + format;
		return new SearchResult(get(url));
	}

	/** 推荐图书 bookid: 图书编号; length: 每页条数*/
	public RecBooks bookRec(int bookid, int length) throws HttpException {
		String url = baseURL + "rec?bookid=" + bookid + "&length=" + length ;
		return new RecBooks(get(url));
	}

	/** 评论 
	int bookid 商品ID
	int p, 第几页
	int psize 每页条数 */
	public Cmnts cmnts(int bookid, int p, int psize) throws HttpException {
		String url = baseURL + "cmnt?bookid=" + bookid + "&p=" + p + "&psize=" + psize ;
		return new Cmnts(get(url));
	}

	/** 一级分类列表 */
	public OneCategories oneCategorys() throws HttpException {
		String url = baseURL + "category";
		return new OneCategories(get(url));
	}

	/** 二级分类列表 cid: 类目编号*/
	public TwoCategories twoCategories(int cid) throws HttpException {
		// The category endpoint serves three calls. Without cid it lists top-level categories,
		// with cid it lists subcategories, and with p/psize/cid/scid it lists books.
		String url = baseURL + "category?cid=" + cid ;
		return new TwoCategories(get(url));
	}

	/** 某分类下的图书列表 
	p 页码
	psize 每页记录数
	cid 一级分类ID
	scid 二级分类ID
	*/
	public CategoryBooks categoryBooks(int p, int psize, int cid, int scid) throws HttpException {
		String url = baseURL + "category?p=" + p + "&psize=" + psize + "&cid=" + cid + "&scid=" + scid ;
		return new CategoryBooks(get(url));
	}

	/** 所有TOP列表 */
	public Tops tops() throws HttpException {
		String url = baseURL + "top";
		return new Tops(get(url));
	}

	/** 按编号获取多个TOP, 没有结果时返回null */
	public List<OneTop> oneTops(List<Integer> topids) throws HttpException {
		// The list stays null until the first result is added, so an empty topids returns null
		// rather than an empty list. Callers must check for null.
		List<OneTop> tops = null;
		// Each id is a separate request, made one after another. An HttpException aborts the loop
		// and drops the results gathered so far. A null element fails on unboxing.
		for(Integer topid : topids) {
			OneTop ot = oneTop(topid);
			if(ot == null) {
				continue;
			}
			if(tops == null) {
				tops = new ArrayList<OneTop>();
			}
			tops.add(ot);
		}
		return tops;
	}

	/** 一个 TOP下所有图书 topid: TOP编号*/
	public OneTop oneTop(int topid) throws HttpException {
		String url = baseURL + "top?topid=" + topid ;
		return new OneTop(get(url));
	}

	/**
	 * Every request goes through here, so a subclass can change transport for all endpoints by
	 * overriding this method.
	 */
	protected Response get(String url) throws HttpException {
		return http.get(url);
	}

}
