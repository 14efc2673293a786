/*
 * Draws 27 index letters in a column, each in an equal slice of the view's height, and maps a
 * touch's y position to the slice under it. The touch path and updateLetterIndexView both write
 * the shared selected index; onDraw reads it to pick the bold black letter. Touches push letters
 * out to the dialog and the listener, while updateLetterIndexView only moves the highlight and
 * calls neither.
 */
package com.valtedor.hifiman.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical letter index A-Z and #, matching SongUtil.getFirstPinyinLetter. Touching or dragging
 * over a letter shows it in the dialog TextView and reports it through UpdateListView; lifting
 * the finger hides the dialog. updateLetterIndexView highlights the letter of the list's top row.
 */
public class LetterIndexView extends View {

    /**
     * The array order fixes each letter's slot: slot i starts at i * height / 27, so '#' sits at
     * the bottom.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12sp is converted to pixels once here; onDraw uses it as the upper bound for the text size.
     */
    private final float maxTextSize;

    private TextView textViewDialog;
    private UpdateListView updateListView;

    /** Index into LETTERS of the highlighted letter, or -1. */
    private int selected = -1;

    public interface UpdateListView {
        void updateListView(String letter);
    }

    public LetterIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextViewDialog(TextView textViewDialog) {
        this.textViewDialog = textViewDialog;
    }

    public void setUpdateListView(UpdateListView updateListView) {
        this.updateListView = updateListView;
    }

    /**
     * section is the char code of a letter, e.g. 'B' (66); an unknown code clears the highlight.
     */
    public void updateLetterIndexView(int section) {
        int index = -1;
        for (int i = 0; i < LETTERS.length; i++) {
            // Compares the char code directly. For example, section 35 ('#') gives index 26, and
            // any code outside the table leaves -1, so no letter is drawn selected.
            if (LETTERS[i].charAt(0) == section) {
                index = i;
                break;
            }
        }
        // Redraws only when the highlight moves, so repeated calls with the same section cost
        // nothing.
        if (index != selected) {
            selected = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a height of 540 px gives 20 px per slot. The text size is then the smaller
        // of 12sp in pixels and 16 px, and the 0.8 factor keeps a gap between letters.
        float itemHeight = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(maxTextSize, itemHeight * 0.8f));
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean isSelected = i == selected;
            paint.setColor(isSelected ? Color.BLACK : Color.GRAY);
            paint.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // Centres each letter vertically in its slot.
            float y = itemHeight * i + itemHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // The y position is scaled to a slot. For example, with a height of 540 and y =
                // 50, 50 / 540 * 27 = 2.5, which truncates to 2, giving "C". A drag past either
                // end gives a value below 0 or of 27 or more, which the clamp below pulls back to
                // "A" or "#".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                if (index < 0) {
                    index = 0;
                } else if (index >= LETTERS.length) {
                    index = LETTERS.length - 1;
                }
                // A DOWN always reports, even on the highlighted letter, while a MOVE reports only
                // when the finger enters a new slot.
                if (event.getAction() == MotionEvent.ACTION_DOWN || index != selected) {
                    selected = index;
                    invalidate();
                    if (textViewDialog != null) {
                        textViewDialog.setText(LETTERS[index]);
                        textViewDialog.setVisibility(View.VISIBLE);
                    }
                    if (updateListView != null) {
                        updateListView.updateListView(LETTERS[index]);
                    }
                }
                // Returning true for DOWN is what makes the view receive the following MOVE and UP
                // events.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (textViewDialog != null) {
                    textViewDialog.setVisibility(View.GONE);
                }
                return true;
        }
        // Any other action gets the default View handling.
        return super.onTouchEvent(event);
    }
}
