/*
 * Holds one search entry; the constructor prefixes the image with the icon directory and builds a
 * report URL with product, id, retype and size parameters.
 */
package telrovo.ml.activity.domain;

public class Search {
	public String id;
	public String name;
	public String image;
	public String url;
	public String report;

	public Search() {
		super();
	}

	public Search(String id, String name, String image, String url,
			String retype, String pid, String psize, String report,
			String iconpath) {
		super();
		this.id = id;
		this.name = name;
		this.image = iconpath + "/" + image;
		this.url = url;
		// The query key here is retype, not type.
		this.report = report + "?product=" + pid + "&id=" + id + "&retype="
				+ retype + "&size=" + psize;
	}

}
