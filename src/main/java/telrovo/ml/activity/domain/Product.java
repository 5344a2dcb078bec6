/*
 * Holds one product; the constructor prefixes the image with the icon directory and builds a
 * report URL with product, id, type and size parameters.
 */
package telrovo.ml.activity.domain;

public class Product {
	public String id;
	public String name;
	public String image;
	public String url;
	public String desc;
	public String report;

	public Product() {
		super();
	}

	public Product(String id, String name, String image, String url,
			String desc, String type, String report, String pid, String psize,
			String iconpath) {
		super();
		this.id = id;
		this.name = name;
		this.image = iconpath + "/" + image;
		this.url = url;
		this.desc = desc;
		// E.g. report r, pid 2, id 9, type t, psize 4 gives r?product=2&id=9&type=t&size=4.
		this.report = report + "?product=" + pid + "&id=" + id + "&type="
				+ type + "&size=" + psize;
	}
}
