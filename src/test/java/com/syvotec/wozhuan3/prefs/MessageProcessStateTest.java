package com.syvotec.wozhuan3.prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvotec.wozhuan3.domain.MessageIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Per-message state: processing, processed, and the same SMS seen twice. */
@RunWith(RobolectricTestRunner.class)
public class MessageProcessStateTest {

    @Before
    public void freshStores() {
        StoreTestSupport.resetStores();
    }

    private static MessageIn sms(String id, String from, String body, long recvDate) {
        MessageIn mi = new MessageIn();
        mi.setMessageId(id);
        mi.setFromAddress(from);
        mi.setBody(body);
        mi.setRecvDate(recvDate);
        return mi;
    }

    @Test
    public void aMessageIsMarkedProcessingThenProcessed() {
        Context context = RuntimeEnvironment.getApplication();
        MessageProcessState state = MessageProcessState.getInstance(context);
        MessageIn mi = sms("7", "95588", "balance 10", 1000000L);
        assertFalse(state.isProcessing(mi.getKey()));
        state.markProcessing(mi.getKey());
        assertTrue(state.isProcessing(mi.getKey()));
        assertFalse(state.isProcessed(mi));

        state.markProcessed(context, mi);
        assertTrue(state.isProcessed(mi));
        assertFalse(state.isProcessing(mi.getKey()));
    }

    @Test
    public void theSameSmsTwiceWithinTenSecondsIsADuplicate() {
        Context context = RuntimeEnvironment.getApplication();
        MessageProcessState state = MessageProcessState.getInstance(context);
        state.markProcessed(context, sms("7", "95588", "balance 10", 1000000L));

        assertTrue(state.isProcessed(sms("8", "95588", "balance 10", 1009999L)));
        assertFalse("ten seconds later", state.isProcessed(sms("9", "95588", "balance 10", 1010000L)));
        assertFalse("other text", state.isProcessed(sms("10", "95588", "balance 20", 1001000L)));
        assertFalse("other sender", state.isProcessed(sms("11", "95599", "balance 10", 1001000L)));
    }
}
