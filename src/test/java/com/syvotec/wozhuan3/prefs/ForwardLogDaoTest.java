package com.syvotec.wozhuan3.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.domain.SMSForwardLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The forward logs: forward_logs (ForwardLogDao) and fwd_logs (SMSForwardLogDao). */
@RunWith(RobolectricTestRunner.class)
public class ForwardLogDaoTest {
    private static final long HOUR = 3600 * 1000L;

    @Before
    public void freshStores() {
        StoreTestSupport.resetStores();
    }

    private static FwdLog fwdLog(long datetime, String content) {
        FwdLog log = new FwdLog();
        log.setDatetime(datetime);
        log.setFrom("95588");
        log.setFwdTo("13800000001");
        log.setRuleName("bank");
        log.setContent(content);
        log.setSourceMessageType("sms");
        log.setDestMessageType("sms");
        return log;
    }

    private static SMSForwardLog smsLog(long time, String msg) {
        SMSForwardLog log = new SMSForwardLog();
        log.setTime(time);
        log.setFrom("95588");
        log.setTo("13800000001");
        log.setMsg(msg);
        log.setAutoForward(true);
        log.setSentResult("ok");
        return log;
    }

    @Test
    public void forwardLogsAreReadBackNewestFirst() {
        Context context = RuntimeEnvironment.getApplication();
        ForwardLogDao dao = ForwardLogDao.getInstance(context);
        dao.insert(fwdLog(1000L, "first"));
        dao.insert(fwdLog(3000L, "third"));
        dao.insert(fwdLog(2000L, "second"));

        List<FwdLog> logs = dao.getAll();
        assertEquals(3, logs.size());
        assertEquals("third", logs.get(0).getContent());
        assertEquals("first", logs.get(2).getContent());
        assertEquals("13800000001", logs.get(0).getFwdTo());
        assertEquals(3, ForwardCountDao.getInstance(context).getTotalCount());
    }

    @Test
    public void smsForwardLogsAreReadBackNewestFirstAndOldOnesDeletedByAge() {
        SMSForwardLogDao dao = SMSForwardLogDao.getInstance(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        dao.insert(smsLog(now - 10 * 24 * HOUR, "ten days"));
        dao.insert(smsLog(now - HOUR, "an hour"));
        dao.insert(smsLog(now - 30 * HOUR, "thirty hours"));

        List<SMSForwardLog> all = dao.queryAll();
        assertEquals("an hour", all.get(0).getMsg());
        assertEquals("ten days", all.get(2).getMsg());
        assertTrue(all.get(0).isAutoForward());
        assertEquals("ok", all.get(0).getMsgSentResult());
        assertEquals(1, dao.queryLast24Hours().size());

        dao.deleteOlderThanDays(7);
        assertEquals(2, dao.count());
        assertEquals("thirty hours", dao.queryAll().get(1).getMsg());
    }
}
