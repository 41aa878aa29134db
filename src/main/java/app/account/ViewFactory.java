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

import l.L0_2;
import l.Q0_2;

/**
 * One class with three roles chosen by constructor, and the fields hold different types in each
 * role. Card and row builders need kind 0, buildRequest, getClient and the request toString need
 * kind 1, and getIconTint needs kind 2.
 */
public final class ViewFactory {
    public final Object base;
    public final Object extra;
    public final Object first;
    public final Object second;
    public final Object tags;
    public Object headers;
    // Which constructor built this instance: 0 card views, 1 request data, 2 drawable id tables.
    public final int kind;

    /**
     * Built once from the header list in first, then cached in headers, which the kind 1
     * constructor leaves null.
     */
    public f2.c_2 getClient() {
        f2.c_2 client;
        f2.c_2 defaultClient;
        client = (f2.c_2)this.headers;
        if (client == null) {
            defaultClient = n2.d_2.S((f2.o_2)this.first);
            this.headers = defaultClient;
            client = defaultClient;
        }
        return client;
    }

    public MaterialCardView createCard() {
        MaterialCardView card = new MaterialCardView((Context)this.base, null);
        card.setRadius((float)dp(6));
        card.setCardElevation(0f);
        card.setStrokeWidth(0);
        card.setStrokeColor(card.getContext().getColor(2131034212));
        card.setCardBackgroundColor(card.getContext().getColor(2131034902));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = dp(18);
        card.setLayoutParams(params);
        return card;
    }

    /**
     * Linear scan; an empty array gives false.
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
        // 1 is vertical orientation.
        col.setOrientation(1);
        col.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return col;
    }

    public void addDivider(LinearLayout col) {
        View divider = new View((Context)this.base);
        divider.setBackgroundColor(divider.getContext().getColor(2131034212));
        // A 1dp line with 8dp of space above and below it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, dp(1));
        params.topMargin = dp(8);
        params.bottomMargin = dp(8);
        col.addView(divider, (ViewGroup.LayoutParams)params);
    }

    /**
     * ColorStateList uses the first state set that matches, so this order decides the result.
     * Entry 0 is checked first, the two blended colors next, and the plain color last.
     */
    public static ColorStateList createCheckableTint(Context context, int color) {
        int[] colors;
        int[][] states;
        int muted;
        int primary;
        colors = new int[4];
        states = new int[4][0];
        primary = Q0_2.c(context, 2130903265);
        muted = Q0_2.b(context, 2130903262);
        colors[0] = muted;
        states[0] = Q0_2.b;
        colors[1] = E.a_2.b(primary, color);
        states[1] = Q0_2.d;
        colors[2] = E.a_2.b(primary, color);
        states[2] = Q0_2.c;
        colors[3] = color;
        states[3] = Q0_2.f_3;
        return new ColorStateList(states, colors);
    }

    public ColorStateList getIconTint(Context context, int iconRes) {
        ColorStateList tintList;
        int[][] stateSets;
        // Ids are compared in sequence and the first match wins.
        if (iconRes == 2131165244) {
            return ShopHelper.getColorStateList2(context, 2131034133);
        }
        if (iconRes == 2131165290) {
            return ShopHelper.getColorStateList2(context, 2131034136);
        }
        if (iconRes == 2131165289) {
            tintList = Q0_2.d(context, 2130903315);
            // A stateful list from the attribute gives its first-state color and its default.
            // Otherwise all three colors are read as plain attribute values.
            if (tintList != null && tintList.isStateful()) {
                stateSets = new int[3][0];
                stateSets[0] = Q0_2.b;
                stateSets[1] = Q0_2.e;
                stateSets[2] = Q0_2.f_3;
                return new ColorStateList(stateSets, new int[] { tintList.getColorForState(stateSets[0], 0), Q0_2.c(context, 2130903264), tintList.getDefaultColor() });
            }
            return new ColorStateList(new int[][] { Q0_2.b, Q0_2.e, Q0_2.f_3 }, new int[] { Q0_2.b(context, 2130903315), Q0_2.c(context, 2130903264), Q0_2.c(context, 2130903315) });
        }
        if (iconRes == 2131165232) {
            return ViewFactory.createCheckableTint(context, Q0_2.c(context, 2130903262));
        }
        if (iconRes == 2131165226) {
            return ViewFactory.createCheckableTint(context, 0);
        }
        if (iconRes == 2131165231) {
            return ViewFactory.createCheckableTint(context, Q0_2.c(context, 2130903260));
        }
        // These two ids skip the array lookups and get the tint below.
        if (iconRes != 2131165285 && iconRes != 2131165286) {
            if (ViewFactory.containsId((int[])this.extra, iconRes)) {
                return Q0_2.d(context, 2130903266);
            }
            if (ViewFactory.containsId((int[])this.tags, iconRes)) {
                return ShopHelper.getColorStateList2(context, 2131034132);
            }
            if (ViewFactory.containsId((int[])this.headers, iconRes)) {
                return ShopHelper.getColorStateList2(context, 2131034131);
            }
            if (iconRes == 2131165282) {
                return ShopHelper.getColorStateList2(context, 2131034134);
            }
            // Any id not listed gets null.
            return null;
        }
        return ShopHelper.getColorStateList2(context, 2131034135);
    }

    /**
     * The result is truncated. At density 2.625, dp(6) = 15 (15.75); at density 0.75, dp(1) = 0.
     */
    public int dp(int value) {
        return (int)((float)value * ((Context)this.base).getResources().getDisplayMetrics().density);
    }

    /**
     * Appends a row to headers, which in kind 0 is the column inside the second card.
     */
    public void addRow(String key, String value, boolean bold) {
        TextView label;
        LinearLayout row = createRow();
        row.setPadding(0, dp(8), 0, dp(8));
        row.setContentDescription(key + "：" + value);
        // Bold rows use a 17sp label and a 22sp value. Other rows use 14sp for both, with a muted
        // label.
        label = createLabel(key, bold ? 17f : 14f, bold, ! bold);
        // Zero width with weight 1 gives the label the remaining space, while the value keeps its
        // own width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1f);
        params.setMarginEnd(this.dp(12));
        row.addView(label, (ViewGroup.LayoutParams)params);
        // Defaults bit 8 forces muted to false, and bold stays true.
        TextView valueView = ViewFactory.createDefaultLabel(this, value, bold ? 22f : 14f, true, false, 8);
        if (bold) {
            valueView.setTextColor(valueView.getContext().getColor(2131034912));
        }
        row.addView(valueView);
        ((LinearLayout)this.headers).addView(row);
    }

    public final f2.w_2 buildRequest() {
        f2.w_2 request = new f2.w_2(0);
        request.e = new LinkedHashMap();
        request.a = (f2.q_2)this.base;
        request.b = (String)this.extra;
        request.d = (n2.l_2)this.second;
        Map tags = (Map)this.tags;
        request.e = tags.isEmpty() ? new LinkedHashMap() : D1.u_2.d0(tags);
        request.c = ((f2.o_2)this.first).c();
        return request;
    }

    public final String toString() {
        switch (this.kind) {
            case 1: {
                // Produces, for example, Request{method=GET, url=…, headers=[A:1, B:2], tags={…}}.
                // The headers and tags parts are left out when empty.
                StringBuilder stringBuilder = new StringBuilder("Request{method=");
                stringBuilder.append((String)this.extra);
                stringBuilder.append(", url=");
                stringBuilder.append((f2.q_2)this.base);
                f2.o_2 headerList = (f2.o_2)this.first;
                if (headerList.size() != 0) {
                    stringBuilder.append(", headers=[");
                    Iterator iterator = headerList.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        Object item = iterator.next();
                        int next = index + 1;
                        C1.f_2 header = (C1.f_2)item;
                        String name = (String)header.a;
                        String headerValue = (String)header.b;
                        // Separators go only between entries.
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
                // Kinds 0 and 2 use Object's default text.
                return super.toString();
            }
        }
    }

    public TextView createLabel(String text, float textSize, boolean bold, boolean muted) {
        TextView view = new TextView((Context)this.base);
        view.setText((CharSequence)text);
        view.setTextSize(textSize);
        view.setTextColor(view.getContext().getColor(! muted ? 2131034912 : 2131034913));
        Typeface typeface = D.r_2.a(view.getContext(), 2131230720);
        Typeface alignedTypeface = typeface;
        // From API 28 a numeric weight of 600 or 400 is used. Earlier versions fall back to the
        // bold and normal styles.
        if (Build.VERSION.SDK_INT >= 28) {
            alignedTypeface = TypefaceHelper.createWithWeight(typeface, bold ? 600 : 400);
        } else {
            alignedTypeface = Typeface.create((Typeface)typeface, bold ? 1 : 0);
        }
        view.setTypeface(alignedTypeface);
        // No font padding, plus 2dp of extra line spacing.
        view.setIncludeFontPadding(false);
        view.setLineSpacing((float)dp(2), 1f);
        return view;
    }

    public LinearLayout createRow() {
        LinearLayout row = new LinearLayout((Context)this.base);
        row.setOrientation(0);
        // 16 is Gravity.CENTER_VERTICAL, and 0 above is horizontal orientation.
        row.setGravity(16);
        row.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        return row;
    }

    public static String trimString(String text) {
        return W1.k_2.H0(L.c_2.a(text, 0).toString()).toString();
    }

    /**
     * The layers carry the platform background, secondaryProgress and progress ids, which a
     * ProgressBar uses to find them.
     */
    public static LayerDrawable createProgressDrawable(L0_2 manager, Context context, int size) {
        BitmapDrawable background;
        BitmapDrawable progress;
        BitmapDrawable secondary;
        int pixelSize = context.getResources().getDimensionPixelSize(size);
        Drawable bgDrawable = manager.e(context, 2131165287);
        Drawable secondaryDrawable = manager.e(context, 2131165288);
        // A bitmap drawable already at the target size is used as is. Anything else is drawn into
        // a new pixelSize by pixelSize ARGB bitmap.
        if (bgDrawable instanceof BitmapDrawable && bgDrawable.getIntrinsicWidth() == pixelSize && bgDrawable.getIntrinsicHeight() == pixelSize) {
            background = (BitmapDrawable)bgDrawable;
            progress = new BitmapDrawable(background.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(pixelSize, pixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            bgDrawable.setBounds(0, 0, pixelSize, pixelSize);
            bgDrawable.draw(canvas);
            background = new BitmapDrawable(bitmap);
            progress = new BitmapDrawable(bitmap);
        }
        // The progress layer shares the background bitmap but repeats it horizontally.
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
        // Layer order is background, then secondary, then progress on top.
        Drawable[] layers = new Drawable[3];
        layers[0] = background;
        layers[1] = secondary;
        layers[2] = progress;
        LayerDrawable drawable = new LayerDrawable(layers);
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);
        return drawable;
    }

    public static void tintDrawable(Drawable drawable, int color) {
        PorterDuff.Mode mode = l.t_2.b;
        drawable.mutate().setColorFilter(l.t_2.c(color, mode));
    }

    // Bits 4 and 8 of defaults reset bold and muted to false.
    public static TextView createDefaultLabel(ViewFactory factory, String text, float textSize, boolean boldValue, boolean mutedValue, int defaults) {
        boolean bold = ((defaults & 4) != 0 ? false : boldValue);
        boolean muted = ((defaults & 8) != 0 ? false : mutedValue);
        return factory.createLabel(text, textSize, bold, muted);
    }

    /**
     * Kind 1 holds the request parts. Headers stays null until getClient fills it.
     */
    public ViewFactory(f2.q_2 url, String method, f2.o_2 headers, n2.l_2 body, Map tags) {
        this.kind = 1;
        this.base = url;
        this.extra = method;
        this.first = headers;
        this.second = body;
        this.tags = tags;
    }

    public ViewFactory() {
        // Kind 2 holds drawable id tables; getIconTint reads extra, tags and headers.
        this.kind = 2;
        this.base = new int[] { 2131165300, 2131165298, 2131165224 };
        this.extra = new int[] { 2131165248, 2131165283, 2131165255, 2131165250, 2131165251, 2131165254, 2131165253 };
        this.first = new int[] { 2131165297, 2131165299, 2131165241, 2131165293, 2131165294, 2131165295, 2131165296 };
        this.second = new int[] { 2131165273, 2131165239, 2131165272 };
        this.tags = new int[] { 2131165291, 2131165301 };
        this.headers = new int[] { 2131165227, 2131165233, 2131165228, 2131165234 };
    }

    /**
     * Kind 0 builds two cards, each wrapping a padded column. Tags holds the first card's column
     * and headers the second.
     */
    public ViewFactory(Context context) {
        this.kind = 0;
        Object object = ImageLoader.INSTANCE;
        this.base = context;
        this.extra = object;
        // createCard and dp read base, so base must be set before these calls.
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
    }
}
