// 微博 SDK 替身: stands in for the Weibo SDK's access token together with the sign-in, follow
// and posting calls the app makes. Accounts come from stubs/weibo4android/accounts.properties
// (name=password, UTF-8, read relative to the working directory); posts and follows are kept in
// memory (AccessToken.posts, AccessToken.follows). No real protocol, no network.
package weibo4android.http;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import weibo4android.User;

public class AccessToken implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String ACCOUNTS = "stubs/weibo4android/accounts.properties";

	/** 发出的微博, 每条 "screenName: text" */
	public static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
	/** 关注, 每条 "follower -> followed" */
	public static final List<String> follows = Collections.synchronizedList(new ArrayList<String>());
	/** 发出的 token -> 帐户名 */
	private static final Map<String, String> issued = Collections.synchronizedMap(new HashMap<String, String>());

	private String token;
	private String tokenSecret;

	public AccessToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	/** 帐户或密码不对时返回 null */
	public static AccessToken login(String username, String password) {
		if (username == null || password == null || !password.equals(accounts().getProperty(username))) {
			return null;
		}
		AccessToken at = new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
		issued.put(at.token, username);
		return at;
	}

	/** 登录的用户; token 不是发出的时返回 null */
	public User showUser() {
		String me = issued.get(token);
		return me == null ? null : user(me);
	}

	/** 关注的用户; 没有这个帐户(或 token 不对)时返回 null */
	public User follow(String screenName) {
		String me = issued.get(token);
		if (me == null || screenName == null || !accounts().containsKey(screenName)) {
			return null;
		}
		follows.add(me + " -> " + screenName);
		return user(screenName);
	}

	/** 发一条微博; token 不对或内容为空时返回 false */
	public boolean update(String status) {
		String me = issued.get(token);
		if (me == null || status == null || status.trim().length() == 0) {
			return false;
		}
		posts.add(me + ": " + status);
		return true;
	}

	private static User user(String name) {
		return new User(name);
	}

	private static Properties accounts() {
		Properties p = new Properties();
		try (Reader in = Files.newBufferedReader(Paths.get(ACCOUNTS), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return p;
	}
}
