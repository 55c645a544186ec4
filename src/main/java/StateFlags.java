/**
 * Holds one int value and four on/off settings flags.
 */
public final class StateFlags {
    public int value;
    public boolean soundEnabled;
    public boolean musicEnabled;
    public boolean vibrationEnabled;
    public boolean hintEnabled;
}
