package com.torletor.fbdownloader.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Text field that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text. The field listens to itself for focus, touch and text changes. The public listener
 * setters only store the caller's listeners, which are called after the field's own handling.
 */
public class ClearableEditText extends TextInputEditText implements TextWatcher, View.OnFocusChangeListener,
        View.OnTouchListener {
    private Drawable clearIcon;
    /**
     * Caller's focus listener, called after the icon is updated; null means none.
     */
    private OnFocusChangeListener userFocusListener;
    private OnTouchListener userTouchListener;

    public ClearableEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initClearIcon(context);
    }

    private void initClearIcon(Context context) {
        // Tinted with the hint colour so the icon matches the hint text.
        Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(context,
                android.R.drawable.ic_menu_close_clear_cancel));
        DrawableCompat.setTint(icon, getCurrentHintTextColor());
        this.clearIcon = icon;
        // setCompoundDrawables draws with the bounds already set, so without this the icon would
        // have no size.
        this.clearIcon.setBounds(0, 0, this.clearIcon.getMinimumWidth(), this.clearIcon.getMinimumHeight());
        setClearIconVisible(false);
        // super is called because the overridden setters below only store the caller's listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        // The visible flag is what onTouch checks to decide whether a touch hits the icon.
        this.clearIcon.setVisible(visible, false);
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and swaps only the right slot.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], visible ? this.clearIcon : null, compoundDrawables[3]);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        setClearIconVisible(hasFocus && getText().length() > 0);
        if (this.userFocusListener != null) {
            this.userFocusListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Programmatic text changes while unfocused leave the icon as it was.
        if (isFocused()) {
            setClearIconVisible(charSequence.length() > 0);
        }
    }

    // A touch on the clear icon at the right edge empties the field.
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        // E.g. width 500, right padding 20 and icon width 48 give a hit for any x above 432.
        if (this.clearIcon.isVisible() && x > getWidth() - getPaddingRight() - this.clearIcon.getIntrinsicWidth()) {
            // Down and move on the icon are consumed too, so the field ignores them.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                setError(null);
                // While focused, this fires onTextChanged with empty text, which hides the icon.
                setText("");
            }
            return true;
        } else if (this.userTouchListener == null || !this.userTouchListener.onTouch(view, motionEvent)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.userFocusListener = onFocusChangeListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.userTouchListener = onTouchListener;
    }
}
