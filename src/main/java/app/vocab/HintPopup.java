/*
 * Shows a short text hint in a PopupWindow over an anchor view and closes it again after four
 * seconds. The constructor inflates the content view once and sets its font. show fills in the
 * text, measures the content, positions it relative to the anchor, then queues message 100, on
 * which the handler calls dismiss.
 */
package app.vocab;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

public class HintPopup {
    TextView textView;
    private PopupWindow popup;
    private LayoutInflater inflater;
    private View contentView;
    private Context context;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the popup; message 100
     * is the auto-dismiss timeout.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    dismiss();
                    break;
            }
        }
    };

    public HintPopup(Context ctx) {
        context = ctx;

        popup = new PopupWindow(ctx);
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.hint_popup, null);
        textView = contentView.findViewById(R.id.hint);
        Typeface typeface = FontLoader.load(ctx, "fonts/RobotoCondensed-Regular.ttf");
        textView.setTypeface(typeface);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // Dismissal by any route drops pending messages, so a timeout left over from an
                // earlier show cannot close a popup shown again later.
                handler.removeCallbacksAndMessages(null);
            }
        });

    }

    public void dismiss() {
        try {
            // The isShowing check makes a repeated dismiss a no-op; exceptions from dismiss are
            // printed, not thrown.
            if (popup != null && popup.isShowing()) popup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void show(View anchor, String hintText) {
        if (popup != null) {
            textView.setText(hintText);
            popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setTouchable(true);
            popup.setFocusable(true);
            // Outside touch together with a background drawable lets a tap outside the popup close
            // it.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setContentView(contentView);

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            Rect anchorRect =
                    new Rect(location[0], location[1],
                            location[0] + anchor.getWidth(),
                            location[1] + anchor.getHeight());


            // The popup must be measured before it is shown, because its width is needed to centre
            // it.
            contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int popupHeight = contentView.getMeasuredHeight();
            int popupWidth = contentView.getMeasuredWidth();
            // centre horizontally on the anchor, top edge at the anchor's vertical middle
            int X_Pos = anchorRect.centerX() - popupWidth / 2;
            // E.g. an anchor at x 100–300, y 500–580 with a popup 120 px wide gives X = 200 - 60 =
            // 140 and Y = 580 - 40 = 540.
            int Y_Pos = anchorRect.bottom - anchorRect.height() / 2;

            popup.showAtLocation(anchor,
                    Gravity.NO_GRAVITY, X_Pos, Y_Pos);
            handler.sendEmptyMessageDelayed(100, 4000);
        }
    }
}
