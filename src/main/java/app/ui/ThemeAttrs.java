/*
 * One-entry attribute array for reading the chip icon size from a theme.
 */
package app.ui;

import com.symetor.client.R;

public abstract class ThemeAttrs {
    public static final int[] themeAttrs = {R.attr.chipIconSize};
}
