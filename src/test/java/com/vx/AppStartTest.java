/*
 * Checks the app as its manifest declares it. The activity Android would launch is the country
 * selection screen with its start button. Every declared activity can be created, started and
 * resumed without extras.
 */
package com.vx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import com.africallconnect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherFromTheManifestShowsItsScreen() throws Exception {
        Activity launcher = launch();
        assertEquals("com.vx.ui.RegisterSelectionActivity", launcher.getClass().getName());
        Button selectCountry = launcher.findViewById(R.id.select_country_btn);
        assertEquals("Select your country to start", selectCountry.getText().toString());
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES);
        // The exact count of declared activities; adding or removing one in the manifest must
        // change this number.
        assertEquals(14, info.activities.length);
        for (ActivityInfo activity : info.activities) {
            // setup() runs create, start and resume, so any activity that crashes without extras
            // or earlier state fails this test.
            assertNotNull(activity.name, Robolectric.buildActivity(Class.forName(activity.name).asSubclass(Activity.class)).setup().get());
        }
    }

    /** Starts the manifest's launcher activity, as Android would. */
    static Activity launch() throws Exception {
        // The same MAIN/LAUNCHER intent Android sends, limited to this package, is resolved and
        // also passed to the activity, so getIntent() matches a real launch.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, main).setup().get();
    }
}
