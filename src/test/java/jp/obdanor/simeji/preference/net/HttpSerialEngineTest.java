package jp.obdanor.simeji.preference.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import localserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpSerialEngineTest {

    private static final String LIST = "http://app.dict.example/smallapp/thesaurus/celldict?version=1";

    /** A task as the app's tasks are written: it records what the engine reports. */
    static final class Probe extends HttpTask implements HttpTask.HttpTaskListener {
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        final boolean parseOk;

        Probe(String url, boolean parseOk) {
            setUrl(url);
            setListener(this);
            this.parseOk = parseOk;
        }

        @Override
        protected void onSetup(HttpTask task) {
            events.add("setup");
        }

        @Override
        protected boolean onParse(String result) {
            events.add("parse:" + result.trim().charAt(0));
            return parseOk;
        }

        @Override
        public void onReceivedData(byte[] data) {
        }

        @Override
        public void onResult(String res) {
        }

        @Override
        public void onReqeustSuccess() {
            events.add("success");
        }

        @Override
        public void onRequestFail() {
            events.add("fail");
        }

        String next() throws InterruptedException {
            String e = events.poll(10, TimeUnit.SECONDS);
            return e == null ? "timeout" : e;
        }
    }

    /**
     * Tasks run one by one on the engine thread; a body that parses reports success, one that does not
     * reports failure, an unreachable host fails, a task sent before the engine starts fails at once, and a
     * task never started is skipped.
     */
    @Test
    public void runsTasksAndReportsTheirOutcome() throws Exception {
        ReplacementServer.start();
        HttpSerialEngine engine = new HttpSerialEngine();
        engine.setEngineListener(new HttpNet());

        Probe early = new Probe(LIST, true);
        early.start();
        engine.performHttpTask(early, 1);
        assertEquals("fail", early.next());

        engine.startEngine();
        for (int i = 0; i < 200; i++) {
            Thread.sleep(10);
            if (engine.getLooper() != null) {
                break;
            }
        }
        Thread.sleep(50);
        Probe ok = new Probe(LIST, true);
        Probe unparsed = new Probe(LIST, false);
        Probe unreachable = new Probe("http://no-such-host.invalid/x", true);
        for (Probe p : new Probe[] {ok, unparsed, unreachable}) {
            p.start();
            engine.performHttpTask(p, 1);
        }
        assertEquals("setup", ok.next());
        assertEquals("parse:[", ok.next());
        assertEquals("success", ok.next());
        assertEquals("setup", unparsed.next());
        assertEquals("parse:[", unparsed.next());
        assertEquals("fail", unparsed.next());
        assertEquals("setup", unreachable.next());
        assertEquals("fail", unreachable.next());

        Probe neverStarted = new Probe(LIST, true);
        engine.performHttpTask(neverStarted, 1);
        assertEquals("setup", neverStarted.next());
        assertNull(neverStarted.events.poll(300, TimeUnit.MILLISECONDS));
        engine.stopEngine();
    }

    /** A task sent as soon as startEngine returns runs, as HttpManager's callers send theirs. */
    @Test
    public void taskSentRightAfterStartRuns() throws Exception {
        ReplacementServer.start();
        HttpSerialEngine engine = new HttpSerialEngine();
        engine.setEngineListener(new HttpNet());
        Probe first = new Probe(LIST, true);
        first.start();
        engine.startEngine();
        engine.performHttpTask(first, 1);
        assertEquals("setup", first.next());
        assertEquals("parse:[", first.next());
        assertEquals("success", first.next());
        engine.stopEngine();
    }
}
