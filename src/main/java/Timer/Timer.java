package Timer;

/**
 * Calls its Ticked's tick every given number of milliseconds on a thread of its own, from start()
 * until stop(). stop() may be called from inside tick; each Timer starts once.
 */
public class Timer implements Runnable
{
    private final Ticked _ticked;

    private final int _ms;

    private final Thread _thread = new Thread(this);

    public Timer(Ticked t, int ms)
    {
        _ticked = t;
        _ms = ms;
    }

    public void start()
    {
        _thread.start();
    }

    public void stop()
    {
        _thread.interrupt();
    }

    public void run()
    {
        try
        {
            while (true)
            {
                // Sleeps before each tick, so the first tick comes after one period; an interrupt
                // during tick makes this sleep throw at once and end the loop.
                Thread.sleep(_ms);
                _ticked.tick(this);
            }
        }
        catch (InterruptedException e)
        {
            // stopped
        }
    }
}
