// Stand-in for the Buy SDK 1.x client: written from the app's calls, not the real library.
// The store server can't be had, so this client is the store: it loads the catalogue from
// /catalogue.json (stubs/catalogue.json) and keeps the checkouts it creates in memory. It answers
// through Retrofit 1.9 callbacks, on the Android main thread, with a real Response or RetrofitError.
package com.shopify.buy.dataprovider;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shopify.buy.model.Address;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.Collection;
import com.shopify.buy.model.CreditCard;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;
import com.shopify.buy.model.ShippingRate;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedString;

public class BuyClient {
    /** Products per page of getProductPage and getProducts. */
    public static final int PAGE_SIZE = 10;

    /**
     * Responses and errors report URLs under this fixed base, whereas the library's client builds
     * them from the shop domain it is given.
     */
    private static final String BASE_URL = "http://shop.store.example/api/";

    /** The shape of catalogue.json. */
    private static class Catalogue {
        List<Product> products;
        List<Collection> collections;
        List<ShippingRate> shippingRates;
    }

    private final Gson gson = new Gson();
    private final Catalogue catalogue;
    private final Map<String, Checkout> checkouts = new HashMap<>();

    public BuyClient() {
        try (Reader in = new InputStreamReader(BuyClient.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = gson.fromJson(in, Catalogue.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Product p : catalogue.products) {
            for (ProductVariant v : p.getVariants()) {
                v.setProductId(p.getProductId());
                v.setProductTitle(p.getTitle());
            }
        }
    }

    public void getCollections(Callback<List<Collection>> callback) {
        succeed("collections", catalogue.collections, new TypeToken<List<Collection>>() {}.getType(), callback);
    }

    /** Page (1-based) of all products; an empty list past the end. */
    public void getProductPage(int page, Callback<List<Product>> callback) {
        succeed("products?page=" + page, page(catalogue.products, page), new TypeToken<List<Product>>() {}.getType(), callback);
    }

    /** Page (1-based) of a collection's products; an empty list past the end. */
    public void getProducts(int page, String collectionId, Callback<List<Product>> callback) {
        String url = "collections/" + collectionId + "/products?page=" + page;
        Collection collection = null;
        for (Collection c : catalogue.collections) {
            if (c.getCollectionId().equals(collectionId)) collection = c;
        }
        if (collection == null) {
            fail(url, 404, "Collection '" + collectionId + "' not found", error("collection_id", "not found"), callback);
            return;
        }
        List<Product> products = new ArrayList<>();
        for (String id : collection.getProductIds()) {
            for (Product p : catalogue.products) {
                if (p.getProductId().equals(id)) products.add(p);
            }
        }
        succeed(url, page(products, page), new TypeToken<List<Product>>() {}.getType(), callback);
    }

    /** Stores a copy of the checkout under a fresh token, with or without cart lines. */
    public void createCheckout(Checkout checkout, Callback<Checkout> callback) {
        Checkout stored = gson.fromJson(gson.toJson(checkout), Checkout.class);
        stored.setToken(UUID.randomUUID().toString().replace("-", ""));
        checkouts.put(stored.getToken(), stored);
        succeed("checkouts", stored, Checkout.class, callback);
    }

    /** Copies email, addresses, shipping rate and return url/label onto the stored checkout of that token. */
    public void updateCheckout(Checkout checkout, Callback<Checkout> callback) {
        String url = "checkouts/" + checkout.getToken();
        Checkout stored = checkouts.get(checkout.getToken());
        if (stored == null) {
            fail(url, 404, "Checkout not found", error("token", "not found"), callback);
            return;
        }
        Address a = checkout.getShippingAddress();
        if (a != null) {
            Map<String, List<String>> missing = new LinkedHashMap<>();
            String[][] required = {{"first_name", a.getFirstName()}, {"last_name", a.getLastName()},
                    {"address1", a.getAddress1()}, {"city", a.getCity()}, {"zip", a.getZip()},
                    {"country_code", a.getCountryCode()}};
            for (String[] field : required) {
                if (field[1] == null || field[1].trim().isEmpty()) missing.put(field[0], Collections.singletonList("is required"));
            }
            if (!missing.isEmpty()) {
                Map<String, Object> errors = new LinkedHashMap<>();
                errors.put("shipping_address", missing);
                fail(url, 422, "Shipping address is missing " + String.join(", ", missing.keySet()),
                        Collections.singletonMap("errors", errors), callback);
                return;
            }
        }
        Checkout copy = gson.fromJson(gson.toJson(checkout), Checkout.class);
        stored.setEmail(copy.getEmail());
        stored.setShippingAddress(copy.getShippingAddress());
        stored.setBillingAddress(copy.getBillingAddress());
        stored.setShippingRate(copy.getShippingRate());
        stored.setWebReturnToUrl(copy.getWebReturnToUrl());
        stored.setWebReturnToLabel(copy.getWebReturnToLabel());
        succeed(url, stored, Checkout.class, callback);
    }

    /** The catalogue's rates, for a checkout that has a shipping address. */
    public void getShippingRates(String token, Callback<List<ShippingRate>> callback) {
        String url = "checkouts/" + token + "/shipping_rates";
        Checkout stored = checkouts.get(token);
        if (stored == null) {
            fail(url, 404, "Checkout not found", error("token", "not found"), callback);
        } else if (stored.getShippingAddress() == null) {
            fail(url, 422, "The checkout has no shipping address", error("shipping_address", "is required"), callback);
        } else {
            succeed(url, catalogue.shippingRates, new TypeToken<List<ShippingRate>>() {}.getType(), callback);
        }
    }

    /** Card payment is a billing service; plain, it accepts the card and records a payment session. */
    public void storeCreditCard(CreditCard card, Checkout checkout, Callback<Checkout> callback) {
        String url = "checkouts/" + checkout.getToken() + "/payments";
        Checkout stored = checkouts.get(checkout.getToken());
        if (stored == null) {
            fail(url, 404, "Checkout not found", error("token", "not found"), callback);
            return;
        }
        // The card argument is never read here, so any card, even null, is accepted; the library's
        // client sends the card over the network to be stored.
        stored.setPaymentSessionId("ps_" + UUID.randomUUID().toString().replace("-", ""));
        succeed(url, stored, Checkout.class, callback);
    }

    /** Completes a checkout that has a stored card and a shipping rate. */
    public void completeCheckout(Checkout checkout, Callback<Checkout> callback) {
        String url = "checkouts/" + checkout.getToken() + "/complete";
        Checkout stored = checkouts.get(checkout.getToken());
        if (stored == null) {
            fail(url, 404, "Checkout not found", error("token", "not found"), callback);
        } else if (stored.getPaymentSessionId() == null) {
            fail(url, 422, "No credit card is stored for the checkout", error("payment", "is required"), callback);
        } else if (stored.getShippingRate() == null) {
            fail(url, 422, "No shipping rate is chosen for the checkout", error("shipping_rate", "is required"), callback);
        } else {
            stored.setCompleted(true);
            succeed(url, stored, Checkout.class, callback);
        }
    }

    public void getCheckoutCompletionStatus(Checkout checkout, Callback<Boolean> callback) {
        String url = "checkouts/" + checkout.getToken() + "/processing";
        Checkout stored = checkouts.get(checkout.getToken());
        if (stored == null) {
            fail(url, 404, "Checkout not found", error("token", "not found"), callback);
        } else {
            succeed(url, stored.isCompleted(), Boolean.class, callback);
        }
    }

    /** The text of the error response's body. */
    public static String getErrorBody(RetrofitError error) {
        return new String(((TypedByteArray) error.getResponse().getBody()).getBytes(), StandardCharsets.UTF_8);
    }

    private static List<Product> page(List<Product> products, int page) {
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || from >= products.size()) return new ArrayList<>();
        return products.subList(from, Math.min(from + PAGE_SIZE, products.size()));
    }

    /** {"errors":{field:[message]}} */
    private static Map<String, Object> error(String field, String message) {
        return Collections.<String, Object>singletonMap("errors",
                Collections.singletonMap(field, Collections.singletonList(message)));
    }

    /** Answers a copy of the value (through its JSON, which is also the response body). */
    private <T> void succeed(String path, Object value, Type type, final Callback<T> callback) {
        String json = gson.toJson(value, type);
        final T answer = gson.fromJson(json, type);
        final Response response = new Response(BASE_URL + path, 200, "OK", Collections.<Header>emptyList(), new TypedString(json));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(answer, response);
            }
        });
    }

    /** Answers a RetrofitError whose message is "status reason" and whose body is the JSON of errorBody. */
    private void fail(String path, int status, String reason, Object errorBody, final Callback<?> callback) {
        String url = BASE_URL + path;
        Response response = new Response(url, status, reason, Collections.<Header>emptyList(), new TypedString(gson.toJson(errorBody)));
        final RetrofitError error = RetrofitError.httpError(url, response, new GsonConverter(new Gson()), Object.class);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.failure(error);
            }
        });
    }
}
