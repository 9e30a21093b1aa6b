package com.dalrira.filebrowser.helper;

import android.text.InputFilter;
import android.text.Spanned;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.ui.ClearEditText;
import com.dalrira.filebrowser.FilemgrApp;

public class LengthLimitFilter implements InputFilter{
    private int maxLength;
    private ClearEditText editText = null;

    public LengthLimitFilter(int max, ClearEditText editText){
        // At most max characters fit. For example, with max 10 and 8 characters present,
        // pasting 3 characters keeps just the first 2 and shows the error.
        this.maxLength = max;
        this.editText = editText;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = maxLength - (dest.length() - (dend - dstart));
        int length = end - start;
        if (keep < length) {
            editText.setError(FilemgrApp.getAppContext().getString(R.string.dialog_length_limit));
        }

        if (keep <= 0) {
            return "";
        } else if (keep >= length) {
            // Per the InputFilter contract, null accepts the input unchanged and "" rejects it.
            return null; // keep original
        } else {
            return source.subSequence(start, start + keep);
        }
    }
}
