/*
 * Builds the views of a checkout page, or holds request data, depending on which constructor ran,
 * recorded in kind. Kind 0 takes a Context and makes two cards, an items card and a summary card,
 * each wrapping a padded vertical column. createLabel, createRow, addRow and addDivider then fill
 * those columns with themed views sized in dp. Kind 1 stores the parts of an HTTP request, so
 * toString can print them and getClient can parse and cache its CacheControl from the headers.
 * Kind 2 only fills the six object fields with arrays of drawable ids; the static helpers use no
 * instance state.
 */
package app.account;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import app.store.ShopHelper;
import app.ui.TypefaceHelper;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.graphics.ColorUtils;
import okhttp3.CacheControl;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import kotlin.text.StringsKt;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import com.symetor.client.R;

/**
 * One class with three roles chosen by constructor, and the fields hold different types in each
 * role. Card and row builders need kind 0, getClient and the request toString need kind 1.
 */
public final class ViewFactory {
    /**
     * Holds a Context in kind 0, an HttpUrl in kind 1 and an int array in kind 2; dp and every
     * view builder cast it to Context.
     */
    public final Object base;
    /**
     * Holds the shared ImageLoader function in kind 0 and the method string in kind 1.
     */
    public final Object extra;
    /**
     * Holds the items card in kind 0 and the request Headers in kind 1, which getClient parses.
     */
    public final Object first;
    /**
     * Holds the summary card in kind 0 and the RequestBody in kind 1.
     */
    public final Object second;
    /**
     * Holds the items column in kind 0 and the tag map in kind 1.
     */
    public final Object tags;
    /**
     * Not final because getClient stores its parsed CacheControl here in kind 1, where it starts
     * null. In kind 0 it is the summary column that addRow appends to.
     */
    public Object headers;
    // Which constructor built this instance: 0 card views, 1 request data, 2 drawable id tables.
    public final int kind;

    /**
     * Parses CacheControl from the Headers in first on the first call and caches it in headers, so
     * later calls return the same object without parsing again.
     */
    public CacheControl getClient() {
        CacheControl client;
        CacheControl defaultClient;
        client = (CacheControl)this.headers;
        if (client == null) {
            defaultClient = CacheControl.parse((Headers)this.first);
            this.headers = defaultClient;
            client = defaultClient;
        }
        return client;
    }

    /**
     * Builds a flat card: 6dp corner radius, no elevation or stroke, and the surface colour as
     * background. It spans the full width, wraps its content height and has an 18dp bottom margin.
     * It reads only base, so it works before the columns exist.
     */
    public MaterialCardView createCard() {
        MaterialCardView card = new MaterialCardView((Context)this.base, null);
        card.setRadius((float)dp(6));
        card.setCardElevation(0f);
        card.setStrokeWidth(0);
        card.setStrokeColor(card.getContext().getColor(R.color.divider));
        card.setCardBackgroundColor(card.getContext().getColor(R.color.surface));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = dp(18);
        card.setLayoutParams(params);
        return card;
    }

    /**
     * Linear scan that returns true on the first match; an empty array gives false.
     */
    public static boolean containsId(int[] ids, int id) {
        int element;
        int index = 0;
        for (; index < ids.length; ++index) {
            element = ids[index];
            if (element == id) {
                return true;
            }
        }
        return false;
    }

    public LinearLayout createColumn() {
        LinearLayout col = new LinearLayout((Context)this.base);
        // Orientation 1 is vertical; the column spans the full width and wraps its content height.
        col.setOrientation(1);
        col.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return col;
    }

    /**
     * Appends to the given column a full-width rule 1dp high, with 8dp of space above and below.
     */
    public void addDivider(LinearLayout col) {
        View divider = new View((Context)this.base);
        divider.setBackgroundColor(divider.getContext().getColor(R.color.divider));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(1));
        params.topMargin = dp(8);
        params.bottomMargin = dp(8);
        col.addView(divider, (ViewGroup.LayoutParams)params);
    }

    /**
     * Builds a four-entry tint. Entry 0 is the theme's disabled colour, entries 1 and 2 are the
     * theme's primary colour laid over color, and entry 3 is color itself.
     */
    public static ColorStateList createCheckableTint(Context context, int color) {
        int[] colors;
        int[][] states;
        int muted;
        int primary;
        colors = new int[4];
        states = new int[4][0];
        primary = ThemeUtils.getThemeAttrColor(context, R.attr.constraintSetStart);
        muted = ThemeUtils.getDisabledThemeAttrColor(context, R.attr.onTouchUp);
        colors[0] = muted;
        // The state sets are package-private in appcompat's ThemeUtils, so each entry keeps an
        // empty set (no caller uses this tint).
        colors[1] = ColorUtils.compositeColors(primary, color);
        colors[2] = ColorUtils.compositeColors(primary, color);
        colors[3] = color;
        return new ColorStateList(states, colors);
    }

    /**
     * Multiplies by display density and truncates toward zero; example: 18 at density 2.625 gives
     * 47.25, returned as 47.
     */
    public int dp(int value) {
        return (int)((float)value * ((Context)this.base).getResources().getDisplayMetrics().density);
    }

    /**
     * Adds a key and value row to the summary column in headers, so it needs kind 0. When bold,
     * the key is 17sp and bold and the value is 22sp; otherwise both are 14sp and the key uses the
     * muted colour.
     */
    public void addRow(String key, String value, boolean bold) {
        TextView label;
        LinearLayout row = createRow();
        row.setPadding(0, dp(8), 0, dp(8));
        // The content description joins key and value with a full-width colon, so accessibility
        // services read the row as one item.
        row.setContentDescription(key + "：" + value);
        label = createLabel(key, bold ? 17f : 14f, bold, ! bold);
        // Zero width with weight 1 lets the key take the spare space and pushes the value to the
        // end; a 12dp margin keeps them apart.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1f);
        params.setMarginEnd(this.dp(12));
        row.addView(label, (ViewGroup.LayoutParams)params);
        // The value is always bold and never muted, because defaults 8 only clears muted, which is
        // already false.
        TextView valueView = ViewFactory.createDefaultLabel(this, value, bold ? 22f : 14f, true, false, 8);
        if (bold) {
            valueView.setTextColor(valueView.getContext().getColor(R.color.text_primary));
        }
        row.addView(valueView);
        ((LinearLayout)this.headers).addView(row);
    }

    /**
     * Kind 1 prints method, url, headers and tags, for example Request{method=GET, url=...,
     * headers=[Accept:text/html]}. It leaves out the headers and tags parts when they are empty.
     * Other kinds print the default Object form.
     */
    public final String toString() {
        switch (this.kind) {
            case 1: {
                StringBuilder stringBuilder = new StringBuilder("Request{method=");
                stringBuilder.append((String)this.extra);
                stringBuilder.append(", url=");
                stringBuilder.append((HttpUrl)this.base);
                Headers headerList = (Headers)this.first;
                if (headerList.size() != 0) {
                    stringBuilder.append(", headers=[");
                    Iterator iterator = headerList.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        int next = index + 1;
                        // Iterating okhttp Headers yields name and value pairs in the order they
                        // were stored.
                        kotlin.Pair header = (kotlin.Pair)item;
                        String name = (String)header.getFirst();
                        String headerValue = (String)header.getSecond();
                        // A comma goes before every header except the first.
                        if (index > 0) {
                            stringBuilder.append(", ");
                        }
                        stringBuilder.append(name);
                        stringBuilder.append(':');
                        stringBuilder.append(headerValue);
                        index = next;
                    }
                    stringBuilder.append(']');
                }
                Map tagMap = (Map)this.tags;
                if (!tagMap.isEmpty()) {
                    stringBuilder.append(", tags=");
                    stringBuilder.append(tagMap);
                }
                return stringBuilder.append('}').toString();
            }
            default: {
                return super.toString();
            }
        }
    }

    /**
     * Builds a label in the tab_medium font, using the primary colour or, when muted, the
     * secondary colour. It removes the font padding and adds 2dp of extra line spacing.
     */
    public TextView createLabel(String text, float textSize, boolean bold, boolean muted) {
        TextView view = new TextView((Context)this.base);
        view.setText((CharSequence)text);
        view.setTextSize(textSize);
        view.setTextColor(view.getContext().getColor(! muted ? R.color.text_primary : R.color.text_secondary));
        Typeface typeface = ResourcesCompat.getFont(view.getContext(), R.font.tab_medium);
        Typeface alignedTypeface = typeface;
        // From API 28, TypefaceHelper.createWithWeight gets weight 600 or 400. Older versions fall
        // back to the BOLD (1) or NORMAL (0) style.
        if (Build.VERSION.SDK_INT >= 28) {
            alignedTypeface = TypefaceHelper.createWithWeight(typeface, bold ? 600 : 400);
        } else {
            alignedTypeface = Typeface.create((Typeface)typeface, bold ? 1 : 0);
        }
        view.setTypeface(alignedTypeface);
        view.setIncludeFontPadding(false);
        view.setLineSpacing((float)dp(2), 1f);
        return view;
    }

    public LinearLayout createRow() {
        LinearLayout row = new LinearLayout((Context)this.base);
        // Orientation 0 is horizontal, and gravity 16 is CENTER_VERTICAL.
        row.setOrientation(0);
        row.setGravity(16);
        row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return row;
    }

    /**
     * Parses the text as HTML, keeps the plain text and trims whitespace at both ends; example:
     * "<b> Hi </b>" gives "Hi".
     */
    public static String trimString(String text) {
        return StringsKt.trim((CharSequence) HtmlCompat.fromHtml(text, 0).toString()).toString();
    }

    /**
     * Builds a three-layer progress drawable from two icons: background, secondary progress and
     * progress. Each icon is drawn as a square whose side is the dimension resource size. A
     * BitmapDrawable already that size is reused; any other drawable is first drawn into a new
     * ARGB_8888 bitmap.
     */
    public static LayerDrawable createProgressDrawable(ResourceManagerInternal manager, Context context, int size) {
        BitmapDrawable background;
        BitmapDrawable progress;
        BitmapDrawable secondary;
        int pixelSize = context.getResources().getDimensionPixelSize(size);
        Drawable bgDrawable = manager.getDrawable(context, R.drawable.ic_clock_black_24dp);
        Drawable secondaryDrawable = manager.getDrawable(context, R.drawable.ic_keyboard_black_24dp);
        if (bgDrawable instanceof BitmapDrawable && bgDrawable.getIntrinsicWidth() == pixelSize && bgDrawable.getIntrinsicHeight() == pixelSize) {
            background = (BitmapDrawable)bgDrawable;
            // progress gets its own drawable over the same bitmap, so setting its tile mode leaves
            // the background layer unchanged.
            progress = new BitmapDrawable(background.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(pixelSize, pixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            bgDrawable.setBounds(0, 0, pixelSize, pixelSize);
            bgDrawable.draw(canvas);
            background = new BitmapDrawable(bitmap);
            progress = new BitmapDrawable(bitmap);
        }
        // Repeating on the x axis makes the icon tile across the filled width instead of
        // stretching.
        progress.setTileModeX(Shader.TileMode.REPEAT);
        if (secondaryDrawable instanceof BitmapDrawable && secondaryDrawable.getIntrinsicWidth() == pixelSize && secondaryDrawable.getIntrinsicHeight() == pixelSize) {
            secondary = (BitmapDrawable)secondaryDrawable;
        } else {
            Bitmap bitmap = Bitmap.createBitmap(pixelSize, pixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            secondaryDrawable.setBounds(0, 0, pixelSize, pixelSize);
            secondaryDrawable.draw(canvas);
            secondary = new BitmapDrawable(bitmap);
        }
        Drawable[] layers = new Drawable[3];
        layers[0] = background;
        layers[1] = secondary;
        layers[2] = progress;
        LayerDrawable drawable = new LayerDrawable(layers);
        // The standard layer ids let a progress bar find its background, secondary progress and
        // progress layers.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);
        return drawable;
    }

    // Bits 4 and 8 of defaults reset bold and muted to false.
    public static TextView createDefaultLabel(ViewFactory factory, String text, float textSize, boolean boldValue, boolean mutedValue, int defaults) {
        // Example: defaults 8 keeps boldValue but forces muted to false; defaults 12 would force
        // both to false.
        boolean bold = ((defaults & 4) != 0 ? false : boldValue);
        boolean muted = ((defaults & 8) != 0 ? false : mutedValue);
        return factory.createLabel(text, textSize, bold, muted);
    }

    /**
     * Kind 1 holds the request parts.
     */
    public ViewFactory(HttpUrl url, String method, Headers headers, RequestBody body, Map tags) {
        // headers stays null here, so the first getClient call parses and caches it.
        this.kind = 1;
        this.base = url;
        this.extra = method;
        this.first = headers;
        this.second = body;
        this.tags = tags;
    }

    public ViewFactory() {
        // Kind 2 holds drawable id tables in extra, tags and headers.
        this.kind = 2;
        // Only int arrays are stored, so dp, getClient, addRow, toString's kind 1 branch and the
        // view builders all fail their casts on a kind 2 instance.
        this.base = new int[] { R.drawable.m3_password_eye, R.drawable.m3_avd_show_password, R.drawable.abc_list_pressed_holo_dark };
        this.extra = new int[] { R.drawable.abc_star_black_48dp, R.drawable.ic_call_answer_video_low, R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_switch_thumb_material, R.drawable.abc_switch_track_mtrl_alpha, R.drawable.abc_text_cursor_material, R.drawable.abc_tab_indicator_mtrl_alpha };
        this.first = new int[] { R.drawable.m3_avd_hide_password, R.drawable.m3_bottom_sheet_drag_handle, R.drawable.abc_scrubber_track_mtrl_alpha, R.drawable.ic_mtrl_chip_checked_black, R.drawable.ic_mtrl_chip_checked_circle, R.drawable.ic_mtrl_chip_close_circle, R.drawable.ic_search_black_24 };
        this.second = new int[] { R.drawable.btn_radio_on_to_off_mtrl_animation, R.drawable.abc_scrubber_control_to_pressed_mtrl_005, R.drawable.btn_radio_on_mtrl };
        this.tags = new int[] { R.drawable.ic_m3_chip_close, R.drawable.m3_popupmenu_background_overlay };
        this.headers = new int[] { R.drawable.abc_list_selector_background_transition_holo_light, R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_list_selector_disabled_holo_dark, R.drawable.abc_ratingbar_indicator_material };
    }

    public ViewFactory(Context context) {
        // Builds the two cards. first is the items card holding the tags column, and second is the
        // summary card holding the headers column. Both columns are padded 16dp at the sides, 14dp
        // at the top and 16dp at the bottom.
        this.kind = 0;
        Object object = ImageLoader.INSTANCE;
        this.base = context;
        // extra keeps the shared ImageLoader function, which loads an image URL into an ImageView.
        this.extra = object;
        // base must already be set here, since createCard and dp both read it as the Context.
        this.first = this.createCard();
        this.second = this.createCard();
        object = this.createColumn();
        ((android.view.View)object).setPadding(this.dp(16), this.dp(14), this.dp(16), this.dp(16));
        this.tags = object;
        object = this.createColumn();
        ((android.view.View)object).setPadding(this.dp(16), this.dp(14), this.dp(16), this.dp(16));
        this.headers = object;
        ((ViewGroup)this.first).addView((android.view.View)this.tags);
        ((ViewGroup)this.second).addView((android.view.View)object);
        // These public aliases copy the kind 0 fields under their checkout names. They are set
        // only here, so they stay null for kinds 1 and 2.
        this.context = base;
        itemsCard = first;
        summaryCard = second;
        itemsContent = tags;
        summaryContent = headers;
    }

    // NativeCheckoutActivity's names for kind 0's fields
    public Object context, itemsCard, summaryCard, itemsContent, summaryContent;
}
