/*
 * A radio-button tab that treats a touch released over its right compound drawable as a close
 * request. It cancels the button's own press and calls CloseListener instead. All other touches
 * behave as usual.
 */
package telrovo.ml.activity.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RadioButton;

/**
 * 网页标签：右侧的关闭标记被点击时回调 CloseListener，其余点击与普通 RadioButton 相同
 */
public class TabLabel extends RadioButton {

	private CloseListener closeListener;

	public TabLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only release events are checked, and only when a listener and a right drawable exist;
		// index 2 of getCompoundDrawables is the right drawable.
		if (event.getAction() == MotionEvent.ACTION_UP && closeListener != null
				&& getCompoundDrawables()[2] != null) {
			// 抬起点落在右侧关闭标记上
			if (event.getX() >= getWidth() - getTotalPaddingRight()) {
				// A copy is sent as ACTION_CANCEL so the button clears its pressed state without
				// clicking or checking itself. The copy is then recycled.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				closeListener.close(this);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	public interface CloseListener {
		public void close(TabLabel label);
	}
}
