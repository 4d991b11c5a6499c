package unnamed;

public final class SoundEffect implements Listener {
    private short[] params;

    public SoundEffect(short[] params) {
        this.params = params;
    }

    public final void accept(int option) {
        if (option == 0) {
            LocationScreen.travelTo(this.params[0], this.params[1], this.params[2]);
        }

    }
}
