/*
 * Checks how WebServiceHelper reacts when the server refuses its session. A refused x-wsse token
 * is cleared, and the next call signs the stored user in again. A failed upload deletes the stored
 * user only when the sign-in itself was refused, not when the network is down.
 */
package fr.galdaRa.helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.galdaRa.AppTestBase;
import fr.galdaRa.model.Upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The session rules that every server call rests on. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceHelperTest extends AppTestBase {

    @Test
    public void aRefusedTokenIsDroppedAndTheStoredUserSignsInAgain() {
        signInClaire();
        WebServiceHelper ws = WebServiceHelper.getInstance();
        ws.xWsse = "expired";
        // The call made with the refused token returns null itself; stats only come back on the
        // following call, after the token has been cleared.
        assertNull(ws.getUserStats());
        assertNull(ws.xWsse);
        assertNotNull(ws.getUserStats().getSynthese());
    }

    @Test
    public void anUploadWithoutAWorkingSignInFailsAndForgetsTheStoredUserOnlyWhenTheServerRefusedIt() throws Exception {
        signInClaire();
        network(false);
        assertFalse(WebServiceHelper.getInstance().uploadMedia(new Upload()));
        assertEquals(1, DatabaseHelper.getInstance().getUserDao().countOf());
        network(true);
        spoilStoredPassword();
        assertFalse(WebServiceHelper.getInstance().uploadMedia(new Upload()));
        assertTrue(DatabaseHelper.getInstance().getUserDao().queryForAll().isEmpty());
    }
}
