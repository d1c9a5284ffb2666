/*
 * Downloads 100 000 random bytes from a local HttpServer through ZGDownLoadUtils and records each
 * listener state in a queue. The server stops after the first half until a latch opens, so the
 * test can pause the download mid-way. The steps run in order: refuse without initApp (0), start
 * (1), pause (2), resume (1), complete (4), then delete. Resuming asks the server for the rest
 * with a Range header.
 */
package com.melrevo.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ZGDownLoadUtilsTest {

    /**
     * Filled from the download's threads and drained by the test in arrival order. onNotYetStart
     * is recorded as 0.
     */
    private final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
    private final IDownloadListener listener = new IDownloadListener() {
        @Override
        public void onNotYetStart() {
            states.add(0);
        }

        @Override
        public void onStateChanged(ZGDownloadInfo info) {
            states.add(info.getState());
        }
    };

    /**
     * Waits up to 10 s. If nothing arrives, poll gives null and unboxing it throws, which fails
     * the test.
     */
    private int nextState() throws InterruptedException {
        return states.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void downloadPausesGoesOnFromItsBytesAndIsDeleted() throws Exception {
        byte[] body = new byte[100_000];
        // Seed 7 gives the same bytes on every run, and half is 50 000.
        new java.util.Random(7).nextBytes(body);
        int half = body.length / 2;
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // sends the first half, waits for the gate, then the rest; honours "Range: bytes=N-"
        server.createContext("/f.bin", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Removes every non-digit, so "bytes=50000-" gives 50000. This works only for the
            // open-ended form.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // The declared length is what remains from from, and 206 marks a partial answer.
            ex.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                // With from 0 this writes bytes 0 to 49 999. With from at or past half it writes
                // nothing.
                out.write(body, from, Math.max(half - from, 0));
                out.flush();
                // The first request blocks here until the gate opens. A resumed request also
                // passes through here, but the gate is already open by then.
                gate.await();
                // With from 0 this sends 50 000 to the end. With from 60 000 it sends 60 000 to
                // the end, so no byte is sent twice.
                out.write(body, Math.max(from, half), body.length - Math.max(from, half));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin";
        String dir = RuntimeEnvironment.getApplication().getCacheDir().getPath();
        try {
            // With sDownloadCode at 0 and initApp not yet called, startDownload refuses, returning
            // "-1" and reporting onNotYetStart.
            ReflectionHelpers.setStaticField(ZGDownLoadUtils.class, "sDownloadCode", 0);
            assertEquals("-1", ZGDownLoadUtils.startDownload(dir, "f.bin", url, listener));
            assertEquals(0, nextState());

            ZGDownLoadUtils.initApp(RuntimeEnvironment.getApplication());
            ZGDownLoadUtils.startDownload(dir, "f.bin", url, listener);
            assertEquals(1, nextState());
            // Waits up to about 10 s for the first half on disk. The server is then held at the
            // gate, so the pause lands mid-download.
            for (int i = 0; i < 1000 && new File(dir, "f.bin").length() < half; i++) {
                Thread.sleep(10);
            }
            ZGDownLoadUtils.pauseDownload(url);
            assertEquals(2, nextState());
            gate.countDown();
            // After the gate opens, the paused download still reports no further state within 500
            // ms and offers no file.
            assertNull(states.poll(500, TimeUnit.MILLISECONDS));
            assertNull(ZGDownLoadUtils.getDownloadFile(url));

            ZGDownLoadUtils.resumeDownload(url);
            assertEquals(1, nextState());
            // Resuming reports 1 again, then 4 once complete. The file must then equal body byte
            // for byte.
            assertEquals(4, nextState());
            assertArrayEquals(body, Files.readAllBytes(new File(ZGDownLoadUtils.getDownloadFile(url)).toPath()));

            ZGDownLoadUtils.deleteDownload(url);
            assertNull(ZGDownLoadUtils.getDownloadInfo(url));
            assertFalse(new File(dir, "f.bin").exists());
        } finally {
            // Runs whether or not an assertion failed. A delay of 0 closes the server at once.
            server.stop(0);
        }
    }
}
