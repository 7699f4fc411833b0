/*
 * Checks that IAPWrapper and SignOnWrapper pass store and login results to the game. NativeGame
 * shadows record each result as a string of kind, plugin class in slash form, numeric result code
 * and JSON payload. The plugins are dynamic proxies of the interfaces, because the wrappers only
 * need a plugin to name. Each test calls the wrappers directly and compares the recorded list in
 * call order.
 */
package net.telriria.skeleton.plugins;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.telriria.skeleton.AppActivity;
import net.telriria.skeleton.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.IAP.class, NativeGame.SignOn.class})
public class StoreAndSignOnTest {
    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
        NativeGame.calls.clear();
    }

    // a plugin that a store or sign-on module hands in
    @SuppressWarnings("unchecked")
    private static <T> T module(Class<T> type) {
        // Every method of the proxy returns null. The wrappers use only the plugin's identity and
        // class name.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> null);
    }

    private static String nameOf(Object plugin) {
        // The proxy's generated class name in slash form, which is how the recorded strings name
        // the plugin.
        return plugin.getClass().getName().replace('.', '/');
    }

    @Test
    public void storeResultsReachTheGame() {
        InterfaceIAP store = module(InterfaceIAP.class);
        // A LinkedHashMap keeps the insertion order, so the JSON sent to the game lists sku before
        // quantity.
        Map<String, Object> payment = new LinkedHashMap<>();
        payment.put("sku", "gems");
        payment.put("quantity", 2);
        IAPWrapper.onPayResult(store, IAPWrapper.PAYRESULT_SUCCESS, payment);
        Map<String, Object> product = Collections.singletonMap("id", (Object) "gems");
        IAPWrapper.onProductsResultSuccess(store, Arrays.asList(product, Collections.singletonMap("id", (Object) "coins")));
        IAPWrapper.onProductsResultFailed(store, "timeout");
        IAPWrapper.onProductsResultUnavailable(store, "no billing");

        String name = nameOf(store);
        // Result codes as recorded: a successful payment and a product list are 0, a failure is 1,
        // "unavailable" is 3, and failures carry an "error" JSON.
        assertEquals(Arrays.asList("pay " + name + " 0 {\"sku\":\"gems\",\"quantity\":2}",
                "products " + name + " 0 [{\"id\":\"gems\"},{\"id\":\"coins\"}]",
                "products " + name + " 1 { \"error\": \"timeout\"}",
                "products " + name + " 3 { \"error\": \"no billing\"}"), NativeGame.calls);
    }

    @Test
    public void loginResultsReachTheGame() {
        SignOnInterface signOn = module(SignOnInterface.class);
        SignOnWrapper.onLoginSuccess(signOn);
        SignOnWrapper.onLoginCancelled(signOn);
        SignOnWrapper.onLoginFailed(signOn, "bad password");

        String name = nameOf(signOn);
        // Login codes as recorded: success 0, failure 1, cancel 2. Only a failure carries an error
        // message.
        assertEquals(Arrays.asList("login " + name + " 0 {}", "login " + name + " 2 {}",
                "login " + name + " 1 { \"error\": \"bad password\"}"), NativeGame.calls);
    }
}
