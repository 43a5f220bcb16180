package com.selveno.fastdoor.util;

import static org.junit.Assert.assertFalse;

import com.selveno.fastdoor.ServerConsole;
import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.global.NetState;
import com.selveno.fastdoor.iteration.net.NetHelper;
import com.selveno.fastdoor.iteration.net.NetworkChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The error-log upload: when a call fails and the host probe gets no answer either (a host that is
 * down), the app reports it to the log service with the user, the host and what went wrong.
 */
@RunWith(RobolectricTestRunner.class)
public class LogSenderTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        StubBackend.login("13800000000", "123456", 1);
        ServerConsole.capture();
    }

    @After
    public void tearDown() {
        ServerConsole.release();
        NetState.reset();
        StubBackend.stop();
    }

    @Test
    public void aHostThatDoesNotAnswerIsReported() {
        // a host nothing listens on (the proxy is not used for localhost)
        NetHelper.setHostUrl("http://localhost:1");
        NetworkChecker.checkHost();
        // the session cookie goes in the Cookie header, never in the logged URL
        assertFalse(ServerConsole.await("\\[server\\] GET (\\S*/app/exp\\S*)").contains("cookie="));
        ServerConsole.await("\\[error log\\] user 1 (localhost:1): 服务器不可用");
    }
}
