package unnamed;

public final class BossCannon extends BossBar
{
   public BossCannon(int x, int y) { }
}
