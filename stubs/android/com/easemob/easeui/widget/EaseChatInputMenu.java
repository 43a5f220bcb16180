/*
 * Stand-in for the EaseUI library of Easemob chat 2.x (not served): the chat input, views made in
 * code: a text field (the app's id et_sendmessage), a send button, and the extend items the app
 * registers (an icon over a name).
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.utils.EaseCommonUtils;

public class EaseChatInputMenu extends LinearLayout {

    private final EditText editText;
    private final LinearLayout extendMenu;

    public interface ChatInputMenuListener {
        void onSendMessage(String content);
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    public EaseChatInputMenu(Context context, final ChatInputMenuListener listener) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout inputRow = new LinearLayout(context);
        editText = new EditText(context);
        editText.setId(EaseCommonUtils.getIdByName(context, "et_sendmessage"));
        inputRow.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        // An empty input sends nothing.
        send.setOnClickListener(v -> {
            String content = editText.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                editText.setText("");
                listener.onSendMessage(content);
            }
        });
        inputRow.addView(send);
        addView(inputRow);
        extendMenu = new LinearLayout(context);
        addView(extendMenu);
    }

    public void registerExtendMenuItem(String name, int drawableRes, final int itemId,
                                       final EaseChatExtendMenuItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setGravity(Gravity.CENTER);
        item.setPadding(24, 8, 24, 8);
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        item.setOnClickListener(v -> listener.onClick(itemId, v));
        extendMenu.addView(item);
    }
}
