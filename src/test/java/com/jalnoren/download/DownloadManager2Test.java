/*
 * Exercises DownloadManager2's threaded downloads against local HTTP servers. StubServer serves
 * files from a temp folder, and plainServer builds ad-hoc handlers for replies with no length,
 * slow streams and request counting. Every download reports to one shared callback that appends
 * each state and records curSize at STATE_STARTING. awaitResult polls for a finished or failed
 * state, running the main looper meanwhile so callbacks posted to it are delivered, then clears
 * the list for the next step. Files land in saveDir, first under the bare name and finally as that
 * name plus the type from the URL.
 */
package com.jalnoren.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnoren.server.StubServer;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A process-wide singleton, so observers and tasks can outlive a test; the observer test
     * removes its own.
     */
    private final DownloadManager2 manager = DownloadManager2.getInstance();
    private StubServer server;
    private File saveDir;
    private byte[] content;
    /**
     * Copy-on-write lists, because the callback can run on another thread while the test thread
     * reads them.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<Long> startSizes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        File data = tmp.newFolder("data");
        // A fixed seed gives the same 50000 bytes on every run, large enough to resume partway
        // through.
        content = new byte[50000];
        new Random(7).nextBytes(content);
        File served = new File(data, "files/ad/pic.zip");
        served.getParentFile().mkdirs();
        Files.write(served.toPath(), content);
        int port;
        // Binding port 0 asks the OS for a free loopback port; the socket is closed again so
        // StubServer can bind that port.
        try (ServerSocket s = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        server = new StubServer(port, data).start();
        saveDir = tmp.newFolder("save");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + "/files/" + path;
    }

    private DownloadInfo info(String url, String name) {
        // the form the ad caches use: type from the URL, a name, a folder
        return manager.createDownloadInfo(url, null, name, saveDir.getPath());
    }

    private final DownloadManager2.DownloadCallback callback = i -> {
        states.add(i.state);
        if (i.state == DownloadManager2.STATE_STARTING) {
            startSizes.add(i.curSize);
        }
    };

    /** Waits for the final callback, running the UI thread meanwhile; returns the last state. */
    private int awaitResult() throws Exception {
        // Gives up after 10 seconds and then returns whatever state came last.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !states.contains(DownloadManager2.STATE_FINISHED)
                && !states.contains(DownloadManager2.STATE_FAILED)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle delivers callbacks that were posted after the loop saw the final state.
        shadowOf(Looper.getMainLooper()).idle();
        int last = states.get(states.size() - 1);
        // Clearing lets a later download in the same test start from an empty list.
        states.clear();
        return last;
    }

    private HttpServer plainServer(HttpHandler handler) throws Exception {
        // Port 0 picks a free port, read back later through getAddress. The cached pool lets a
        // slow handler run beside other requests.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return http;
    }

    @Test
    public void downloadsIntoFolderAndResumesFromPartialFile() throws Exception {
        manager.startThreadTask(info(url("ad/pic.zip"), "pic"), callback);
        assertEquals(DownloadManager2.STATE_FINISHED, awaitResult());
        assertArrayEquals(content, Files.readAllBytes(new File(saveDir, "pic.zip").toPath()));
        // The bare name is only the file in progress. After success the download ends up under the
        // name plus the .zip from the URL, so no "pic" file remains.
        assertFalse(new File(saveDir, "pic").exists());

        // the temp file of an interrupted download: only the rest is fetched and appended
        Files.write(new File(saveDir, "logo").toPath(), Arrays.copyOf(content, 20000));
        DownloadInfo partial = info(url("ad/pic.zip"), "logo");
        // createDownloadInfo takes the length of an existing temp file as curSize, here 20000 of
        // 50000 bytes.
        assertEquals(20000, partial.curSize);
        manager.startThreadTask(partial, callback);
        assertEquals(DownloadManager2.STATE_FINISHED, awaitResult());
        // STATE_STARTING reported 20000, so the transfer began there and the remaining 30000 bytes
        // were appended to make the whole file.
        assertEquals(Long.valueOf(20000), startSizes.get(startSizes.size() - 1));
        assertArrayEquals(content, Files.readAllBytes(new File(saveDir, "logo.zip").toPath()));
    }

    @Test
    public void missingFileReportsFailureWithHttpCode() throws Exception {
        DownloadInfo info = info(url("ad/none.zip"), "none");
        manager.startThreadTask(info, callback);
        assertEquals(DownloadManager2.STATE_FAILED, awaitResult());
        // The HTTP status of the failed reply is kept in errorCode, and no final file is created.
        assertEquals(404, info.errorCode);
        assertFalse(new File(saveDir, "none.zip").exists());
    }

    @Test
    public void fullReplyWithoutLengthReplacesPartialFileAndFinishes() throws Exception {
        // a server that ignores Range and streams the whole file with no length
        HttpServer http = plainServer(ex -> {
            // A length of 0 makes HttpServer send a chunked reply with no Content-Length, and this
            // handler also ignores any Range header.
            ex.sendResponseHeaders(200, 0);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(content);
            }
        });
        try {
            // A 1000-byte temp file makes the download start at 1000. Since the reply holds the
            // whole file, appending would give 51000 bytes, so the file must be replaced instead.
            Files.write(new File(saveDir, "full").toPath(), new byte[1000]);
            manager.startThreadTask(info("http://127.0.0.1:" + http.getAddress().getPort() + "/full.zip", "full"), callback);
            assertEquals(DownloadManager2.STATE_FINISHED, awaitResult());
            assertArrayEquals(content, Files.readAllBytes(new File(saveDir, "full.zip").toPath()));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void secondStartOfRunningDownloadIsIgnored() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer http = plainServer(ex -> {
            requests.incrementAndGet();
            ex.sendResponseHeaders(200, content.length);
            try (OutputStream out = ex.getResponseBody()) {
                // Streams ten chunks of 5000 bytes with 50 ms pauses, about half a second, which
                // keeps the first download running while the second start is made.
                for (int i = 0; i < content.length; i += 5000) {
                    out.write(content, i, 5000);
                    out.flush();
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        try {
            String slow = "http://127.0.0.1:" + http.getAddress().getPort() + "/slow.zip";
            DownloadInfo first = info(slow, "slow");
            manager.startThreadTask(first, callback);
            long end = System.currentTimeMillis() + 5000;
            // Waits up to 5 seconds for the first download to reach STATE_DOWNLOADING, reading its
            // state field from the test thread.
            while (first.state != DownloadManager2.STATE_DOWNLOADING && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
            // the caches ask again for the same file while it is downloading
            manager.startThreadTask(info(slow, "slow"), callback);
            assertEquals(DownloadManager2.STATE_FINISHED, awaitResult());
            // A single request shows the second start, made with a fresh DownloadInfo for the same
            // URL, was dropped, and the file is still whole.
            assertEquals(1, requests.get());
            assertArrayEquals(content, Files.readAllBytes(new File(saveDir, "slow.zip").toPath()));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void startAskedTwiceBeforeItBeginsDownloadsOnce() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer http = plainServer(ex -> {
            requests.incrementAndGet();
            ex.sendResponseHeaders(200, content.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(content);
            }
        });
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/twice.zip";
            // Both starts come before the first task has begun, so the duplicate check must cover
            // tasks that are queued as well as running.
            manager.startThreadTask(info(url, "twice"), callback);
            manager.startThreadTask(info(url, "twice"), callback);
            assertEquals(DownloadManager2.STATE_FINISHED, awaitResult());
            assertEquals(1, requests.get());
            assertArrayEquals(content, Files.readAllBytes(new File(saveDir, "twice.zip").toPath()));
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void observerAddedFromAnotherThreadWhileNotifying() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // On its first call this observer makes another thread add an observer and waits up to 500
        // ms for it. The download must still finish.
        manager.addObserver(i -> {
            if (calls.getAndIncrement() == 0) {
                // another screen registers while the manager notifies
                Thread other = new Thread(() -> manager.addObserver(j -> { }));
                other.start();
                try {
                    other.join(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        try {
            manager.startThreadTask(info(url("ad/pic.zip"), "observed"), callback);
            assertEquals(DownloadManager2.STATE_FINISHED, awaitResult());
        } finally {
            // Observers live on the singleton, so they are removed even when an assertion fails.
            manager.clearObservers();
        }
    }
}
