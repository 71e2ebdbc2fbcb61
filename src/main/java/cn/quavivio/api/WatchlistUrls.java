/*
 * Three stock-watchlist addresses on ApiUrls.apiBaseUrl: the list, plus its new and del sub-paths.
 */
package cn.quavivio.api;

public interface WatchlistUrls {

    /**
     * 股票关注列表
     */
    String watchlistUrl = ApiUrls.apiBaseUrl + "stock/watchlist";
    /**
     * 增加股票关注
     */
    String watchlistAddUrl = ApiUrls.apiBaseUrl + "stock/watchlist/new";

    /**
     * 删除股票关注
     */
    String watchlistDelUrl = ApiUrls.apiBaseUrl + "stock/watchlist/del";
}
