/*
 * Holds one category; the constructor appends the product id, size and category id to the given
 * URL as query parameters.
 */
package telrovo.ml.activity.domain;

/**
 * 分类
 * 
 */
public class Category {
	public String id;
	public String name;
	public String desc;
	public String url;

	public Category(String id, String name, String desc, String url,
			String pid, String psize, String iconpath) {
		super();
		this.id = id;
		this.name = name;
		this.desc = desc;
		// E.g. url u, pid 3, psize 10, id 5 gives u?id=3&size=10&categoryid=5, so the id key
		// carries pid.
		this.url = url + "?id=" + pid + "&size=" + psize + "&categoryid=" + id;
	}

	public Category() {
		super();
	}
	

}
