package unnamed;

public final class BossSpinner extends BossBar
{
   public BossSpinner(int x, int y) { }
}
