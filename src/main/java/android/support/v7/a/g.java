/*
 * Holds public static final int constants, one per name. The names cover action bar and action
 * mode parts, search widget parts, list and menu items, and option-style names such as always,
 * ifRoom, never, withText, showHome and useLogo. As compile-time constants their values are
 * inlined into readers at compile time, so edits here need those readers rebuilt. Values within a
 * group are close but not strictly in name order: search_bar is 2131492953 while search_badge is
 * 2131492954.
 */
package android.support.v7.a;

public final class g {
    /**
     * action_bar, its container and its root are separate constants: 2131492945 for the root sits
     * below 2131492949 for the container and 2131492950 for action_bar itself.
     */
    public static final int action_bar = 2131492950;
    public static final int action_bar_activity_content = 2131492867;
    public static final int action_bar_container = 2131492949;
    public static final int action_bar_root = 2131492945;
    public static final int action_bar_spinner = 2131492866;
    public static final int action_bar_subtitle = 2131492932;
    public static final int action_bar_title = 2131492931;
    public static final int action_context_bar = 2131492951;
    public static final int action_menu_divider = 2131492869;
    public static final int action_menu_presenter = 2131492870;
    public static final int action_mode_bar = 2131492947;
    public static final int action_mode_bar_stub = 2131492946;
    public static final int action_mode_close_button = 2131492933;
    public static final int activity_chooser_view_content = 2131492934;
    /**
     * always, collapseActionView, ifRoom, never and withText take the consecutive values
     * 2131492904 to 2131492908, in that order.
     */
    public static final int always = 2131492904;
    /**
     * beginning, end and middle are 2131492911, 2131492912 and 2131492913, next to dialog
     * (2131492909) and dropdown (2131492910).
     */
    public static final int beginning = 2131492911;
    public static final int checkbox = 2131492942;
    public static final int collapseActionView = 2131492905;
    public static final int decor_content_parent = 2131492948;
    public static final int default_activity_button = 2131492937;
    public static final int dialog = 2131492909;
    /**
     * disableHome, homeAsUp, showCustom, showHome, showTitle and useLogo likewise run from
     * 2131492898 to 2131492903, just after listMode and tabMode at 2131492896 and 2131492897.
     */
    public static final int disableHome = 2131492898;
    public static final int dropdown = 2131492910;
    public static final int edit_query = 2131492952;
    public static final int end = 2131492912;
    public static final int expand_activities_button = 2131492935;
    public static final int expanded_menu = 2131492941;
    public static final int home = 2131492864;
    public static final int homeAsUp = 2131492899;
    public static final int icon = 2131492939;
    public static final int ifRoom = 2131492906;
    public static final int image = 2131492936;
    public static final int listMode = 2131492896;
    public static final int list_item = 2131492938;
    public static final int middle = 2131492913;
    public static final int never = 2131492907;
    public static final int none = 2131492875;
    public static final int normal = 2131492877;
    public static final int progress_circular = 2131492871;
    public static final int progress_horizontal = 2131492872;
    public static final int radio = 2131492944;
    public static final int search_badge = 2131492954;
    public static final int search_bar = 2131492953;
    public static final int search_button = 2131492955;
    public static final int search_close_btn = 2131492960;
    public static final int search_edit_frame = 2131492956;
    public static final int search_go_btn = 2131492962;
    public static final int search_mag_icon = 2131492957;
    public static final int search_plate = 2131492958;
    public static final int search_src_text = 2131492959;
    public static final int search_voice_btn = 2131492963;
    public static final int shortcut = 2131492943;
    public static final int showCustom = 2131492900;
    public static final int showHome = 2131492901;
    public static final int showTitle = 2131492902;
    public static final int split_action_bar = 2131492868;
    public static final int submit_area = 2131492961;
    public static final int tabMode = 2131492897;
    public static final int title = 2131492940;
    public static final int up = 2131492865;
    public static final int useLogo = 2131492903;
    public static final int withText = 2131492908;
    public static final int wrap_content = 2131492888;
}
