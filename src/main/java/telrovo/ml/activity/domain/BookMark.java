/*
 * Serializable bookmark of a name and URL; each instance gets a fresh random UUID string as its
 * id.
 */
package telrovo.ml.activity.domain;

import java.io.Serializable;
import java.util.UUID;

public class BookMark  implements Serializable {

	public String id;
	public String name;
	public String url;

	public BookMark(String name, String url) {
		super();
		this.id = UUID.randomUUID().toString();
		this.name = name;
		this.url = url;
	}

}
