/*
 * Holds the attribute id arrays for three styled views, together with each attribute's index
 * inside its array. The static block fills every array along with its index constants.
 */
package unnamed;

public final class ViewStyleableIds {

    public static final int com_facebook_like_view_auxiliary_view_position;
    public static final int com_facebook_like_view_foreground_color;
    public static final int com_facebook_like_view_horizontal_alignment;

    public static final int com_facebook_like_view_object_id;

    public static final int com_facebook_like_view_object_type;

    public static final int com_facebook_like_view_style;
    public static final int com_facebook_login_view_confirm_logout;
    public static final int com_facebook_login_view_login_text;
    public static final int com_facebook_login_view_logout_text;
    public static final int com_facebook_login_view_tooltip_mode;
    public static final int com_facebook_profile_picture_view_is_cropped;
    public static final int com_facebook_profile_picture_view_preset_size;
    public static final int[] com_facebook_like_view;
    public static final int[] com_facebook_login_view;
    public static final int[] com_facebook_profile_picture_view;

    static {
        // The six like_view indexes cover 0 to 5, each used once; e.g. style is 3, the fourth
        // entry.
        com_facebook_like_view = new int[]{2130772166, 2130772167, 2130772168, 2130772169, 2130772170, 2130772171};
        com_facebook_like_view_auxiliary_view_position = 4;
        com_facebook_like_view_foreground_color = 0;
        com_facebook_like_view_horizontal_alignment = 5;
        com_facebook_like_view_object_id = 1;
        com_facebook_like_view_object_type = 2;
        com_facebook_like_view_style = 3;
        // The four login_view indexes cover positions 0 to 3, one each.
        com_facebook_login_view = new int[]{2130772172, 2130772173, 2130772174, 2130772175};
        com_facebook_login_view_confirm_logout = 0;
        com_facebook_login_view_login_text = 1;
        com_facebook_login_view_logout_text = 2;
        com_facebook_login_view_tooltip_mode = 3;
        // For profile_picture_view, preset_size is index 0 and is_cropped is index 1.
        com_facebook_profile_picture_view = new int[]{2130772176, 2130772177};
        com_facebook_profile_picture_view_is_cropped = 1;
        com_facebook_profile_picture_view_preset_size = 0;
    }
}
