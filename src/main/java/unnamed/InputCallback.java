package unnamed;

/** Receives the value typed in TextInputScreen; the callee reads TextInputScreen.getValue(). */
public interface InputCallback {
    /**
     * No value is passed in; it reaches the callee only through TextInputScreen.
     */
    void onInput();
}
