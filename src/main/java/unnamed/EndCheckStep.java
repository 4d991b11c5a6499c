/*
 * Stays active until the player stands at cell (23, 12), the cell that TeacherChoiceStep passes to
 * travelTo.
 */
package unnamed;

final class EndCheckStep extends Step {
  public final boolean update() { return CharacterScreen.getPlayer().getX() != 23 || CharacterScreen.getPlayer().getY() != 12; }
}
