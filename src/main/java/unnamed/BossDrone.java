package unnamed;

public final class BossDrone extends BossBar
{
   public BossDrone(int x, int y) { }
}
