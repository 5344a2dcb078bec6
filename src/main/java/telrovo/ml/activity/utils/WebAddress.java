package telrovo.ml.activity.utils;

import android.webkit.URLUtil;
import android.widget.EditText;

/**
 * 检查输入框中的标题或网址
 */
public class WebAddress {

	/**
	 * 返回输入框的内容;为空或(isUrl时)不是网址时在输入框上提示并返回null。
	 * 网址不带http://等前缀时补上http://
	 */
	public static String testUrl(EditText field, boolean isUrl,
			String emptyMessage, String errorMessage) {
		String text = field.getText().toString().trim();
		if (text.length() == 0) {
			field.setError(emptyMessage);
			return null;
		}
		if (isUrl) {
			if (StringUtils.isNotUrl(text)) {
				field.setError(errorMessage);
				return null;
			}
			if (!URLUtil.isNetworkUrl(text)) {
				text = "http://" + text;
			}
		}
		return text;
	}
}
