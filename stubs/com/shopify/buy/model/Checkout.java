// Stand-in for the Buy SDK 1.x model class Checkout: written from the app's calls, not the real library.
package com.shopify.buy.model;

public class Checkout {
    private String token;
    private Cart cart;
    private String email;
    private Address shippingAddress;
    private Address billingAddress;
    private ShippingRate shippingRate;
    private String webReturnToUrl;
    private String webReturnToLabel;
    private String paymentSessionId;
    private boolean completed;

    /** Keeps the cart itself, so lines added to it later are part of the checkout. */
    public Checkout(Cart cart) { this.cart = cart; }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public Cart getCart() { return cart; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public Address getShippingAddress() { return shippingAddress; }
    public void setShippingAddress(Address shippingAddress) { this.shippingAddress = shippingAddress; }
    public Address getBillingAddress() { return billingAddress; }
    public void setBillingAddress(Address billingAddress) { this.billingAddress = billingAddress; }
    public ShippingRate getShippingRate() { return shippingRate; }
    public void setShippingRate(ShippingRate shippingRate) { this.shippingRate = shippingRate; }
    public String getWebReturnToUrl() { return webReturnToUrl; }
    public void setWebReturnToUrl(String webReturnToUrl) { this.webReturnToUrl = webReturnToUrl; }
    public String getWebReturnToLabel() { return webReturnToLabel; }
    public void setWebReturnToLabel(String webReturnToLabel) { this.webReturnToLabel = webReturnToLabel; }
    /** Set once a card is stored for this checkout. */
    public String getPaymentSessionId() { return paymentSessionId; }
    public void setPaymentSessionId(String paymentSessionId) { this.paymentSessionId = paymentSessionId; }
    public boolean isCompleted() { return completed; }
    public void setCompleted(boolean completed) { this.completed = completed; }
}
