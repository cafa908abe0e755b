package Timer;

/**
 * Callback interface whose tick receives the Timer_2 it is called for.
 */
public abstract interface Ticked
{
    abstract public void tick(Timer_2 t);
}
