package unnamed;

public final class BossTurret extends BossBar
{
   public BossTurret(int x, int y) { }
}
