/*
 * Scrolls a cycle of text items across the applet, each linked to a URL that opens when the item
 * is clicked. init sets defaults, then reads applet parameters, sizes the off-screen image and
 * reads a feed file of alternating text and URL lines from the code base. start launches a
 * painting thread that calls repaint _fps times a second, and a Timer whose tick re-reads the
 * feed. The timer thread hands a new list over through _newFeeds and _arrival, and update swaps it
 * in only after the current list has been shown to its end.
 */
import Timer.Ticked;
import Timer.Timer;

import Utility.InvalidColorValue;
import Utility.InvalidFontSize;
import Utility.InvalidFontStyle;
import Utility.Tools;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * Purpose : A multifeed horizontal/vertical scroller Applet.
 */
public class scroller extends Applet implements Runnable, Ticked
{
    /**
     * Painting thread running run(); it is null when stopped, so start can create a new one.
     */
    Thread _scroller;

    /**
     * Timer constructed in start with this applet as its Ticked target; its tick calls readFeeds.
     */
    Timer _feeder;

    // Individual feeds
    private feed_data _fd;

    // a reference to the font used on the applet
    private Font _font;

    /**
     * Metrics of _font, set in set_scroll_properties and used to measure each item's width when it
     * becomes current.
     */
    private FontMetrics fm;

    // background color
    private Color _bg;

    // foreground color
    private Color _fg;

    // highlight color
    private Color _hg;

    // store the foreground color
    private Color _fgStore;

    // Amount of refresh per sec. Defaults to 10.
    private int _fps = 10;

    // Interval after which new feeds are read
    private int _feedTime = 60000;

    // flags that specify horizontal/vertical
    private static final int SCROLL_HORIZONTAL = 0;
    private static final int SCROLL_VERTICAL = 1;

    // Default setting of horizontal scroller
    private int _direction;

    // Maximum & Minimum positions the text scrolls
    // over the applet
    private int _max;
    /**
     * _varOffset moves down from _max; once it drops below _min the current item is gone and
     * update takes the next one.
     */
    private int _min;

    // This variable starts from right & moves to the left.
    private int _varOffset;

    // When the string starts scrolling, _fixedOffset indicates
    // the y offset while _varOffset indicates the x offset.
    // On vertical scroller, their values are opposite.
    private int _fixedOffset;

    // When specified produces string moving right to left and then pauses
    // until _stillFor is reached, before it continues its migration.
    private int _stopAt;

    // Stays at _stopAt until _stillFor.
    private int _stillFor;

    // Number of times the string has stayed at _stopAt position.
    private int _stayed;

    // The buffer where we draw the string.
    private Image _i;

    // The graphics context.
    private Graphics _g;

    // The feed element
    private int _index, _items;

    /**
     * Items currently being cycled; update replaces the whole list with _newFeeds.
     */
    private Vector _itemList = new Vector();

    /**
     * Latest list read by the timer thread; volatile because update reads it on the painting
     * thread.
     */
    private volatile Vector _newFeeds;

    /**
     * Set after _newFeeds in updateFeeds and cleared by update once the list is taken.
     */
    private volatile boolean _arrival;

    private String _file = "";

    // Default launch URL is on the same window as applet.
    private String _launchOn = "_self";

    /**
     * True while the pointer is outside the applet; it selects the foreground color over the
     * highlight color and blocks clicks.
     */
    private boolean _exit = true;

    private boolean _changeCursor;

    // Parameter tags.
    private final String PARAM_feeder = "feeder";
    private final String PARAM_font = "font";
    private final String PARAM_bg = "bg";
    private final String PARAM_fg = "fg";
    private final String PARAM_hg = "hg";
    private final String PARAM_fps = "fps";
    private final String PARAM_direction = "direction";
    private final String PARAM_feedTime = "feedTime";
    private final String PARAM_stillFor = "stillFor";
    private final String PARAM_stopAt = "stopAt";
    private final String PARAM_launchOn = "launchOn";
    private final String PARAM_changeCursor = "changeCursor";

    /**
     * Stops both threads and clears their fields so a later start builds fresh ones; the error
     * paths below also call it to halt the applet.
     */
    public void stop()
    {
        if (_scroller != null)
        {
            _scroller.stop();
            _scroller = null;
        }
        if (_feeder != null)
        {
            _feeder.stop();
            _feeder = null;
        }
    }

    public boolean mouseEnter(Event evt, int x, int y)
    {
        _exit = false;
        if (_changeCursor)
        {
            getFrame(this).setCursor(Frame.HAND_CURSOR);
        }
        return true;
    }

    /**
     * Must run after the parameters are read: it applies the colors and font, computes scroll
     * limits from them, and allocates the off-screen image at the current size.
     */
    private void customize()
    {
        setBackground(_bg);
        setForeground(_fg);
        setFont(_font);
        set_scroll_properties();
        _i = createImage(size().width, size().height);
    }

    public boolean mouseExit(Event evt, int x, int y)
    {
        _exit = true;
        if (_changeCursor)
        {
            getFrame(this).setCursor(Frame.DEFAULT_CURSOR);
        }
        return true;
    }

    /**
     * Only copies the off-screen image, because each frame is drawn in update; before customize
     * allocates the image, nothing is drawn.
     */
    public void paint(Graphics g)
    {
        if (_i != null)
        {
            g.drawImage(_i, 0, 0, this);
        }
    }

    /**
     * Opens the current item's link only if the button is released while the pointer is over the
     * applet.
     */
    public boolean mouseUp(Event evt, int x, int y)
    {
        if (!_exit)
            loadURL();
        return true;
    }

    public String[][] getParameterInfo()
    {
        String[][] info = {
                {PARAM_feeder, "String", "name of the feeder file"},
                {PARAM_font, "String", "font name, style, size"},
                {PARAM_direction, "int", "0|1"},
                {PARAM_bg, "String", "background color"},
                {PARAM_fg, "String", "foreground color"},
                {PARAM_hg, "String", "highlight color"},
                {PARAM_fps, "int", "frame per sec."},
                {PARAM_feedTime, "int", "feed time in ms."},
                {PARAM_stopAt, "int", "stop text at."},
                {PARAM_stillFor, "int", "stay still for ms."},
                {PARAM_launchOn, "String", "launch URL in window."},
                {PARAM_changeCursor, "int", "change to Hand cursor"}
        };
        return info;
    }

    public void destroy()
    {
        //	do nothing.
    }

    /**
     * Values used when the matching parameter is absent; getAllParameters runs afterwards and
     * overrides them.
     */
    void setDefaults()
    {
        _font = new Font("Arial", Font.PLAIN, 12);
        _bg = Color.white;
        _fg = Color.black;
        _hg = Color.yellow;
    }

    /**
     * Opens the URL of the item currently shown, in the window named by _launchOn; a malformed URL
     * only sets a status message.
     */
    public void loadURL()
    {
        URL url = null;

        try
        {
            url = new URL(_fd.url());
        }
        catch (MalformedURLException mle)
        {
            showStatus("Caught MalformedURLException.");
            return;
        }
        getAppletContext().showDocument(url, _launchOn);
    }

    /**
     * Walks up the parent chain from c and returns the first Frame, or null if there is none.
     */
    public static Frame getFrame(Component c)
    {
        if (c instanceof Frame)
            return (Frame) c;
        while ((c = c.getParent()) != null)
        {
            if (c instanceof Frame)
                return (Frame) c;
        }
        return null;
    }

    public void tick(Timer t)
    {
        readFeeds();
    }

    /**
     * Draws one frame into the off-screen image, advances the scroll by one pixel, then copies the
     * image to the screen through paint, replacing the default update, which clears the area
     * first.
     */
    public void update(Graphics g)
    {
        _g = _i.getGraphics();
        _g.setColor(_bg);
        _g.fillRect(0, 0, size().width, size().height);
        // Text is drawn in the highlight color while the pointer is over the applet.
        if (!_exit)
            _g.setColor(_hg);
        else
            _g.setColor(_fg);
        _g.setFont(_font);

        // Vertically the x position is fixed and the y position moves; horizontally the roles are
        // swapped.
        if (_direction == SCROLL_VERTICAL)
            _g.drawString(_fd.feed(), _fixedOffset, _varOffset);
        else
            _g.drawString(_fd.feed(), _varOffset, _fixedOffset);

        // With stopAt=10, stillFor=60 at 10 fps, the text moves one pixel per frame until
        // _varOffset is 10. _stayed then counts from 0 to 60, so the text is drawn at 10 for 61
        // frames, about 6.1 s, and stillFor counts frames rather than milliseconds.
        if (_stopAt != 0) // User has specified stay at mid position.
        {
            if (_varOffset == _stopAt) // Has reached mid position.
            {
                if (_stayed < _stillFor) // Has not stayed for specified length of time.
                {
                    _stayed += 1;
                }
                else // Finally left the spot.
                {
                    // Re-initialize
                    _stayed = 0;
                    _varOffset--;
                }
            }
            else // Needs to reach mid spot.
            {
                _varOffset--; // Continue migration.
            }
        }
        else // Default position
        {
            _varOffset--;
        }

        // Horizontal example: a width of 400 and a text 150 pixels wide give _max 400 and _min
        // -150, so the item is drawn at x 400 down to -150, 551 frames, before the next one
        // starts.
        if (_varOffset < _min)
        {
            _varOffset = _max;
            try
            {
                // _items starts at 0, so the first wrap lands here and picks up the list that init
                // read; a list swap waits until every current item has scrolled.
                if (_index >= _items)
                {
                    _index = 0;
                    // check for new feeds after a full loop
                    if (_arrival)
                    {
                        _itemList = _newFeeds;
                        _items = _itemList.size();
                        _arrival = false;
                    }
                }
                // Taking the next item also resets the limits: horizontally the left bound becomes
                // minus its width, and vertically x is set to center it.
                _fd = (feed_data) _itemList.elementAt(_index++);
                if (_direction == SCROLL_HORIZONTAL)
                    _min = -fm.stringWidth(_fd.feed());
                else
                {
                    _fixedOffset = (size().width - fm.stringWidth(_fd.feed())) / 2;
                }
            }
            catch (ArrayIndexOutOfBoundsException aiob)
            {
                // An empty list makes elementAt(0) throw, which lands here and halts both threads.
                showStatus("ArrayIndexOutOfBoundsException");
                stop();
            }
        }
        _g.dispose();
        paint(g);
    }

    /**
     * Each parameter that is present overrides its default: colors go through getParamColorRGB,
     * the font through getParamFont, and numbers through Integer.parseInt. A bad font or color
     * shows a status message, stops the threads and keeps the value already set.
     */
    private void getAllParameters()
    {
        String param;

        // Usage: feeder = "scroller.txt"
        param = getParameter(PARAM_feeder);
        if (param != null)
            _file = param;

        // Usage: font = "name = Courier, style = PLAIN, size = 12"
        param = getParameter(PARAM_font);
        if (param != null)
        {
            try
            {
                _font = Tools.getParamFont(param);
            }
            catch (InvalidFontStyle ifs)
            {
                showStatus("InvalidFontStyle");
                stop();
            }
            catch (InvalidFontSize ifsz)
            {
                showStatus("InvalidFontSize");
                stop();
            }
        }
        // One try covers all three colors, so a bad bg also leaves fg and hg unread.
        try
        {
            /**
             * Usage: bg = "r = 255, g = 255, b = 255"
             */
            param = getParameter(PARAM_bg);
            if (param != null)
                _bg = Tools.getParamColorRGB(param);

            /**
             * Usage: fg = "r = 255, g = 255, b = 255"
             */
            param = getParameter(PARAM_fg);
            if (param != null)
                _fg = Tools.getParamColorRGB(param);
            _fgStore = _fg;

            /**
             * Usage: hg = "r = 255, g = 255, b = 255"
             */
            param = getParameter(PARAM_hg);
            if (param != null)
                _hg = Tools.getParamColorRGB(param);
        }
        catch (InvalidColorValue icvex)
        {
            showStatus("InvalidColorValue");
            stop();
        }

        // Usage: fps = "12"
        param = getParameter(PARAM_fps);
        if (param != null)
            _fps = Integer.parseInt(param);

        // Usage: direction = "0|1"
        param = getParameter(PARAM_direction);
        if (param != null)
            _direction = Integer.parseInt(param);

        // Usage: feedTime = "60000"
        param = getParameter(PARAM_feedTime);
        if (param != null)
            _feedTime = Integer.parseInt(param);

        // Usage: stopAt = "10"
        param = getParameter(PARAM_stopAt);
        if (param != null)
            _stopAt = Integer.parseInt(param);

        // Usage: stillFor = "60"
        param = getParameter(PARAM_stillFor);
        if (param != null)
            _stillFor = Integer.parseInt(param);

        param = getParameter(PARAM_launchOn);
        if (param != null)
            _launchOn = param;

        param = getParameter(PARAM_changeCursor);
        if (param != null)
        {
            int i = Integer.parseInt(param);
            // Only the value 1 turns on the hand cursor; any other integer leaves it off.
            if (i == 1)
                _changeCursor = true;
        }
    }

    /**
     * Creates each thread only if it is missing, so a repeated start does not launch duplicates.
     */
    public void start()
    {
        if (_scroller == null)
        {
            _scroller = new Thread(this);
            _scroller.start();
        }
        if (_feeder == null)
        {
            _feeder = new Timer(this, _feedTime);
            _feeder.start();
        }
    }

    public String getAppletInfo()
    {
        return new StringBuffer()
                .append("Name: scroller\r\n")
                .append("URL: http://www.tickerpage.example/java/scroller/scroller_index.html\r\n")
                .append("Author: Jane Roe\r\n")
                .append("e-mail : jroe@mail.example")
                .toString();
    }

    /**
     * Sets the start position and the limits for the current item _fd from the font metrics and
     * the applet size.
     */
    private void set_scroll_properties()
    {
        fm = getFontMetrics(_font);
        if (_direction == SCROLL_HORIZONTAL) // Horizontal Scroller
        {
            _min = -fm.stringWidth(_fd.feed());
            _max = size().width;
            _varOffset = _max;
            // Height 30 and font size 12: (30-12)/2 = 9, plus 12 gives baseline 21, centering the
            // text with the font size used as its ascent.
            _fixedOffset = (size().height - _font.getSize()) / 2;
            // font size used as the ascent of the font.
            _fixedOffset += _font.getSize();
        }
        else // Vertical Scroller
        {
            // Vertically the baseline starts one line height below the bottom and wraps once it
            // rises more than one line height above the top.
            _min = -fm.getHeight();
            _max = size().height + fm.getHeight();
            _varOffset = _max;
            _fixedOffset = (size().width - fm.stringWidth(_fd.feed())) / 2;
        }
    }

    public boolean mouseDown(Event evt, int x, int y)
    {
        return true;
    }

    /**
     * The vector is stored before the flag is set, so once update sees _arrival true, _newFeeds
     * already holds the new list.
     */
    private void updateFeeds(Vector v)
    {
        _newFeeds = v;
        _arrival = true;
    }

    public void run()
    {
        int nSleepVal;

        while (true)
        {
            // Recomputed each pass: fps 10 gives 100 ms between repaints, fps 0 makes the division
            // throw, and fps above 1000 gives 0.
            nSleepVal = 1000 / _fps;
            try
            {
                repaint();
                Thread.sleep(nSleepVal);
            }
            catch (InterruptedException e)
            {
                stop();
            }
        }
    }

    public void init()
    {
        try
        {
            // _fd starts as an item with empty text so set_scroll_properties has something to
            // measure; its zero width means an empty pass across the full width runs before the
            // first real item appears.
            _fd = new feed_data("", "http://www.tickerpage.example/java/scroller/scroller_index.html");
        }
        catch (InvalidFeed eif)
        {
            //	do nothing.
        }
        // Order matters: defaults, then parameters that override them, then customize, which uses
        // the font and colors, then the first feed read.
        setDefaults();
        getAllParameters();
        customize();
        readFeeds();
        repaint();
    }

    /**
     * Reads the file named by feeder, relative to the code base, as pairs of lines: item text,
     * then its URL. The new list reaches the display only through updateFeeds; a failure to build
     * the URL or read the file shows a status, stops the threads and keeps the current list.
     */
    private void readFeeds()
    {
        URL feed = null;
        Vector newFeeds = null;
        try
        {
            feed = new URL(getCodeBase(), _file);
        }
        catch (MalformedURLException mle)
        {
            showStatus("MalformedURLException.");
            stop();
            return;
        }
        catch (IOException io)
        {
            showStatus("IOException.");
            stop();
        }
        try
        {
            newFeeds = new Vector();
            DataInputStream data = new DataInputStream(feed.openStream());
            boolean done = false;
            while (!done)
            {
                try
                {
                    // A null text line marks end of input; the feed_data call that follows then
                    // throws InvalidFeed, caught as IOException, so no null pair is added. A last
                    // text line with no URL line is dropped the same way.
                    String line_feed = data.readLine();
                    if (line_feed == null)
                        done = true;
                    String line_url = data.readLine();
                    feed_data fd = new feed_data(line_feed, line_url);
                    newFeeds.addElement(fd);
                }
                catch (EOFException e)
                {
                    done = true;
                }
                catch (IOException io)
                {
                    done = true;
                }
            }
            data.close();
        }
        catch (IOException io)
        {
            showStatus("IOException on file read.");
            stop();
            return;
        }
        updateFeeds(newFeeds);
    }
}
