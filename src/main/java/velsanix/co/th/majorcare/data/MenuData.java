/*
 * Builds the ordered navigation menu for a signed-in or signed-out user from the MenuConfig
 * constants. Each generate method empties the one shared list and refills it, so the last one
 * called decides the content. getListMenu hands out that same list object, so holders see later
 * regenerations. Labels are resolved through the Context given at construction.
 */
package velsanix.co.th.majorcare.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MenuData {

    private Context context;
    private List<Menu> listMenu = new ArrayList<>();

    public MenuData(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy; it stays empty until a generate method runs.
     */
    public List<Menu> getListMenu() {
        return listMenu;
    }

    /**
     * Signed-in layout, five entries in this order: Home, Home Care, Profile, Search Project,
     * Setting.
     */
    public void generateMenuLogin() {
        listMenu.clear();
        listMenu.add(addMenu(MenuConfig.HOME_ID,MenuConfig.HOME_NAME, MenuConfig.HOME_ICON_NORMAL, MenuConfig.HOME_ICON_ACTIVE));
        listMenu.add(addMenu(MenuConfig.HOME_CARE_ID,MenuConfig.HOME_CARE_NAME, MenuConfig.HOME_CARE_ICON_NORMAL, MenuConfig.HOME_CARE_ICON_ACTIVE));
        listMenu.add(addMenu(MenuConfig.PROFILE_ID,MenuConfig.PROFILE_NAME, MenuConfig.PROFILE_ICON_NORMAL, MenuConfig.PROFILE_ICON_ACTIVE));
        listMenu.add(addMenu(MenuConfig.SEARCH_PROJECT_ID,MenuConfig.SEARCH_PROJECT_NAME, MenuConfig.SEARCH_PROJECT_ICON_NORMAL, MenuConfig.SEARCH_PROJECT_ICON_ACTIVE));
        listMenu.add(addMenu(MenuConfig.SETTING_ID,MenuConfig.SETTING_NAME, MenuConfig.SETTING_ICON_NORMAL, MenuConfig.SETTING_ICON_ACTIVE));
    }

    /**
     * Signed-out layout, four entries: Home, Search Project, Login, Setting; Login takes the place
     * of Home Care and Profile.
     */
    public void generateMenuNotLogin() {
        listMenu.clear();
        listMenu.add(addMenu(MenuConfig.HOME_ID,MenuConfig.HOME_NAME, MenuConfig.HOME_ICON_NORMAL, MenuConfig.HOME_ICON_ACTIVE));
        listMenu.add(addMenu(MenuConfig.SEARCH_PROJECT_ID,MenuConfig.SEARCH_PROJECT_NAME, MenuConfig.SEARCH_PROJECT_ICON_NORMAL, MenuConfig.SEARCH_PROJECT_ICON_ACTIVE));
        listMenu.add(addMenu(MenuConfig.LOGIN_ID,MenuConfig.LOGIN_NAME, MenuConfig.LOGIN_ICON_NORMAL, MenuConfig.LOGIN_ICON_ACTIVE));
        listMenu.add(addMenu(MenuConfig.SETTING_ID,MenuConfig.SETTING_NAME, MenuConfig.SETTING_ICON_NORMAL, MenuConfig.SETTING_ICON_ACTIVE));
    }

    /**
     * The label text is looked up at this moment, so a language change afterwards shows only after
     * the menu is generated again.
     */
    private Menu addMenu(int resId,int resName, int resIconNormal, int resIconActive) {
        Menu menu = new Menu();
        menu.setId(resId);
        menu.setName(context.getString(resName));
        menu.setDrawableNormal(resIconNormal);
        menu.setDrawableActive(resIconActive);

        return menu;
    }
}
