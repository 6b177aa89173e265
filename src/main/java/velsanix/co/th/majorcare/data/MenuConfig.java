/*
 * Navigation menu entries kept as parallel static fields matched by name prefix: an id, a string
 * resource for the label, and drawable resources for the normal and active icons. MenuData reads
 * them to build Menu objects.
 */
package velsanix.co.th.majorcare.data;

import velsanix.co.th.majorcare.R;

public class MenuConfig {

    /**
     * Ids are distinct integers 0–5 that name an entry apart from its list position;
     * generateMenuLogin puts HOME_ID (4) first, so an id is not an index.
     */
    public static int HOME_CARE_ID = 0;
    public static int PROFILE_ID = 1;
    public static int SEARCH_PROJECT_ID = 2;
    public static int SETTING_ID = 3;
    public static int HOME_ID = 4;
    public static int LOGIN_ID = 5;

    /**
     * These are resource ids, turned into text later through Context.getString.
     */
    public static int HOME_CARE_NAME = R.string.text_menu_home_care;
    public static int PROFILE_NAME = R.string.text_menu_profile;
    public static int SEARCH_PROJECT_NAME = R.string.text_menu_search_project;
    public static int SETTING_NAME = R.string.text_menu_setting;
    public static int HOME_NAME = R.string.text_menu_home;
    public static int LOGIN_NAME = R.string.text_menu_login;

    public static int HOME_CARE_ICON_NORMAL = R.drawable.icon_homecare;
    public static int PROFILE_ICON_NORMAL = R.drawable.icon_user;
    public static int SEARCH_PROJECT_ICON_NORMAL = R.drawable.icon_project;
    public static int SETTING_ICON_NORMAL = R.drawable.icon_setting;
    public static int HOME_ICON_NORMAL = R.drawable.icon_home;
    /**
     * Login reuses the profile's user icons in both states.
     */
    public static int LOGIN_ICON_NORMAL = R.drawable.icon_user;

    public static int HOME_CARE_ICON_ACTIVE = R.drawable.icon_homecare_select;
    public static int PROFILE_ICON_ACTIVE = R.drawable.icon_user_select;
    public static int SEARCH_PROJECT_ICON_ACTIVE = R.drawable.icon_project_select;
    public static int SETTING_ICON_ACTIVE = R.drawable.icon_setting_select;
    public static int HOME_ICON_ACTIVE = R.drawable.icon_home_select;
    public static int LOGIN_ICON_ACTIVE = R.drawable.icon_user_select;
}
