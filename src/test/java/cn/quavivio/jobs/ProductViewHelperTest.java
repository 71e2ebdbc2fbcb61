/*
 * Runs the card-building path of the products page step by step with real server answers.
 * Categories from ProductApi become control beans, the user's activations are applied to them, and
 * holders are built from the same list. The tests compare the holder classes in order. A user with
 * only an unpaid order gets three cards to buy, while a buyer of product 13 gets only the
 * adjustment card.
 */
package cn.quavivio.jobs;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import cn.quavivio.bean.info.ProdcctCategoryBean;
import cn.quavivio.bean.niuke.ProductControlBean;
import cn.quavivio.bean.product.ProductActiveResult;
import cn.quavivio.launcher.Host;
import cn.quavivio.model.main.viewholder.adapter.AdjustmentViewHolder;
import cn.quavivio.model.main.viewholder.adapter.ShortTermRecommendHolder;
import cn.quavivio.model.main.viewholder.adapter.StockRecommendHolder;
import cn.quavivio.model.product.api.ProductApi;
import cn.quavivio.model.product.api.ProductViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The entitlement branches of the products page: which product cards a user's activations give. */
@RunWith(RobolectricTestRunner.class)
public class ProductViewHelperTest {

    private final Host host = new Host(false);

    /**
     * Returns the holder classes in build order and hands the activation result back through
     * result[0], a one-element array used as an out parameter. The same controls list goes first
     * through applyActivations and then into buildHolders, and the two tests get different cards
     * from it.
     */
    private List<Class<?>> cards(String token, ProductActiveResult[] result) {
        List<ProdcctCategoryBean.DataBean.ProductsBean> categories = ProductApi.getProductCategories();
        List<ProductControlBean> controls = ProductViewHelper.buildControlBeans(categories, null);
        result[0] = ProductViewHelper.applyActivations(controls, ProductApi.getActivations2(token), token);
        // A bare FragmentActivity, built and set up by Robolectric, supplies the context and the
        // parent layout the holders need.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Class<?>> types = new ArrayList<>();
        for (Object holder : ProductViewHelper.buildHolders(activity, new LinearLayout(activity), controls)) {
            types.add(holder.getClass());
        }
        return types;
    }

    @Test
    public void aUserWithNothingPaidGetsTheProductsToBuy() throws Exception {
        String phone = ProductTests.newPhone();
        ProductTests.order(phone, 11, 1980);
        String token = ProductTests.signIn(host, phone);
        ProductActiveResult[] result = new ProductActiveResult[1];
        List<Class<?>> cards = cards(token, result);
        assertFalse(result[0].isProductActivated);
        // The list's toString is the failure message, so a wrong count shows the actual card
        // classes.
        assertEquals(cards.toString(), 3, cards.size());
        assertEquals(ShortTermRecommendHolder.class, cards.get(0));
        assertEquals(StockRecommendHolder.class, cards.get(1));
        assertEquals(AdjustmentViewHolder.class, cards.get(2));
    }

    @Test
    public void aPaidPortfolioGetsItsOwnCardOnly() throws Exception {
        String token = ProductTests.signInABuyer(host, 13, 9800);
        ProductActiveResult[] result = new ProductActiveResult[1];
        List<Class<?>> cards = cards(token, result);
        assertTrue(result[0].isProductActivated);
        // activatedId must name the product bought by signInABuyer, 13, and not just any
        // activation.
        assertEquals(13, result[0].activatedId);
        assertEquals(cards.toString(), 1, cards.size());
        assertEquals(AdjustmentViewHolder.class, cards.get(0));
    }
}
