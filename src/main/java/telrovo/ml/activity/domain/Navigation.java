/*
 * Wraps a single navigation URL, stored as given.
 */
package telrovo.ml.activity.domain;

/**
 * 导航
 * 
 */
public class Navigation {
	public String url;

	public Navigation(String url) {
		super();
		this.url = url;
	}

}
