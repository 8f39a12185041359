/*
 * Models one entry of a navigation drawer list as a Groupie item holding a title, a MenuType, an
 * optional screen key, image URL, extra text and child entries. Construction either takes a
 * MenuType directly or parses a type string, mapping short codes and falling back to undefiend
 * when parsing fails. Binding sets the title, shows or hides the icon, fills it from imageUrl or
 * from a drawable picked by the shared IconResolver, and routes row clicks to the callback given
 * to setOnClickListener. Items with children get the header layout, and ExpandableMenuItem builds
 * collapsible headers on this class.
 */
package app.menu;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.RequestBuilder;
import com.talterel.gazzetta.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.navigation.ViewIds;

import kotlin.collections.CollectionsKt;

import app.ext.ExtensionsKt;

import kotlin.text.StringsKt;

import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder;
import com.xwray.groupie.kotlinandroidextensions.Item;

public class DrawerMenuItem extends Item {

    /**
     * Holds no state and is shared by every instance; bindViewHolder uses it when an item has an
     * icon but no usable image URL.
     */
    public static final IconResolver iconResolver = new IconResolver(null);
    /**
     * Only stored and reported through isExpanded; nothing in this class changes it after
     * construction.
     */
    private boolean expanded;
    /**
     * May be null; hasChildren treats null and an empty list the same, as no children.
     */
    private List<DrawerMenuItem> children;
    private String imageUrl;
    /**
     * Receives this item on a row click; null means row clicks do nothing.
     */
    private Function1<? super DrawerMenuItem, Unit> onClickListener;
    private String screenKey;
    private String title;
    /**
     * Decides the icon lookup key: for MenuType.screen the resolver matches on screenKey instead
     * of title.
     */
    private MenuType type;
    /**
     * When false, bindViewHolder hides the icon view entirely and loads nothing.
     */
    private boolean hasIcon;
    private String extra;

    public static final class IconResolver {
        private IconResolver() {
        }

        public IconResolver(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Picks a drawable by exact, case-sensitive string match on one key, which is the title
         * for every type except screen. For screen items the key is the screen key, with null
         * treated as "" and the same short-code renaming the string constructor uses. Example: a
         * screen item titled "Menu" with screenKey "settings" gets settings_menu_icon, while one
         * with a null screenKey matches no case and gets the default logo.
         */
        public final int iconFor(DrawerMenuItem menuItem) {
            Intrinsics.checkNotNullParameter(menuItem, "menuItem");
            String title = menuItem.getTitle();
            if (menuItem.getType() == MenuType.screen) {
                String screenKey = menuItem.getScreenKey();
                if (screenKey == null) {
                    screenKey = "";
                }
                // The hash comparison only narrows the candidates and equals then confirms, so
                // only exactly "nq", "sc" and "nid" are renamed and any other key passes
                // unchanged.
                int hashCode = screenKey.hashCode();
                if (hashCode != 3523) {
                    if (hashCode != 3664) {
                        if (hashCode == 109065 && screenKey.equals("nid")) {
                            screenKey = "nodeId";
                        }
                    } else if (screenKey.equals("sc")) {
                        screenKey = "screen";
                    }
                } else if (screenKey.equals("nq")) {
                    screenKey = "nodequeue";
                }
                // Renamed keys such as "nodeId" have no case below, so they end at the default
                // drawable.
                title = screenKey;
            }
            int tvScheduleIcon = R.drawable.tv_schedule_icon;
            // Several keys share a drawable, for example "in Motion" and "gMotion" both return
            // gmotion, and two keys return the tv schedule icon.
            switch (title) {
                case "in Motion":
                    return R.drawable.gmotion;
                case "highlights":
                    return R.drawable.highlights;
                case "recent_news":
                    return R.drawable.recent_news_icon;
                case "\u0392\u03cc\u03bb\u03b5\u03ca":
                    return R.drawable.volley;
                case "lorlarix":
                    return R.drawable.lorlarix;
                case "my_teams":
                    return R.drawable.my_teams_icon;
                case "FourFourTwo":
                    return R.drawable.fft;
                case "PlanetFootBall":
                    return R.drawable.pft;
                case "gWomen":
                    return R.drawable.gwomen_icon;
                case "gMotion":
                    return R.drawable.gmotion;
                case "Plus":
                    return R.drawable.plus_icon;
                case "bloggers":
                    return R.drawable.bloggers_icon;
                case "gazzetta_tv":
                    return R.drawable.gazzetta_tv_icon;
                case "other_sports":
                    return R.drawable.other_sports;
                case "tv_schedule":
                    return tvScheduleIcon;
                case "livescores":
                    return R.drawable.livescores_icon;
                case "\u03a0\u03c1\u03cc\u03b3\u03c1\u03b1\u03bc\u03bc\u03b1 TV":
                    return tvScheduleIcon;
                case "\u039c\u03c0\u03ac\u03c3\u03ba\u03b5\u03c4":
                    return R.drawable.basketball;
                case "standings":
                    return R.drawable.standings_icon;
                case "\u03a4\u03ad\u03bd\u03b9\u03c2":
                    return R.drawable.tennis;
                case "\u03a0\u03bf\u03b4\u03cc\u03c3\u03c6\u03b1\u03b9\u03c1\u03bf":
                    return R.drawable.football;
                case "settings":
                    return R.drawable.settings_menu_icon;
                case "newspapers":
                    return R.drawable.newspaper_icon;
                case "schedule":
                    return R.drawable.schedule;
                // Any key without a case, including an empty one, falls back to the logo drawable.
                default:
                    return R.drawable.gazzetta_logo_new_g;
            }
        }
    }

    /**
     * Stores every argument as given, including the children list reference; only name and type
     * must be non-null.
     */
    public DrawerMenuItem(String name, MenuType type, String screenKey, String imageUrl, boolean isExpanded, String extra, List<DrawerMenuItem> children, boolean hasIcon) {
        super();
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(type, "type");
        this.title = name;
        this.type = type;
        this.screenKey = screenKey;
        this.imageUrl = imageUrl;
        this.expanded = isExpanded;
        this.extra = extra;
        this.children = children;
        this.hasIcon = hasIcon;
    }

    /**
     * Default-argument bridge: each set bit in mask replaces one argument with its default. 4 is
     * screenKey, 8 imageUrl, 16 isExpanded, 32 extra, 64 children and 128 hasIcon. For example, mask =
     * 252 (4+8+16+32+64+128) defaults everything except name and type.
     */
    public DrawerMenuItem(String name, MenuType type, String screenKey, String imageUrl, boolean isExpanded, String extra, List children, boolean hasIcon, int mask, DefaultConstructorMarker marker) {
        this(name, type, (mask & 4) != 0 ? null : screenKey, (mask & 8) != 0 ? null : imageUrl, (mask & 16) != 0 ? false : isExpanded, (mask & 32) != 0 ? null : extra, (mask & 64) != 0 ? null : children, (mask & 128) != 0 ? false : hasIcon);
    }

    public final List<DrawerMenuItem> getChildren() {
        return this.children;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getScreenKey() {
        return this.screenKey;
    }

    public final String getTitle() {
        return this.title;
    }

    public final MenuType getType() {
        return this.type;
    }

    public final boolean hasChildren() {
        List<DrawerMenuItem> list = this.children;
        return !(list == null || list.isEmpty());
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Target of the row click handler set in bindViewHolder; it reads the listener at click time,
     * so a listener set after binding still takes effect.
     */
    private static final void onItemClick(DrawerMenuItem item, View view) {
        Intrinsics.checkNotNullParameter(item, "this$0");
        Function1<? super DrawerMenuItem, Unit> listener = item.onClickListener;
        if (listener == null) {
            return;
        }
        listener.invoke(item);
    }

    public final Function1<? super DrawerMenuItem, Unit> getOnClickListener() {
        return this.onClickListener;
    }

    /**
     * Passing null makes later row clicks do nothing without rebinding the row.
     */
    public final void setOnClickListener(Function1<? super DrawerMenuItem, Unit> onClick) {
        this.onClickListener = onClick;
    }

    /**
     * Parses the type string into a MenuType and otherwise stores the arguments like the MenuType
     * constructor, except that children are copied.
     */
    public DrawerMenuItem(String name, String type, String screenKey, String imageUrl, boolean isExpanded, String extra, List<DrawerMenuItem> children, boolean hasIcon) {
        // Mask 252 starts every optional field at its default and type at undefiend; all of them
        // are reassigned below, so those defaults hold only until then.
        this(name, MenuType.undefiend, null, null, false, null, null, false, 252, null);
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(type, "type");
        this.title = name;
        try {
            // Short type codes are mapped to their MenuType names.
            int hashCode = type.hashCode();
            if (hashCode != 3523) {
                if (hashCode != 3664) {
                    if (hashCode == 109065 && type.equals("nid")) {
                        type = "nodeId";
                    }
                } else if (type.equals("sc")) {
                    type = "screen";
                }
            } else if (type.equals("nq")) {
                type = "nodequeue";
            }
            // valueOf needs the exact constant name, so "screen" parses but "Screen" throws and is
            // handled below.
            this.type = MenuType.valueOf(type);
        } catch (IllegalArgumentException e) {
            Log.e(ExtensionsKt.getLogTag(this), "Could not parse menu type " + type + ". Something is wrong. | " + this);
            this.type = MenuType.undefiend;
        }
        this.screenKey = screenKey;
        this.imageUrl = imageUrl;
        this.expanded = isExpanded;
        this.extra = extra;
        // A non-null list goes through CollectionsKt.toMutableList here, while the MenuType
        // constructor stores the list as given.
        this.children = children != null ? CollectionsKt.toMutableList(children) : null;
        this.hasIcon = hasIcon;
    }

    /**
     * Same mask bits as the MenuType mask constructor, but forwards to the string-parsing
     * constructor.
     */
    public DrawerMenuItem(String name, String type, String screenKey, String imageUrl, boolean isExpanded, String extra, List children, boolean hasIcon, int mask, DefaultConstructorMarker marker) {
        this(name, type, (mask & 4) != 0 ? null : screenKey, (mask & 8) != 0 ? null : imageUrl, (mask & 16) != 0 ? false : isExpanded, (mask & 32) != 0 ? null : extra, (mask & 64) != 0 ? null : children, (mask & 128) != 0 ? false : hasIcon);
    }

    @Override
    public void bind(GroupieViewHolder viewHolder, int position) {
        // Both Groupie binding entry points lead into bindViewHolder, which subclasses override.
        bindViewHolder(viewHolder, position);
    }

    @Override
    public int getLayout() {
        // A non-empty child list selects the header layout; a null or empty list selects the plain
        // row layout.
        return hasChildren() ? R.layout.menu_header : R.layout.menu_item;
    }

    /**
     * The bound layout must contain the menuItemTitle and menuItemIcon views, because their
     * lookups are cast and used directly.
     */
    public void bindViewHolder(final GroupieViewHolder viewHolder, int position) {
        RequestBuilder request;
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        View contentView = viewHolder.getContentView();
        ((TextView) (contentView == null ? null : contentView.findViewById(ViewIds.menuItemTitle))).setText(getTitle());
        // Without hasIcon the icon view is GONE. With it the view is VISIBLE and filled from
        // imageUrl or the resolver.
        if (this.hasIcon) {
            View contentView2 = viewHolder.getContentView();
            (contentView2 == null ? null : contentView2.findViewById(ViewIds.menuItemIcon)).setVisibility(View.VISIBLE);
            String url = this.imageUrl;
            boolean hasImageUrl = false;
            // A blank URL such as "  " counts as absent, so the resolver icon is used instead.
            if (url != null && !StringsKt.isBlank(url)) {
                hasImageUrl = true;
            }
            if (hasImageUrl) {
                String imageUrl = this.imageUrl;
                // If buildImageRequest returns null, no image is set on the icon view in this
                // bind.
                if (imageUrl != null && (request = ExtensionsKt.buildImageRequest(viewHolder, imageUrl, false, null, null)) != null) {
                    View contentView3 = viewHolder.getContentView();
                    request.into((ImageView) (contentView3 != null ? contentView3.findViewById(ViewIds.menuItemIcon) : null));
                }
            } else {
                // With no usable URL a bundled drawable is set right away instead of being loaded.
                int icon = iconResolver.iconFor(this);
                View contentView4 = viewHolder.getContentView();
                ((ImageView) (contentView4 != null ? contentView4.findViewById(ViewIds.menuItemIcon) : null)).setImageResource(icon);
            }
        } else {
            View contentView5 = viewHolder.getContentView();
            (contentView5 != null ? contentView5.findViewById(ViewIds.menuItemIcon) : null).setVisibility(View.GONE);
        }
        // Set on every bind so a recycled row view calls back with the item currently bound to it.
        viewHolder.itemView.setOnClickListener(view -> onItemClick(this, view));
    }
}
