package Timer;

/**
 * Callback interface whose tick receives the Timer it is called for.
 */
public abstract interface Ticked
{
    abstract public void tick(Timer t);
}
