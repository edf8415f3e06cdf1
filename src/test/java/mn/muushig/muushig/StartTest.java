/*
 * Checks that the launcher intent opens MainActivity and that each of its three buttons starts the
 * expected screen, which is then built from that intent to show it sets up without throwing.
 */
package mn.muushig.muushig;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensWithThreeButtonsThatOpenTheirScreens() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        int[] buttons = {R.id.btnBegin, R.id.btnHistory, R.id.btnNews};
        Class<?>[] screens = {SettingActivity.class, PlaceListActivity.class, ArticleActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A new MainActivity for each button keeps getNextStartedActivity from returning an
            // intent left by an earlier click; buttons and screens pair by index.
            Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
            main.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // No assertion follows: an exception during setup is what fails the test.
            Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
        }
    }
}
