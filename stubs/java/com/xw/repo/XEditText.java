/*
 * Each text change and each focus change calls updateClear, which keeps the start, top and bottom
 * drawables and sets or removes the clear icon by clearShown; an ACTION_UP touch within the icon's
 * width inside the right padding empties the text, and the watcher then hides the icon.
 */
package com.xw.repo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Stand-in for the XEditText library (com.xw.repo): an EditText that shows a clear button at its end while it
 * has focus and text (x_clearDrawable, off with x_disableClear) and can refuse emoji (x_disableEmoji). The
 * app's fields are phone numbers and codes, so x_separator and the password drawables are not read.
 */
public class XEditText extends EditText {

    private Drawable clearDrawable;
    private boolean disableClear;

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XEditText, android.R.attr.editTextStyle, 0);
        disableClear = a.getBoolean(R.styleable.XEditText_x_disableClear, false);
        clearDrawable = a.getDrawable(R.styleable.XEditText_x_clearDrawable);
        boolean disableEmoji = a.getBoolean(R.styleable.XEditText_x_disableEmoji, false);
        a.recycle();
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.x_et_svg_ic_clear_24dp);
        }
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        if (disableEmoji) {
            InputFilter[] filters = Arrays.copyOf(getFilters(), getFilters().length + 1);
            filters[filters.length - 1] = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    StringBuilder kept = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        int type = Character.getType(source.charAt(i));
                        if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                            kept.append(source.charAt(i));
                        }
                    }
                    return kept.length() == end - start ? null : kept;
                }
            };
            setFilters(filters);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClear();
            }
        });
    }

    private boolean clearShown() {
        return !disableClear && hasFocus() && length() > 0;
    }

    private void updateClear() {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], clearShown() ? clearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && clearShown()
                && event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
