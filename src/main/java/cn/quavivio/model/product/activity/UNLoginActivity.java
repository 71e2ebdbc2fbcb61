package cn.quavivio.model.product.activity;

/**
 * The product page for a product the user has not activated: the not-bought page, for the
 * product group that the "GroupName" extra names.
 */
public class UNLoginActivity extends NotBuyNrzgActivity {

    @Override
    protected String groupName() {
        return getIntent().getStringExtra("GroupName");
    }
}
