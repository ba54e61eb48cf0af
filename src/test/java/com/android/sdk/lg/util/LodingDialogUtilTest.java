/*
 * Robolectric tests of the 30-second loading dialog from LodingDialogUtil. They cover the
 * countdown text, the retry prompt when time runs out and the codes passed to ResultListener. They
 * also check that dismissing or replacing the dialog stops its countdown.
 */
package com.android.sdk.lg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.loading.ui.ResourceHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LodingDialogUtilTest {
    Activity activity;
    /**
     * Stays 0 until the listener is called.
     */
    int result = 0;
    final ResultListener listener = new ResultListener() {
        public void onComplete(int code) { result = code; }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    String text(AlertDialog dialog, String id) {
        return ((TextView) dialog.getWindow().findViewById(ResourceHelper.getResourceId(activity, "id", id))).getText().toString();
    }

    AlertDialog runOut() {
        AlertDialog loading = LodingDialogUtil.createLodingDialog(activity, "正在登录", listener);
        // The label starts as "30s", while later ticks show the bare number.
        assertEquals("30s", text(loading, "lodingRemainTime"));
        assertEquals("正在登录", text(loading, "lodingText"));
        // The first idle runs work posted at creation; virtual time then advances one second.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("29", text(loading, "lodingRemainTime"));
        // After the full 30 seconds the loading dialog closes and the prompt replaces it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(loading.isShowing());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("联网失败,是否重试?", text(prompt, "noticeText"));
        return prompt;
    }

    @Test
    public void countdownEndsInPromptAndRetry() {
        AlertDialog prompt = runOut();
        assertEquals("重试", text(prompt, "deleteBtn"));
        prompt.getWindow().findViewById(ResourceHelper.getResourceId(activity, "id", "deleteBtn")).performClick();
        assertFalse(prompt.isShowing());
        // Retry closes the prompt and reports -1.
        assertEquals(-1, result);
    }

    @Test
    public void promptCancel() {
        AlertDialog prompt = runOut();
        prompt.getWindow().findViewById(ResourceHelper.getResourceId(activity, "id", "cancelBtn")).performClick();
        assertFalse(prompt.isShowing());
        // Cancel closes the prompt and reports -2.
        assertEquals(-2, result);
    }

    @Test
    public void dismissStopsTheCountdown() {
        AlertDialog loading = LodingDialogUtil.createLodingDialog(activity, "正在登录", listener);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LodingDialogUtil.getDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        // No prompt ever appeared: the latest alert dialog is still the loading one, and the
        // listener was never called.
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, result);
    }

    @Test
    public void secondDialogRunsOneCountdown() {
        AlertDialog first = LodingDialogUtil.createLodingDialog(activity, "正在登录", listener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        first.dismiss();
        AlertDialog loading = LodingDialogUtil.createLodingDialog(activity, "正在登录", listener);
        // 500 + 29,600 = 30,100 ms after the first dialog started, past its 30 seconds. It is only
        // 29.6 seconds into the second dialog, which shows 1 second left, so only the second
        // countdown is running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(29600));
        assertTrue(loading.isShowing());
        assertEquals("1", text(loading, "lodingRemainTime"));
    }
}
