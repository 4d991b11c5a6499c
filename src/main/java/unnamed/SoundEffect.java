/*
 * Listener that, on option 0, calls LocationScreen.travelTo with the first three entries of its
 * short array and ignores other options.
 */
package unnamed;

public final class SoundEffect implements Listener {
    private short[] destination;

    public SoundEffect(short[] destination) {
        this.destination = destination;
    }

    public final void accept(int option) {
        if (option == 0) {
            LocationScreen.travelTo(this.destination[0], this.destination[1], this.destination[2]);
        }

    }
}
