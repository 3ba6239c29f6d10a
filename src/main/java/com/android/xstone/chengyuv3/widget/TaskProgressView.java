/*
 * Draws a pill-shaped progress bar in layers: an outlined rounded border, a background image
 * clipped to the pill, a foreground image clipped to the filled fraction, and a percent label that
 * turns white where the fill covers it. Callers set total and current counts. onDraw then steps
 * progressCount toward the current count and keeps invalidating until they match, so the bar
 * animates unless needAnim is false. Each layer is built in an offscreen bitmap, where the first
 * shape drawn masks the next draw through SRC_IN.
 */
package com.android.xstone.chengyuv3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.xstone.chengyuv3.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TaskProgressView extends View {

    private int sideColor, textColor;
    private float sideWidth, textSize, scale, radius;
    private int width, height;
    private RectF bgRectF;
    private String overText, nearOverText;
    private boolean isNeedAnim;
    private Paint sidePaint;
    private Paint srcPaint;
    private Paint textPaint;
    private float baseLineY;
    private float overTextWidth;
    private float nearOverTextWidth;
    private int totalCount, currentCount;
    /**
     * The displayed count, which lags behind currentCount while animating.
     */
    private int progressCount = 0;

    private Bitmap fgSrc;
    private Bitmap bgSrc;
    private Bitmap bgBitmap;
    private PorterDuffXfermode mPorterDuffXfermode;

    public TaskProgressView(Context context) {
        this(context, null);
    }

    public TaskProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initPaint();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TaskProgressView);
        sideColor = typedArray.getColor(R.styleable.TaskProgressView_sideColor, 0xFFFF3C32);
        textColor = typedArray.getColor(R.styleable.TaskProgressView_textColor, 0xFFFF3C32);
        sideWidth = typedArray.getDimension(R.styleable.TaskProgressView_sideWidth, dp2px(2));
        overText = typedArray.getString(R.styleable.TaskProgressView_overText);
        nearOverText = typedArray.getString(R.styleable.TaskProgressView_nearOverText);
        textSize = typedArray.getDimension(R.styleable.TaskProgressView_textSize, sp2px(16));
        isNeedAnim = typedArray.getBoolean(R.styleable.TaskProgressView_needAnim, true);
        typedArray.recycle();
    }

    private void initPaint() {
        sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sidePaint.setStyle(Paint.Style.STROKE);
        sidePaint.setStrokeWidth(sideWidth);
        sidePaint.setColor(sideColor);
        srcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);

        // SRC_IN keeps only the parts of a later draw that land on pixels already painted. This is
        // how the images and the white text are clipped to shapes.
        mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Half the height gives fully rounded ends.
        radius = height / 2f;
        // The inset rect and the baseline are computed only on the first size change, and later
        // resizes keep those first values.
        if (bgRectF == null) {
            bgRectF = new RectF(sideWidth, sideWidth, width - sideWidth, height - sideWidth);
        }
        if (baseLineY == 0) {
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Centers the text vertically using integer math. For example, height 40, ascent -30
            // and descent 8 give 20 - (4 - 15) = 31.
            baseLineY = height / 2 - (fontMetricsInt.descent / 2 + fontMetricsInt.ascent / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isNeedAnim) progressCount = currentCount;
        // Locale.ROOT forces a dot as the decimal separator so parseFloat can read the result. For
        // example, 1 of 3 formats to 0.33.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        if (totalCount == 0) {
            scale = 0;
        } else {
            scale = Float.parseFloat(df.format((float) progressCount / totalCount));
        }
        drawSide(canvas);
        drawBg(canvas);
        drawFg(canvas);
        drawText(canvas);
        if (progressCount != currentCount) {
            if (progressCount < currentCount) {
                // Larger targets take bigger steps, so long bars finish in fewer frames. An
                // overshoot, such as stepping from 150 to 152 toward 151, is snapped back on the
                // next frame.
                if (currentCount > 900) {
                    progressCount += 4;
                } else if (currentCount > 400) {
                    progressCount += 3;
                } else if (currentCount > 100) {
                    progressCount += 2;
                } else {
                    progressCount += 1;
                }
            } else {
                progressCount = currentCount;
            }
            // Schedules the next frame until progressCount reaches currentCount.
            postInvalidate();
        }
    }

    private void drawSide(Canvas canvas) {
        canvas.drawRoundRect(bgRectF, radius, radius, sidePaint);
    }

    private void drawBg(Canvas canvas) {
        // The background bitmap is allocated once at the current size and redrawn on every frame.
        if (bgBitmap == null) {
            bgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas bgCanvas = new Canvas(bgBitmap);
        if (bgSrc == null) {
            bgSrc = BitmapFactory.decodeResource(getResources(), R.mipmap.common_img_task_progress_bg);
        }
        // srcPaint has no color set and draws with the Paint default, so this shape serves as an
        // opaque mask.
        bgCanvas.drawRoundRect(bgRectF, radius, radius, srcPaint);
        srcPaint.setXfermode(mPorterDuffXfermode);
        bgCanvas.drawBitmap(bgSrc, null, bgRectF, srcPaint);

        canvas.drawBitmap(bgBitmap, 0, 0, null);
        // Resetting the mode means the next mask draw with srcPaint uses normal compositing.
        srcPaint.setXfermode(null);
    }

    private void drawFg(Canvas canvas) {
        // At zero progress nothing is filled, so no foreground bitmap is created.
        if (scale == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas srcCanvas = new Canvas(bitmap);
        if (fgSrc == null) {
            fgSrc = BitmapFactory.decodeResource(getResources(), R.mipmap.common_img_task_progress_fg);
        }
        // With width 200, sideWidth 4 and scale 0.5, the mask spans x from 4 to 98. The image is
        // drawn over the full bgRectF and only this span survives, so the image is clipped rather
        // than squeezed.
        RectF rectF = new RectF(sideWidth, sideWidth, scale * (width - sideWidth), height - sideWidth);
        srcCanvas.drawRoundRect(rectF, radius, radius, srcPaint);
        srcPaint.setXfermode(mPorterDuffXfermode);
        srcCanvas.drawBitmap(fgSrc, null, bgRectF, srcPaint);

        canvas.drawBitmap(bitmap, 0, 0, null);
        srcPaint.setXfermode(null);
    }

    private void drawText(Canvas canvas) {
        // Formats as a whole percent, so 0.33 becomes 33%.
        DecimalFormat df = new DecimalFormat("#%");
        String progress = df.format(scale);
        textPaint.measureText(progress);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas srcCanvas = new Canvas(bitmap);
        // Set on every draw because the same paint is switched to white further down.
        textPaint.setColor(textColor);
        srcCanvas.drawText(progress, dp2px(10), baseLineY, textPaint);

        // White fill over the filled part so the text turns white where the progress covers it
        textPaint.setXfermode(mPorterDuffXfermode);
        textPaint.setColor(Color.WHITE);
        RectF rectF = new RectF(sideWidth, sideWidth, scale * (width - sideWidth), height - sideWidth);
        srcCanvas.drawRoundRect(rectF, radius, radius, textPaint);

        canvas.drawBitmap(bitmap, 0, 0, null);
        textPaint.setXfermode(null);
    }

    private int dp2px(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 2 dp at density 2.75 gives 6.
        return (int) (dp * density + 0.5f);
    }

    private int sp2px(float sp) {
        float density = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * density + 0.5f);
    }

    public void setTotalAndCurrentCount(int total, int current) {
        totalCount = total;
        // Current is clamped to total, so setTotalAndCurrentCount(10, 15) stores 10.
        currentCount = current > total ? total : current;
        postInvalidate();
    }
}
