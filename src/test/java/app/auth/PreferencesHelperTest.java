package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesHelperTest {

    @Test
    public void storesValuesInTheAppPreferencesFile() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesHelper helper = new PreferencesHelper(context);
        helper.putBoolean("EULA_IS_ACCEPTED", true);
        helper.putEnum("STATE", FlowState.values()[0]);

        PreferencesHelper reread = new PreferencesHelper(context);
        assertTrue(reread.getBoolean("EULA_IS_ACCEPTED", false));
        assertEquals(FlowState.values()[0], reread.getEnum("STATE", FlowState.class, FlowState.values()[1]));
        assertTrue(context.getSharedPreferences("emt_preferences", Context.MODE_PRIVATE)
            .contains("EULA_IS_ACCEPTED"));

        reread.removeKey("EULA_IS_ACCEPTED");
        assertFalse(helper.hasKey("EULA_IS_ACCEPTED"));
        assertEquals(FlowState.values()[1], helper.getEnum("OTHER", FlowState.class, FlowState.values()[1]));
    }
}
