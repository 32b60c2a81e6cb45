package com.draranix.pssc;

import com.draranix.pssc.app.AppConfig;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;

/**
 * Account tests start and end logged out on MainActivity's first tab, with a fresh EventBus: screens a test
 * opened are never destroyed, and left subscribed they would answer the next test's login events.
 */
public abstract class AccountTestBase extends AppTestBase {

    @Before
    @After
    public void reset() throws Exception {
        AppConfig.setCurrentUser(null);
        AppConfig.mainTab = 0;
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }
}
