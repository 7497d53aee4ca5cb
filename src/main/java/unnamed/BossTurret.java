package unnamed;

public final class BossTurret extends BossBar
{
}
