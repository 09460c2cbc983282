/*
 * Holds public static final int constants named after color entries. Most come in _dark/_light
 * pairs for the two themes, with a few extras such as the search URL text states and numbered
 * blue-grey and deep-teal shades. Nothing here is computed, and each field is a compile-time
 * constant, so the Java compiler copies its value into any class that reads it. A changed value
 * therefore only takes effect after those classes are recompiled. Fields are ordered by name, not
 * by value, so code must not assume that neighbouring names have neighbouring values.
 */
package android.support.v7.a;

public final class d {
    public static final int abc_background_cache_hint_selector_material_dark = 2131230794;
    public static final int abc_background_cache_hint_selector_material_light = 2131230795;
    public static final int abc_input_method_navigation_guard = 2131230746;
    public static final int abc_primary_text_disable_only_material_dark = 2131230796;
    public static final int abc_primary_text_disable_only_material_light = 2131230797;
    public static final int abc_primary_text_material_dark = 2131230798;
    public static final int abc_primary_text_material_light = 2131230799;
    /**
     * abc_search_url_text has its own value, 2131230800, and its three state variants below are
     * not offsets of it: normal is 2131230743, selected 2131230744 and pressed 2131230745.
     */
    public static final int abc_search_url_text = 2131230800;
    public static final int abc_search_url_text_normal = 2131230743;
    public static final int abc_search_url_text_pressed = 2131230745;
    public static final int abc_search_url_text_selected = 2131230744;
    public static final int abc_secondary_text_material_dark = 2131230801;
    public static final int abc_secondary_text_material_light = 2131230802;
    /**
     * The dark/light order is not kept in the values here: the dark accent entry, 2131230758, is
     * one above the light one, 2131230757, whereas in the background_material pair the dark value,
     * 2131230747, is the lower one.
     */
    public static final int accent_material_dark = 2131230758;
    public static final int accent_material_light = 2131230757;
    public static final int background_floating_material_dark = 2131230749;
    public static final int background_floating_material_light = 2131230750;
    public static final int background_material_dark = 2131230747;
    public static final int background_material_light = 2131230748;
    public static final int bright_foreground_disabled_material_dark = 2131230765;
    public static final int bright_foreground_disabled_material_light = 2131230766;
    public static final int bright_foreground_inverse_material_dark = 2131230767;
    public static final int bright_foreground_inverse_material_light = 2131230768;
    public static final int bright_foreground_material_dark = 2131230763;
    public static final int bright_foreground_material_light = 2131230764;
    public static final int button_material_dark = 2131230759;
    public static final int button_material_light = 2131230760;
    public static final int dim_foreground_disabled_material_dark = 2131230771;
    public static final int dim_foreground_disabled_material_light = 2131230772;
    public static final int dim_foreground_material_dark = 2131230769;
    public static final int dim_foreground_material_light = 2131230770;
    public static final int highlighted_text_material_dark = 2131230775;
    public static final int highlighted_text_material_light = 2131230776;
    public static final int hint_foreground_material_dark = 2131230773;
    public static final int hint_foreground_material_light = 2131230774;
    public static final int link_text_material_dark = 2131230777;
    public static final int link_text_material_light = 2131230778;
    /**
     * These shade names carry no _dark/_light suffix, so they are single values rather than theme
     * pairs.
     */
    public static final int material_blue_grey_800 = 2131230789;
    public static final int material_blue_grey_900 = 2131230790;
    public static final int material_blue_grey_950 = 2131230791;
    public static final int material_deep_teal_200 = 2131230787;
    public static final int material_deep_teal_500 = 2131230788;
    public static final int primary_dark_material_dark = 2131230753;
    public static final int primary_dark_material_light = 2131230754;
    public static final int primary_material_dark = 2131230751;
    public static final int primary_material_light = 2131230752;
    /**
     * In the primary and secondary text default entries the light values come before the dark
     * ones: primary light is 2131230779 and dark is 2131230781, with secondary light at 2131230780
     * in between.
     */
    public static final int primary_text_default_material_dark = 2131230781;
    public static final int primary_text_default_material_light = 2131230779;
    public static final int primary_text_disabled_material_dark = 2131230785;
    public static final int primary_text_disabled_material_light = 2131230783;
    public static final int ripple_material_dark = 2131230755;
    public static final int ripple_material_light = 2131230756;
    public static final int secondary_text_default_material_dark = 2131230782;
    public static final int secondary_text_default_material_light = 2131230780;
    public static final int secondary_text_disabled_material_dark = 2131230786;
    public static final int secondary_text_disabled_material_light = 2131230784;
    public static final int switch_thumb_normal_material_dark = 2131230761;
    public static final int switch_thumb_normal_material_light = 2131230762;
}
