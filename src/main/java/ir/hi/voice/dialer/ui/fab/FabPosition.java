/*
 * Lists three floating-button placements, each holding a string equal to its own constant name,
 * which getPosition returns.
 */
package ir.hi.voice.dialer.ui.fab;

public enum FabPosition {
    START("START"), CENTER("CENTER"), END("END");

    private final String position;

    FabPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }
}
