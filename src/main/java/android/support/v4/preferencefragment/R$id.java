/*
 * Integer resource ID constants for a button bar and its back, next and skip buttons.
 */
package android.support.v4.preferencefragment;

public final class R$id
{
    public static final int back_button = 2131427544;
    public static final int button_bar = 2131427543;
    public static final int next_button = 2131427546;
    public static final int skip_button = 2131427545;
}
