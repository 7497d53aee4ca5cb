package unnamed;

public final class BossDrone extends BossBar
{
}
