// 微博 SDK 替身: stands in for the Weibo SDK's user (an account of the stand-in sign-in
// service in weibo4android.http.AccessToken). No real protocol, no network.
package weibo4android;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private String screenName;

	public User(String screenName) {
		this.screenName = screenName;
	}
}
