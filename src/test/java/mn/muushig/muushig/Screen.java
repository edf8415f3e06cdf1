package mn.muushig.muushig;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests read off a screen, and the wait for answers that come from other threads.
 */
final class Screen {

    /**
     * Lets the main looper run until done holds or ten seconds pass, then one second more so that
     * image fades end.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock on and runs what falls due, and the sleep gives
            // worker threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // This runs even on timeout, so the assertions that follow report the failure, not
        // waitFor.
        idle();
    }

    /**
     * Runs what the main looper holds for the next second: layouts, animations, fades.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The texts of the shown text views under the given view, one a line.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            // A hidden text view adds nothing, and a shown empty one adds a bare newline.
            return view.isShown() ? ((TextView) view).getText() + "\n" : "";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        // A view that is neither a text view nor a group gives an empty string.
        return texts.toString();
    }
}
