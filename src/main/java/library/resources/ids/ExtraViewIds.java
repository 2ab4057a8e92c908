/*
 * Defines three fixed integer view ids as compile-time constants.
 */
package library.resources.ids;

public final class ExtraViewIds {
    public static final int firstViewId = 2131362092;
    public static final int secondViewId = 2131362387;
    public static final int thirdViewId = 2131362388;
}
