package unnamed;

final class EndCheckStep extends Step {
  public final boolean tick() { return CharacterScreen.getGameState().getIcon() != 23 || CharacterScreen.getGameState().getFrames() != 12; }
}
