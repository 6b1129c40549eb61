/*
 * A list item wrapping a single-line text box whose current text is mirrored into the item, so the
 * value survives view recycling. The item registers itself as the box's text watcher and
 * editor-action listener, and it forwards each callback to the optional caller listeners. An
 * editor "next" action also asks the go-to-next listener to move on. The item keeps a reference
 * only to the box filled by populateItemView, and the keyboard helpers and setValue act on that
 * box.
 */
package com.orange.tui.menu.list.items;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.orange.tui.R;
import com.orange.tui.menu.list.Item;
import com.orange.tui.menu.list.views.RippleView;

public class EditTextItem extends Item implements TextWatcher, TextView.OnEditorActionListener {
    /**
     * -1 means no hint was set; populateItemView checks for this value before applying a hint.
     */
    private int mHint = -1;
    private String mValue;
    private final int mInputType;

    private TextWatcher mTextWatcher;
    private TextView.OnEditorActionListener onEditorActionListener;
    private EditText mValueBox;
    private EditTextItem.GoToNextItemListener goToNextItemListener;


    public interface GoToNextItemListener {
        void goToNextItem();
    }

    public int getHint() {
        return mHint;
    }

    public void setHint(int mHint) {
        this.mHint = mHint;
    }

    public EditTextItem(String value, int inputType) {
        super();
        mValue = value;
        mInputType = inputType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_text_item;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String mValue) {
        // The view may not have been populated yet
        if (mValueBox != null) {
            // setText on the watched box fires onTextChanged, which also stores the value; the
            // assignment below covers the case with no box yet.
            mValueBox.setText(mValue);
        }
        this.mValue = mValue;
    }

    public void setTextChangedListener(TextWatcher mTextWatcher) {
        this.mTextWatcher = mTextWatcher;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        this.onEditorActionListener = onEditorActionListener;
    }

    public void setGoToNextItemListener(EditTextItem.GoToNextItemListener goToNextItemListener) {
        this.goToNextItemListener = goToNextItemListener;
    }

    @Override
    public RippleView createItemView(Context context, RippleView convertView){
        // Clears focus and hides the soft keyboard for the previously bound box, if there is one,
        // before a view is built.
        hideKeyboard(context);
        return super.createItemView(context, convertView);
    }

    @Override
    public void populateItemView(Context ctx, RippleView itemView) {
        // Text box
        mValueBox = (EditText) itemView.findViewByIdWithTag(R.id.prompt_value);
        // Removing before adding keeps this item registered at most once on a reused box. The item
        // always watches the box, so typed text is kept, and passes the changes on to a caller
        // watcher when one is set.
        mValueBox.removeTextChangedListener(this);
        mValueBox.setOnEditorActionListener(this);
        mValueBox.setSingleLine(true);
        if (mHint != -1) {
            mValueBox.setHint(mHint);
        }
        mValueBox.setInputType(mInputType);
        mValueBox.addTextChangedListener(this);
        // Set after the watcher is attached, so this setText also runs onTextChanged and the
        // caller watcher with the same value.
        mValueBox.setText(mValue);
    }

    @Override
    protected void populateTempItemView(Context ctx, RippleView itemView) {
        // Uses a local box and attaches no listeners, so edits in this temporary view are neither
        // stored nor forwarded.
        EditText valueBox = (EditText) itemView.findViewByIdWithTag(R.id.prompt_value);
        valueBox.setSingleLine(true);
        if (mHint != -1) {
            valueBox.setHint(mHint);
        }
        valueBox.setInputType(mInputType);
        valueBox.setText(mValue);
    }

    public void showKeyboard(Context context) {
        if (mValueBox != null) {
            // Makes the box focusable before requesting focus, then asks the input method to show
            // the keyboard; nothing happens before the item view has been populated.
            mValueBox.setFocusable(true);
            mValueBox.setFocusableInTouchMode(true);
            mValueBox.requestFocus();
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mValueBox, 0);
        }
    }

    public void hideKeyboard(Context context) {
        if (mValueBox != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mValueBox.clearFocus();
            imm.hideSoftInputFromWindow(
                    mValueBox.getWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (mTextWatcher != null) {
            mTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Stores the text before forwarding, so a caller watcher calling getValue already sees the
        // new text.
        mValue = s.toString();
        if (mTextWatcher != null) {
            mTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mTextWatcher != null) {
            mTextWatcher.afterTextChanged(s);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        if (onEditorActionListener != null) {
            result= onEditorActionListener.onEditorAction(v, actionId, event);
        }
        // The go-to-next listener runs whatever the caller listener returned, and that result,
        // false by default, is what this method returns.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (goToNextItemListener != null) {
                goToNextItemListener.goToNextItem();
            }
        }
        return result;
    }

    @Override
    public String getVoicedText(Context context) {
        String text = getValue();
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.edit_text_voiced));

        // A zero or negative hint counts as none here. Example: an empty value with hint -1 voices
        // only the prefix; with a valid hint id, it voices the prefix followed by the hint text.
        if(text == null || text.isEmpty()){
            if(getHint()<=0){
                text="";
            }else {
                text = context.getString(getHint());
            }
        }

        builder.append(text);
        return builder.toString();
    }

}
