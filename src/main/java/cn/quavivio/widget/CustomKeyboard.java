/*
 * Drives an in-app KeyboardView that writes into one EditText in place of the system soft
 * keyboard. The constructor loads a symbol layout and a letter layout and shows the symbol one
 * first. keyListener then turns each key code into an edit at the selection start, a layout
 * switch, or a show or hide call. toggleCase rewrites the labels and codes of the letter layout in
 * place, so the shift state lives in the Keyboard object and the shifted flag. show() hides and
 * suppresses the system keyboard, while the key with code 8889 hides this view and asks for the
 * system keyboard again.
 */
package cn.quavivio.widget;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.quavivio.R;

import com.blankj.utilcode.util.KeyboardUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 自定义的键盘管理类
 */
public class CustomKeyboard {

    private KeyboardView keyboardView;
    private Keyboard symbolsKeyboard;
    private Keyboard qwertyKeyboard;
    private EditText editText;
    private Activity activity;
    private Context context;

    /**
     * The activity must already have a layout containing keyboard_view, because the result of
     * findViewById is used without a null check.
     */
    public CustomKeyboard(Activity activity, Context context, EditText editText) {
        this.editText = editText;
        this.context = context;
        this.activity = activity;
        symbolsKeyboard = new Keyboard(context, R.xml.symbols);
        qwertyKeyboard = new Keyboard(context, R.xml.qwerty);
        keyboardView = activity.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(symbolsKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(true);
        // keyListener is a field initializer, and Java runs field initializers before the
        // constructor body, so it is already assigned here even though it is declared below.
        keyboardView.setOnKeyboardActionListener(keyListener);
    }

    /**
     * Starts true to match the symbol layout set in the constructor; KEYCODE_MODE_CHANGE flips it
     * and picks the layout from its value.
     */
    public boolean symbolMode = true;
    /**
     * True while the letter keys of qwertyKeyboard hold upper-case labels and codes.
     */
    public boolean shifted = false;

    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onRelease(int primaryCode) {
        }

        /**
         * 处理点击事件
         */
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText();
            // Edits happen at the selection start. This is 0 when the field has no selection.
            int start = Math.max(0, editText.getSelectionStart());

            switch (primaryCode) {
                // Custom code that empties the whole field, wherever the cursor is.
                case 8888:
                    editable.clear();
                    break;
                case Keyboard.KEYCODE_DELETE:
                    // Needs a character before the cursor: start > 0 covers both the cursor at 0
                    // and the no-selection case.
                    if (editable != null && editable.length() > 0 && start > 0) {
                        editable.delete(start - 1, start);
                    }
                    break;
                // Toggles the case and then shows the letter layout, so pressing shift on the
                // symbol layout also moves to letters.
                case Keyboard.KEYCODE_SHIFT:
                    toggleCase();
                    keyboardView.setKeyboard(qwertyKeyboard);
                    break;
                case Keyboard.KEYCODE_MODE_CHANGE:
                    if(symbolMode) {
                        symbolMode = false;
                        keyboardView.setKeyboard(qwertyKeyboard);
                    } else {
                        symbolMode = true;
                        keyboardView.setKeyboard(symbolsKeyboard);
                    }
                    break;
                case Keyboard.KEYCODE_DONE:
                    break;
                // Hands input back to the system keyboard: this view is hidden first, and then the
                // system keyboard is requested for the same field.
                case 8889:
                    hide();
                    KeyboardUtils.showSoftInput(editText);
                    break;
                // These four custom codes each insert a fixed three-digit string at the cursor
                // instead of one character.
                case 8000:
                    editable.insert(start, "000");
                    break;
                case 8002:
                    editable.insert(start, "002");
                    break;
                case 8300:
                    editable.insert(start, "300");
                    break;
                case 8600:
                    editable.insert(start, "600");
                    break;
                case Keyboard.KEYCODE_CANCEL:
                    hide();
                    break;
                // Any other code is taken as a character value, so code 65 inserts "A" at the
                // cursor.
                default:
                    editable.insert(start, Character.toString((char) primaryCode));
                    break;
            }
        }

        @Override
        public void onPress(int arg0) {
        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeUp() {
        }
    };

    /**
     * 切换大小写
     */
    private void toggleCase() {
        List<Keyboard.Key> keyList = qwertyKeyboard.getKeys();

        // Example: label "a" with code 97 becomes "A" with code 65 when shifting up, and shifting
        // down adds 32 back. Only codes[0] changes, so the other codes of a key stay as they were.
        if (shifted) {
            //变小写
            shifted = false;
            for (Keyboard.Key key : keyList) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    key.codes[0] += 32;
                }
            }
        } else {
            //变大写
            shifted = true;
            for (Keyboard.Key key : keyList) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] -= 32;
                }
            }
        }
    }

    /**
     * 判断是否是字母
     */
    private boolean isLetter(String str) {
        // indexOf matches any contiguous run of the alphabet, so a label such as "ab" also counts
        // as a letter, while a label containing any non-letter gives -1.
        String wordStr = "abcdefghijklmnopqrstuvwxyz";
        return wordStr.indexOf(str.toLowerCase()) > -1;
    }

    /**
     * 键盘是否正在显示
     */
    public boolean isVisible() {
        int v = keyboardView.getVisibility();
        // Only VISIBLE counts as showing.
        return (v == View.GONE || v == View.INVISIBLE) ? false : true;
    }

    /**
     * 显示键盘
     */
    public void show() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
        // Suppressing first means that a later focus on the field won't bring the system keyboard
        // back; hideSoftInput then closes a system keyboard that is already open.
        suppressSoftInput(editText);
        KeyboardUtils.hideSoftInput(editText);
    }

    /**
     * 隐藏键盘
     */
    public void hide() {
        // INVISIBLE rather than GONE keeps the view's space in the layout; a view that is already
        // GONE is left as it is.
        int visibility = keyboardView.getVisibility();
        if (visibility == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 阻止输入框获得焦点时弹出系统软键盘
     */
    public void suppressSoftInput(EditText edt) {
        // The window-wide mode is set in addition to the per-field change below.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        // Picks the method name by API level. Below API 14 no name is set, and the field falls
        // back to InputType.TYPE_NULL instead.
        if (Build.VERSION.SDK_INT >= 16)
            methodName = "setShowSoftInputOnFocus";
        else if (Build.VERSION.SDK_INT >= 14)
            methodName = "setSoftInputShownOnFocus";

        if (methodName == null)
            edt.setInputType(InputType.TYPE_NULL);
        else {
            try {
                // getMethod finds only public methods, including ones inherited from TextView;
                // invoking it with false turns off the soft input on focus.
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(edt, false);
            } catch (NoSuchMethodException e) {
                // A missing method falls back to TYPE_NULL, as below API 14; other failures are
                // only logged and leave the field unchanged.
                edt.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }
}
