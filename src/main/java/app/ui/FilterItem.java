/*
 * One filter entry: a display name, a key into the activity's icon map, and a checked state.
 */
package app.ui;

public final class FilterItem {

    public final String name;
    public final String iconKey;
    public Boolean checked;

    public FilterItem(String name, String iconKey, Boolean checked) {
        this.checked = checked;
        this.name = name;
        this.iconKey = iconKey;
    }
}
