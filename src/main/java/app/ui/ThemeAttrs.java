package app.ui;

public abstract class ThemeAttrs {
    /**
     * A one-element attribute array, in the form obtainStyledAttributes takes. Index 0 is its only
     * attribute.
     */
    public static final int[] themeAttrs = {2130903877};
}
