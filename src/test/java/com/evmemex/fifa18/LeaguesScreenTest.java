/*
 * Checks the leagues screen's layout in landscape and its empty and error states, including
 * retrying from the error snackbar. shown returns false while there is no screen or no view yet,
 * so it can be polled from waitUntil until the named view becomes visible.
 */
package com.evmemex.fifa18;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.evmemex.fifa18.fragments.LeaguesFragment;
import com.evmemex.soccer.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class LeaguesScreenTest extends AppTestBase {

    private boolean shown(int id) {
        return screen() != null && screen().getView() != null && screen().getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsTwoColumns() {
        startHome();
        // In landscape the grid has two columns and still holds the four leagues.
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        assertEquals(4, list().getAdapter().getItemCount());
    }

    @Test
    public void emptyAnswerShowsEmptyView() throws Exception {
        // An empty temporary file is served as the answer. The activity is built only after that,
        // so its first load gets the empty answer and shows the empty view with the list gone.
        serveData(File.createTempFile("empty", ".txt"));
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> shown(R.id.content_empty));
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void serverDownShowsErrorAndRetryLoads() throws Exception {
        // With the server stopped, the first load fails; idling lets the snackbar with its retry
        // action appear before it is looked up.
        server.stop();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(() -> shown(R.id.content_error));
        shadowOf(Looper.getMainLooper()).idle();
        View retry = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.snackbar_result_null_action), texts(retry));

        // The data is served again before retry is clicked, so the retried load fills four leagues
        // and hides the error view.
        serveData(DATA);
        retry.performClick();
        waitForScreen(LeaguesFragment.class);
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals(View.GONE, screen().getView().findViewById(R.id.content_error).getVisibility());
    }
}
