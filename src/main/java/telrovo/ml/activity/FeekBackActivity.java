/*
 * Feedback screen: on submit it trims the text and rejects an empty entry with a toast. Otherwise
 * it passes a feedback.do request, built on the proreport base string, to report, then thanks the
 * user and closes.
 */
package telrovo.ml.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 意见反馈：把输入的内容上报到服务器
 */
public class FeekBackActivity extends BaseActivity {
	private EditText content;
	MiniBrowser miniBrowser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		miniBrowser = new MiniBrowser();
		miniBrowser.setBrightness(this, MiniBrowser.nprogress);
		content = (EditText) findViewById(R.id.feedback_content);
		findViewById(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = content.getText().toString().trim();
				// Because the text is trimmed first, input made only of spaces also counts as
				// empty.
				if ("".equals(text)) {
					showToast("请输入反馈内容");
					return;
				}
				try {
					// imei, staff and channel are inherited fields appended as they are; only the
					// content is URL-encoded as UTF-8.
					report("意见反馈", getString(R.string.proreport)
							+ "feedback.do?content=" + URLEncoder.encode(text, "UTF-8")
							+ "&imei=" + imei + "&staff=" + staff + "&channel=" + channel);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				showToast("感谢您的反馈！");
				finish();
			}
		});
	}

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... param) {
	}
}
