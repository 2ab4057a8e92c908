/*
 * Holds four fixed integer view ids as constants inlined at compile time.
 */
package resources.ids;

public final class ViewIds {
    public static final int firstViewId = 2131362281;
    public static final int secondViewId = 2131362282;
    public static final int thirdViewId = 2131362420;
    public static final int fourthViewId = 2131362421;
}
