/*
 * Holds one text ad; the constructor stores the file name and type as given and builds a report
 * URL with product, id, type and size parameters.
 */
package telrovo.ml.activity.domain;

public class TextAd {
	public String id;
	public String name;
	public String filename;
	public String url;
	public String filetype;
	public String report;

	public TextAd() {
		super();
	}

	public TextAd(String id, String name, String filename, String url,
			String filetype, String type, String pid, String psize,
			String report) {
		super();
		this.id = id;
		this.name = name;
		// Unlike the other entries, the file name gets no icon-directory prefix.
		this.filename = filename;
		this.url = url;
		this.filetype = filetype;
		this.report = report + "?product=" + pid + "&id=" + id + "&type="
				+ type + "&size=" + psize;
	}

}
