// 微博 SDK 替身: stands in for the Weibo SDK's user (an account of the stand-in sign-in
// service in weibo4android.http.AccessToken). No real protocol, no network.
package weibo4android;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String screenName;

	public User(long id, String screenName) {
		this.id = id;
		this.screenName = screenName;
	}

	public long getId() {
		return id;
	}

	public String getScreenName() {
		return screenName;
	}

	@Override
	public String toString() {
		return "User[" + id + ", " + screenName + "]";
	}
}
