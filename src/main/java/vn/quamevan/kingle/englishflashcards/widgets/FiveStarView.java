/*
 * Draws five stars side by side, each a ten-point outline. Every star is painted light grey first,
 * then painted again in amber, clipped from its left edge to the filled share of its cell. setStar
 * stores the score and invalidates the view, so the next onDraw repaints with that score.
 */
package vn.quamevan.kingle.englishflashcards.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a score out of five stars; a fraction fills part of a star.
 */
public class FiveStarView extends View {
    private float star = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    public FiveStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(int star) {
        setStar((float) star);
    }

    public void setStar(float star) {
        this.star = star;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star gets a square cell whose side is the smaller of a fifth of the width and the
        // full height, so a wide, short view leaves empty space on the right.
        float size = Math.min(getWidth() / 5f, getHeight());
        for (int i = 0; i < 5; i++) {
            path.reset();
            float cx = size * i + size / 2, cy = getHeight() / 2f;
            for (int p = 0; p < 10; p++) {
                // Ten points 36 degrees apart, starting straight up (minus 90 degrees). Even
                // points are the outer tips at 0.48 of the cell side and odd points are the inner
                // corners at 0.2, which gives the star shape.
                double angle = Math.PI * p / 5 - Math.PI / 2;
                float radius = (p % 2 == 0 ? 0.48f : 0.2f) * size;
                float x = cx + (float) (radius * Math.cos(angle)), y = cy + (float) (radius * Math.sin(angle));
                if (p == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            path.close();
            paint.setColor(Color.LTGRAY);
            canvas.drawPath(path, paint);
            // Star i is filled by the score minus i, held within 0..1. For a score of 3.4, stars 0
            // to 2 get 1, star 3 gets 0.4 of its cell width and star 4 gets 0, so it is skipped.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                // save and restore keep the clip rectangle from applying to the outlines of later
                // stars.
                canvas.save();
                canvas.clipRect(size * i, 0, size * i + size * fill, getHeight());
                paint.setColor(Color.rgb(255, 193, 7));
                canvas.drawPath(path, paint);
                canvas.restore();
            }
        }
    }
}
