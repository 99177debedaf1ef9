package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue "About ... root-policy screens": a root-policy finding in an engine task, the reset, the dialog. */
@RunWith(RobolectricTestRunner.class)
public class RootPolicyTest {

    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        app.engineReady(new ArrayList<>(Collections.singletonList(app.account("alice", true))));
    }

    @After
    public void close() {
        app.close();
    }

    @Test
    public void aRootPolicyFindingResetsTheEngineAndShowsTheError() throws Exception {
        // the token SDK reports a rooted device as FormattedException2 from inside a task
        Throwable thrown = app.runOnEngine(new Task(app.session) {
            @Override
            protected void doWork() {
                throw new FormattedException2("device is rooted");
            }
        });
        assertNull("Task.execute turns the finding into a root-policy event", thrown);

        // what Session.reset posted in answer: the tokens go as the configuration says, then the
        // screens are told
        assertNull(app.runOnEngine(new RemoveTokensTask(app.session)));
        AlertDialog error = (AlertDialog) AppDriver.latestDialog();
        assertTrue(error.isShowing());
        assertEquals(ErrorMessages.getErrorMessage(app.main, "ERROR_CODE_ROOT_POLICY_EXCEPTION"),
            ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }
}
