/*
 * Lists categories, each paired with a display name from getCategoryName that can differ from the
 * constant name, as G_API has "G-API".
 */
package de.meldalio.ei.organization.api.foundation;

public enum Category {
    ENTERPRISE("Enterprise"), SYSTEM("System"), INFRASTRUCTURE("Infrastructure"), TEST("Test"), G_API("G-API"), M_API("M-API"),
    T_SYSTEMS("T-Systems"),DT_TECHNIK("DT Technik"),TARDIS("TARDIS"),CONGSTAR("Congstar"),
    OTHER("other");

    private String categoryName;

    Category(String categoryName) {
        this.categoryName=categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

}
