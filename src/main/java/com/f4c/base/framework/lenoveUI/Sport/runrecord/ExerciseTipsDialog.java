/*
 * Shows a dialog of three exercise tips, each a string whose first character is replaced by an
 * icon drawn centred on its line. The view is inflated in onCreateView, and onViewCreated wires
 * the close button and builds the three styled texts. A local ImageSpan subclass does the
 * centring. The three tips follow the same steps, each with its own string and icon.
 */
package com.f4c.base.framework.lenoveUI.Sport.runrecord;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

/**
 * 运动注意事项对话框
 */
public class ExerciseTipsDialog extends DialogFragment {

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against the
        // container.
        return inflater.inflate(R.layout.exercise_tips_dialog, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // throttleFirst passes the first click in each one-second window and drops the rest, so
        // rapid taps call dismiss once.
        RxView.clicks(view.findViewById(R.id.btn_close))
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(aVoid -> dismiss());
        TextView textView_tips1 = (TextView) view.findViewById(R.id.textView_tips1);
        SpannableString msp = new SpannableString(getString(R.string.exercise_tips_1));
        Drawable drawable = getResources().getDrawable(R.drawable.exercise_tips_mark_1);
        // Bounds must be set because a drawable starts with empty bounds, and ImageSpan sizes and
        // draws from them; without this the icon would not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Draws the image span vertically centred within the line
        class AlignCenterImageSpan extends ImageSpan{
            public AlignCenterImageSpan(Drawable d) {
                super(d);
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                try {
                    Drawable icon = getDrawable();
                    // save and restore keep the translation from shifting the text drawn after the
                    // span.
                    canvas.save();
                    // Offsets the icon by half the spare line height, using integer division; for
                    // top 0, bottom 40 and an icon 20 high, (40 - 20) / 2 + 0 = 10, so the icon
                    // fills 10 to 30.
                    canvas.translate(x, ((bottom - top) - icon.getBounds().bottom) / 2 + top);
                    icon.draw(canvas);
                    canvas.restore();
                }catch (Exception ignored){
                }
            }
        }
        // The span covers index 0 to 1, so the string needs at least one character, or setSpan
        // throws.
        msp.setSpan(new AlignCenterImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_tips1.setText(msp);
        TextView textView_tips2 = (TextView) view.findViewById(R.id.textView_tips2);
        SpannableString msp1 = new SpannableString(getString(R.string.exercise_tips_2));
        // Reusing the variable leaves the earlier span unchanged, since that span holds its own
        // drawable reference.
        drawable = getResources().getDrawable(R.drawable.exercise_tips_mark_2);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        msp1.setSpan(new AlignCenterImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_tips2.setText(msp1);
        TextView textView_tips3 = (TextView) view.findViewById(R.id.textView_tips3);
        SpannableString msp2 = new SpannableString(getString(R.string.exercise_tips_3));
        drawable = getResources().getDrawable(R.drawable.exercise_tips_mark_3);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        msp2.setSpan(new AlignCenterImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView_tips3.setText(msp2);
    }
}
