/*
 * Checks the in-app purchase bridge in AppActivity against a BillingClient whose catalogue and
 * paying behaviour each test sets. Every result reaches the game as a script string collected in
 * Cocos2dxJavascriptJavaBridge.scripts, so purchase clears that list, calls iapPurchase and
 * returns the first string, or null when none arrived. The setup order matters: the catalogue and
 * the paying flag are set before iapInit, whose product queries fill the prices that iapGetProduct
 * answers.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private static final String PACK = "kplay.bcoinpack.22k";
    private static final String WEEKLY = "gp.ncoin.sub.weekly";
    /**
     * A success string holds, separated by semicolons, a GPA. order id, the package, the product
     * id (group 1), a run of digits, the literal 1 and the purchase token (group 2).
     */
    private static final Pattern SUCCESS = Pattern.compile(
            "IAPManager\\.getInstance\\(\\)\\._onAndroidPurchaseSuccess\\(\"GPA\\.\\d+;com\\.bliss\\.kplay\\.gamebai;(.+);\\d+;1;(.+)\"\\);");

    /**
     * This is the same list that the bridge appends to, so clearing it here clears what the code
     * under test has sent.
     */
    private final List<String> scripts = Cocos2dxJavascriptJavaBridge.scripts;

    @Before
    public void launch() {
        Robolectric.buildActivity(AppActivity.class).setup();
        BillingClient.setCatalogue(new ProductDetails(PACK, BillingClient.ProductType.INAPP, "22.000 ₫", "VND"),
                new ProductDetails(WEEKLY, BillingClient.ProductType.SUBS, "49.000 ₫", "VND"));
        // With paying off, a purchase ends as cancelled until a test turns paying on.
        BillingClient.setPaying(false);
        scripts.clear();
        AppActivity.iapInit();
    }

    private String purchase(String productId) {
        scripts.clear();
        AppActivity.iapPurchase(productId);
        return scripts.isEmpty() ? null : scripts.get(0);
    }

    // Returns the purchase token that reached the script.
    private String paidToken(String productId) {
        Matcher success = SUCCESS.matcher(purchase(productId));
        assertTrue(success.matches());
        assertEquals(productId, success.group(1));
        return success.group(2);
    }

    @Test
    public void productsLoadFromBothQueries() {
        // One success string arrives for each product query, the in-app one and the subscription
        // one.
        assertEquals(Arrays.asList("IAPManager.getInstance()._onAndroidProductRequestSuccess();",
                "IAPManager.getInstance()._onAndroidProductRequestSuccess();"), scripts);
        // Each answer is id;price, and an id outside the catalogue gives an empty string.
        assertEquals(PACK + ";22.000 ₫", AppActivity.iapGetProduct(PACK));
        assertEquals(WEEKLY + ";49.000 ₫", AppActivity.iapGetProduct(WEEKLY));
        assertEquals("", AppActivity.iapGetProduct("kplay.bcoinpack.5k"));
        assertEquals("VND", AppActivity.iapGetCurrencyCode());
    }

    @Test
    public void purchaseIsPaidOwnedUntilConsumedAndListed() throws Exception {
        AppActivity.iapGetHistory();
        // Before any purchase the history is an empty JSON array.
        assertEquals("[]", AppActivity.iapGetHistoryString());

        assertEquals("IAPManager.getInstance()._onAndroidPurchaseCanceled();", purchase(PACK));

        BillingClient.setPaying(true);
        String token = paidToken(PACK);
        // Buying the same product again before the first purchase is finished is reported as owned
        // and is not charged.
        assertEquals("IAPManager.getInstance()._onAndroidPurchaseOwned(\"" + PACK + "\");", purchase(PACK));
        // Finishing with the first token lets the same product be bought again, and that purchase
        // gets a new token.
        AppActivity.iapFinishTransaction(token);
        String secondToken = paidToken(PACK);

        scripts.clear();
        AppActivity.iapGetHistory();
        assertEquals("IAPManager.getInstance()._onAndroidPurchaseHistory();", scripts.get(0));
        // The history lists both purchases in the order they were bought, each with its productId
        // and purchaseToken.
        JSONArray history = new JSONArray(AppActivity.iapGetHistoryString());
        assertEquals(2, history.length());
        assertEquals(PACK, history.getJSONObject(0).getString("productId"));
        assertEquals(token, history.getJSONObject(0).getString("purchaseToken"));
        assertEquals(secondToken, history.getJSONObject(1).getString("purchaseToken"));
    }

    @Test
    public void subscriptionIsBoughtWithItsOffer() {
        BillingClient.setPaying(true);
        paidToken(WEEKLY);
    }

    @Test
    public void unknownOrWithdrawnProductsDoNotSell() {
        BillingClient.setPaying(true);
        // An id outside the catalogue sends nothing to the script.
        assertEquals(null, purchase("kplay.unknown"));

        // Once the catalogue is emptied after iapInit, buying the product loaded earlier fails,
        // and the failure names the product and carries the billing message.
        BillingClient.setCatalogue();
        assertEquals("IAPManager.getInstance()._onAndroidPurchaseFailure(\"" + PACK + "\",\"Item is not available for purchase\");", purchase(PACK));
    }
}
