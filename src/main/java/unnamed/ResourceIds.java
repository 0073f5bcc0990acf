/*
 * Holds integer identifiers as public static final fields. Six get their value where they are
 * declared, and three get it in the static initializer, which runs once when the class is
 * initialized.
 */
package unnamed;

public final class ResourceIds {
    public static final int com_facebook_activity_layout;
    public static final int com_facebook_login_fragment;
    public static final int com_facebook_tooltip_bubble;
    public static final int messenger_button_send_blue_large = 2130903110;
    public static final int messenger_button_send_blue_round = 2130903111;
    public static final int messenger_button_send_blue_small = 2130903112;
    public static final int messenger_button_send_white_large = 2130903113;
    public static final int messenger_button_send_white_round = 2130903114;
    public static final int messenger_button_send_white_small = 2130903115;

    static {
        // These three keep their values from the first use of the class onward.
        com_facebook_activity_layout = 2130903074;
        com_facebook_login_fragment = 2130903075;
        com_facebook_tooltip_bubble = 2130903076;
    }
}
