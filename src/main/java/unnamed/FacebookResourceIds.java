/*
 * Holds seventeen integer constants named after resources: sixteen with the com_facebook_ prefix
 * and one named messenger_send_button_text. Because the fields are static final with constant
 * values, Java copies them into the code that uses them at compile time. Changing a value here
 * therefore needs that code to be recompiled.
 */
package unnamed;

public final class FacebookResourceIds {

   public static final int com_facebook_image_download_unknown_error = 2131165253;
   public static final int com_facebook_internet_permission_error_message = 2131165254;
   public static final int com_facebook_internet_permission_error_title = 2131165255;
   public static final int com_facebook_like_button_liked = 2131165256;
   public static final int com_facebook_like_button_not_liked = 2131165257;
   public static final int com_facebook_loading = 2131165258;
   public static final int com_facebook_loginview_cancel_action = 2131165259;
   public static final int com_facebook_loginview_log_in_button = 2131165260;
   public static final int com_facebook_loginview_log_in_button_long = 2131165261;
   public static final int com_facebook_loginview_log_out_action = 2131165262;
   public static final int com_facebook_loginview_log_out_button = 2131165263;
   public static final int com_facebook_loginview_logged_in_as = 2131165264;
   public static final int com_facebook_loginview_logged_in_using_facebook = 2131165265;
   public static final int com_facebook_send_button_text = 2131165266;
   public static final int com_facebook_share_button_text = 2131165267;
   public static final int com_facebook_tooltip_default = 2131165268;
   public static final int messenger_send_button_text = 2131165346;
}
