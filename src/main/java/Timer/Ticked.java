package Timer;

/**
 * Callback interface whose tick receives the Timer it is called for.
 */
public interface Ticked
{
    public void tick(Timer t);
}
