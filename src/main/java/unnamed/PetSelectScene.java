package unnamed;

final class PetSelectScene extends Step {
    private TextBox2 hint = new TextBox2(new StyledText("выбери петомца "), 20, 20, 50);
    private MainMenu pet = new MainMenu();
    private boolean active = true;

    public final boolean update() {
        this.hint.onStopAll();
        this.pet.onStopAll();
        if (this.pet.getButtons()[3][0] >= 0) {
            ScreenBase.drawCornerMarkers(
                    this.pet.getButtons()[3][0],
                    this.pet.getButtons()[3][1],
                    this.pet.getButtons()[3][2],
                    this.pet.getButtons()[3][3]);
        }

        this.pet.onIndexChange(2);
        return this.active;
    }

    public final void left() {
        this.pet.onStage1();
    }

    public final void right() {
        this.pet.onStage2();
    }

    public final void ok() {
        this.back();
    }

    public final void back() {
        if (this.pet.getIndex() == 2) {
            this.active = false;
        }
    }

    public final void idle() {
    }

    public final void touch(int x, int y, ScreenBase screen) {
        this.pet.onPair(x, y);
    }
}
