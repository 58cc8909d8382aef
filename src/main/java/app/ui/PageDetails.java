package app.ui;

public final class PageDetails {

    public String code;
    /**
     * Comma-separated. Each tag becomes one bullet line in the row.
     */
    public String tags;
    public String description;
    public String iconKey;
    public String url;
    public String note;
}
