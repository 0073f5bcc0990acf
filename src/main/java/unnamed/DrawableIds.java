/*
 * Holds integer drawable resource ids as public static final constants for other code to
 * reference. Some are assigned where they are declared, and the rest are assigned in the static
 * initializer. Together the values run in one increasing sequence.
 */
package unnamed;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
    /**
     * Fields with an inline constant value are compile-time constants, so the compiler copies
     * their values into any code that reads them.
     */
    public static final int com_facebook_button_background = 2130837573;
    /**
     * Blank final fields like this one are not compile-time constants; they are read at run time
     * and receive their values in the static block below.
     */
    public static final int com_facebook_button_icon;
    public static final int com_facebook_button_like_background = 2130837575;
    public static final int com_facebook_button_like_icon_selected;
    public static final int com_facebook_button_login_silver_background = 2130837577;
    public static final int com_facebook_button_send_background = 2130837578;
    public static final int com_facebook_button_send_icon = 2130837579;
    public static final int com_facebook_close;
    public static final int com_facebook_profile_picture_blank_portrait;
    public static final int com_facebook_profile_picture_blank_square;
    public static final int com_facebook_tooltip_black_background;
    public static final int com_facebook_tooltip_black_bottomnub;
    public static final int com_facebook_tooltip_black_topnub;
    public static final int com_facebook_tooltip_black_xout;
    public static final int com_facebook_tooltip_blue_background;
    public static final int com_facebook_tooltip_blue_bottomnub;
    public static final int com_facebook_tooltip_blue_topnub;
    public static final int com_facebook_tooltip_blue_xout;
    public static final int messenger_bubble_large_blue = 2130837670;
    public static final int messenger_bubble_large_white = 2130837671;
    public static final int messenger_bubble_small_blue = 2130837672;
    public static final int messenger_bubble_small_white = 2130837673;
    public static final int messenger_button_blue_bg_round = 2130837674;
    public static final int messenger_button_blue_bg_selector = 2130837675;
    public static final int messenger_button_send_round_shadow = 2130837676;
    public static final int messenger_button_white_bg_round = 2130837677;
    public static final int messenger_button_white_bg_selector = 2130837678;

    static {
        com_facebook_button_icon = 2130837574;
        com_facebook_button_like_icon_selected = 2130837576;
        com_facebook_close = 2130837580;
        com_facebook_profile_picture_blank_portrait = 2130837581;
        com_facebook_profile_picture_blank_square = 2130837582;
        com_facebook_tooltip_black_background = 2130837583;
        com_facebook_tooltip_black_bottomnub = 2130837584;
        com_facebook_tooltip_black_topnub = 2130837585;
        com_facebook_tooltip_black_xout = 2130837586;
        com_facebook_tooltip_blue_background = 2130837587;
        com_facebook_tooltip_blue_bottomnub = 2130837588;
        com_facebook_tooltip_blue_topnub = 2130837589;
        com_facebook_tooltip_blue_xout = 2130837590;
    }
}
