/*
 * Caps an EditText's content at maxLength bytes as measured in GBK, where ASCII takes one byte and
 * a Chinese character takes two. onTextChanged stores the byte length of the whole text in
 * byteCount. afterTextChanged reads byteCount to decide whether to cut the text back and show
 * tipMessage in a single reused Toast.
 */
package cn.quavivio.util;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

public class ByteLimitWatcher implements TextWatcher {
    private final int maxLength;
    private Context context;
    private int byteCount;
    private Toast toast;
    private String tipMessage;
    private EditText editText;

    public ByteLimitWatcher(Context context, EditText et, int maxLength, String message) {
        this.context = context;
        this.maxLength = maxLength;
        this.tipMessage = message;
        this.editText = et;
    }

    /**
     * Reuses one Toast, so repeated overflows replace the text already on screen instead of
     * queuing new toasts.
     */
    private void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // before + count is a character count, used only to move the cursor to the end. It is
        // replaced by the GBK byte length below unless GBK encoding throws.
        byteCount = before + count;
        if (byteCount >= maxLength) {
            editText.setSelection(editText.length());
        }
        try {
            byteCount = editText.getText().toString().getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (byteCount > maxLength) {
            CharSequence chars = null;
            // Tries prefixes of growing length and keeps the first whose GBK length equals
            // maxLength. With maxLength 10, "abcdef一二三" (12 bytes) stops at "abcdef一二". If no
            // prefix hits the limit exactly, chars ends as the text minus its last character.
            for (int i = 0; i < s.length(); i++) {
                chars = s.subSequence(0, i);
                try {
                    if (chars.toString().getBytes("GBK").length == maxLength) {
                        editText.setText(chars.toString());
                        break;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(tipMessage)) {
                showToast(tipMessage);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                editText.setText(chars.toString());
            }
        }
    }
}
