/*
 * Holds one recommended item; both constructors build the image path and report URL the same way,
 * and only the ten-argument one also sets desc.
 */
package telrovo.ml.activity.domain;

public class Recommend {
	public String id;
	public String name;
	public String image;
	public String url;
	public String report;
	public String desc;

	/**
	 * Nine strings pick this overload; desc stays null.
	 */
	public Recommend(String id, String name, String image, String url,
			String type, String pid, String psize, String report, String iconpath) {
		super();
		this.id = id;
		this.name = name;
		this.image = iconpath + "/" + image;
		this.url = url;
		// E.g. report r, pid 2, id 9, type t, psize 4 gives r?product=2&id=9&type=t&size=4.
		this.report = report + "?product=" + pid + "&id=" + id + "&type="
				+ type + "&size=" + psize;
	}

	/**
	 * Same as the nine-argument form, with desc inserted before type.
	 */
	public Recommend(String id, String name, String image, String url,
			String desc, String type, String pid, String psize, String report,
			String iconpath) {
		super();
		this.id = id;
		this.name = name;
		this.image = iconpath + "/" + image;
		this.url = url;
		this.desc = desc;
		this.report = report + "?product=" + pid + "&id=" + id + "&type="
				+ type + "&size=" + psize;
	}

}
