package unnamed;

/**
 * What RemoteApi reports to: the game polls RemoteApi for the answer.
 */
public interface ApiListener
{
}
