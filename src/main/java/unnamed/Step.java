package unnamed;

/** One step of a tutorial; the driver screen forwards its hooks to the current step. */
abstract class Step {
    /** Called every frame from the driver's onStopAll; draws. Returns false when the step is done. */
    public abstract boolean update();

    /**
     * All hooks do nothing by default; a step overrides only those it uses.
     */
    public void up() {}

    public void down() {}

    public void left() {}

    public void right() {}

    public void leftSoft() {}

    public void fire() {}

    public void back() {}

    /**
     * screen is the driver screen passed along with the touch.
     */
    public void touch(int x, int y, ScreenBase screen) {}
}
