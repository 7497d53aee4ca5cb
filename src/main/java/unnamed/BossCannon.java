package unnamed;

public final class BossCannon extends BossBar
{
}
