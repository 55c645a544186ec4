/**
 * Holds three slots in parallel int and name arrays, plus a count and a total.
 */
public final class SaveData {
    public int count = 0;
    public int[] firstValues = new int[3];
    public int[] secondValues = new int[3];
    public int[] thirdValues = new int[3];
    public String[] names = new String[3];
    public int total;
}
