/*
 * Defines server and web addresses as string constants. Each is a fixed path appended to one of
 * three roots that ServerUrls picks from the quavivio.env system property: apiBaseUrl and
 * tgApiBaseUrl for the two API hosts, and h5BaseUrl for web pages. The values are fixed once, when
 * the interface is first initialized, so changing the property afterwards does not change them. A
 * trailing '/' marks an address where the caller appends one more path segment; the others are
 * used as they stand.
 */
package cn.quavivio.api;

public interface ApiUrls {

    String apiBaseUrl = ServerUrls.getApiBaseUrl();
    /**
     * Second API root, which also ends in v1/. In environments 2 and 3 it is a different host from
     * apiBaseUrl, so moving a path from one root to the other changes which server answers.
     */
    String tgApiBaseUrl = ServerUrls.getTgApiBaseUrl();
    /**
     * 网页地址
     */
    String h5BaseUrl = ServerUrls.getWebBaseUrl();

    String tgGjtgApp = h5BaseUrl + "gjtg_app";

    String tgXxzzApp = h5BaseUrl + "xxzz_app";

    String tgJpgjApp = h5BaseUrl + "jpgj_app";


    /**
     * The trailing slash expects the caller to append one more path segment.
     */
    String tgChoiceInfoApp = h5BaseUrl + "choiceinfo_app/";

    /**
     * 产品
     */
    String products = apiBaseUrl + "products";

    String iaVp = apiBaseUrl + "ia/vp/";

    /**
     * 嘉宾
     */
    String guests = apiBaseUrl + "guests/";
    /**
     * 聊天接口.
     */
    String liveChatMessages = apiBaseUrl + "live/chatMessages";
    /**
     * 课程表接口
     */
    String liveSchedules = apiBaseUrl + "live/schedules";
    /**
     * qq群
     */
    String liveQq = apiBaseUrl + "live/qq";

    /**
     * 聊天室ID
     */
    String liveChannelId = apiBaseUrl + "live/channelId/live";
    /**
     * 激活码认证
     */
    String userActivation = apiBaseUrl + "user/activation";

    String userAuthList = apiBaseUrl + "user/authlist";

    /**
     * tgProductApp and tgProduct differ only by the _app suffix; both are web pages that take an
     * appended segment.
     */
    String tgProductApp = h5BaseUrl + "product_app/";

    String tgProduct = h5BaseUrl + "product/";

    String tgVideo = h5BaseUrl + "video/";

    String tgRecommendApp = h5BaseUrl + "recommend_app/";
    /**
     * 登录
     */
    String authenticationToken = apiBaseUrl + "authentication/token";

    /**
     * APP个人信息
     */
    String userProfileMe = apiBaseUrl + "user/profile/me";

    /**
     * 系统时间
     */
    String systime = apiBaseUrl + "systime";
    /**
     * The bare path. authenticationToken, authenticationH5 and authenticationApp each extend it by
     * one segment, so they are separate addresses, not query variants.
     */
    String authentication = apiBaseUrl + "authentication";

    /**
     * 重置密码
     */
    String passwordReset = apiBaseUrl + "password/reset";

    /**
     * 订单
     */
    String orders = apiBaseUrl + "orders/";
    /**
     * 文章列表
     */
    String tgArticlesTimeline = tgApiBaseUrl + "articles/timeline/";
    /**
     * 文章
     */
    String tgArticles = tgApiBaseUrl + "articles/";

    String tgInformationApp = h5BaseUrl + "information_tgapp/";

    String tgInfoTjcjApp = h5BaseUrl + "info_tjcj_tgapp/";

    String appTop = apiBaseUrl + "app/top";

    String app15Top = apiBaseUrl + "15/app/top";

    String app21Top = tgApiBaseUrl + "21/app/top";

    String app22Top = tgApiBaseUrl + "22/app/top";

    /**
     * 视频
     */
    String tgVideos = tgApiBaseUrl + "videos/";

    /**
     * 过期时间
     */
    String userExpiration = apiBaseUrl + "user/expiration/";

    /**
     * 视频列表
     */
    String tgVideosTimeline = tgApiBaseUrl + "videos/timeline/";

    /**
     * Complete path with no trailing slash, unlike tgArticlesTimeline, and on apiBaseUrl rather
     * than tgApiBaseUrl.
     */
    String articlesTimelineCjkxAssemblage = apiBaseUrl + "articles/timeline/cjkx/assemblage";

    /**
     * 我的课程
     */
    String userMyCourses = apiBaseUrl + "user/mycourses";

    /**
     * 荐股列表
     */
    String recommendsList = apiBaseUrl + "recommends/list/";
    /**
     * 直播的课程表最新
     */
    String courseSchedulesLatest = apiBaseUrl + "course/schedules/latest";

    /**
     * 今日荐股
     */
    String recommendsListToday = apiBaseUrl + "recommends/list/today/";

    /**
     * 荐股
     */
    String recommends = apiBaseUrl + "recommends/";

    /**
     * 订单列表
     */
    String ordersMe = apiBaseUrl + "orders/me?status=1";

    /**
     * orders20 has no trailing slash, unlike orders. ordersMe above already carries the query
     * ?status=1, so any parameter added to it must begin with '&'.
     */
    String orders20 = apiBaseUrl + "20/orders";

    /**
     * 短信
     */
    String sms = apiBaseUrl + "sms";
    /**
     * 语音短信
     */
    String smsVoice = apiBaseUrl + "sms/voice";
    /**
     * 验证码认证
     */
    String smsAuthentication = apiBaseUrl + "sms/authentication";

    /**
     * 支付
     */
    String payments = apiBaseUrl + "payments/";

    /**
     * 升级
     */
    String upgradeAndroidSale = apiBaseUrl + "upgrade/android/salelng";

    /**
     * 注册
     */
    String registration = apiBaseUrl + "registration/";

    /**
     * Four complete endpoints on apiBaseUrl, used as they stand.
     */
    String liveVip = apiBaseUrl + "live/vip";
    String liveCounts = apiBaseUrl + "live/counts";
    String serviceQq = apiBaseUrl + "service/qq";
    String messages = apiBaseUrl + "messages";

    String tgBannersSaleStart = tgApiBaseUrl + "banners/saleappstart";

    String tgBannersSaleBanner = tgApiBaseUrl + "banners/saleappbanner";
    //我的产品banner
    String tgBannersMyProduct = tgApiBaseUrl + "banners/appMyproduct";
    //滚动文字
    String tgBannersSaleWords = tgApiBaseUrl + "banners/saleappwords";

    String tgBannersSaleZx = tgApiBaseUrl + "banners/saleappzx";

    String tgBannersSaleMszg = tgApiBaseUrl + "banners/saleappmszg";

    String tgBannersSaleZf = tgApiBaseUrl + "banners/saleappzf";

    /**
     * Ends in '/', so other banner names can be appended beyond the fixed constants around it.
     */
    String tgBanners = tgApiBaseUrl + "banners/";

    /**
     * 悬浮窗广告
     */
    String tgBannersFloatingWindow = tgApiBaseUrl + "banners/saleappfloatingwindow";

    String tgBannersSaleAd = tgApiBaseUrl + "banners/saleappad";

    String tgBannersSaleJrng = tgApiBaseUrl + "banners/saleappjrng";

    /**
     * The two nogroup lists sit on different roots: articles on apiBaseUrl, videos on
     * tgApiBaseUrl.
     */
    String articlesListNoGroup = apiBaseUrl + "articles/list/nogroup";

    String tgVideosTimelineNoGroup = tgApiBaseUrl + "videos/timeline/nogroup";
    /**
     * 用户持仓
     */
    String portfolios = apiBaseUrl + "portfolios/";

    /**
     * portfoliosVp, portfoliosProfits and portfoliosTp each end in '/', so the caller appends one
     * segment after the sub-path.
     */
    String portfoliosVp = apiBaseUrl + "portfolios/vp/";

    String portfoliosProfits = apiBaseUrl + "portfolios/profits/";

    String portfoliosTp = apiBaseUrl + "portfolios/tp/";

    /**
     * 持仓占比
     */
    String portfoliosPosition = apiBaseUrl + "portfolios/position/";
    /**
     * 文章视频推荐接口
     */
    String tgArticlesNVideosRecommend = tgApiBaseUrl + "articlesnvideos/recommend/";

    /**
     * No trailing slash, unlike tgArticlesNVideosRecommend above.
     */
    String tgArticlesNVideosTimeline = tgApiBaseUrl + "articlesnvideos/timeline";

    String tgArchievementApp = h5BaseUrl + "archievement_app/";

    String tgArchievements = h5BaseUrl + "archievements/";

    String tgH5Mstd = h5BaseUrl + "H5/mstd.html";

    String tgH5Fwbz = h5BaseUrl + "H5/fwbz.html";

    String tgH5Mxtg = h5BaseUrl + "H5/mxtg.html";

    String tgH5Qsgm = h5BaseUrl + "H5/qsgm.html";

    /**
     * 行情
     */
    String quotations = apiBaseUrl + "quotations";

    /**
     * 周刊
     */
    String journalWeekly = apiBaseUrl + "journal/weekly";

    /**
     * 月刊
     */
    String journalMonthly = apiBaseUrl + "journal/monthly";

    /**
     * 精选资讯
     */
    String choiceInfoTimeline = apiBaseUrl + "choiceinfo/timeline";

    /**
     * 直播的课程表
     */
    String courseSchedules = apiBaseUrl + "course/schedules";

    /**
     * 课程
     */
    String course = apiBaseUrl + "course/";

    /**
     * jbtd_app and yhj_app end without '/', while guest_app/ and live_smy_app/ take an appended
     * segment.
     */
    String tgJbtdApp = h5BaseUrl + "jbtd_app";
    /**
     * 嘉宾APP
     */
    String tgGuestApp = h5BaseUrl + "guest_app/";

    String tgLiveSmyApp = h5BaseUrl + "live_smy_app/";

    String tgYhjApp = h5BaseUrl + "yhj_app";

    /**
     * h5地址
     */
    String h5Urls = apiBaseUrl + "h5urls";

    /**
     * h5的地址
     */
    String h5Url = apiBaseUrl + "h5url/";

    /**
     * 股票详情地址
     */
    String stockH5Url = ServerUrls.getStockH5Url();

    /**
     * 足迹类别
     */
    String stockTraceCategory = apiBaseUrl + "stock/trace/category";

    /**
     * 足迹
     */
    String stockTrace = apiBaseUrl + "stock/trace";

    /**
     * 删除足迹
     */
    String stockTraceDel = apiBaseUrl + "stock/trace/del";

    /**
     * Complete addresses on apiBaseUrl with no trailing slash.
     */
    String promotesFirstSale = apiBaseUrl + "promotes/firstsale";

    String promotesStockSale = apiBaseUrl + "promotes/stocksale";

    /**
     * 热门问答
     */
    String questionsHot = apiBaseUrl + "questions/hot";
    /**
     * h5认证
     */
    String authenticationH5 = apiBaseUrl + "authentication/h5";
    /**
     * app 认证
     */
    String authenticationApp = apiBaseUrl + "authentication/app";
    /**
     * 问题
     */
    String questions = apiBaseUrl + "questions";
    /**
     * 获取最新实时行情
     */
    String realtimeLatest = apiBaseUrl + "realtime/latest";

    /**
     * Newcomer articles come from apiBaseUrl, while the two gmxy timelines below come from
     * tgApiBaseUrl.
     */
    String articlesTimelineNewcomer = apiBaseUrl + "articles/timeline/saleappnewcomer";

    String tgArticlesTimelineGmxy = tgApiBaseUrl + "articles/timeline/saleappgmxynew";

    String tgVideosTimelineGmxy = tgApiBaseUrl + "videos/timeline/saleappgmxyzf";

    /**
     * 通知列表.
     */
    String notificationLng = apiBaseUrl + "notification/lng";

    String stockRecommend = apiBaseUrl + "stock/recommend";

    /**
     * Extends questions by one segment.
     */
    String questionsCount = apiBaseUrl + "questions/count";
}
