/*
 * Draws a column of index letters spread evenly over the view's height. On each down or move
 * touch, it maps the y position to one letter and passes that letter to the listener. Until
 * setLetters is called the array is empty, so nothing is drawn and touches report nothing.
 */
package com.mpaas.nebula.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alipay.mobile.nebula.util.H5Utils;

/**
 * Index bar beside the city list. Draws its letters top to bottom over its height; a touch or a
 * move reports the letter under it.
 */
public class BladeView extends View {

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    private String[] letters = new String[0];
    private OnItemClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(H5Utils.dip2px(context, 11));
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice of the height, and max with 1 keeps the division off
        // zero when there are no letters. For example, a height of 260 with 26 letters gives cells
        // of 10.
        float cellHeight = (float) getHeight() / Math.max(letters.length, 1);
        for (int i = 0; i < letters.length; i++) {
            // drawText positions the baseline, so adding a third of the text size lowers the glyph
            // to about the middle of its cell.
            canvas.drawText(letters[i], getWidth() / 2f, cellHeight * (i + 0.5f) + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
                && letters.length > 0 && getHeight() > 0) {
            // 按触点高度找到对应字母
            int index = (int) (event.getY() * letters.length / getHeight());
            // A touch dragged outside the view gives an index out of range, and this clamps it.
            // For example, with 26 letters and a height of 260, y at -20 gives -2, which becomes
            // 0, and y at 260 gives 26, which becomes 25.
            index = Math.max(0, Math.min(letters.length - 1, index));
            if (listener != null) {
                listener.onItemClick(letters[index]);
            }
        }
        // Returning true for every event, up and cancel included, keeps the whole gesture coming
        // to this view.
        return true;
    }
}
