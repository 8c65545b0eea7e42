package com.jalnoren.aiolos.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.ExecutorDelivery;
import com.jalnoren.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

// StringRequest and RequestFuture on the real Volley against the server stand-in on loopback. Responses
// are delivered on the network thread, as the test thread is Robolectric's main looper.
@RunWith(RobolectricTestRunner.class)
public class StringRequestTest {
    private static StubServer server;
    private static RequestQueue queue;

    @BeforeClass
    public static void start() throws Exception {
        File dir = Files.createTempDirectory("volley").toFile();
        // Only files/hello.txt exists, so /files/missing.txt has nothing to serve.
        new File(dir, "files").mkdirs();
        Files.write(new File(dir, "files/hello.txt").toPath(), "hello, kids".getBytes(StandardCharsets.UTF_8));
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new StubServer(port, dir).start();
        // No cache and a single network thread, so every request reaches the server instead of
        // being answered from a cache.
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1,
                new ExecutorDelivery(Runnable::run));
        queue.start();
    }

    @AfterClass
    public static void stop() {
        queue.stop();
        server.stop();
    }

    private RequestFuture<String> send(String path) {
        RequestFuture<String> future = RequestFuture.newFuture();
        StringRequest request = new StringRequest("http://127.0.0.1:" + server.getPort() + path, future, future);
        future.setRequest(request);
        queue.add(request);
        return future;
    }

    @Test
    public void futureReturnsTheServersBody() throws Exception {
        RequestFuture<String> future = send("/files/hello.txt");
        // get waits at most 10 s, and the server log must hold the exact GET line.
        assertEquals("hello, kids", future.get(10, TimeUnit.SECONDS));
        assertTrue(future.isDone());
        assertTrue(server.calls().contains("GET /files/hello.txt"));
    }

    @Test
    public void anErrorStatusComesOutOfGetAsExecutionException() throws Exception {
        RequestFuture<String> future = send("/files/missing.txt");
        try {
            future.get(10, TimeUnit.SECONDS);
            // fail throws an AssertionError, which the catch below does not take, so getting a
            // body here fails the test.
            fail("a 404 must not give a body");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof VolleyError);
        }
        // The future also counts as done after an error.
        assertTrue(future.isDone());
    }
}
