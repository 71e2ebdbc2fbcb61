/*
 * Four static fetchers, each turning one ApiUrls endpoint into a Response, reading a successful
 * body as a string, parsing it with JsonUtils into a bean and returning a list taken from that
 * bean. The two that take an access token attach it as a parameter and pass the raw body to
 * LoginUtils.handleTokenExpired before parsing. A non-successful response or any exception,
 * including a null step in a getData chain, ends in null, so callers must read null as failure
 * while an empty list is a real result. Extending StockTasks lets callers reach its task helpers,
 * such as runBooleanThenUpdate, through this class.
 */
package cn.quavivio.model.product.api;

import cn.talrolor.base.MyApplication;
import cn.quavivio.api.ApiUrls;
import cn.quavivio.bean.info.ProdcctCategoryBean;
import cn.quavivio.bean.product.HzAuthlistBean;
import cn.quavivio.bean.product.NiukeActivationBean;
import cn.quavivio.bean.product.ProductBannerBean;
import cn.quavivio.model.stock.StockTasks;
import cn.quavivio.third.http.JsonUtils;
import cn.quavivio.util.LoginUtils;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class ProductApi extends StockTasks {

    public static List<ProdcctCategoryBean.DataBean.ProductsBean> getProductCategories() {
        try {
            Response response = OkGo.a(ApiUrls.products).j();
            if (response.isSuccessful()) {
                String result = response.body().string();
                ProdcctCategoryBean prodcctCbBean =
                        JsonUtils.fromJson(result, ProdcctCategoryBean.class);
                // Returns the parsed list itself; a missing data object throws inside the try and
                // the method returns null.
                return prodcctCbBean.getData().getProducts();
            }
            // Only the failure path closes the body here; on success string() has already read and
            // closed it.
            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<NiukeActivationBean.DataBean.ActivationsBean> getActivations2(String accessToken) {
        try {
            Response response = OkGo.a(ApiUrls.userActivation)
                    .a("accessToken", accessToken).j();
            if (response.isSuccessful()) {
                String result = response.body().string();
                // The token-expiry handler sees the raw body first; parsing runs after it returns.
                LoginUtils.handleTokenExpired(MyApplication.getInstance(), result);
                NiukeActivationBean activationBean =
                        JsonUtils.fromJson(result, NiukeActivationBean.class);
                // Copies the activations into a new list, so the caller does not hold the bean's
                // own list; a null activations list makes addAll throw, which yields null.
                List<NiukeActivationBean.DataBean.ActivationsBean> activationList = new ArrayList<>();
                activationList.addAll(activationBean.getData().getActivations());
                return activationList;
            }
            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<HzAuthlistBean.DataBean> getAuthList(String accessToken) {
        try {
            Response response = OkGo.a(ApiUrls.userAuthList)
                    .a("accessToken", accessToken).j();
            if (response.isSuccessful()) {
                String result = response.body().string();
                LoginUtils.handleTokenExpired(MyApplication.getInstance(), result);
                HzAuthlistBean authlistBean = JsonUtils.fromJson(result, HzAuthlistBean.class);
                return authlistBean.getData();
            }
            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<ProductBannerBean.DataBean.BannersBean> getBanners2() {
        try {
            Response response = OkGo.a(ApiUrls.tgBannersMyProduct).j();
            if (response.isSuccessful()) {
                String result = response.body().string();
                ProductBannerBean bannerBean = JsonUtils.fromJson(result, ProductBannerBean.class);
                return bannerBean.getData().getBanners();
            }
            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
