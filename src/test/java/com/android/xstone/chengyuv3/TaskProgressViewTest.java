/*
 * Renders the progress bar from the main screen into bitmaps with native graphics and reads pixel
 * colours to check the fill width, the label colour, capping of current at total, a zero total and
 * the frame-by-frame animation. The bar under test is the first child of the main screen's
 * content; further instances copy its size so their pictures can be compared. Fill and track are
 * matched as exact colours along the middle row, while label text is matched loosely because
 * anti-aliasing blends its edges.
 */
package com.android.xstone.chengyuv3;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.android.xstone.chengyuv3.ui.activity.MainActivity;
import com.android.xstone.chengyuv3.widget.TaskProgressView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskProgressViewTest {

    /**
     * Exact colours the tests expect for the unfilled track and for the fill.
     */
    private static final int TRACK = 0xFFFFE0B2, FILL = 0xFFBF360C;
    private TaskProgressView view;

    @Before
    public void startMainActivity() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = (TaskProgressView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // The bar is expected to be 30 dp tall, within a pixel of rounding; at density 2.0 that is
        // 60 px.
        assertEquals(30 * main.getResources().getDisplayMetrics().density, view.getHeight(), 1);
    }

    /** A view of the main screen's size, built from the given attributes. */
    private TaskProgressView laidOut(AttributeSet attrs, int total, int current) {
        TaskProgressView other = new TaskProgressView(view.getContext(), attrs);
        // OR-ing a size with EXACTLY forms a measure spec, so the copy is measured to exactly the
        // bar's size.
        other.measure(view.getWidth() | MeasureSpec.EXACTLY, view.getHeight() | MeasureSpec.EXACTLY);
        other.layout(0, 0, view.getWidth(), view.getHeight());
        other.setTotalAndCurrentCount(total, current);
        return other;
    }

    private Bitmap draw(TaskProgressView view, int frames) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Each frame erases the bitmap first, so only the last frame remains, after an animated
        // bar has advanced that many steps.
        for (int i = 0; i < frames; i++) {
            bitmap.eraseColor(Color.TRANSPARENT);
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /** The right edge of the fill, read along the bar's middle row past the label. */
    private float fillFraction(Bitmap bitmap) {
        // Reading starts a quarter across to skip the label; x stops at the first pixel that is
        // not fill. A 1000 px bar filled to 330 px stops at 330 and gives 0.33; if the start pixel
        // is not fill the bar counts as empty.
        int y = bitmap.getHeight() / 2, x = bitmap.getWidth() / 4;
        while (x < bitmap.getWidth() && bitmap.getPixel(x, y) == FILL) x++;
        return bitmap.getPixel(bitmap.getWidth() / 4, y) == FILL ? (float) x / bitmap.getWidth() : 0;
    }

    /** Counts the pixels near the given colour where the label stands. */
    private int labelPixels(Bitmap bitmap, int color) {
        int count = 0;
        // Only the left fifth, where the label stands, is searched; a pixel matches when its
        // summed RGB distance from the colour is under 60.
        for (int x = 0; x < bitmap.getWidth() / 5; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 60) count++;
            }
        }
        return count;
    }

    @Test
    public void drawsFillAndWhiteLabelForOneThird() {
        view.setTotalAndCurrentCount(3, 1);
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
        Bitmap bitmap;
        try {
            bitmap = draw(view, 3);
        } finally {
            // Restored in finally so a failing draw cannot leave the locale changed for later
            // tests.
            Locale.setDefault(locale);
        }
        // One of three fills about a third with a white label, while a point three quarters across
        // is still track.
        assertEquals(0.33, fillFraction(bitmap), 0.02);
        assertTrue(labelPixels(bitmap, Color.WHITE) > 20);
        assertEquals(TRACK, bitmap.getPixel(bitmap.getWidth() * 3 / 4, bitmap.getHeight() / 2));
    }

    @Test
    public void capsCurrentAtTotalAndDrawsZeroTotalEmpty() {
        Bitmap full = draw(laidOut(null, 3, 3), 5);
        assertEquals(1, fillFraction(full), 0.02);
        // Current above total draws the very same pixels as current equal to total, so the fill is
        // capped at the bar's end.
        assertTrue(full.sameAs(draw(laidOut(null, 3, 5), 5)));

        // A zero total draws no fill and no white label, but the label still appears in the other
        // colour checked below.
        view.setTotalAndCurrentCount(0, 2);
        Bitmap bitmap = draw(view, 5);
        assertEquals(0, fillFraction(bitmap), 0);
        assertEquals(0, labelPixels(bitmap, Color.WHITE));
        assertTrue(labelPixels(bitmap, 0xFFFF3C32) > 10);
    }

    @Test
    public void stepsFrameByFrameUnlessNeedAnimIsFalse() {
        view.setTotalAndCurrentCount(100, 50);
        // After one frame the fill has not reached the quarter mark where reading starts, so 0 is
        // read; after 50 frames it stands at half.
        assertEquals(0, fillFraction(draw(view, 1)), 0);
        assertEquals(0.5, fillFraction(draw(view, 50)), 0.02);

        // With needAnim false a single frame already shows the full 50 of 100.
        AttributeSet noAnim = Robolectric.buildAttributeSet().addAttribute(R.attr.needAnim, "false").build();
        assertEquals(0.5, fillFraction(draw(laidOut(noAnim, 100, 50), 1)), 0.02);
    }
}
