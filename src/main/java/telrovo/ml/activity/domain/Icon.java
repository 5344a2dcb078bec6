/*
 * Serializable value for one home icon. Identity is by name only, so equals and hashCode agree and
 * two icons with null names count as equal.
 */
package telrovo.ml.activity.domain;

import java.io.Serializable;

/**
 * 主界面图标
 */
public class Icon implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String image;
	public String url;
	public String report;
	public String filetype;

	public Icon() {
		super();
	}

	/**
	 * report and filetype stay null unless set afterwards, as the config parser does.
	 */
	public Icon(String name, String image, String url) {
		super();
		this.name = name;
		this.image = image;
		this.url = url;
	}

	// 按名称判断是否同一个图标(查找"添加"及自定义图标去重)
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Icon)) {
			return false;
		}
		Icon other = (Icon) o;
		if (name == null) {
			return other.name == null;
		}
		return name.equals(other.name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

}
