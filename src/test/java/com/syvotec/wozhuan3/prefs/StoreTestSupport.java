package com.syvotec.wozhuan3.prefs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The stores are process singletons bound to the first test's database; each test starts with
 * fresh ones, as a fresh app process would.
 */
public final class StoreTestSupport {

    private StoreTestSupport() {
    }

    public static void resetStores() {
        Class<?>[] stores = {DatabaseManager.class, KeyValueStore.class, RuleStore.class, ForwardLogDao.class,
                SMSForwardLogDao.class, ForwardCountDao.class, TaggedMessageStore.class, MessageProcessState.class};
        for (Class<?> store : stores) {
            for (Field f : store.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
