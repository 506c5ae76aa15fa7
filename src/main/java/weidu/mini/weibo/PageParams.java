/*
 * Builds paging query strings, starting from page 1 and 20 items.
 */
package weidu.mini.weibo;

/**
 * 分页参数：每页条数，按页码或按 maxId（取 id 不大于 maxId 的记录）翻页
 */
public class PageParams {
	private int page = 1;
	private int count = 20;
	private long maxId;

	public PageParams(){
	}

	public PageParams(int count, long maxId){
		this.count = count;
		this.maxId = maxId;
	}

	public PageParams(int page, int count){
		this.page = page;
		this.count = count;
	}

	public PageParams setCount(int count){
		this.count = count;
		return this;
	}

	//查询串，如 count=30&page=1&max_id=123
	String query(){
		// max_id is added only when it is positive, so the default object gives "count=20&page=1".
		return "count=" + count + "&page=" + page + (maxId > 0 ? "&max_id=" + maxId : "");
	}
}
