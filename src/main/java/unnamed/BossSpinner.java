package unnamed;

public final class BossSpinner extends BossBar
{
}
