/*
 * Plain holder of a page's id, size, report value and icon URL, each stored as passed; the
 * no-argument constructor leaves them null.
 */
package telrovo.ml.activity.domain;

public class Page {
	public String id;
	public String size;
	public String report;
	public String iconurl;

	public Page(String id, String size, String report, String iconurl) {
		super();
		this.id = id;
		this.size = size;
		this.report = report;
		this.iconurl = iconurl;
	}

	public Page() {
		super();
	}

}
