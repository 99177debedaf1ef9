package app.auth;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.welrotec.emt.R;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? safeName(v) : "";
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + (v.isShown() ? "" : " (hidden)") + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static String safeName(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); } }
    @Test
    public void probe() throws Exception {
        int b = Integer.parseInt(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/b"))).trim());
        AppDriver app = new AppDriver();
        Account2 a = app.account("alice", true);
        app.engineReady(new ArrayList<>(Collections.singletonList(a)));
        app.main.findViewById(R.id.main_logo).performClick();
        AppDriver.idle();
        android.widget.ListPopupWindow pw = null;
        android.support.v7.widget.ListPopupWindow spw = null;
        System.out.println("PROBE popups " + org.robolectric.shadows.ShadowPopupWindow.class);
        android.widget.PopupWindow latest = org.robolectric.Shadows.shadowOf(app.main.getApplication()).getLatestPopupWindow();
        System.out.println("PROBE latest popup " + latest);
        ViewGroup list = (ViewGroup) latest.getContentView();
        dump(list, "");
        android.widget.ListView lv = list instanceof android.widget.ListView ? (android.widget.ListView) list : null;
        if (lv == null) for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i) instanceof android.widget.ListView) lv = (android.widget.ListView) list.getChildAt(i);
        System.out.println("PROBE rows " + lv.getCount());
        View row = lv.getAdapter().getView(b, null, lv);
        lv.performItemClick(row, b, 0);
        AppDriver.idle();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (d instanceof android.support.v7.app.AlertDialog && d.isShowing()) dump(d.getWindow().getDecorView(), "  D ");
        System.out.println("PROBE toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowActivity.IntentForResult r = org.robolectric.Shadows.shadowOf(app.main).getNextStartedActivityForResult();
        System.out.println("PROBE started " + (r == null ? null : r.intent + " " + r.intent.getExtras() + " req=" + r.requestCode));
        dump(app.main.findViewById(R.id.fragment_container_id), "");
    }
}
