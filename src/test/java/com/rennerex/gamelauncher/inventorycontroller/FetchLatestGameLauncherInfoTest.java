/*
 * Runs FetchLatestGameLauncherInfo against the stub web root and waits for its listener. fetch
 * blocks on a latch that either callback releases, and fails if neither comes within ten seconds.
 * onSuccess keeps the NetResponse and onError keeps the response code. A folder set in the
 * stubs.www property is served instead of the default root, and tearDown clears that property
 * after each test.
 */
package com.rennerex.gamelauncher.inventorycontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennerex.gamelauncher.inventorycontroller.entity.GameInfoResponse;
import com.rennerex.gamelauncher.networkmanager.beans.NetResponse;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FetchLatestGameLauncherInfoTest {

    @Rule
    public TemporaryFolder www = new TemporaryFolder();

    /**
     * Both stay null until a callback sets one, so a null field shows that its callback never ran.
     */
    private NetResponse response;
    private Integer errorCode;

    @After
    public void tearDown() {
        System.clearProperty("stubs.www");
    }

    private void fetch() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        new FetchLatestGameLauncherInfo().getResults(new ITaskListener() {
            @Override
            public void onSuccess(NetResponse netResponse) {
                response = netResponse;
                done.countDown();
            }

            @Override
            public void onError(String errorMsg, int responseCode) {
                errorCode = responseCode;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void deliversTheEndpointsParsedInfo() throws InterruptedException {
        fetch();

        assertNull(errorCode);
        // The fetched info must come back as request 171, version 2, with three stores and Chess
        // as the second game.
        assertEquals(171, response.getRequestId());
        GameInfoResponse info = (GameInfoResponse) response.getResponseEntity();
        assertEquals("2", info.getVersion());
        assertEquals(3, info.getAppstores().size());
        assertEquals("Chess", info.getGames().get(1).getName());
        assertEquals("https://lichess.org/", info.getGames().get(1).getLink());
    }

    /**
     * Serving a root whose gamelauncher.example folder is empty must give error 404. Serving a
     * root without that folder must give -1 and no response.
     */
    @Test
    public void reportsTheCodeOfAMissingFileAndAFailedConnection() throws Exception {
        www.newFolder("gamelauncher.example");
        System.setProperty("stubs.www", www.getRoot().getPath());
        fetch();
        assertEquals(Integer.valueOf(404), errorCode);

        System.setProperty("stubs.www", www.newFolder("empty").getPath());
        fetch();
        assertEquals(Integer.valueOf(-1), errorCode);
        assertNull(response);
    }
}
