package com.syvotec.wozhuan3.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.syvotec.wozhuan3.AppUrls;
import com.syvotec.wozhuan3.domain.SMS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app's own SMS database (sms.db): messages in threads by address. */
@RunWith(RobolectricTestRunner.class)
public class SmsDbHelperTest {

    @Test
    public void messagesAreKeptInThreadsByAddressMarkedReadAndDeletedByThread() {
        SmsDbHelper db = new SmsDbHelper(RuntimeEnvironment.getApplication());
        int bank = db.threadIdForAddress("95588");
        db.insertSms(new SMS("95588", "balance 10", bank, "2026-01-01 08:00:00"));
        db.insertSms(new SMS("95588", "balance 20", db.threadIdForAddress("95588"), "2026-01-02 08:00:00"));
        int friend = db.threadIdForAddress("13800000001");
        assertNotEquals(bank, friend);
        db.insertSms(new SMS("13800000001", "hi", friend, "2026-01-03 08:00:00"));
        db.insertSms(new SMS("13800000001", "hello", AppUrls.READ_STATE_READ, "2026-01-03 09:00:00", friend, 2));

        List<SMS> bankThread = db.getThreadMessages(bank);
        assertEquals(2, bankThread.size());
        assertEquals("balance 10", bankThread.get(0).get_msg_body());
        assertEquals(AppUrls.READ_STATE_UNREAD, bankThread.get(1).get_readState());
        assertEquals(AppUrls.TYPE_RECEIVED, bankThread.get(1).get_type());

        List<SMS> summaries = db.getThreadSummaries("20991231000000", 10);
        assertEquals(2, summaries.size());
        assertEquals("13800000001", summaries.get(0).get_address());

        db.markThreadRead(bank);
        assertEquals(AppUrls.READ_STATE_READ, db.getThreadMessages(bank).get(1).get_readState());

        db.deleteThread(bank);
        assertEquals(0, db.getThreadMessages(bank).size());
        assertNull(db.addressForThread(bank));
        assertEquals("13800000001", db.addressForThread(friend));
    }
}
