/*
 * Lets an EditText react to touches without raising the soft keyboard. The input type is set to
 * TYPE_NULL while the touch is delivered to the field, then restored.
 */
package net.cyrabex.king.android;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public final class NoKeyboardTouchListener implements View.OnTouchListener
{
    private EditText editText;

    public NoKeyboardTouchListener(EditText editText)
    {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        int inType = editText.getInputType();
        // 临时清除输入类型，避免弹出软键盘
        editText.setInputType(InputType.TYPE_NULL);

        editText.onTouchEvent(motionEvent);
        editText.setInputType(inType);

        // Returning true consumes the event, so the EditText does not handle it a second time with
        // its normal input type.
        return true;
    }
}
