/*
 * Re-runs the show-card page's validateInput on every text change in the fields this watcher is
 * attached to. Only onTextChanged does work; the before and after callbacks are empty.
 */
package net.cyrabex.king.android.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入界面文本窗口内容更改时校验输入内容
 * 
 * 
 */
final class CreditPayShowCardTextWatcher implements TextWatcher {

	/** 触发响应事件的页面 */
	final CreditPayShowCardActivity activity;

	CreditPayShowCardTextWatcher(final CreditPayShowCardActivity activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public final void afterTextChanged(final Editable arg0) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count,
			final int after) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before,
			final int count) {
		// Called once per edit, after the new text is in place, so validateInput reads the updated
		// field contents.
		activity.validateInput(); // 校验输入内容
	}
}
