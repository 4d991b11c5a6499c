package unnamed;

final class EndCheckStep extends Step {
  public final boolean update() { return CharacterScreen.getGameState().getX() != 23 || CharacterScreen.getGameState().getY() != 12; }
}
