/*
 * Builds the chat input bar: an inflated layout holding a voice/keyboard toggle, a text box with a
 * face button, a hold-to-talk panel, a more button and a send button. The mode field decides
 * whether the text area or the voice panel is visible, and which toggle icon is shown. A
 * TextWatcher swaps the more and send buttons as text appears or empties. Child clicks are handled
 * here first, where the toggle switches mode, and then each click is passed on to the listener set
 * by setClickListener. Other methods let the host edit the text, focus it and mark the face button
 * selected.
 */
package com.alvirel.uuchat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvirel.chat.R;
import com.alvirel.uuchat.FinalsChatGroupChatActivity;

public class InputEditPanel extends LinearLayout implements View.OnClickListener {
    public View voice_or_keyboard;//键盘跟语音切换
    //edit_and_face包括输入框跟表情按钮
    View edit_and_face;
    public EditText edit_text;
    public View face_view;
    boolean isSelectFaceView;//当前表情图标是否选中

    public TextView voice_speak_panel;//按住说话
    public View more_panel;//更多按钮
    public View submit;//提交按钮，发送
    Context context;
    public int mode = 0; //0 代表键盘输入，1 代表语音，其他为无提示文字的语音面板
    /**
     * Receives every child click after this panel's own handling; it may stay null, in which case
     * clicks end here.
     */
    OnClickListener mClickListener;

    public InputEditPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView(context);
    }

    private void InitView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent and then added with default params from addView, so the inflated
        // view becomes the single child of this vertical layout.
        View panelView = inflater.inflate(R.layout.finalschat_include_input_edit, null);
        addView(panelView);
        InitItem(panelView);
    }

    private void InitItem(View panelView) {
        // In the layout editor no child views are looked up and setEditMode is not called, since
        // setEditMode dereferences those views.
        if (!isInEditMode()) {
            if (panelView != null) {
                voice_or_keyboard = panelView.findViewById(R.id.voice_or_keyboard);
                voice_or_keyboard.setOnClickListener(this);
                edit_and_face = panelView.findViewById(R.id.edit_and_face);
                edit_text = (EditText) panelView.findViewById(R.id.edit_text);
                edit_text.addTextChangedListener(mTextWatcher);
                edit_text.setOnClickListener(this);
                face_view = panelView.findViewById(R.id.face_view);
                face_view.setOnClickListener(this);
                voice_speak_panel = (TextView) panelView.findViewById(R.id.voice_speak_panel);
                more_panel = panelView.findViewById(R.id.more_panel);
                more_panel.setOnClickListener(this);
                submit = panelView.findViewById(R.id.submit);
                submit.setOnClickListener(this);
            }
            // Starts in keyboard mode; this must run after the lookups above because setEditMode
            // uses the child views.
            setEditMode(0);
        }
    }

    public void UpdateFaceView(int ResourceID) {
        if (face_view != null) {
            face_view.setBackgroundResource(ResourceID);
        }
    }

    /**
     * Flips the selection each call, keeping isSelectFaceView and the view's selected state in
     * step.
     */
    public void SelectFaceView() {
        if (face_view != null) {
            isSelectFaceView = !isSelectFaceView;
            face_view.setSelected(isSelectFaceView);
        }
    }

    /**
     * Touches the view only when the requested state differs from the stored one, so repeated
     * calls with the same value do nothing.
     */
    public void SelectFaceView(boolean select) {
        if (isSelectFaceView != select && face_view != null) {
            isSelectFaceView = select;
            face_view.setSelected(isSelectFaceView);
        }
    }

    /**
     * Mode 0 shows the text area; mode 1 shows the voice panel with its prompt; any other value
     * shows the voice panel with empty text. Voice modes show the more button; keyboard mode shows
     * the send button only when text is present, and with empty text it leaves the buttons as they
     * were.
     */
    public void setEditMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            voice_or_keyboard.setBackgroundResource(R.drawable.finalschat_ic_voice_selector);
        } else {
            voice_or_keyboard.setBackgroundResource(R.drawable.finalschat_ic_keyboard_selector);
        }
        if (mode == 0) {
            edit_and_face.setVisibility(VISIBLE);
            voice_speak_panel.setVisibility(GONE);
            if (!TextUtils.isEmpty(edit_text.getText().toString())) {
                showMoreOrSubmit(1);
            }
        } else if (mode == 1) {
            edit_and_face.setVisibility(GONE);
            voice_speak_panel.setVisibility(VISIBLE);
            voice_speak_panel.setText("按住 说话");
            showMoreOrSubmit(0);
        } else {
            edit_and_face.setVisibility(GONE);
            voice_speak_panel.setVisibility(VISIBLE);
            voice_speak_panel.setText("");
            showMoreOrSubmit(0);
        }
    }

    /**
     * Replaces the whole input text, which also fires the TextWatcher and so updates the buttons.
     */
    public void setPassword(String password) {
        if (edit_text != null)
            edit_text.setText(password);
    }

    @Override
    public void onClick(View v) {
        // The toggle switches 0 to 1 and any other mode back to 0, so a panel in the no-prompt
        // mode returns to keyboard.
        if (v.equals(voice_or_keyboard)) {
            if (mode == 0) {
                setEditMode(1);
            } else {
                setEditMode(0);
            }
        }
        // Runs after the mode change, so the outer listener already sees the new mode when the
        // toggle is clicked.
        if (mClickListener != null)
            mClickListener.onClick(v);
    }

    /**
     * 0 shows more and hides send; any other value does the reverse. INVISIBLE keeps the hidden
     * button's space, so the bar does not reflow.
     */
    public void showMoreOrSubmit(int index) {
        if (index == 0) {
            more_panel.setVisibility(VISIBLE);
            submit.setVisibility(INVISIBLE);
        } else {
            more_panel.setVisibility(INVISIBLE);
            submit.setVisibility(VISIBLE);
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text shows send and passes the text to the host when it is a
            // FinalsChatGroupChatActivity; empty text brings back the more button.
            if (s != null) {
                if (s.toString().length() > 0) {
                    showMoreOrSubmit(1);
                    if (context instanceof FinalsChatGroupChatActivity) {
                        ((FinalsChatGroupChatActivity) context).hidePassword(s.toString());
                    }
                } else {
                    showMoreOrSubmit(0);
                }
            }
        }
    };

    public void setClickListener(OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public void RequireForce() {
        if(edit_text!=null){
            edit_text.requestFocus();
        }
    }

    /**
     * 获取输入框内容
     */
    public String getEnterText(){
        // Returns an empty string rather than null when the edit box is missing.
        StringBuffer stringBuffer=new StringBuffer();
        if(edit_text!=null){
            stringBuffer.append(edit_text.getText().toString());
        }
        return stringBuffer.toString();
    }

    /**
     * 清除文字
     */
    public void CleanEnterText(){
        if(edit_text!=null){
            edit_text.setText("");
        }
    }

    public void setOnEditFocusChangeListener(OnFocusChangeListener l) {
        if (edit_text != null) {
            edit_text.setOnFocusChangeListener(l);
        }
    }

    /**
     * 按输入框内容切换发送或更多按钮
     */
    public void UpdateSubmit() {
        // Applies the same rule as the watcher, for callers that changed the text in some other
        // way; expects edit_text to be set.
        if (edit_text.getText().toString().length() > 0) {
            showMoreOrSubmit(1);
        } else {
            showMoreOrSubmit(0);
        }
    }

    public void DelKey() {
        if (edit_text != null) {
            try {
                // Only a key-down DEL event is sent, which the EditText handles as one backspace
                // at the cursor; any exception is printed and swallowed.
                KeyEvent downEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL, 0, 0,
                        0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                edit_text.dispatchKeyEvent(downEvent);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    public void AppendText(String expression) {
        if (edit_text != null) {
            // Appends at the end of the text, not at the cursor, and triggers the watcher.
            edit_text.getText().append(expression);
        }
    }
}
