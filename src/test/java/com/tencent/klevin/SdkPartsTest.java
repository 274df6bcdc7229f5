/*
 * Checks the pieces AdLoader builds on, each against a fresh MockWebServer whose address is set as
 * klevin.server. It covers protobuf round trips of the SSP messages, DownloadManager events and
 * task lookup, MaterialCache eviction, macro replacement in ReportTracker and batching in
 * EventReporter. Each test queues or awaits server requests in order, so the sequence of calls
 * within a test matters.
 */
package com.tencent.klevin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;
import com.tencent.klevin.download.DownloadManager;
import com.tencent.klevin.download.DownloadTask;
import com.tencent.klevin.download.DownloadType;
import com.tencent.klevin.net.report.EventReporter;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.MaterialCache;
import com.tencent.klevin.utils.ReportTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the ad jobs rest on, below AdLoader. */
@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("klevin.server", "http://localhost:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void protocolRoundTripsThroughBytes() throws Exception {
        Sspservice.SspResponse response = new Sspservice.SspResponse();
        response.requestId = "r1";
        response.ads = new Sspservice.Ad[]{new Sspservice.Ad(), new Sspservice.Ad()};
        response.ads[1].adId = 7;
        response.ads[1].materialType = "video";
        response.ads[1].downloadTrackUrls = new String[]{"a", "b"};
        // Every set field survives encoding, including the second ad's id, type and repeated track
        // urls. The first ad keeps its place even though all its fields are default.
        Sspservice.SspResponse parsed = Sspservice.SspResponse.parseFrom(MessageNano.toByteArray(response));
        assertEquals("r1", parsed.requestId);
        assertEquals(2, parsed.ads.length);
        assertEquals(7, parsed.ads[1].adId);
        assertEquals("video", parsed.ads[1].materialType);
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(parsed.ads[1].downloadTrackUrls));

        Sspservice.SspRequest request = new Sspservice.SspRequest();
        request.position = new Sspservice.Position[]{new Sspservice.Position()};
        request.position[0].posId = 30;
        request.device = new Sspservice.Device();
        request.device.oaid = "id";
        Sspservice.SspRequest parsedRequest = Sspservice.SspRequest.parseFrom(MessageNano.toByteArray(request));
        assertEquals(30, parsedRequest.position[0].posId);
        // The request side round trips as well, through the nested position and device messages.
        assertEquals("id", parsedRequest.device.oaid);
    }

    @Test
    public void downloadsCompleteOrFailAndLeaveNoTemporaryFile() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Each event is recorded as state, file name and error, so order and failure text can be
        // compared as plain strings.
        manager.addListener((state, task) -> events.add(state + " " + task.fileName + " " + task.error));
        // Responses go out in queue order, the body abc first and a 404 second, so ok must finish
        // before missing starts.
        server.enqueue(new MockResponse().setBody("abc"));
        server.enqueue(new MockResponse().setResponseCode(404));
        String dir = manager.getMaterialDir();
        DownloadTask ok = new DownloadTask(DownloadType.NORMAL, server.url("/m/ok.png").toString(), dir, "ok.png");
        DownloadTask missing = new DownloadTask(DownloadType.NORMAL, server.url("/m/no.png").toString(), dir, "no.png");
        manager.start(ok);
        assertEquals("START ok.png null", events.poll(5, TimeUnit.SECONDS));
        assertEquals("COMPLETE ok.png null", events.poll(5, TimeUnit.SECONDS));
        manager.start(missing);
        assertEquals("START no.png null", events.poll(5, TimeUnit.SECONDS));
        // A failed download reports its HTTP status in the error text.
        assertEquals("FAILED no.png 404: HTTP 404", events.poll(5, TimeUnit.SECONDS));
        assertTrue(ok.isSuccessful());
        // size is the 3 bytes of abc.
        assertEquals(3, ok.size);
        assertFalse(missing.isSuccessful());
        // Only ok.png remains: no temporary file is left beside it, and the failed download leaves
        // nothing.
        assertEquals(Arrays.asList("ok.png"), Arrays.asList(new File(dir).list()));

        assertTrue(new File(dir, "disk.png").createNewFile());
        // A file already in the folder under that name counts as a successful task, whatever the
        // url.
        assertTrue(manager.getTask("http://x/disk.png", "disk.png").isSuccessful());
        // A url already started returns the same task object, while an unknown url with no file on
        // disk gives null.
        assertSame(ok, manager.getTask(ok.url, "ok.png"));
        assertNull(manager.getTask("http://x/none.png", "none.png"));
    }

    @Test
    public void materialCacheDropsOldestBeyondSizeOrCount() throws Exception {
        File dir = folder.getRoot();
        List<String> paths = new ArrayList<>();
        // Four 100-byte files, m0 to m3, with modification times of 1 s to 4 s, so m0 starts as
        // the oldest.
        for (int i = 0; i < 4; i++) {
            File file = new File(dir, "m" + i);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[100]);
            }
            file.setLastModified(1000L * (i + 1));
            paths.add(file.getPath());
        }
        // Adding m0 stamps it newest, giving the order m1, m2, m3, m0. 400 bytes is within 1000
        // but 4 entries exceed 3, so only m1 goes.
        new MaterialCache(dir.getPath(), 1000, 3).add(paths.get(0));
        assertEquals(Arrays.asList("m0", "m2", "m3"), sorted(dir.list()));
        // Adding m2 makes it newest, giving m3, m0, m2 with 300 bytes. m3 goes (200 left), then m0
        // (100 left), and 100 fits the 150 limit.
        new MaterialCache(dir.getPath(), 150, 10).add(paths.get(2));
        assertEquals(Arrays.asList("m2"), sorted(dir.list()));
    }

    private static List<String> sorted(String[] names) {
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void trackerReplacesMacroWithEvent() throws Exception {
        // Every {EV} in the url is replaced by done before the GET is sent.
        ReportTracker.getInstance().report(Arrays.asList(server.url("/t?e={EV}").toString()), "done", "{EV}");
        assertEquals("/t?e=done", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }

    @Test
    public void reporterQueuesUntilTenOrRealtime() throws Exception {
        // A realtime report is posted at once, and taking it here clears the way for the batch
        // counts below.
        EventReporter.reportRealtime("splash", "r0", "flush", 0, "", "", 0, "", "success", null, 0);
        server.takeRequest(5, TimeUnit.SECONDS);
        for (int i = 1; i <= 9; i++) {
            EventReporter.report("splash", "r" + i, "e", 0, "", "", 0, "", "success", null, 0);
        }
        // Nine queued reports are held back, so nothing arrives within 300 ms.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        EventReporter.report("splash", "r10", "e", 0, "", "", 0, "", "success", null, 0);
        // The tenth report fills the batch, which is posted as one JSON array of ten with the
        // newest last.
        JSONArray batch = new JSONArray(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals(10, batch.length());
        assertEquals("r10", batch.getJSONObject(9).getString("request_id"));
        EventReporter.report("native", "r11", "e", 0, "", "", 0, "", "success", null, 0);
        // A realtime report flushes the one still queued along with itself, so the batch holds two
        // with the realtime event last.
        EventReporter.reportRealtime("native", "r12", "now", 0, "", "", 0, "", "error", null, 0);
        batch = new JSONArray(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals(2, batch.length());
        assertEquals("now", batch.getJSONObject(1).getString("event"));
    }
}
