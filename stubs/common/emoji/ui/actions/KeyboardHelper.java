/*
 * Stand-in for the emoji keyboard helper, which no registry serves: the emoji button opens a
 * panel of the real emojicon library's emojis at the bottom of the root view; a tap inserts the
 * emoji into the edit text. Opening and closing are reported to the listener.
 */
package common.emoji.ui.actions;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconGridView;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class KeyboardHelper {

    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClose();
    }

    private final Activity activity;
    private final View root;
    private final EditText editText;
    private final ImageView emojiButton;
    private PopupWindow panel;
    private KeyboardListener listener;

    public KeyboardHelper(Activity activity, View root, EditText editText, ImageView emojiButton) {
        this.activity = activity;
        this.root = root;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    @SuppressWarnings("unchecked")
    public void init() {
        EmojiconGridView grid = new EmojiconGridView(activity);
        grid.setBackgroundColor(Color.WHITE);
        // The library's grid style (40 dp columns), which no theme here names.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(Math.round(40 * activity.getResources().getDisplayMetrics().density));
        // setEmojiData swaps in a new list that the grid's adapter never sees, so the emojis go
        // into the adapter's own list.
        ((ArrayAdapter<Emojicon>) grid.getAdapter()).addAll(Emojicon.getEmojicons(Emojicon.TYPE_PEOPLE));
        grid.setOnEmojiconClickedListener(new EmojiconGridFragment.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                EmojiconsFragment.input(editText, emojicon);
            }
        });
        panel = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().height);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panel.isShowing()) {
                    dismiss();
                } else {
                    panel.showAtLocation(root, Gravity.BOTTOM, 0, 0);
                    if (listener != null) {
                        listener.onKeyboardOpen();
                    }
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        if (panel.isShowing()) {
            panel.dismiss();
            if (listener != null) {
                listener.onKeyboardClose();
            }
        }
    }
}
