/*
 * Drives the scroller applet under JUnit by standing in as both its stub and its context. Each
 * test writes a feed file into a temporary folder, sets parameters and launches the applet. It
 * then draws frames into an off-screen image that ink() scans, and reads the current item back
 * through simulated clicks. Tests that run the applet's own threads let them sleep before stop()
 * and wait for them to end before drawing or clicking again, so those threads never race the
 * test's frames.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static java.awt.event.MouseEvent.MOUSE_ENTERED;
import static java.awt.event.MouseEvent.MOUSE_EXITED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Plays the host's part: hands parameters and a file: code base, records the status and the
 * documents shown, and draws frames by calling update() as the animation thread's repaint does.
 * The link a click opens tells which item is current.
 */
public class ScrollerTest implements AppletStub, AppletContext
{
    /**
     * The applet is held at W by H and screen has the same size, so ink() sees every pixel;
     * horizontal run lengths in the tests are counted from W.
     */
    static final int W = 200, H = 30;
    /**
     * Links given to feed items; current() returns one of these once its item is showing.
     */
    static final String A = "http://a.example/", B = "http://b.example/";
    /**
     * The link that a release opens before any feed item has become current, as the click test
     * expects.
     */
    static final String PLACEHOLDER = "http://www.tickerpage.example/java/scroller/scroller_index.html";

    /**
     * A fresh folder per test, so no feed file carries over between tests.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Read back by getParameter and kept across launch() calls in one test, so a later launch
     * reuses earlier keys unless they are removed.
     */
    private final Map<String, String> params = new HashMap<>();
    private final List<String> status = new ArrayList<>();
    /**
     * Each entry is "url target"; current() pops the newest one.
     */
    private final List<String> opened = new ArrayList<>();
    private final BufferedImage screen = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
    private final Frame frame = new Frame();
    private scroller applet;

    @After
    public void close()
    {
        // Also runs for the test that never launches, so any test's threads are stopped before the
        // next begins.
        applet.stop();
        frame.dispose();
    }

    /**
     * Each argument becomes one line; the tests pass text and link lines in pairs.
     */
    private void feed(String... lines) throws Exception
    {
        Files.write(new File(dir.getRoot(), "feed.txt").toPath(), Arrays.asList(lines));
    }

    /**
     * Arguments alternate name and value; an odd count makes pairs[i + 1] throw.
     */
    private void launch(String... pairs) throws Exception
    {
        params.put("feeder", "feed.txt");
        for (int i = 0; i < pairs.length; i += 2)
            params.put(pairs[i], pairs[i + 1]);
        // Cleared so each launch's assertions see only the reports that this launch made.
        status.clear();
        applet = new scroller();
        applet.setStub(this);
        // With no layout manager, setBounds keeps the applet at exactly W by H.
        frame.setLayout(null);
        frame.add(applet);
        // Creates the frame's native peer without showing the frame.
        frame.addNotify();
        applet.setBounds(0, 0, W, H);
        applet.init();
        // init() ends with repaint(), which draws the first frame.
        idle();
    }

    /** Waits until the event queue has taken every frame that repaint() asked for. */
    private static void idle() throws Exception
    {
        // Posts an empty task and waits for it, and repeats while any event is still queued.
        do
            EventQueue.invokeAndWait(() -> { });
        while (Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() != null);
    }

    /** Calls start() twice and returns the threads it made. */
    private Set<Thread> started()
    {
        // Live threads are snapshotted before and after; the difference is what the two start()
        // calls made, so a second start() that made more would show up in the count.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        applet.start();
        applet.start();
        Set<Thread> made = new HashSet<>(Thread.getAllStackTraces().keySet());
        made.removeAll(before);
        return made;
    }

    /**
     * Waits until each thread sleeps or has ended, since the applet's Thread.stop() landing inside
     * repaint() can wedge the event queue.
     */
    private static void asleep(Set<Thread> threads)
    {
        // Busy-waits with no timeout; a thread that neither sleeps nor ends keeps the test here.
        for (Thread t : threads)
            while (t.isAlive() && t.getState() != Thread.State.TIMED_WAITING)
                Thread.onSpinWait();
    }

    private static void ended(Set<Thread> threads) throws InterruptedException
    {
        for (Thread t : threads)
        {
            // Waits at most five seconds per thread before asserting that it has ended.
            t.join(5000);
            assertFalse(t.isAlive());
        }
    }

    /** Draws frames on the event thread, where the host's repaint() draws them too. */
    private void frames(int n) throws Exception
    {
        // invokeAndWait returns only after all n frames are drawn, so a following ink() sees the
        // last one.
        EventQueue.invokeAndWait(() -> {
            for (int i = 0; i < n; i++)
                applet.update(screen.getGraphics());
        });
    }

    private void mouse(int id)
    {
        // Point (5, 5) lies inside the applet's bounds; one click with button 1.
        applet.dispatchEvent(new MouseEvent(applet, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
    }

    private String current()
    {
        // The click test shows a release opens a link only while the pointer is inside, hence the
        // enter before and exit after.
        mouse(MOUSE_ENTERED);
        mouse(MOUSE_RELEASED);
        mouse(MOUSE_EXITED);
        // Requires the release to have opened something; with opened empty, index -1 throws.
        String shown = opened.remove(opened.size() - 1);
        // Keeps the URL and drops the target after the space.
        return shown.substring(0, shown.indexOf(' '));
    }

    /** Frames drawn until the current item changes; 1000 when it does not. */
    private int framesUntilNext() throws Exception
    {
        // Clicking draws nothing, so n counts only the frames drawn between checks; for example
        // the placeholder gives way to the first item after W frames in the horizontal test.
        String item = current();
        int n = 0;
        while (current().equals(item) && n < 1000)
        {
            frames(1);
            n++;
        }
        return n;
    }

    /** Bounds of the pixels that differ from the top-left one: left, right, top, bottom, colour. */
    private int[] ink()
    {
        int bg = screen.getRGB(0, 0);
        // Starts as an empty box (left W, right -1, top H, bottom -1); if no pixel differs, it
        // comes back unchanged with the background as its colour.
        int[] box = {W, -1, H, -1, bg};
        for (int x = 0; x < W; x++)
            for (int y = 0; y < H; y++)
                if (screen.getRGB(x, y) != bg)
                {
                    // Columns are scanned left to right, so right is simply the latest x; the
                    // colour is that of the last differing pixel, masked to drop alpha.
                    box = new int[]{Math.min(box[0], x), x, Math.min(box[2], y), Math.max(box[3], y),
                            screen.getRGB(x, y) & 0xFFFFFF};
                }
        return box;
    }

    private int width(String text)
    {
        return applet.getFontMetrics(applet.getFont()).stringWidth(text);
    }

    @Test
    public void horizontalTickerEntersAtRightLeavesAtNegativeWidthAndCycles() throws Exception
    {
        feed("First", A, "Second item", B);
        launch("font", "name=Serif, style=BOLD, size=14", "fg", "r=255, g=255, b=0", "bg", "r=0, g=0, b=128");
        assertEquals(new Font("Serif", Font.BOLD, 14), applet.getFont());
        // The placeholder runs W frames before the first item becomes current.
        assertEquals(W, framesUntilNext());
        assertEquals(A, current());
        frames(10);
        int[] box = ink();
        // Ten frames in, the text reaches the right edge and starts about ten pixels in, give or
        // take glyph bearing.
        assertEquals(W - 1, box[1]);
        assertTrue(box[0] >= W - 9 && box[0] <= W - 7);
        assertEquals(0xFFFF00, box[4]);
        assertEquals(0x000080, screen.getRGB(0, 0) & 0xFFFFFF);
        // An item runs W plus its width plus 1 frames; 10 are already drawn, so a width of 30
        // would give 200 + 30 + 1 - 10 = 221.
        assertEquals(W + width("First") + 1 - 10, framesUntilNext());
        assertEquals(B, current());
        assertEquals(W + width("Second item") + 1, framesUntilNext());
        assertEquals(A, current());
    }

    @Test
    public void startMakesBothThreadsOnceAndStopEndsThemAtTheGivenFps() throws Exception
    {
        feed("First", A);
        launch("fps", "50");
        Set<Thread> threads = started();
        // Two threads from two start() calls means the second call made none.
        assertEquals(2, threads.size());
        Thread.sleep(1000);
        asleep(threads);
        applet.stop();
        ended(threads);
        idle();
        // framesUntilNext counts what is left of the placeholder's W-frame run, so W minus that is
        // what the animation thread drew; about 50 are expected at 50 fps, hence 25 to 75.
        int drawn = W - framesUntilNext();
        assertTrue("frames in one second: " + drawn, drawn >= 25 && drawn <= 75);
    }

    @Test
    public void verticalTickerRisesCentredFromBelowToAbove() throws Exception
    {
        feed("Up", A, "Down", B);
        launch("direction", "1");
        FontMetrics fm = applet.getFontMetrics(applet.getFont());
        // For example, H = 30 and a font height of 15 give 30 + 30 + 1 = 61 frames per item.
        int travel = H + 2 * fm.getHeight() + 1;
        assertEquals(travel - 1, framesUntilNext());
        // Advances into the first item's run until "Up" sits mid-height.
        frames(fm.getHeight() + H / 2);
        int[] box = ink();
        int x = (W - fm.stringWidth("Up")) / 2;
        assertTrue(box[0] >= x && box[1] < x + fm.stringWidth("Up"));
        frames(1);
        // One more frame moves the text up by one pixel.
        assertEquals(box[2] - 1, ink()[2]);
        // What is left of the first item's run after the frames already drawn.
        assertEquals(travel - fm.getHeight() - H / 2 - 1, framesUntilNext());
        assertEquals(B, current());
    }

    @Test
    public void pauseHoldsAtStopAtForStillForFrames() throws Exception
    {
        feed("Hold", A, "Next", B);
        launch("stopAt", "50", "stillFor", "5");
        // The pause applies to the placeholder too, adding 5 frames to its W.
        assertEquals(W + 5, framesUntilNext());
        // W - 50 + 1 frames brings the item's left edge to about x = 50, within 2 pixels for glyph
        // bearing.
        frames(W - 50 + 1);
        int held = ink()[0];
        assertTrue(Math.abs(held - 50) <= 2);
        frames(5);
        // Held still for 5 frames, then moves again one pixel per frame.
        assertEquals(held, ink()[0]);
        frames(1);
        assertEquals(held - 1, ink()[0]);
    }

    @Test
    public void refreshedFeedShowsOnlyAfterTheCurrentLoop() throws Exception
    {
        feed("First", A, "Second", B);
        launch("feedTime", "50");
        framesUntilNext();
        Set<Thread> threads = started();
        // Rewritten while the threads run; the test expects it to be re-read within the 500 ms
        // sleep.
        feed("Fresh", "http://fresh.example/");
        Thread.sleep(500);
        asleep(threads);
        applet.stop();
        ended(threads);
        idle();
        // The old list plays out in full, A then B, before the fresh item appears.
        assertEquals(A, current());
        framesUntilNext();
        assertEquals(B, current());
        framesUntilNext();
        assertEquals("http://fresh.example/", current());
    }

    @Test
    public void failedReReadStopsBothThreadsAndStartMakesThemAgain() throws Exception
    {
        feed("First", A);
        launch("feedTime", "50");
        Set<Thread> threads = started();
        // Deleting the feed makes the next re-read fail, which should end both threads.
        new File(dir.getRoot(), "feed.txt").delete();
        ended(threads);
        assertTrue(status.contains("IOException on file read."));
        // A stopped applet is expected to make both threads again.
        assertEquals(2, started().size());
    }

    @Test
    public void hoverDrawsInHighlightAndSetsHandCursor() throws Exception
    {
        feed("Hover", A);
        launch("hg", "r=255, g=0, b=0", "changeCursor", "1");
        // W + 1 frames pass the placeholder, then W / 2 more put the item on screen.
        frames(W + 1 + W / 2);
        mouse(MOUSE_ENTERED);
        frames(1);
        assertEquals(0xFF0000, ink()[4]);
        // The cursor change is expected on the enclosing frame.
        assertEquals(Cursor.HAND_CURSOR, frame.getCursor().getType());
        mouse(MOUSE_EXITED);
        frames(1);
        assertEquals(0x000000, ink()[4]);
        assertEquals(Cursor.DEFAULT_CURSOR, frame.getCursor().getType());
    }

    @Test
    public void releaseInsideOpensCurrentLinkInLaunchOnWindow() throws Exception
    {
        feed("Click", A, "Other", B);
        launch("launchOn", "_blank");
        mouse(MOUSE_ENTERED);
        mouse(MOUSE_PRESSED);
        mouse(MOUSE_RELEASED);
        frames(W + 1);
        mouse(MOUSE_RELEASED);
        mouse(MOUSE_PRESSED);
        mouse(MOUSE_EXITED);
        mouse(MOUSE_RELEASED);
        // Only two releases open a link: the first, with the placeholder current, and the lone
        // release once A is current; a release after exit opens nothing.
        assertEquals(Arrays.asList(PLACEHOLDER + " _blank", A + " _blank"), opened);
    }

    @Test
    public void badParametersReportInStatusAndKeepDefaults() throws Exception
    {
        feed("Text", A);
        // Default font expected when a font parameter is refused.
        Font plain = new Font("Arial", Font.PLAIN, 12);
        launch("font", "name=Serif, style=HEAVY");
        assertEquals(Arrays.asList("InvalidFontStyle"), status);
        assertEquals(plain, applet.getFont());
        launch("font", "name=Serif, size=big");
        assertEquals(Arrays.asList("InvalidFontSize"), status);
        assertEquals(plain, applet.getFont());
        // Removed so that this launch tests only the colour.
        params.remove("font");
        launch("bg", "r=300, g=0, b=0");
        assertEquals(Arrays.asList("InvalidColorValue"), status);
        frames(1);
        // The refused background leaves white.
        assertEquals(0xFFFFFF, screen.getRGB(0, 0) & 0xFFFFFF);
    }

    @Test
    public void missingFeedReportsAndStopsAtTheFirstWrap() throws Exception
    {
        // No feed is written, so the feeder file is missing; 1000 fps brings the first wrap
        // quickly.
        launch("fps", "1000");
        assertEquals(Arrays.asList("IOException on file read."), status);
        ended(started());
        assertTrue(status.contains("ArrayIndexOutOfBoundsException"));
    }

    @Test
    public void textWithoutLinkIsDropped() throws Exception
    {
        feed("Only", A, "Dangling");
        launch();
        framesUntilNext();
        frames(W + width("Only") + 1);
        assertEquals(A, current());
        assertTrue(opened.isEmpty() && status.isEmpty());
    }

    @Test
    public void infoListsTheParametersAndTheLink() throws Exception
    {
        // Built without launch(), so no stub is set.
        applet = new scroller();
        String[][] info = applet.getParameterInfo();
        assertEquals(12, info.length);
        assertEquals("changeCursor", info[11][0]);
        assertTrue(applet.getAppletInfo().startsWith("Name: scroller\r\nURL: http://"));
    }

    // AppletStub and AppletContext, as the host hands them.

    public boolean isActive()
    {
        return true;
    }

    public URL getDocumentBase()
    {
        // Same folder as the code base.
        return getCodeBase();
    }

    public URL getCodeBase()
    {
        try
        {
            // The file: URL of the temporary folder, where feed() writes feed.txt.
            return dir.getRoot().toURI().toURL();
        }
        catch (Exception e)
        {
            // The interface method cannot throw a checked exception, so it is wrapped.
            throw new IllegalStateException(e);
        }
    }

    public String getParameter(String name)
    {
        return params.get(name);
    }

    public AppletContext getAppletContext()
    {
        return this;
    }

    public void appletResize(int width, int height)
    {
    }

    public AudioClip getAudioClip(URL url)
    {
        return null;
    }

    public Image getImage(URL url)
    {
        return null;
    }

    public Applet getApplet(String name)
    {
        return null;
    }

    public Enumeration<Applet> getApplets()
    {
        return Collections.emptyEnumeration();
    }

    public void showDocument(URL url)
    {
        // With no target given, "_self" is recorded.
        showDocument(url, "_self");
    }

    public void showDocument(URL url, String target)
    {
        // current() splits this at the first space, so a URL without spaces comes back whole.
        opened.add(url + " " + target);
    }

    public void showStatus(String text)
    {
        status.add(text);
    }

    public void setStream(String key, InputStream stream)
    {
    }

    public InputStream getStream(String key)
    {
        return null;
    }

    public Iterator<String> getStreamKeys()
    {
        return Collections.emptyIterator();
    }
}
