package Timer;

/**
 * Calls its Ticked's tick every given number of milliseconds on a thread of its own, from start()
 * until stop(). stop() may be called from inside tick.
 */
public class Timer_2 implements Runnable
{
    private final Ticked _ticked;

    private final int _ms;

    // The running thread; null once stopped.
    private volatile Thread _thread;

    public Timer_2(Ticked t, int ms)
    {
        _ticked = t;
        _ms = ms;
    }

    public void start()
    {
        _thread = new Thread(this);
        _thread.start();
    }

    public void stop()
    {
        Thread t = _thread;
        _thread = null;
        if (t != null)
            t.interrupt();
    }

    public void run()
    {
        Thread me = Thread.currentThread();
        while (_thread == me)
        {
            try
            {
                Thread.sleep(_ms);
            }
            catch (InterruptedException e)
            {
                return;
            }
            if (_thread == me)
                _ticked.tick(this);
        }
    }
}
