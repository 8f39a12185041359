/*
 * Chooses which banner layout a BannerAdItem inflates: list, home top or home middle.
 */
package feed;

public enum BannerType {
    LIST_BANNER,
    HOME_TOP_BANNER,
    HOME_MIDDLE_BANNER
}
