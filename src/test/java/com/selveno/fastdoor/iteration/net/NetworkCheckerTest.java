package com.selveno.fastdoor.iteration.net;

import static com.selveno.fastdoor.StubBackend.waitFor;

import com.selveno.fastdoor.StubBackend;
import com.selveno.fastdoor.global.NetState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After a failed request the app probes its host: a host that answers is no longer counted as failed. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() {
        NetState.reset();
        StubBackend.stop();
    }

    @Test
    public void aHostThatAnswersTheProbeIsNoLongerFailed() {
        NetState.trySet(NetState.ConnState.HOST_FAILED);
        NetworkChecker.checkHost();
        waitFor(() -> NetState.get() == NetState.ConnState.NORMAL);
    }
}
