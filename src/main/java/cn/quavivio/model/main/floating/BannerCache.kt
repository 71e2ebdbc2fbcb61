/*
 * Keeps one in-memory banner list, shared by all callers, and fills it from a network request.
 * loadBanners posts the request. On a non-empty reply it clears and refills the shared list in
 * place, then hands it to the listener. On an error the listener gets the earlier list or a new
 * empty one. pickBanner then takes one entry from a list by mapping a number through bannerSlot.
 */
package cn.quavivio.model.main.floating

import cn.quavivio.api.ApiUrls
import cn.talrolor.base.JsonResponseConverter
import cn.quavivio.bean.splash.SplashAdBean
import com.lzy.okgo.OkGo
import okhttp3.Call
import okhttp3.Response

/**
 * Cached banner content.
 */
class BannerCache {

    companion object BannerRepository {

        /**
         * Exposes the companion object itself as a static field, so Java callers can reach its
         * members.
         */
        @JvmField val repository = this

        /**
         * Stays null until the first non-empty reply; after that the same list object is reused
         * and refilled.
         */
        private var banners: ArrayList<SplashAdBean.DataBean.BannersBean>? = null

        private fun readCachedBanners(): ArrayList<SplashAdBean.DataBean.BannersBean>? = banners

        private fun writeCachedBanners(banners: ArrayList<SplashAdBean.DataBean.BannersBean>?) {
            BannerCache.banners = banners
        }

        fun loadBanners(listener: BannersLoadedListener) {
            OkGo.a(ApiUrls.tgBannersSaleAd)
                .a(object : JsonResponseConverter<SplashAdBean.DataBean>(SplashAdBean.DataBean::class.java) {

                    override fun onSuccess(bean: SplashAdBean.DataBean?, call: Call?, response: Response?) {
                        // An empty or missing reply leaves the cached list untouched and never
                        // calls the listener.
                        if (bean != null && bean.banners != null && bean.banners.size > 0) {
                            if (readCachedBanners() == null) {
                                writeCachedBanners(ArrayList())
                            }
                            // Clearing and refilling keeps the same list object, so a list handed
                            // to an earlier listener shows the new content too.
                            readCachedBanners()?.clear()
                            readCachedBanners()?.addAll(bean.banners)
                            listener.onBannersLoaded(readCachedBanners()!!)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        super.onError(call, response, e)
                        // On failure the listener still gets a list: either the banners cached by
                        // an earlier success, or an empty list that is not stored.
                        listener.onBannersLoaded(requireBanners())
                    }
                })
        }

        private fun requireBanners(): ArrayList<SplashAdBean.DataBean.BannersBean> {
            return readCachedBanners() ?: ArrayList()
        }

        /**
         * Returns null when the list is too short for the slot. For example, i = 7 maps to slot 1,
         * so a one-item list gives null.
         */
        fun pickBanner(i: Int, banners: ArrayList<SplashAdBean.DataBean.BannersBean>): SplashAdBean.DataBean.BannersBean? {
            if (banners.size <= bannerSlot(i)) {
                return null
            }
            return banners[bannerSlot(i)]
        }

        /** Maps [i] to a banner index: 0..5 to 0, 6..10 to 1, anything else to 2. */
        private fun bannerSlot(i: Int): Int {
            if (i >= 0 && 5 >= i) {
                return 0
            }
            // Negative values also fall through to slot 2, so i = -1 picks the third banner.
            return if (6 <= i && 10 >= i) 1 else 2
        }

        abstract class BannersLoadedListener {
            abstract fun onBannersLoaded(banners: ArrayList<SplashAdBean.DataBean.BannersBean>)
        }
    }
}
