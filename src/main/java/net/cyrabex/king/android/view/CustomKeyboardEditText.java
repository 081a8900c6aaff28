/*
 * Edit field that sets up its own focus listener and selection callback at construction, so every
 * instance in a layout gets the same keyboard and menu handling.
 */
package net.cyrabex.king.android.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框：不弹出复制粘贴菜单；失去焦点时收起它的自定义键盘（有键盘时）.
 */
public class CustomKeyboardEditText extends EditText {

	/** 自定义键盘，没有时为 null */
	Dialog mKeyboard;

	public CustomKeyboardEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnFocusChangeListener(new KeyboardFocusListener(this));
		setCustomSelectionActionModeCallback(new NoActionModeCallback(this));
	}
}
