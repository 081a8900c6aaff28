package net.cyrabex.king.android.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框分组显示（卡号、证件号、手机号）.
 *
 * After each edit the text without spaces goes through formatInput with " " as the separator; the
 * grouped text is put back with the cursor after the same character, then onInputChanged runs.
 */
public abstract class FormattingTextWatcher implements TextWatcher {
    private final EditText editText;
    private boolean selfChange;

    public FormattingTextWatcher(EditText paramEditText) {
        this.editText = paramEditText;
    }

    public abstract String formatInput(String source, String separator);

    public abstract void onInputChanged();

    @Override
    public void afterTextChanged(Editable s) {
        // The setText below comes back here; that pass changes nothing
        if (selfChange) {
            return;
        }
        String text = s.toString();
        String formatted = formatInput(text.replaceAll(" ", ""), " ");
        if (!formatted.equals(text)) {
            int cursor = Math.max(0, Math.min(editText.getSelectionStart(), text.length()));
            int before = text.substring(0, cursor).replaceAll(" ", "").length();
            int pos = 0;
            for (int count = 0; pos < formatted.length() && count < before; pos++) {
                if (formatted.charAt(pos) != ' ') {
                    count++;
                }
            }
            selfChange = true;
            editText.setText(formatted);
            editText.setSelection(pos);
            selfChange = false;
        }
        onInputChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
