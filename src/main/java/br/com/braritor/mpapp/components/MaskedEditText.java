package br.com.braritor.mpapp.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import br.com.braritor.mpapp.R;

/**
 * An EditText that lays its digits out on an optional mask, where '#' stands for one digit and
 * every other character is a literal, e.g. "##/##/####". The mask is applied while typing and on
 * setText.
 */
public class MaskedEditText extends AppCompatEditText {

    private String mask;
    private boolean formatting = false;

    public MaskedEditText(Context context) {
        super(context);
        init(null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaskedEditText);
        mask = a.getString(R.styleable.MaskedEditText_mask);
        a.recycle();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (mask == null || formatting) {
                    return;
                }
                String masked = applyMask(s.toString());
                if (!masked.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), masked);
                    formatting = false;
                }
            }
        });
    }

    /**
     * Places the digits of text on the mask's '#' positions. A literal is written only when a
     * digit follows it, and digits beyond the mask are dropped.
     */
    private String applyMask(String text) {
        String digits = text.replaceAll("\\D", "");
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length() && next < digits.length(); i++) {
            char c = mask.charAt(i);
            if (c == '#') {
                out.append(digits.charAt(next++));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * With removeMask, the text without the mask's literals; without a mask, the text as it is.
     */
    public String getText(boolean removeMask) {
        String text = getText().toString();
        if (removeMask && mask != null) {
            return text.replaceAll("\\D", "");
        }
        return text;
    }
}
