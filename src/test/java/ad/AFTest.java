/*
 * Robolectric tests that check the state of the shared AppsFlyerLib instance through its devKey,
 * tracking and events fields. The first test checks that state after the application starts and
 * after AF's two logging calls. The second checks that init with no manifest metadata changes
 * nothing. The last checks what the Debug helpers write to the log and to standard error.
 */
package ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AFTest {

    /**
     * getInstance returns one shared object, so state left by one test is visible to the next;
     * each test clears or resets the fields it asserts on.
     */
    private final AppsFlyerLib lib = AppsFlyerLib.getInstance();

    @Test
    public void startTracksWithTheManifestKeyAndLogsAdEvents() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AF);
        assertEquals("promo-af-key", lib.devKey);
        assertTrue(lib.tracking);
        // Cleared so the click and impression land at indices 0 and 1, whatever was logged during
        // startup.
        lib.events.clear();
        AF.logClick();
        AF.logImpression();
        assertEquals("af_ad_click", lib.events.get(0)[0]);
        assertEquals("af_ad_view", lib.events.get(1)[0]);
    }

    @Test
    public void withoutAnAfIdNothingStarts() {
        Application app = RuntimeEnvironment.getApplication();
        // Removing the metadata bundle and resetting devKey and tracking means any value seen
        // after init could only have come from init.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        lib.devKey = null;
        lib.tracking = false;
        AF.init(app);
        assertNull(lib.devKey);
        assertFalse(lib.tracking);
    }

    @Test
    public void debugWritesValuesCallersAndStacks() {
        Debug.log(null);
        Debug.log(42);
        // Log entries are kept per tag in call order, so index 0 holds the null write and index 1
        // holds 42.
        assertEquals("null", ShadowLog.getLogsForTag("Debug").get(0).msg);
        assertEquals("42", ShadowLog.getLogsForTag("Debug").get(1).msg);
        Debug.caller();
        assertEquals("调用ad.AFTest.debugWritesValuesCallersAndStacks()", ShadowLog.getLogsForTag("Caller").get(0).msg);

        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.err is replaced by a buffer and restored in finally, so a throwing call cannot
        // leave later tests writing into the buffer.
        System.setErr(new PrintStream(printed));
        try {
            Debug.printStackTrace();
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString().contains("at ad.Debug.printStackTrace"));
    }
}
