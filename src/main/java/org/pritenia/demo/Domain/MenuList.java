package org.pritenia.demo.Domain;

/**
 * One drawer menu entry: its label.
 */
public class MenuList {
    private String menu = null;      //메뉴 이름

    public MenuList(String menu) {
        this.menu = menu;
    }

    public String getMenu() {
        return menu;
    }
}
