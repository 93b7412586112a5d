// Stand-in for MPAndroidChart's PieChart, written for this project: a pie with an optional
// hole and centre text, a legend line per entry above it and a grow-in animation.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Extends a plain View in this stub, with no touch, rotation or highlighting; the library's
 * PieChart sits on a ViewGroup-based chart class that handles these.
 */
public class PieChart extends View {

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mOuter = new RectF();
    private final RectF mInner = new RectF();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private PieData mData;
    private boolean mDrawCenterText = true;
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private boolean mDrawSliceText = true;
    private int mHoleColor = Color.WHITE;
    private float mCenterTextSize = 12f; // sp
    private String mCenterText = "";
    private float mPhase = 1f;
    private ValueAnimator mAnimator;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public Legend getLegend() { return mLegend; }
    public Description getDescription() { return mDescription; }

    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }
    public void setUsePercentValues(boolean enabled) { mUsePercentValues = enabled; }
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public void setHoleColor(int color) { mHoleColor = color; }
    public void setDrawSliceText(boolean enabled) { mDrawSliceText = enabled; }
    public void setCenterTextSize(float sizeSp) { mCenterTextSize = sizeSp; }
    public void setCenterText(String text) { mCenterText = text != null ? text : ""; }

    /** Grows the slices from nothing to full size over the given time. */
    public void animateY(int durationMillis) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        float total = 0f;
        int visible = 0;
        for (PieEntry e : entries) {
            total += Math.max(e.getValue(), 0f);
            visible += e.getValue() > 0f ? 1 : 0;
        }

        // Legend: one centred line per entry above the pie.
        mTextPaint.setTextSize(sp(mData.getValueTextSize()));
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(Color.BLACK);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float box = mTextPaint.getTextSize() * 0.8f;
        float gap = dp(mLegend.getXEntrySpace());
        float y = top + dp(mLegend.getYOffset());
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            String text = e.getLabel() + "  " + formatValue(set, e.getValue(), total);
            float width = box + gap + mTextPaint.measureText(text);
            float x = Math.max(left + dp(mLegend.getXOffset()), (left + right - width) / 2f);
            mSlicePaint.setColor(colorAt(set, i));
            float boxTop = y + (lineHeight - box) / 2f;
            canvas.drawRect(x, boxTop, x + box, boxTop + box, mSlicePaint);
            canvas.drawText(text, x + box + gap, y - fm.ascent, mTextPaint);
            y += lineHeight + (i < entries.size() - 1 ? dp(mLegend.getYEntrySpace()) : 0f);
        }
        y += dp(mLegend.getYOffset());

        // The description starts empty in this stub, so nothing is drawn by default; the library's
        // Description starts as "Description Label".
        if (mDescription.getText().length() > 0) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), right, bottom - fm.descent, mTextPaint);
        }

        // Pie in the space left below the legend.
        float cx = (left + right) / 2f, cy = (y + bottom) / 2f;
        float radius = Math.min(right - left, bottom - y) / 2f - dp(set.getSelectionShift());
        if (radius <= 0f) {
            return;
        }
        float holeRadius = mDrawHole ? radius * 0.5f : 0f;
        mOuter.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mInner.set(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);
        float space = visible > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        float angle = 270f;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; total > 0f && i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = Math.max(e.getValue(), 0f) / total * 360f * mPhase;
            float drawn = sweep - space;
            if (drawn > 0f) {
                mPath.reset();
                if (drawn >= 360f) {
                    mPath.addCircle(cx, cy, radius, Path.Direction.CW);
                    mPath.addCircle(cx, cy, holeRadius, Path.Direction.CCW); // empty when no hole
                } else {
                    mPath.arcTo(mOuter, angle + space / 2f, drawn);
                    if (holeRadius > 0f) {
                        mPath.arcTo(mInner, angle + space / 2f + drawn, -drawn);
                    } else {
                        mPath.lineTo(cx, cy);
                    }
                    mPath.close();
                }
                mSlicePaint.setColor(colorAt(set, i));
                canvas.drawPath(mPath, mSlicePaint);
                // Only entry labels are drawn on slices here; the library also draws each slice's
                // value by default.
                if (mDrawSliceText && e.getLabel() != null) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    float r = (radius + holeRadius) / 2f;
                    mTextPaint.setColor(Color.WHITE);
                    canvas.drawText(e.getLabel(), cx + (float) Math.cos(mid) * r,
                            cy + (float) Math.sin(mid) * r - (fm.ascent + fm.descent) / 2f, mTextPaint);
                }
            }
            angle += sweep;
        }
        // No translucent ring is drawn around the hole, which the library draws by default.
        if (mDrawHole) {
            mSlicePaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeRadius, mSlicePaint);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setTextSize(sp(mCenterTextSize));
            mTextPaint.setColor(Color.BLACK);
            canvas.drawText(mCenterText, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
        }
    }

    private String formatValue(PieDataSet set, float value, float total) {
        if (!mUsePercentValues) {
            return String.valueOf(value);
        }
        return set.getValueFormatter().getFormattedValue(total > 0f ? Math.max(value, 0f) / total * 100f : 0f);
    }

    private int colorAt(PieDataSet set, int index) {
        List<Integer> colors = set.getColors();
        return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
