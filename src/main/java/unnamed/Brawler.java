package unnamed;

/**
 * Combatiente concreto sin logica adicional
 */
public final class Brawler extends Combatant
{
}
