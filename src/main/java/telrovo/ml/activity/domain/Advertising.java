/*
 * Holds one advertisement entry; the constructor joins the icon directory to the image name and
 * builds the report URL from its query parameters.
 */
package telrovo.ml.activity.domain;

public class Advertising {
	public String id;
	public String name;
	public String image;
	public String type;
	public String url;
	public String desc;
	public String report;

	public Advertising(String id, String name, String image, String url,
			String desc, String is, String type, String pid, String psize,
			String report, String iconpath) {
		super();
		this.id = id;
		this.name = name;
		this.image = iconpath + "/" + image;
		// The type field takes the is argument, while the type argument only reaches the report
		// query.
		this.type = is;
		this.url = url;
		this.desc = desc;
		// E.g. report r, pid 3, id 7, type a, psize 5 gives r?product=3&id=7&type=a&size=5.
		this.report = report + "?product=" + pid + "&id=" + id + "&type="
				+ type + "&size=" + psize;
	}

}
